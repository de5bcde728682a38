/*
 * Handles the same message codes for the album list. 1001 starts an album load, and 2001 shows the
 * progress bar and hides the list. 2002 creates the AlbumAdapter on its first delivery and
 * refreshes it after that. 2005 hides the progress bar, and any other code goes to the default
 * Handler.
 */
package app.cutout.gallery;

import android.os.Handler;
import android.os.Message;

import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;

import app.gallery.AlbumAdapter;

public class GalleryAdapterHandler extends Handler {
    public final GalleryActivity_CutOut activity;

    public GalleryAdapterHandler(GalleryActivity_CutOut activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1001:
                GalleryActivity_CutOut.startAlbumLoad(activity);
                return;
            case 2001:
                activity.progressBar.setVisibility(0);
                activity.albumList.setVisibility(4);
                return;
            case 2002:
                if (activity.albumAdapter == null) {
                    // Converts 80 dp to pixels with rounding. At density 2.0 that is (int)(160 +
                    // 0.5) = 160 px, and at 1.5 it is 120 px.
                    int i = (int) ((activity.getResources().getDisplayMetrics().density * 80.0f) + 0.5f);
                    GalleryActivity_CutOut galleryActivity_CutOut = activity;
                    activity.albumAdapter = new AlbumAdapter(galleryActivity_CutOut.getApplicationContext(), galleryActivity_CutOut.images, i);
                    activity.albumList.setAdapter(activity.albumAdapter);
                    activity.progressBar.setVisibility(4);
                    activity.albumList.setVisibility(0);
                    int orientation = activity.getResources().getConfiguration().orientation;
                    activity.updateGridColumns();
                    return;
                }
                // Once the adapter exists, later deliveries only notify it and leave the
                // visibility of the list and progress bar as it is.
                activity.albumAdapter.notifyDataSetChanged();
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
