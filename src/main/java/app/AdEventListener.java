package app;

import services.ads.AdCallback;

import com.syverio.MyVideoActivity2;

public class AdEventListener extends AdCallback
{
    public final MyVideoActivity2 activity;
    
    public AdEventListener(final MyVideoActivity2 activity) {
        this.activity = activity;
    }
    
    /**
     * Load errors are ignored and the error code is unused.
     */
    @Override
    public void onError(final int n) {
    }
}
