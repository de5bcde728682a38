package app;

import android.os.RemoteException;

import base.common.Tracker;

import services.ads.NativeAdLoader;
import services.ads.nativead.LoadedNativeAd;

import com.syverio.MyVideoActivity2;

public class AdLoadListener implements LoadedNativeAd.OnLoadedListener
{
    public final MyVideoActivity2 activity;
    
    public AdLoadListener(final MyVideoActivity2 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onLoaded(final LoadedNativeAd ad) {
        // Any failure, including the NullPointerException from throw null, is swallowed.
        try {
            // The ad is added to the static list before the loader check, so it is kept even when
            // the loader is null.
            MyVideoActivity2.previewItems.add(ad);
            final NativeAdLoader nativeAdLoader = this.activity.nativeAdLoader;
            if (nativeAdLoader == null) {
                throw null;
            }
            try {
                // Keeps the RemoteException catch valid for the compiler.
                if (false) {
                    throw (RemoteException) null;
                }
                // The result is discarded; only a RemoteException from the check gets logged.
                nativeAdLoader.delegate.isLoading();
            }
            catch (RemoteException ex) {
                Tracker.logWarning("Failed to check if ad is loading.", ex);
            }
        }
        catch (Exception ex2) {}
    }
}
