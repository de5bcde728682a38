/*
 * Cancel button on the music trim screen: it finishes without setting a result, so the caller
 * receives RESULT_CANCELED.
 */
package app.listeners;

import android.view.View;

import com.syverio.acts.TrimMusicActicity;

public class TrimCancelListener implements View.OnClickListener {
    public final TrimMusicActicity activity;

    public TrimCancelListener(TrimMusicActicity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
