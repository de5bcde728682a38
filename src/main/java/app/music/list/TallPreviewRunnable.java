/*
 * Applies a loaded bitmap whose height is at least its width to a MediaGridAdapter item on the UI
 * thread. It hides the thumbnail first, then sizes the item, frame and overlay from
 * MyVideoActivity2.minDimension and the height-to-width ratio. The value 4 is View.INVISIBLE and
 * gravity 17 is Gravity.CENTER. For example, a minDimension of 1000 with scale 1.5 gives an item
 * and frame of 960 by 1440 and an overlay of 930 by 1395, about 3% narrower, so the frame shows as
 * a border.
 */
package app.music.list;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.syverio.MyVideoActivity2;

public class TallPreviewRunnable implements Runnable {

    public final float scale;
    public final Bitmap bitmap;
    public final ThumbnailLoadListener owner;

    public TallPreviewRunnable(ThumbnailLoadListener thumbnailLoadListener, float f, Bitmap bitmap) {
        this.owner = thumbnailLoadListener;
        this.scale = f;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.holder.thumb.setVisibility(4);

        this.owner.holder.itemLayout.getLayoutParams().width = (int) (MyVideoActivity2.minDimension * 0.96d);

        this.owner.holder.itemLayout.getLayoutParams().height = (int) (MyVideoActivity2.minDimension * 0.96d * this.scale);

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int) (MyVideoActivity2.minDimension * 0.96d), (int) (MyVideoActivity2.minDimension * 0.96d * this.scale));
        frameLayoutParams.gravity = 17;
        this.owner.holder.frame.setLayoutParams(frameLayoutParams);

        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams((int) (MyVideoActivity2.minDimension * 0.93d), (int) (MyVideoActivity2.minDimension * 0.93d * this.scale));
        overlayParams.gravity = 17;
        this.owner.holder.overlay.setLayoutParams(overlayParams);

        this.owner.holder.overlay.setImageBitmap(this.bitmap);

    }
}
