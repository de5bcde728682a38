package app.garrivan.editor;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.syverio.garrivan.GalleryActivityFace;

public class GalleryLayoutHelper extends c.h.b.a.a.c_2 {

    public final GalleryActivityFace activity;

    public GalleryLayoutHelper(GalleryActivityFace activity) {
        this.activity = activity; // reference to the activity
    }

    /**
     * Only C does any work; the other callback overrides are left empty.
     */
    @Override
    public void s(int code) {

    }

    @Override
    public void q() {

    }

    @Override
    public void C() {

        // Height is the screen height minus a header sized at 200/1440 of the width, minus 20% of
        // the height, minus g_2.g.b. At 1440x2560 that is 2560-200-512 before the last term.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                GalleryActivityFace.screenWidth,
                GalleryActivityFace.screenHeight - GalleryActivityFace.screenWidth * 200 / 1440 - ((int) (GalleryActivityFace.screenHeight * .2))
                        - c.h.b.a.a.g_2.g.b(activity));

        params.gravity = Gravity.TOP | Gravity.LEFT;

        // The top margin places both panels below the header plus the bannerSize value.
        params.topMargin = (GalleryActivityFace.screenWidth * 200 / 1440)
                + (activity.bannerSize.b(activity));

        this.activity.albumsPanel.setLayoutParams(params);
        this.activity.photosPanel.setLayoutParams(params);
    }

    @Override
    public void z() {

    }

    @Override
    public void E() {

    }

    @Override
    public void m() {

    }

}
