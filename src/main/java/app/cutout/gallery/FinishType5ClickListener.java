/*
 * Closes the MainActivityType5 it was built with by calling finish on it, whichever view was
 * clicked.
 */
package app.cutout.gallery;

import android.view.View;

import com.syverio.acts.cut_out_body.MainActivityType5;

public class FinishType5ClickListener implements View.OnClickListener {
    public final MainActivityType5 activity;

    public FinishType5ClickListener(MainActivityType5 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
