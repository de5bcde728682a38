package app.listeners;

import com.syverio.acts.DownloadActivity;

import services.ads.AdCallback;

public class DownloadAdListener extends AdCallback
{
    public final DownloadActivity activity;
    
    public DownloadAdListener(final DownloadActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Ad errors are ignored and the error code is unused.
     */
    @Override
    public void onError(final int n) {
    }
}
