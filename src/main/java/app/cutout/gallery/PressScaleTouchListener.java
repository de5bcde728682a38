/*
 * Touch handler for a gallery control. When the shared selection list holds exactly limitNumber
 * paths, pressing shrinks the given image to 80% and releasing restores it and starts the
 * activity's ProcessImagesTask. With any other count, each touch event shows a toast asking for
 * the required number of photos.
 */
package app.cutout.gallery;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;

public class PressScaleTouchListener implements View.OnTouchListener {
    public final GalleryActivity_CutOut activity;
    public final ImageView imageView;

    public PressScaleTouchListener(GalleryActivity_CutOut activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The check is for equality, so both too few and too many selected paths lead to the
        // toast.
        if (GalleryActivity_CutOut.selectedPaths.size() == activity.limitNumber) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                imageView.setScaleX(0.8f);
                imageView.setScaleY(0.8f);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    imageView.setScaleX(1.0f);
                    imageView.setScaleY(1.0f);
                } catch (Exception e) {
                }
                // Each release creates and runs a new task instance with no arguments.
                activity.new ProcessImagesTask().execute(new Void[0]);
            }
        } else {
            // The toast fires on every event, down, move and up alike, so one tap can show it more
            // than once.
            Toast.makeText(activity.getApplicationContext(), "Select " + activity.limitNumber + " photos", Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes every event, which keeps ACTION_UP arriving after ACTION_DOWN
        // and stops the view's own click handling.
        return true;
    }
}
