/*
 * Removes one picked image from the selection strip when its thumbnail is tapped. It clears the
 * thumbnail's images, detaches its frame from the row, deletes the matching path from the shared
 * static list and updates the count text.
 */
package app.cutout.gallery;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;

import java.util.ArrayList;

public class SelectedImageClickListener implements View.OnClickListener {
    public final GalleryActivity_CutOut activity;
    public final ImageView thumbnail;
    public final ImageView badge;
    public final FrameLayout itemFrame;
    public final String filePath;

    public SelectedImageClickListener(GalleryActivity_CutOut activity, ImageView image, ImageView backImage, FrameLayout frame, String filePath) {
        this.activity = activity;
        this.thumbnail = image;
        this.badge = backImage;
        this.itemFrame = frame;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        // Clearing the bitmap and backgrounds first drops the image references these views hold
        // before their frame is detached.
        this.thumbnail.setBackground(null);
        this.thumbnail.setImageBitmap(null);
        this.badge.setBackgroundResource(0);
        this.activity.thumbnailRow.removeView(this.itemFrame);

        ArrayList<String> list = GalleryActivity_CutOut.selectedPaths;
        // Only the first matching path is removed. The break right after remove stops the for-each
        // loop from going on over a list it has just changed.
        for (String path : list) {
            if (path.equals(this.filePath)) {
                list.remove(path);
                break;
            }
        }

        this.activity.hintText.setText(GalleryActivity_CutOut.selectedPaths.size() + " Images");
    }
}
