/*
 * Starts the media player as soon as it is prepared, then marks MainActivity's playing flag true.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.syverio.acts.MainActivity;

public class MainPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MainActivity activity;

    public MainPreparedListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        this.activity.playing = true;
    }
}
