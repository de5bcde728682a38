/*
 * Click handler that finishes the MainActivity it was built with, without any check first.
 */
package app.listeners;

import android.view.View;

import com.syverio.acts.MainActivity;

public class FinishClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FinishClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
