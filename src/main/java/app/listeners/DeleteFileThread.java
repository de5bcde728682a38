/*
 * Runs FileUtils.deleteFile on the given path on its own thread, so the delete does not block the
 * caller.
 */
package app.listeners;

import java.io.File;

import app.config.FileUtils;

public class DeleteFileThread extends Thread {
    public final String path;

    public DeleteFileThread(VideoDownloadTask task, String path) {
        this.path = path;
    }

    public void run() {
        FileUtils.deleteFile(new File(path));
    }
}
