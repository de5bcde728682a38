/*
 * Removes one picked image from the selection strip when its remove control is clicked. It clears
 * the thumbnail's image and background and the overlay's background, and detaches the container
 * from activity.selectedStrip. It then deletes the matching path from the static
 * GalleryActivityFace.selectedImages list and rewrites the hint with the new count.
 */
package app.garrivan.editor;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syverio.garrivan.GalleryActivityFace;

import java.util.ArrayList;

public class RemoveImageClickListener implements View.OnClickListener {

    public final ImageView thumbnail;

    public final ImageView overlay;

    public final FrameLayout container;

    public final String path;

    public final GalleryActivityFace activity;

    public RemoveImageClickListener(GalleryActivityFace activity, ImageView thumbnail,
                                    ImageView overlay, FrameLayout container, String path) {
        this.activity = activity;
        this.thumbnail = thumbnail;
        this.overlay = overlay;
        this.container = container;
        this.path = path;
    }

    @Override
    public void onClick(View v) {

        this.thumbnail.setBackground(null);
        this.thumbnail.setImageBitmap(null);

        // Resource id 0 removes the overlay's background.
        this.overlay.setBackgroundResource(0);

        activity.selectedStrip.removeView(this.container);

        // drop the first matching path from the selection
        ArrayList<String> selected = GalleryActivityFace.selectedImages;
        for (String selectedPath : selected) {
            if (selectedPath.equals(this.path)) {
                selected.remove(selectedPath);
                // Continuing the for-each loop after a remove could make the iterator throw
                // ConcurrentModificationException, so the loop stops at the first match.
                break;
            }
        }
        // With three paths selected and one removed, the hint reads "2 Images".
        activity.selectionHint.setText(GalleryActivityFace.selectedImages.size() + " Images");
    }
}
