/*
 * Backs an image grid whose cells are square frames a third of MainCategory.screenWidth wide, each
 * holding an ImageView that Glide fills, center-cropped, from the ImageItem's path. New cells are
 * inflated and their views cached in a ViewHolder tag, and recycled cells reuse that holder. Size
 * and image are applied again on every bind. clear() drops the list and the context.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.syverio.acts.MainCategory;
import com.video.fx.magic.effects.R;

import app.gallery.model.ImageItem;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<ImageItem> images;
    public LayoutInflater inflater;

    public static class ViewHolder {
        public ImageView imageView;
        public FrameLayout frame;
    }


    /**
     * The size argument is not stored; cell size comes from MainCategory.screenWidth in getView
     * instead.
     */
    public ImageAdapter(Context context, ArrayList<ImageItem> images, int size) {
        this.images = images;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

    }

    /**
     * getCount and getView read the list after this, so the adapter has to be detached from its
     * view before clearing.
     */
    public void clear() {
        this.images = null;
        this.context = null;
    }



    @Override
    public int getCount() {
        return this.images.size();
    }



    @Override
    public Object getItem(int i) {
        return this.images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = null;
            try {
                view = this.inflater.inflate(R.layout.item_gv_image, null);
                ViewHolder holder = new ViewHolder();
                viewHolder = holder;
                holder.imageView =  view.findViewById(R.id.image_view_image_select);
                holder.frame =  view.findViewById(R.id.layoutItem);
                view.setTag(holder);
            } catch (Exception e) {
            }
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // With a screenWidth of 1080, each frame is 360 by 360 pixels.
        viewHolder.frame.getLayoutParams().width = (int) (MainCategory.screenWidth/3);
        viewHolder.frame.getLayoutParams().height = (int) (MainCategory.screenWidth/3);

        BaseRequestOptions<RequestOptions> rOptions = new RequestOptions();
        rOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        rOptions.priority(Priority.HIGH);
        rOptions.dontAnimate();
        rOptions.skipMemoryCache(false);
        // The placeholder shows while the image loads, and dontAnimate makes the loaded image
        // replace it without a transition.
        rOptions.placeholder(R.drawable.selector_holder);
        rOptions.centerCrop();
        // There is no range check here, so the position must be below images.size().
        Glide.with(context).load(images.get(i).path).apply(rOptions).into(viewHolder.imageView);

        return view;
    }
}
