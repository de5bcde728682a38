/*
 * Glide listener that, once a bitmap is ready, works out its height-to-width ratio and posts
 * TallImageLayout or WideImageLayout to the UI thread to size the holder's cell and show the
 * image.
 */
package app.music.list;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoadListener implements RequestListener {
    public final FeedAdapter adapter;
    public final FeedAdapter.FeedHolder viewHolder;
    public ImageLoadListener(FeedAdapter feedAdapter, FeedAdapter.FeedHolder holder) {
        adapter = feedAdapter;
        viewHolder = holder;
    }
    @Override
    public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
        // Assumes the request loads a Bitmap; any other resource type throws ClassCastException.
        Bitmap b2 = (Bitmap)o;
        float ratio = ((float)b2.getHeight()) / ((float)b2.getWidth());
        // For example, an 800-wide, 600-high image gives 0.75 and takes the wide layout; a square
        // image gives 1.0 and takes the tall one.
        if(ratio >= 1.0f) {
            adapter.activity.runOnUiThread(new TallImageLayout(this,
                    ratio, (Bitmap)o));
        }
        else {
            adapter.activity.runOnUiThread(new WideImageLayout(this,
                    ratio, (Bitmap)o));
        }
        // Returning false lets Glide go on with its own target handling as well.
        return false;
    }
}
