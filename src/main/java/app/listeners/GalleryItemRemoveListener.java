/*
 * Click handler for the delete badge on a selected-photo thumbnail in the gallery strip. It clears
 * the thumbnail's images, removes its container from the strip, drops one matching path from the
 * shared selection list and updates the "N Selected" hint.
 */
package app.listeners;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syverio.acts.GalleryActivity;

import java.util.ArrayList;

public class GalleryItemRemoveListener implements View.OnClickListener {
    public final GalleryActivity activity;
    public final ImageView thumbnail;
    public final ImageView deleteButton;
    public final FrameLayout container;
    public final String path;

    public GalleryItemRemoveListener(GalleryActivity act, ImageView thumbImageView, ImageView deleteButtonView, FrameLayout thumbContainer, String thumbPath) {
        activity = act;
        thumbnail = thumbImageView;
        deleteButton = deleteButtonView;
        container = thumbContainer;
        path = thumbPath;
    }

    @Override
    public void onClick(View v) {
        // The background and bitmap are cleared before the view is removed, so the views no longer
        // refer to the image.
        thumbnail.setBackground(null);
        thumbnail.setImageBitmap(null);
        deleteButton.setBackgroundResource(0);

        activity.thumbnailStrip.removeView(container);

        // 선택 목록에서 해당 경로를 하나 제거한다.
        ArrayList<String> list = GalleryActivity.selectedPaths;
        // The break right after remove ends the for-each before its iterator advances again, which
        // would otherwise throw ConcurrentModificationException; only the first equal path is
        // removed when there are duplicates.
        for (String s : list) {
            if (s.equals(path)) {
                list.remove(s);
                break;
            }
        }

        activity.hintText.setText(Integer.toString(GalleryActivity.selectedPaths.size()) + " Selected");
    }
}
