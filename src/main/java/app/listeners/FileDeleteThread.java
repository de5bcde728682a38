/*
 * Thread that runs FileUtils.delete on the stored path when started, keeping the delete off the
 * caller's thread.
 */
package app.listeners;

import app.config.FileUtils;

import java.io.File;

public class FileDeleteThread extends Thread {
    public final String path;

    public FileDeleteThread(DownloadTask task, String filePath) {
        this.path = filePath;
    }

    @Override
    public void run() {
        FileUtils.delete(new File(this.path));
    }
}
