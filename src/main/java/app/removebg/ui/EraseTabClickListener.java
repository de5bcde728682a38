/*
 * Switches the editor to the erase tool on click. The erase tab gets the accent and the others
 * black, and the palette container is hidden. currentMode and the brush view are set to eraseMode,
 * the stored brush size is reapplied and the seek bar moved to match. Finally clearMaskedPixels is
 * called and showOriginalButton hidden.
 */
package app.removebg.ui;

import android.view.View;

import com.jalbenex.background.RemoveBackgroundActivity;
import com.video.fx.magic.effects.R;

public class EraseTabClickListener implements View.OnClickListener {
    public final RemoveBackgroundActivity activity;

    public EraseTabClickListener(RemoveBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.eraseIcon.setColorFilter(activity.getResources().getColor(R.color.colorAccent));
        activity.eraseLabel.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        activity.restoreIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
        activity.restoreLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
        activity.zoomIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
        activity.zoomLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
        activity.backgroundIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
        activity.backgroundLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
        // GONE removes the container from layout so it takes no space, unlike INVISIBLE.
        activity.recyclerContainer.setVisibility(View.GONE);
        // currentMode is set first because the next line hands that same value to the brush view.
        activity.currentMode = activity.eraseMode;
        activity.brushView.setMODE(activity.currentMode);
        activity.brushSizeLabel.setText("Brush size");
        // Reapplying brushSize restores the size kept in the activity, and setProgress makes the
        // slider show it.
        activity.setBrushSize(activity.brushSize);
        activity.brushSizeSeekBar.setProgress(activity.brushSize);
        activity.clearMaskedPixels();
        activity.showOriginalButton.setVisibility(View.INVISIBLE);
    }
}
