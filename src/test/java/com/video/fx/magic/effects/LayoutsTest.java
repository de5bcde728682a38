/*
 * Inflates layouts against a bare Robolectric activity and asserts that each listed id resolves to
 * a view of the expected class. Each test passes check alternating id and class arguments. check
 * inflates the layout once per call and tests each pair against that tree, and the root itself
 * counts when it carries the id. Two layouts are also checked by their root's type, which needs no
 * id: the progress bar item and the native ad layout.
 */
package com.video.fx.magic.effects;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.tabs.TabLayout;
import com.jalbenex.background.BrushImageView;
import com.jalbenex.background.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each layout inflates with the app's theme and holds the views its screen looks up, of the types it casts to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a freshly set-up activity
     * whose context and theme the inflater uses.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Arguments must alternate an Integer id and a Class. An odd count throws at idsAndTypes[i +
     * 1], and a swapped pair throws ClassCastException before any assertion runs.
     */
    private void check(int layout, Object... idsAndTypes) {
        View root = LayoutInflater.from(activity).inflate(layout, null);
        for (int i = 0; i < idsAndTypes.length; i += 2) {
            View view = root.getId() == (int) idsAndTypes[i] ? root : root.findViewById((int) idsAndTypes[i]);
            // A missing id gives null, and isInstance(null) is false, so an absent view fails too;
            // the message is the id's entry name, such as btnLATER.
            assertTrue(activity.getResources().getResourceEntryName((int) idsAndTypes[i]),
                    ((Class<?>) idsAndTypes[i + 1]).isInstance(view));
        }
    }

    @Test
    public void startAndFeedLayouts() {
        check(R.layout.home_screen, R.id.splashStart, AppCompatImageView.class);
        check(R.layout.dialog_permission, R.id.btnLATER, Button.class, R.id.btnDOES, Button.class);
        // Views checked only as View, like img_creation, just have to be present.
        check(R.layout.main_category, R.id.relLoading, RelativeLayout.class, R.id.img_creation, View.class,
                R.id.frameAds, FrameLayout.class, R.id.gridView123, FrameLayout.class,
                R.id.tabLayout1, TabLayout.class, R.id.main_content, FrameLayout.class);
        check(R.layout.replace_bg_category, R.id.tab, TextView.class);
        check(R.layout.item_frame1, R.id.layout_item, FrameLayout.class);
        check(R.layout.preview_video, R.id.previewVideo, FrameLayout.class);
        View bar = LayoutInflater.from(activity).inflate(R.layout.item_progressbar, null);
        assertTrue(bar instanceof ProgressBar);
        check(R.layout.ads_main, R.id.ad_media, MediaView.class, R.id.ad_headline, TextView.class,
                R.id.ad_body, TextView.class, R.id.ad_call_to_action, Button.class, R.id.ad_app_icon, ImageView.class,
                R.id.ad_price, TextView.class, R.id.ad_stars, RatingBar.class, R.id.ad_store, TextView.class,
                R.id.ad_advertiser, TextView.class);
        // The pairs above check children; this second inflation checks that the root itself is the
        // native ad view.
        assertTrue(LayoutInflater.from(activity).inflate(R.layout.ads_main, null) instanceof UnifiedNativeAdView);
    }

    @Test
    public void editorLayouts() {
        check(R.layout.save_activity, R.id.layout_root, FrameLayout.class);
        check(R.layout.crop_face, R.id.layout_root, FrameLayout.class);
        check(R.layout.item_music, R.id.previewVideo, FrameLayout.class);
        check(R.layout.act_zoom, R.id.previewVideo, FrameLayout.class);
        check(R.layout.photo_gallery, R.id.layout_album_select, FrameLayout.class,
                R.id.progress_bar_album_select, ProgressBar.class);
        check(R.layout.item_gv_gallery, R.id.image_view_album_image, ImageView.class,
                R.id.text_view_album_name, TextView.class);
        check(R.layout.item_gv_image, R.id.layoutItem, FrameLayout.class, R.id.image_view_image_select, ImageView.class);
        check(R.layout.item_color_picker, R.id.item_container, View.class, R.id.color_view, View.class);
        // These custom views must construct under Robolectric for the inflation to succeed.
        check(R.layout.auto_cut, R.id.touchImageview, TouchImageView.class, R.id.brushView, BrushImageView.class,
                R.id.recycler_view_color_picker, RecyclerView.class, R.id.transparent_bg, View.class);
    }
}
