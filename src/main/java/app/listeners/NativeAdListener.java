/*
 * Shows each loaded native ad in DownloadActivity's secondaryFrame. It inflates the ads_main
 * layout, lets populateAdView fill it and replaces the frame's content. Any exception is
 * swallowed, leaving the frame as it was at that point.
 */
package app.listeners;

import android.widget.FrameLayout;

import com.syverio.acts.DownloadActivity;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.video.fx.magic.effects.R;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener
{
    public final DownloadActivity activity;
    
    public NativeAdListener(final DownloadActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onUnifiedNativeAdLoaded(final UnifiedNativeAd ad) {
        try {
            final UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView)this.activity.getLayoutInflater().inflate(R.layout.ads_main, null);
            DownloadActivity.populateAdView(this.activity, ad, unifiedNativeAdView);
            // Clearing the frame first means a newer ad replaces the previous one instead of
            // stacking below it.
            this.activity.secondaryFrame.removeAllViews();
            // Wrap content height, centered horizontally at the top.
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DownloadActivity.screenShortSide, -2);
            // setMargins takes pixels, so this is 10 px on every side, not scaled by screen
            // density.
            layoutParams.setMargins(10, 10, 10, 10);
            layoutParams.gravity = 49;
            unifiedNativeAdView.setLayoutParams(layoutParams);
            this.activity.secondaryFrame.addView(unifiedNativeAdView);
        }
        catch (Exception ex) {}
    }
}
