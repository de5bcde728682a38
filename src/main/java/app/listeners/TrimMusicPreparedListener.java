/*
 * When the trim screen's player is ready, seeks it to trimStart and starts it, so playback begins
 * at the chosen trim point.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.syverio.acts.TrimMusicActicity;

public class TrimMusicPreparedListener implements MediaPlayer.OnPreparedListener {

    public final TrimMusicActicity activity;

    public TrimMusicPreparedListener(TrimMusicActicity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.mediaPlayer.seekTo(activity.trimStart);
        activity.mediaPlayer.start();
    }
}
