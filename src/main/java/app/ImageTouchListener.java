/*
 * Touch handler for a close image: it tints the image yellow while a finger is down and finishes
 * the given activity when the finger lifts.
 */
package app;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.syverio.MyVideoActivity2;

public class ImageTouchListener implements View.OnTouchListener
{
    public final MyVideoActivity2 activity;
    public final ImageView view;
    
    public ImageTouchListener(final MyVideoActivity2 activity, final ImageView view) {
        this.activity = activity;
        this.view = view;
    }
    
    // Highlights the button while pressed and closes the screen on release.
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; any other value leaves the
        // colour and the activity unchanged.
        if (action != 0) {
            if (action == 1) {
                this.view.setBackgroundColor(Color.parseColor("#ffffff"));
                this.activity.finish();
            }
        }
        else {
            this.view.setBackgroundColor(Color.parseColor("#e6f131"));
        }
        // Returning true consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }
}
