/*
 * Toggles a like on the item at a fixed adapter position. It checks the flag SharedHelpers stores
 * for the item's link, moves likePhoto up or down by one, stores the new flag, starts a
 * LikeUpdateTask with +1 or -1, and redraws just that row.
 */
package app.music.list;

import android.view.View;

import app.listeners.LikeUpdateTask;
import app.util.SharedHelpers;

public class LikeClickListener implements View.OnClickListener {
    public final FeedAdapter adapter;
    public final int position;
    public LikeClickListener(FeedAdapter feedAdapter, int position) {
        adapter = feedAdapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        if(!SharedHelpers.isLiked(adapter.activity,
                adapter.items.get(position).link)) {//if not liked yet
            //like
            try {
                MediaItem item = adapter.items.get(position);
                // For example, "12" becomes "13"; non-numeric text throws and is ignored, leaving
                // the count unchanged while the flag and update task still go ahead.
                item.likePhoto = (Integer.parseInt(item.likePhoto) + 1) + "";
                adapter.items.set(position, item);
            }
            catch(Exception ignore) {}
            SharedHelpers.setLiked(adapter.activity, adapter.items.get(position).link, true);
            new LikeUpdateTask(adapter.items.get(position).link, 1).execute(new String[0]);
            // Rebinds only the one row at this position, so the new count and like state show
            // without a full refresh.
            adapter.notifyItemRangeChanged(position, 1);
        }
        else {
            //remove the like
            try {
                MediaItem item = adapter.items.get(position);
                int likeThumbCount = (Integer.parseInt(item.likePhoto) - 1);
                // Keeps the count from going negative: "0" gives -1, which becomes 0.
                if (likeThumbCount < 0) {
                    likeThumbCount = 0;
                }
                item.likePhoto = likeThumbCount + "";
                adapter.items.set(position, item);
            } catch (Exception ignore) {
            }
            SharedHelpers.setLiked(adapter.activity, adapter.items.get(position).link, false);
            new LikeUpdateTask(adapter.items.get(position).link, -1).execute(new String[0]);
            adapter.notifyItemRangeChanged(position, 1);
        }
    }
}
