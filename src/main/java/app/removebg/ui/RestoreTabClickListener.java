/*
 * Switches to the restore tool on click. The restore tab gets the accent and the others black, and
 * the palette is hidden. The brush size is reapplied and the slider matched, masked pixels are
 * restored, and showOriginalButton is shown.
 */
package app.removebg.ui;

import android.view.View;

import com.jalbenex.background.RemoveBackgroundActivity;
import com.video.fx.magic.effects.R;

public class RestoreTabClickListener implements View.OnClickListener {
    public final RemoveBackgroundActivity activity;

    public RestoreTabClickListener(RemoveBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.eraseIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
        activity.eraseLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
        activity.restoreIcon.setColorFilter(activity.getResources().getColor(R.color.colorAccent));
        activity.restoreLabel.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        activity.zoomIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
        activity.zoomLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
        activity.backgroundIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
        activity.backgroundLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
        activity.recyclerContainer.setVisibility(View.GONE);
        activity.brushSizeLabel.setText("Brush size");
        // The brush view gets eraseMode while currentMode becomes restoreMode. The undo and redo
        // listeners read currentMode to choose restoreMaskedPixels, so both values are needed.
        activity.brushView.setMODE(activity.eraseMode);
        RemoveBackgroundActivity removeBackgroundActivity = activity;
        removeBackgroundActivity.currentMode = removeBackgroundActivity.restoreMode;
        removeBackgroundActivity.setBrushSize(removeBackgroundActivity.brushSize);
        activity.brushSizeSeekBar.setProgress(activity.brushSize);
        activity.restoreMaskedPixels();
        // Among the tool tabs here, only restore shows this button, whose touch listener toggles
        // between cleared and restored masked pixels.
        activity.showOriginalButton.setVisibility(View.VISIBLE);
    }
}
