/*
 * Range seek bar listener for the music trim screen. Each change stores the new minimum as the
 * trim start, shows both ends as formatted times, seeks the player to the start and plays once the
 * seek completes. Any exception along this path is ignored.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.syverio.acts.TrimMusicActicity;

public class TrimRangeListener implements OnRangeSeekbarChangeListener {
    public final TrimMusicActicity activity;
    public final TextView startLabel;
    public final TextView endLabel;

    public TrimRangeListener(TrimMusicActicity act, TextView startView, TextView endView) {
        activity = act;
        startLabel = startView;
        endLabel = endView;
    }

    @Override
    public void valueChanged(Number minVal, Number maxVal) {
        try {
            // Values are treated as milliseconds and truncated: a minimum of 12500.7 becomes
            // 12500.
            activity.trimStartMs = minVal.intValue();
            startLabel.setText(TrimMusicActicity.formatTime(minVal.intValue()));
            endLabel.setText(TrimMusicActicity.formatTime(maxVal.intValue()));
            activity.mediaPlayer.seekTo(minVal.intValue());

            // The seek-complete listener is set again on every change; playback waits for it
            // because seekTo returns before the seek is done.
            activity.mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    activity.mediaPlayer.start();
                }
            });
        } catch (Exception ex) { }
    }
}
