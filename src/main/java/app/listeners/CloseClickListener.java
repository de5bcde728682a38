package app.listeners;

import android.view.View;

import com.syverio.acts.ListMusicActivity;

/**
 * Back arrow of the music list: finishes without setResult, so the caller gets RESULT_CANCELED.
 */
public class CloseClickListener implements View.OnClickListener {
    public final ListMusicActivity activity;

    public CloseClickListener(ListMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
