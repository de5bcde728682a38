/*
 * Closes the MainActivity_CutOut it was built with by calling finish on it, whichever view was
 * clicked.
 */
package app.cutout.gallery;

import android.view.View;

import com.syverio.acts.cut_out_body.MainActivity_CutOut;

public class FinishCutOutClickListener implements View.OnClickListener {
    public final MainActivity_CutOut activity;

    public FinishCutOutClickListener(MainActivity_CutOut activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
