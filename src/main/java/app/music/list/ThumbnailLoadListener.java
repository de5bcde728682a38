/*
 * Receives Glide results for MediaGridAdapter items and picks a layout runnable by aspect ratio.
 * scale is height divided by width, so a 720 by 1280 bitmap gives 1.78 and goes to
 * TallPreviewRunnable, while 1280 by 720 gives 0.56 and goes to WidePreviewRunnable. Both run
 * through runOnUiThread, because the callback can arrive off the UI thread. Returning false from
 * both methods lets Glide carry on with its normal handling, and a failed load changes nothing.
 */
package app.music.list;

import android.graphics.Bitmap;

public class ThumbnailLoadListener implements com.bumptech.glide.request.RequestListener {
    public final MediaGridAdapter.ItemHolder holder;
    public final MediaGridAdapter owner;

    public ThumbnailLoadListener(MediaGridAdapter mediaGridAdapter, MediaGridAdapter.ItemHolder itemHolder) {
        this.owner = mediaGridAdapter;
        this.holder = itemHolder;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        Bitmap loadedBitmap = (Bitmap) resource;
        float scale = loadedBitmap.getHeight() / (float) loadedBitmap.getWidth();

        if (scale >= 1)
            owner.activity.runOnUiThread(new TallPreviewRunnable(this, scale, loadedBitmap));
        else
            owner.activity.runOnUiThread(new WidePreviewRunnable(this, scale, loadedBitmap));


        return false;
    }

    @Override
    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        return false;
    }
}
