/*
 * Close button for the face screen; a tap finishes the activity and returns to whatever started
 * it.
 */
package app.listeners;

import android.view.View;

import com.syverio.acts.MainFaceActivity;

public class MainFaceCloseListener implements View.OnClickListener {
    public final MainFaceActivity activity;

    public MainFaceCloseListener(MainFaceActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
            activity.finish();
    }
}
