/*
 * Switches to the zoom tab on click. The zoom tab gets the accent and the others black, the brush
 * view goes idle, and currentMode is set to zoomTabMode. Masked pixels are cleared,
 * showOriginalButton is hidden and the palette container is removed from layout.
 */
package app.removebg.ui;

import android.view.View;

import com.jalbenex.background.RemoveBackgroundActivity;
import com.video.fx.magic.effects.R;

public class ZoomTabClickListener implements View.OnClickListener {
    public final RemoveBackgroundActivity activity;

    public ZoomTabClickListener(RemoveBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.eraseIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
        activity.eraseLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
        activity.restoreIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
        activity.restoreLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
        activity.zoomIcon.setColorFilter(activity.getResources().getColor(R.color.colorAccent));
        activity.zoomLabel.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        activity.backgroundIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
        activity.backgroundLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
        activity.brushView.setMODE(activity.idleMode);
        RemoveBackgroundActivity removeBackgroundActivity = activity;
        // currentMode takes the value of zoomTabMode, not one of the brush mode fields.
        removeBackgroundActivity.currentMode = removeBackgroundActivity.zoomTabMode;
        activity.brushSizeLabel.setText("Brush size");
        activity.clearMaskedPixels();
        activity.showOriginalButton.setVisibility(View.INVISIBLE);
        // GONE here while the background tab sets VISIBLE, so leaving that tab hides the container
        // again.
        activity.recyclerContainer.setVisibility(View.GONE);
    }
}
