/*
 * Click handler for the encoder screen whose onClick is empty, so a view given it becomes
 * clickable yet a click has no effect.
 */
package app.listeners;

import android.view.View;

import com.syverio.acts.SaveActivityMediaEncoder;

public class NoOpClickListener implements View.OnClickListener {
    public final SaveActivityMediaEncoder encoderActivity;

    public NoOpClickListener(SaveActivityMediaEncoder encoderActivity) {
        this.encoderActivity = encoderActivity;
    }

    @Override
    public void onClick(View v) {
    }
}
