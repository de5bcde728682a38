/*
 * Starts playback in the activity's videoView as soon as the MediaPlayer reports it is prepared,
 * so the video plays without any user action.
 */
package app.garrivan.editor;

import android.media.MediaPlayer;

import com.syverio.garrivan.SaveActivityMediaEncoderFace;

public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    public final SaveActivityMediaEncoderFace activity;

    public PlayerPreparedListener(SaveActivityMediaEncoderFace activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        activity.videoView.start();
    }
}
