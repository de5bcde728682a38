/*
 * Acts as the gallery's back control. When the photo grid is showing (the album list is
 * invisible), it switches back to the album list and restores the "Select Photo" title. In every
 * other case, including a null list container, it runs the normal back press.
 */
package app.cutout.gallery;

import android.view.View;

import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;

public class SelectPhotoToggleClickListener implements View.OnClickListener {
    public final GalleryActivity_CutOut activity;

    public SelectPhotoToggleClickListener(GalleryActivity_CutOut activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.listContainer == null || this.activity.listContainer.getVisibility() != View.INVISIBLE) {
            GalleryActivity_CutOut.callSuperBackPressed(this.activity);
            return;
        }
        this.activity.listContainer.setVisibility(View.VISIBLE);
        this.activity.gridContainer.setVisibility(View.INVISIBLE);
        this.activity.titleText.setText("Select Photo");
    }
}
