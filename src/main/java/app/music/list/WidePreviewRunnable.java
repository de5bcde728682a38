/*
 * Applies a loaded bitmap whose height is less than its width to a MediaGridAdapter item on the UI
 * thread. It uses the same sizing as the tall case but hides the thumbnail only after the layout
 * changes. Item and frame are 96% of minDimension wide and the overlay is 93%, each with height
 * multiplied by scale. For example, a minDimension of 1000 with scale 0.5 gives 960 by 480 and 930
 * by 465.
 */
package app.music.list;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.syverio.MyVideoActivity2;

public class WidePreviewRunnable implements Runnable {
    public final float scale;
    public final Bitmap bitmap;
    public final ThumbnailLoadListener owner;

    public WidePreviewRunnable(ThumbnailLoadListener mediaGridAdapter, float scale, Bitmap bitmap) {
        this.owner = mediaGridAdapter;
        this.scale = scale;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.holder.itemLayout.getLayoutParams().width = (int) (MyVideoActivity2.minDimension * 0.96d);
        this.owner.holder.itemLayout.getLayoutParams().height = (int) (MyVideoActivity2.minDimension * 0.96d * scale);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams((int) (MyVideoActivity2.minDimension * 0.96d), (int) (MyVideoActivity2.minDimension * 0.96d * this.scale));
        frameLayoutParams.gravity = 17;
        this.owner.holder.frame.setLayoutParams(frameLayoutParams);
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams((int) (MyVideoActivity2.minDimension * 0.93d), (int) (MyVideoActivity2.minDimension * 0.93d * this.scale));
        overlayParams.gravity = 17;
        this.owner.holder.overlay.setLayoutParams(overlayParams);
        this.owner.holder.thumb.setVisibility(4);
        this.owner.holder.overlay.setImageBitmap(this.bitmap);
    }
}
