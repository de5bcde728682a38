/*
 * Touch handler for a close label: it turns the text yellow while a finger is down and finishes
 * the given activity when the finger lifts.
 */
package app;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syverio.MyVideoActivity2;

public class TextTouchListener implements View.OnTouchListener
{
    public final MyVideoActivity2 activity;
    public final TextView view;
    
    public TextTouchListener(final MyVideoActivity2 activity, final TextView view) {
        this.activity = activity;
        this.view = view;
    }
    
    // Highlights the text while pressed and closes the screen on release.
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; any other value leaves the
        // colour and the activity unchanged.
        if (action != 0) {
            if (action == 1) {
                this.view.setTextColor(Color.parseColor("#ffffff"));
                this.activity.finish();
            }
        }
        else {
            this.view.setTextColor(Color.parseColor("#e6f131"));
        }
        return true;
    }
}
