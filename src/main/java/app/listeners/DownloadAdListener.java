/*
 * Ad listener for DownloadActivity whose failure callback is empty, so a failed ad load leaves the
 * screen unchanged.
 */
package app.listeners;

import com.syverio.acts.DownloadActivity;

import com.google.android.gms.ads.AdListener;

public class DownloadAdListener extends AdListener
{
    public final DownloadActivity activity;
    
    public DownloadAdListener(final DownloadActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAdFailedToLoad(final int n) {
    }
}
