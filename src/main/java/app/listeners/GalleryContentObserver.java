/*
 * Content observer that restarts the gallery screen's photo loader on every change notification;
 * onChange runs on the handler passed to the constructor.
 */
package app.listeners;

import android.database.ContentObserver;
import android.os.Handler;

import com.syverio.acts.GalleryActivity;

public class GalleryContentObserver extends ContentObserver {
    public final GalleryActivity activity;

    public GalleryContentObserver(GalleryActivity act, Handler handler) {
        super(handler);
        activity = act;
    }

    @Override
    public void onChange(boolean selfChange) {
        GalleryActivity.startPhotoLoader(activity);
    }
}
