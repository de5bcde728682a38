/*
 * Ad listener tied to a MyVideoActivity2 whose load-failure callback is empty, so a failed ad load
 * is ignored.
 */
package app;

import com.google.android.gms.ads.AdListener;

import com.syverio.MyVideoActivity2;

public class AdEventListener extends AdListener
{
    public final MyVideoActivity2 activity;
    
    public AdEventListener(final MyVideoActivity2 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAdFailedToLoad(final int n) {
    }
}
