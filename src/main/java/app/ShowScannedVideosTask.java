/*
 * Runnable that replaces the activity's videoItems with the contents of displayItems and tells the
 * adapter to redraw; any exception is swallowed.
 */
package app;

import com.syverio.MyVideoActivity2;

public class ShowScannedVideosTask implements Runnable
{
    public final MyVideoActivity2 activity;
    
    public ShowScannedVideosTask(final MyVideoActivity2 activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        try {
            this.activity.videoItems.clear();
            this.activity.videoItems.addAll(this.activity.displayItems);
            this.activity.adapter.notifyDataSetChanged();
        }
        catch (Exception ex) {}
    }
}
