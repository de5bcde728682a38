/*
 * Back tap on the gallery screen: while the album list is hidden it shows the album list again and
 * resets the title; otherwise it falls through to the activity's default back handling.
 */
package app.listeners;

import android.view.View;

import com.syverio.acts.GalleryActivity;

public class GalleryToggleListener implements View.OnClickListener {
    public final GalleryActivity activity;

    public GalleryToggleListener(GalleryActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        // A null album container also leads to the default back handling.
        if (activity.albumContainer != null && activity.albumContainer.getVisibility() == View.INVISIBLE) {
            activity.albumContainer.setVisibility(View.VISIBLE);
            activity.photoContainer.setVisibility(View.INVISIBLE);
            activity.titleText.setText("Select Photo");
        } else {
            GalleryActivity.callSuperBackPressed(activity);
        }
    }
}
