/*
 * Switches the editor to the background tab when its button is clicked. It recolors the four tool
 * tabs so only the background tab carries the accent color, and puts both the brush view and the
 * activity's currentMode into idleMode. It then shows recyclerContainer and hides
 * showOriginalButton.
 */
package app.removebg.ui;

import android.view.View;

import com.jalbenex.background.RemoveBackgroundActivity;
import com.video.fx.magic.effects.R;

public class BackgroundTabClickListener implements View.OnClickListener {
    public final RemoveBackgroundActivity activity;

    public BackgroundTabClickListener(RemoveBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The erase, restore and zoom icons and labels go back to black, so the accent marks just
        // the tab chosen here.
        activity.eraseIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
        activity.eraseLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
        activity.restoreIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
        activity.restoreLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
        activity.zoomIcon.setColorFilter(activity.getResources().getColor(R.color.color_black));
        activity.zoomLabel.setTextColor(activity.getResources().getColor(R.color.color_black));
        activity.backgroundIcon.setColorFilter(activity.getResources().getColor(R.color.colorAccent));
        activity.backgroundLabel.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        activity.brushView.setMODE(activity.idleMode);
        activity.currentMode = activity.idleMode;
        activity.brushSizeLabel.setText("Brush size");
        activity.recyclerContainer.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the button's layout space, unlike the GONE that the other tabs use for
        // recyclerContainer.
        activity.showOriginalButton.setVisibility(View.INVISIBLE);
        activity.clearMaskedPixels();
    }
}
