/*
 * Empties the shared static selection list, shows the new count (always "0 Selected" after
 * clearing) and removes every thumbnail from the selected-images row.
 */
package app.cutout.gallery;

import android.view.View;

import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;

public class ClearSelectionClickListener implements View.OnClickListener {
    public final GalleryActivity_CutOut activity;

    public ClearSelectionClickListener(GalleryActivity_CutOut activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GalleryActivity_CutOut.selectedPaths.clear();
        this.activity.hintText.setText(GalleryActivity_CutOut.selectedPaths.size() + " Selected");
        this.activity.thumbnailRow.removeAllViews();
    }
}
