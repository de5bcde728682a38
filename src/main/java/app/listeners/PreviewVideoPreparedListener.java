/*
 * Starts playback as soon as the preview's MediaPlayer is prepared, and sets previewPlayed right
 * then, well before playback reaches the end.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.syverio.acts.Preview_Video;

public class PreviewVideoPreparedListener implements android.media.MediaPlayer.OnPreparedListener {
    public final Preview_Video video;

    public PreviewVideoPreparedListener(Preview_Video video) {
        this.video = video;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        video.previewPlayed = true;
    }
}
