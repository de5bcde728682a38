/*
 * Restarts the save screen's videoView every time playback completes, so the saved video keeps
 * looping while this listener is registered on its player.
 */
package app.garrivan.editor;

import android.media.MediaPlayer;

import com.syverio.garrivan.SaveActivityMediaEncoderFace;

public class SaveCompletionListener implements MediaPlayer.OnCompletionListener {

    public final SaveActivityMediaEncoderFace activity;

    /**
     * @param activity The activity of which {@link MediaPlayer} to listen.
     */
    public SaveCompletionListener(SaveActivityMediaEncoderFace activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        activity.videoView.start();

    }
}
