/*
 * Closes the zoom cut-out screen by finishing its activity when the attached view is clicked.
 */
package app.cutout.gallery;

import android.view.View;

import com.syverio.acts.cut_out_body.ZoomBodyCutOutActivity;

public class CloseActivityClickListener implements View.OnClickListener {
    public final ZoomBodyCutOutActivity activity;

    public CloseActivityClickListener(ZoomBodyCutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
