/*
 * Reacts to a playback error on the save screen by deleting the video file at activity.videoPath
 * and closing the activity.
 */
package app.garrivan.editor;

import android.media.MediaPlayer;

import app.config.FileUtils;
import com.syverio.garrivan.SaveActivityMediaEncoderFace;

import java.io.File;

public class SaveErrorListener implements MediaPlayer.OnErrorListener {

    public final SaveActivityMediaEncoderFace activity;

    /**
     * @param activity The activity of which {@link MediaPlayer} to listen.
     */
    public SaveErrorListener(SaveActivityMediaEncoderFace activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        FileUtils.delete(new File(activity.videoPath));
        activity.finish();

        // Returning false tells MediaPlayer the error was not handled, so the player's completion
        // listener is also called afterwards.
        return false;
    }
}
