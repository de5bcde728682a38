package app.listeners;

import com.syverio.acts.DownloadActivity;

import services.ads.callback.AdCompletionCallback;

public class DownloadCallback extends AdCompletionCallback
{
    public final DownloadActivity activity;
    
    public DownloadCallback(final DownloadActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Completion is ignored; nothing happens when the callback fires.
     */
    @Override
    public void onComplete() {
    }
}
