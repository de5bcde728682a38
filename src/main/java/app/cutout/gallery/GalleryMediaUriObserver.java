/*
 * Restarts the album load whenever observed content changes. It overrides the two-argument
 * onChange, so the changed Uri is received but not used, and callbacks come through the given
 * handler.
 */
package app.cutout.gallery;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;

public class GalleryMediaUriObserver extends ContentObserver {
    public final GalleryActivity_CutOut activity;

    public GalleryMediaUriObserver(GalleryActivity_CutOut activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean z, Uri uri) {
        GalleryActivity_CutOut.startAlbumLoad(this.activity);
    }
}
