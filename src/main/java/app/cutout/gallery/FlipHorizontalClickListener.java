/*
 * Mirrors the cut-out view horizontally by negating its X scale, so a second tap restores the
 * original side and any zoom size is kept.
 */
package app.cutout.gallery;

import android.view.View;

import com.syverio.acts.cut_out_body.ZoomBodyCutOutActivity;

public class FlipHorizontalClickListener implements View.OnClickListener {
    public final ZoomBodyCutOutActivity activity;

    public FlipHorizontalClickListener(ZoomBodyCutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.cutOutView.setScaleX(this.activity.cutOutView.getScaleX() * -1.0f);
    }
}
