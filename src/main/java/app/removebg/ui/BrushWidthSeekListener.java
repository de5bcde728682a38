/*
 * Sets the activity's brush size from a seek bar, except while currentMode equals defaultMode.
 */
package app.removebg.ui;

import android.widget.SeekBar;

import com.jalbenex.background.RemoveBackgroundActivity;

public class BrushWidthSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final RemoveBackgroundActivity activity;

    public BrushWidthSeekListener(RemoveBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        RemoveBackgroundActivity activity = this.activity;
        // In defaultMode the method returns before setBrushSize, so moving the bar leaves the
        // brush size unchanged.
        if (activity.currentMode == activity.defaultMode) {
            int blur = activity.defaultBlur;
            int threshold = activity.defaultThreshold;
            int ratio = (threshold - blur) / threshold;
            return;
        }
        // Any other mode passes the raw progress straight to setBrushSize, with no scaling here.
        activity.setBrushSize(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
