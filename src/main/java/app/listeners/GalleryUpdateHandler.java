/*
 * Drives the gallery screen's album list from loader messages, with the same codes as the photo
 * handler. Code 1001 restarts the album loader, 2005 hides progress, 2001 shows progress and hides
 * the list, and 2002 shows loaded albums.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.gallery.AlbumAdapter;
import com.syverio.acts.GalleryActivity;

public class GalleryUpdateHandler extends Handler {
    public final GalleryActivity activity;

    public GalleryUpdateHandler(GalleryActivity act) {
        activity = act;
    }

    public void handleMessage(Message msg) {
        int type = msg.what;

        if (type == 1001) {
            GalleryActivity.startAlbumLoader(activity);
        } else if (type == 2005) {
            activity.progressBar.setVisibility(View.INVISIBLE);
        } else if (type == 2001) {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.albumList.setVisibility(View.INVISIBLE);
        } else if (type == 2002) {
            if (activity.albumAdapter == null) {

                // The row size is 80 dp in pixels, rounded: density 3.0 gives 240.5, which the
                // cast turns into 240.
                activity.albumAdapter = new AlbumAdapter(activity.getApplicationContext(),
                        activity.albums, (int) (activity.getResources().getDisplayMetrics().density * 80.0F + 0.5F));
                activity.albumList.setAdapter(activity.albumAdapter);
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.albumList.setVisibility(View.VISIBLE);

                int rotation = activity.getResources().getConfiguration().orientation;
                activity.adjustGridColumns();
            } else {
                // Later loads keep the adapter and only notify it, since it already reads the
                // activity's albums list.
                activity.albumAdapter.notifyDataSetChanged();
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
