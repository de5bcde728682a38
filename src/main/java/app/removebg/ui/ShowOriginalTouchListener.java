/*
 * Lets the user press and hold to compare: pressing calls clearMaskedPixels and lifting calls
 * restoreMaskedPixels.
 */
package app.removebg.ui;

import android.view.MotionEvent;
import android.view.View;

import com.jalbenex.background.RemoveBackgroundActivity;

public class ShowOriginalTouchListener implements View.OnTouchListener {
    public final RemoveBackgroundActivity activity;

    public ShowOriginalTouchListener(RemoveBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            activity.clearMaskedPixels();
            // Returning true on ACTION_DOWN is what makes Android deliver the later move and up
            // events to this listener.
            return true;
        } else if (action != MotionEvent.ACTION_UP) {
            // Other actions, such as moves, are consumed without change.
            return true;
        } else {
            activity.restoreMaskedPixels();
            return true;
        }
    }
}
