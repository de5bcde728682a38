/*
 * Reloads the gallery's photo buckets whenever the observed content changes, with callbacks
 * arriving through the handler given to the constructor. The change flag is not read.
 */
package app.cutout.gallery;

import android.database.ContentObserver;
import android.os.Handler;

import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;

public class GalleryMediaObserver extends ContentObserver {
    public final GalleryActivity_CutOut activity;

    public GalleryMediaObserver(GalleryActivity_CutOut activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean z) {
        GalleryActivity_CutOut.startBucketLoad(this.activity);
    }
}
