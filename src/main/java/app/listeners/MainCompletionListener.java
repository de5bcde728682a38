/*
 * Sets MainActivity's playing flag to true when its media player reports that playback reached the
 * end.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.syverio.acts.MainActivity;

public class MainCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;

    public MainCompletionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.activity.playing = true;
    }
}
