/*
 * Starts playback in the encoder screen's videoView once the media player reports it is prepared,
 * so start is called only after preparation.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.syverio.acts.SaveActivityMediaEncoder;

public class EncoderPreparedListener implements MediaPlayer.OnPreparedListener {

    public final SaveActivityMediaEncoder encoder;

    public EncoderPreparedListener(SaveActivityMediaEncoder encoderActivity) {
        this.encoder = encoderActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        this.encoder.videoView.start();
    }
}
