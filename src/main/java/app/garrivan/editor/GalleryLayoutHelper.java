package app.garrivan.editor;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.syverio.garrivan.GalleryActivityFace;

public class GalleryLayoutHelper extends AdListener {

    public final GalleryActivityFace activity;

    public GalleryLayoutHelper(GalleryActivityFace activity) {
        this.activity = activity; // reference to the activity
    }

    /**
     * Only onAdLoaded does any work; the other callback overrides are left empty.
     */
    @Override
    public void onAdFailedToLoad(int code) {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdLoaded() {

        // Height is the screen height minus a header sized at 200/1440 of the width, minus 20% of
        // the height, minus the smart banner height. At 1440x2560 that is 2560-200-512 before the
        // last term.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                GalleryActivityFace.screenWidth,
                GalleryActivityFace.screenHeight - GalleryActivityFace.screenWidth * 200 / 1440 - ((int) (GalleryActivityFace.screenHeight * .2))
                        - AdSize.SMART_BANNER.getHeightInPixels(activity));

        params.gravity = Gravity.TOP | Gravity.LEFT;

        // The top margin places both panels below the header plus the bannerSize value.
        params.topMargin = (GalleryActivityFace.screenWidth * 200 / 1440)
                + (activity.bannerSize.getHeightInPixels(activity));

        this.activity.albumsPanel.setLayoutParams(params);
        this.activity.photosPanel.setLayoutParams(params);
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLeftApplication() {

    }

}
