package app.cutout.gallery;

import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;

/**
 * Only onAdLoaded() does any work. It sizes both gallery containers to the space below the header.
 */
public class CutOutLayoutCallback extends AdListener {

    public final GalleryActivity_CutOut activity;

    public CutOutLayoutCallback(GalleryActivity_CutOut galleryActivity_CutOut) {
        this.activity = galleryActivity_CutOut;
    }

    @Override
    public void onAdLoaded() {
        // Height is screen height minus the header (width*200/1440), minus 20% of height, minus
        // the banner height. On a 1440x2560 screen that is 2560-200-512 = 1848, minus the banner.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(GalleryActivity_CutOut.screenWidth, (((GalleryActivity_CutOut.screenHeight - ((GalleryActivity_CutOut.screenWidth * 200) / 1440)) - ((int) (((double) GalleryActivity_CutOut.screenHeight) * 0.2d))) - AdSize.SMART_BANNER.getHeightInPixels(this.activity)));
        // 51 equals Gravity.TOP | Gravity.LEFT (48 | 3).
        layoutParams.gravity = 51;
        // Both containers share this one params object, so both get the same size and margin.
        layoutParams.topMargin = ((GalleryActivity_CutOut.screenWidth * 200) / 1440) + this.activity.adSize.getHeightInPixels(this.activity);
        this.activity.gridContainer.setLayoutParams(layoutParams);
        this.activity.listContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdFailedToLoad(int i) {
    }

    @Override
    public void onAdClosed() {
    }
}
