package app.garrivan.editor;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.gallery.AlbumAdapter;
import com.syverio.garrivan.GalleryActivityFace;

public class FaceGalleryHandler extends Handler {

    public final GalleryActivityFace activity;

    public FaceGalleryHandler(GalleryActivityFace activity) {
        this.activity = activity; // reference to the activity
    }

    /**
     * Handles the messages sent to this handler.
     *
     * @param msg The message to be handled.
     */
    @Override
    public void handleMessage(Message msg) {


        // 2001 shows the loading bar and hides the album list, 2005 hides the bar, 1001 starts an
        // album load, and 2002 binds or refreshes.
        switch (msg.what) {


            case 2001://Show Progress Bar
            {
                activity.loadingBar.setVisibility(View.VISIBLE);
                activity.albumList.setVisibility(View.INVISIBLE);
                break;
            }
            case 2005: // Hide Progress Bar
            {
                activity.loadingBar.setVisibility(View.INVISIBLE);
                break;
            }
            case 1001: {

                GalleryActivityFace.startAlbumLoad(activity);
                break;
            }
            case 2002: { // call view adapter
                {

                    if (activity.albumAdapter == null) {
                        Resources r = activity.getResources();
                        // Converts 80 dp to pixels, rounded by +0.5. At density 2.0 this gives
                        // 160.
                        float px = 80 * (r.getDisplayMetrics().density);
                        activity.albumAdapter = new AlbumAdapter(activity.getApplicationContext(),
                                activity.albums, (int) (px + 0.5f));
                        activity.albumList.setAdapter(activity.albumAdapter);
                        activity.loadingBar.setVisibility(View.INVISIBLE);
                        activity.albumList.setVisibility(View.VISIBLE);
                        int ori = r.getConfiguration().orientation;
                        activity.updateGridColumns();

                    } else {
                        // Later 2002 messages refresh the existing adapter and show the list
                        // again, which a 2001 of the same reload may have hidden.
                        activity.loadingBar.setVisibility(View.INVISIBLE);
                        activity.albumList.setVisibility(View.VISIBLE);
                        activity.albumAdapter.notifyDataSetChanged();
                    }

                    break;
                }
            }
            default:
                super.handleMessage(msg);
                break;

        }
    }

}
