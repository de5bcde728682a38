/*
 * Runnable that scrolls the preview screen's scroll view down to its bottom when run.
 */
package app.listeners;

import android.widget.ScrollView;

import com.syverio.acts.Preview_Video;

public class PreviewScrollRunnable implements Runnable {
    public final Preview_Video video;

    public PreviewScrollRunnable(Preview_Video activity) {
        video = activity;
    }

    @Override
    public void run() {
        video.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
