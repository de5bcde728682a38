/*
 * Feeds a grid or list with one cell per AlbumItem, showing the album name beside a square
 * thumbnail that Glide loads from the item's path. Cells are recycled through the ViewHolder
 * stored as the view's tag, so inflation and view lookup happen only for a new cell, while size
 * and content are reapplied on every getView call. thumbSize sets both the thumbnail edge and the
 * name's left margin, which places the text just past the image. clear() drops the list and the
 * context.
 */
package app.gallery;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.video.fx.magic.effects.R;

import app.gallery.model.AlbumItem;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<AlbumItem> albums;
    public LayoutInflater inflater;

    public static class ViewHolder {
        public ImageView albumImage;
        public TextView albumName;
    }

    public int thumbSize;


    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it show up
     * in getCount and getView.
     */
    public AlbumAdapter(Context context, ArrayList<AlbumItem> albins, int thumbSize) {
        this.thumbSize = thumbSize;
        this.albums = albins;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * getCount, getItem and getView all read the list, and getView also passes the context to
     * Glide, so the adapter must not be asked for rows after this call.
     */
    public void clear() {
        this.albums = null;
        this.context = null;
    }

    @Override
    public int getCount() {
        return this.albums.size();
    }

    @Override
    public Object getItem(int i) {
        return this.albums.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = null;
            try {
                view = this.inflater.inflate(R.layout.item_gv_gallery, null);
                ViewHolder holder = new ViewHolder();
                viewHolder = holder;
                holder.albumImage = view.findViewById(R.id.image_view_album_image);
                holder.albumName =  view.findViewById(R.id.text_view_album_name);
                view.setTag(holder);
                FrameLayout.LayoutParams lay_params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lay_params.gravity = Gravity.LEFT| Gravity.CENTER_VERTICAL;
                // The margin equals thumbSize, so the label starts at the right edge of the
                // thumbnail, which is drawn at 98% of that size.
                lay_params.leftMargin = thumbSize;
                holder.albumName.setLayoutParams(lay_params);
            } catch (Exception e) {
            }
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // This runs on every bind, including recycled cells; with a thumbSize of 200 the image is
        // (int) 196.0 = 196 pixels square.
        viewHolder.albumImage.getLayoutParams().width = (int) (thumbSize*0.98);
        viewHolder.albumImage.getLayoutParams().height = (int) (thumbSize*0.98);

        // A position past the end of the list sets no text and loads no image, so the cell keeps
        // whatever a recycled view last showed.
        if (i < this.albums.size()) {
            viewHolder.albumName.setText(this.albums.get(i).name);
            BaseRequestOptions<RequestOptions> rOptions = new RequestOptions();
            rOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            rOptions.priority(Priority.HIGH);
            rOptions.centerCrop();
            Glide.with(context).load(this.albums.get(i).path).apply(rOptions).into(viewHolder.albumImage);
        }
        return view;
    }
}
