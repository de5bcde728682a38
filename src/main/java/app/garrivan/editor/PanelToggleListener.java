/*
 * Click handler for a gallery screen's title control: it brings the album panel back over the
 * photo panel and resets the title, or otherwise hands the click to the activity's back handling.
 */
package app.garrivan.editor;

import android.view.View;
import android.widget.FrameLayout;

import com.syverio.garrivan.GalleryActivityFace;

public class PanelToggleListener implements View.OnClickListener {
    public final GalleryActivityFace activity;

    public PanelToggleListener(GalleryActivityFace activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FrameLayout album = activity.albumPanel;
        // A null album panel, or one that is already visible, makes the click act as a back press.
        if (album != null && album.getVisibility() == View.INVISIBLE) {
            activity.albumPanel.setVisibility(View.VISIBLE);
            activity.photoPanel.setVisibility(View.INVISIBLE);
            activity.titleView.setText("Select Photo");
        } else {
            GalleryActivityFace.handleBack(activity);
        }
    }
}
