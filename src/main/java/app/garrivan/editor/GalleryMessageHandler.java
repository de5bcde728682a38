/*
 * Drives the photo grid of the face gallery activity from messages identified by msg.what. It
 * hides the grid or the loading bar, starts a photo load, or binds the grid adapter. The first
 * 2002 message creates the adapter and lays out the columns, and later 2002 messages refresh the
 * existing adapter and update the selection title.
 */
package app.garrivan.editor;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.gallery.ImageAdapter;
import com.syverio.acts.MainCategory;
import com.syverio.garrivan.GalleryActivityFace;

public class GalleryMessageHandler extends Handler {

    public final GalleryActivityFace activity;

    public GalleryMessageHandler(GalleryActivityFace activity) {
        this.activity = activity; // reference to the activity
    }

    /**
     * Handles the messages sent to this handler.
     *
     * @param msg The message to be handled.
     */
    @Override
    public void handleMessage(Message msg) {


        switch (msg.what) {


            case 2001: // hide the photo grid
            {
                activity.photoGrid.setVisibility(View.INVISIBLE);
                break;
            }
            case 2005: // Hide Progress Bar
            {
                activity.loadingBar.setVisibility(View.INVISIBLE);
                break;
            }
            case 1001: {

                // Kicks off a new photo load for the activity, whose results are expected to come
                // back as 2002 messages.
                GalleryActivityFace.startPhotoLoad(activity);
                break;
            }
            case 2002: { // call view adapter
                {

                    if (activity.photoAdapter == null) {
                        Resources r = activity.getResources();
                        // Thumbnails are 30% of MainCategory.screenWidth, truncated to an int when
                        // the adapter is built; a 1080-pixel-wide screen gives 324.
                        double size = MainCategory.screenWidth * 0.3;
                        activity.photoAdapter = new ImageAdapter(activity.getApplicationContext(),
                                activity.photos, (int) (size));
                        activity.photoGrid.setAdapter(activity.photoAdapter);
                        activity.loadingBar.setVisibility(View.INVISIBLE);
                        activity.photoGrid.setVisibility(View.VISIBLE);
                        int ori = r.getConfiguration().orientation;
                        // Runs after the adapter is attached, so the column count applies to the
                        // grid that now has content.
                        activity.updateGridColumns();
                    } else {
                        activity.loadingBar.setVisibility(View.INVISIBLE);
                        activity.photoGrid.setVisibility(View.VISIBLE);
                        activity.photoAdapter.notifyDataSetChanged();

                        // arg1 is read as the selection count only while an action mode is open; a
                        // value of 3 gives the title "3 Selected".
                        if (activity.actionMode != null) {
                            activity.selectedCount = msg.arg1;
                            activity.actionMode.setTitle(activity.selectedCount + " Selected");
                        }
                    }
                    // Although it sits inside the inner block, this break leaves the switch, so a
                    // 2002 message never reaches the default case.
                    break;
                }
            }
            default:
                // Codes not handled here go to Handler's default handleMessage, which does
                // nothing.
                super.handleMessage(msg);
                break;

        }
    }
}
