package app.garrivan.editor;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.syverio.garrivan.GalleryActivityFace;

public class ImageStoreUriObserver extends ContentObserver {

    public final GalleryActivityFace activity;

    public ImageStoreUriObserver(GalleryActivityFace activity, Handler handler) {
        super(handler);

        this.activity = activity;
    }

    /**
     * Checks for changes and handles them accordingly.
     *
     * @param selfChange {@code True} if this is a self-change notification.
     * @param uri        The Uri.
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Any change reloads the albums; uri and selfChange are ignored, and the call runs on the
        // handler given.
        GalleryActivityFace.startAlbumLoad(activity);
    }

}
