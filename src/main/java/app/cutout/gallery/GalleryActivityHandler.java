/*
 * Drives the gallery's photo grid from integer message codes. 1001 starts a bucket load, 2001
 * hides the grid, 2002 shows or refreshes the loaded images, 2005 hides the progress bar, and any
 * other code goes to the default Handler. The adapter is created on the first 2002 and reused
 * after that.
 */
package app.cutout.gallery;

import android.os.Handler;
import android.os.Message;

import com.syverio.acts.MainCategory;
import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;

import app.gallery.ImageAdapter;

public class GalleryActivityHandler extends Handler {
    public final GalleryActivity_CutOut activity;

    public GalleryActivityHandler(GalleryActivity_CutOut activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1001:
                GalleryActivity_CutOut.startBucketLoad(activity);
                break;
            case 2001:
                activity.gridView.setVisibility(4);
                break;
            case 2002:
                if (activity.bucketAdapter == null) {
                    // Thumbnails are 30% of the screen width, for example 324 px on a 1080 px wide
                    // screen.
                    activity.bucketAdapter = new ImageAdapter(activity.getApplicationContext(), activity.bucketImages, (int) (MainCategory.screenWidth * 0.3));
                    activity.gridView.setAdapter(activity.bucketAdapter);
                    activity.progressBar.setVisibility(4);
                    activity.gridView.setVisibility(0);
                    int orientation = activity.getResources().getConfiguration().orientation;
                    activity.updateGridColumns();
                    return;
                }
                activity.progressBar.setVisibility(4);
                activity.bucketAdapter.notifyDataSetChanged();
                // On later refreshes with an action mode open, the message's arg1 is taken as the
                // selection count and shown in the mode's title.
                if (activity.actionMode != null) {
                    activity.spareCount = message.arg1;
                    activity.actionMode.setTitle(activity.spareCount + " Selected");
                    return;
                }
                return;
            case 2005:
                activity.progressBar.setVisibility(4);
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }
}
