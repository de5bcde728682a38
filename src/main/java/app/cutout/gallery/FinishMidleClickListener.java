/*
 * Closes the MainActivity_CutOut_Midle it was built with by calling finish on it, whichever view
 * was clicked.
 */
package app.cutout.gallery;

import android.view.View;

import com.syverio.acts.cut_out_body.MainActivity_CutOut_Midle;

public class FinishMidleClickListener implements View.OnClickListener {
    public final MainActivity_CutOut_Midle activity;

    public FinishMidleClickListener(MainActivity_CutOut_Midle activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
