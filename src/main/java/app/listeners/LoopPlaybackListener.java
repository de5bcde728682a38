/*
 * Restarts the activity's videoView each time playback completes, so the video plays in a loop.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.syverio.acts.SaveActivityMediaEncoder;

public class LoopPlaybackListener implements MediaPlayer.OnCompletionListener {
	public final SaveActivityMediaEncoder activity;

	public LoopPlaybackListener(SaveActivityMediaEncoder activity) {
		this.activity = activity;
	}

	public void onCompletion(final MediaPlayer mp) {
		activity.videoView.start();
	}
}
