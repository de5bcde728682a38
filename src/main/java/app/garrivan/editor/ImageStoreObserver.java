package app.garrivan.editor;

import android.database.ContentObserver;
import android.os.Handler;

import com.syverio.garrivan.GalleryActivityFace;

public class ImageStoreObserver extends ContentObserver {

    public final GalleryActivityFace activity;

    public ImageStoreObserver(GalleryActivityFace activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    /**
     * Checks for changes.
     *
     * @param selfChange {@code True} if this is a self-change notification.
     */
    @Override
    public void onChange(boolean selfChange) {
        // Any change reloads the photos, whether or not it is a self-change; it runs on the
        // handler given to the constructor.
        GalleryActivityFace.startPhotoLoad(activity);
    }
}
