/*
 * Video lifecycle callback bound to a DownloadActivity. It receives the end-of-video event and
 * ignores it.
 */
package app.listeners;

import com.syverio.acts.DownloadActivity;

import com.google.android.gms.ads.VideoController;

public class DownloadCallback extends VideoController.VideoLifecycleCallbacks
{
    public final DownloadActivity activity;
    
    public DownloadCallback(final DownloadActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onVideoEnd() {
    }
}
