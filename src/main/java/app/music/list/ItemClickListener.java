/*
 * Opens Preview_Video for a tapped grid item, reading the entry at the stored position from
 * MainCategory.displayedItems and passing its fields as intent extras.
 */
package app.music.list;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.syverio.acts.MainCategory;
import com.syverio.acts.Preview_Video;

public class ItemClickListener implements View.OnClickListener {
    public final FeedAdapter adapter;
    public final int position;
    public ItemClickListener(FeedAdapter feedAdapter, int position) {
        adapter = feedAdapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        MainCategory that = adapter.activity;
        int position = this.position;
        // The position is fixed when the listener is created, so if displayedItems has shrunk
        // since then, the tap is ignored.
        if (position < MainCategory.displayedItems.size()) {
            // An entry whose link is "color" gets the connection toast and no preview.
            if(MainCategory.displayedItems.get(position).link.equals("color")){
                Toast.makeText(that, "Can't connect! Please check you connect internet",Toast.LENGTH_SHORT).show();

            }

            else if (!that.previewOpening) {//prevent double click
                // Set before starting the activity so a second tap is ignored; this listener does
                // not clear it, so previews stay blocked until something else resets it.
                that.previewOpening = true;
                Intent intent1 = new Intent(that, Preview_Video.class);
                // The receiving activity reads these extras by key; source_link carries the item's
                // link and icon_link its iconLink.
                intent1.putExtra("download", MainCategory.displayedItems.get(position).downloadCount);
                intent1.putExtra("like", MainCategory.displayedItems.get(position).likePhoto);
                intent1.putExtra("type", MainCategory.displayedItems.get(position).style);
                intent1.putExtra("source_link", MainCategory.displayedItems.get(position).link);
                intent1.putExtra("icon_link", MainCategory.displayedItems.get(position).iconLink);
                intent1.putExtra("name", MainCategory.displayedItems.get(position).textName);
                intent1.putExtra("music", MainCategory.displayedItems.get(position).music);
                intent1.putExtra("sizeimage", MainCategory.displayedItems.get(position).sizeImage);
                intent1.putExtra("sizevideo", MainCategory.displayedItems.get(position).sizeVideo);
                intent1.putExtra("lock", MainCategory.displayedItems.get(position).lock);
                that.startActivity(intent1);
            }
        }
    }
}
