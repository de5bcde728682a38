/*
 * Content observer that restarts the gallery screen's album loader on every change notification,
 * so the album list follows changes to the observed content.
 */
package app.listeners;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.syverio.acts.GalleryActivity;

public class GalleryMediaObserver extends ContentObserver {
    public final GalleryActivity activity;

    public GalleryMediaObserver(GalleryActivity act, Handler handler) {
        super(handler);
        activity = act;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        GalleryActivity.startAlbumLoader(activity);
    }
}
