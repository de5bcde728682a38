/*
 * Starts a new instance of the activity's inner CutOutTask on each click, passing an empty String
 * array as its parameters.
 */
package app.removebg.ui;

import android.view.View;

import com.jalbenex.background.RemoveBackgroundActivity;

public class ProcessClickListener implements View.OnClickListener {
    public final RemoveBackgroundActivity activity;

    public ProcessClickListener(RemoveBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.new CutOutTask().execute(new String[0]);
    }
}
