/*
 * Ties a view's click to the zoom activity's inner BitmapRenderTask. Because the task is an inner
 * class, it is created through the activity instance and can reach that activity's fields.
 */
package app.cutout.gallery;

import android.view.View;

import com.syverio.acts.cut_out_body.ZoomBodyCutOutActivity;

public class ZoomTaskClickListener implements View.OnClickListener {
    public final ZoomBodyCutOutActivity activity;

    public ZoomTaskClickListener(ZoomBodyCutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each tap starts a new BitmapRenderTask, with no arguments.
        this.activity.new BitmapRenderTask().execute(new Void[0]);
    }
}
