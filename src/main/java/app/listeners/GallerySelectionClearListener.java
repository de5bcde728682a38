/*
 * Clear button for the gallery selection: it empties the shared path list, resets the hint to "0
 * Selected" and removes every thumbnail from the strip.
 */
package app.listeners;

import android.view.View;

import com.syverio.acts.GalleryActivity;

public class GallerySelectionClearListener implements View.OnClickListener {
    public final GalleryActivity activity;

    public GallerySelectionClearListener(GalleryActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        GalleryActivity.selectedPaths.clear();

        activity.hintText.setText(Integer.toString(GalleryActivity.selectedPaths.size()) + " Selected");

        activity.thumbnailStrip.removeAllViews();
    }
}
