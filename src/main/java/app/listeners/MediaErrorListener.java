/*
 * On a playback error, deletes the file at the activity's videoPath and closes the activity.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.syverio.acts.SaveActivityMediaEncoder;

import java.io.File;

import app.config.FileUtils;

public class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final SaveActivityMediaEncoder activity;

    public MediaErrorListener(SaveActivityMediaEncoder activity) {
        this.activity = activity;
    }

    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        FileUtils.deleteFile(new File(activity.videoPath));
        activity.finish();
        // Returning false tells MediaPlayer the error was not handled, so it also calls the
        // completion listener, if one is set.
        return false;
    }
}
