/*
 * Makes an image view act as the button that starts processing the selected photos. When exactly
 * selectionLimit paths are selected, pressing shrinks the image to 80% and releasing restores it
 * and runs the activity's ImageProcessTask. Otherwise a release only shows a toast asking for that
 * many photos.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.syverio.acts.GalleryActivity;

import app.util.AppUtils;

public class GalleryTouchListener implements View.OnTouchListener {
    public final GalleryActivity activity;
    public final ImageView imageView;

    public GalleryTouchListener(GalleryActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a count equal to selectionLimit starts processing; with a limit of 5 and 4
        // selected, a release shows "Select 5 photos".
        if (GalleryActivity.selectedPaths.size() == activity.selectionLimit) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.imageView.setScaleX(0.8f);
                this.imageView.setScaleY(0.8f);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    this.imageView.setScaleX(1f);
                    this.imageView.setScaleY(1f);
                } catch (Exception ignored) {
                }
                activity.new ImageProcessTask().execute(new Void[0]);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Toast.makeText(activity.getApplicationContext(), AppUtils.newBuilderFrom("Select ").append(activity.selectionLimit).append(" photos").toString(), Toast.LENGTH_SHORT).show();
        }
        // Returning true consumes every event, so the later ACTION_UP of each touch reaches this
        // listener.
        return true;
    }
}
