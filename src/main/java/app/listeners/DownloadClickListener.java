/*
 * Click handler that opens DownloadActivity's cancel dialog only while its download task is not
 * finished; later clicks do nothing.
 */
package app.listeners;

import android.view.View;

import com.syverio.acts.DownloadActivity;

public class DownloadClickListener implements View.OnClickListener {

    public final DownloadActivity activity;

    public DownloadClickListener(DownloadActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        DownloadActivity act = activity;
        if (!act.downloadTask.finished) {
            act.showCancelDialog();
        }
    }
}
