/*
 * Sets previewPlayed on the Preview_Video when its MediaPlayer reaches the end of the media.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.syverio.acts.Preview_Video;

public class PreviewVideoCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    public final Preview_Video video;

    public PreviewVideoCompletionListener(Preview_Video video) {
        this.video = video;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        video.previewPlayed = true;
    }
}
