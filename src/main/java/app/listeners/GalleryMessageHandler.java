/*
 * Drives the gallery screen's photo grid from loader messages. Code 1001 restarts the photo
 * loader, 2005 hides the progress bar, 2001 hides the grid and 2002 shows loaded photos; any other
 * code goes to the base Handler.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.gallery.ImageAdapter;
import com.syverio.acts.GalleryActivity;
import com.syverio.acts.MainCategory;

public class GalleryMessageHandler extends Handler {
    public final GalleryActivity activity;

    public GalleryMessageHandler(GalleryActivity act) {
        activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        int type = msg.what;

        if (type == 1001) {
            GalleryActivity.startPhotoLoader(activity);
        } else if (type == 2005) {
            activity.progressBar.setVisibility(View.INVISIBLE);
        } else if (type == 2001) {
            activity.photoGrid.setVisibility(View.INVISIBLE);
        } else if (type == 2002) {
            // The first 2002 creates the adapter over the shared photos list with a cell size of
            // 30% of the category screen width (1080 px gives 324); later ones only refresh it.
            if (activity.photoAdapter == null) {

                activity.photoAdapter = new ImageAdapter(activity.getApplicationContext(),
                        activity.photos, (int) (MainCategory.screenWidth * 0.3));
                activity.photoGrid.setAdapter(activity.photoAdapter);
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.photoGrid.setVisibility(View.VISIBLE);

                int rotation = activity.getResources().getConfiguration().orientation;
                activity.adjustGridColumns();

            } else {
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.photoAdapter.notifyDataSetChanged();

                // While an action mode is open, arg1 carries the selection count that becomes its
                // title.
                if (activity.actionMode != null) {
                    activity.selectedCount = msg.arg1;
                    activity.actionMode.setTitle(activity.selectedCount + " Selected");

                }
            }



        } else {
            super.handleMessage(msg);
        }
    }
}
