/*
 * Ad listener for the gallery screen whose only work is in onAdLoaded: once the banner arrives,
 * the photo and album containers are resized to fit below the header and the ad.
 */
package app.listeners;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.syverio.acts.GalleryActivity;

public class GalleryLayoutAdjuster extends AdListener {
    public final GalleryActivity activity;

    public GalleryLayoutAdjuster(GalleryActivity act) {
        activity = act;
    }

    public void onAdClosed() { }

    public void onAdOpened() { }

    public void onAdLeftApplication() { }

    public void onAdClicked() { }

    // 사진/앨범 영역의 크기와 위치를 설정한다.
    public void onAdLoaded() {
        // Height is the screen height minus a header of width×200/1440, 20% of the height and the
        // smart-banner height; at 1440×2560 that gives 2560−200−512 = 1848 minus the banner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                GalleryActivity.screenWidth,
                GalleryActivity.screenHeight - GalleryActivity.screenWidth * 200 /1440 - (int) (GalleryActivity.screenHeight * 0.2) - AdSize.SMART_BANNER.getHeightInPixels(activity));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // The top margin is the header plus the activity's ad height, so both containers start
        // just under the banner.
        params.topMargin = GalleryActivity.screenWidth * 200 /1440 + activity.adSize.getHeightInPixels(activity);
        activity.photoContainer.setLayoutParams(params);
        activity.albumContainer.setLayoutParams(params);
    }

    public void onAdFailedToLoad(int n) { }
}
