/*
 * Close button for the preview screen: it cancels a download still in progress, releases the
 * player and finishes the activity.
 */
package app.listeners;

import android.view.View;

import com.syverio.acts.Preview_Video;

public class PreviewCloseListener implements View.OnClickListener {
    public final Preview_Video video;

    public PreviewCloseListener(Preview_Video activity) {
        video = activity;
    }

    @Override
    public void onClick(View v) {
        // Only an existing download task that has not finished is cancelled.
        if (video.downloadTask != null && !video.downloadTask.finished) {
            video.downloadTask.cancelDownload();
        }
        // 종료 버튼을 클릭하면 정리하고 화면을 닫는다.
        video.releasePlayer();
        video.finish();
    }
}
