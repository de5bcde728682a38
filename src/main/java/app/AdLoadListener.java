/*
 * Collects each native ad that finishes loading into the shared static MyVideoActivity2.nativeAds
 * list, then asks the activity's ad loader whether it is still loading.
 */
package app;

import android.os.RemoteException;

import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.syverio.MyVideoActivity2;

public class AdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
{
    public final MyVideoActivity2 activity;
    
    public AdLoadListener(final MyVideoActivity2 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onUnifiedNativeAdLoaded(final UnifiedNativeAd ad) {
        // The ad is added before the loader is read, so it stays in the list even when the outer
        // catch swallows a later exception.
        try {
            MyVideoActivity2.nativeAds.add(ad);
            final AdLoader nativeAdLoader = this.activity.nativeAdLoader;
            if (nativeAdLoader == null) {
                throw null;
            }
            try {
                // Keeps the RemoteException catch valid for the compiler.
                if (false) {
                    throw (RemoteException) null;
                }
                nativeAdLoader.isLoading();
            }
            catch (RemoteException ex) {
                Log.w("Ads", "Failed to check if ad is loading.", ex);
            }
        }
        catch (Exception ex2) {}
    }
}
