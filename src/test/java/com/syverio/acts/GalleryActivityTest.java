/*
 * Tests the photo picker that the editor opens for a template. setUp installs the template, writes
 * three PNGs (64, 65 and 66 pixels wide, 48 high) into the fake media store under the album
 * "Camera", and opens the editor. It then captures the picker intent from the editor's selection
 * hint, builds GalleryActivity from it, opens the first album and waits until its three photos
 * load. The tests cover a complete two-photo pick and the bitmaps it returns, too few photos, the
 * selection limit and the strip's remove and clear controls, back navigation and denied storage
 * permission. Because results come back through static MediaState fields, the tests read those
 * fields rather than the result intent.
 */
package com.syverio.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.listeners.GallerySelectionClearListener;
import app.listeners.GalleryToggleListener;
import app.listeners.GalleryTouchListener;
import app.listeners.MediaState;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.MediaStoreFixture;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    File[] photos;
    GalleryActivity gallery;

    @Before
    public void setUp() throws Exception {
        File ext = MainActivityTest.installTemplate();
        MediaStoreFixture store = MediaStoreFixture.install();
        photos = new File[3];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new File(ext, "photo" + i + ".png");
            ImageIO.write(new BufferedImage(64 + i, 48, BufferedImage.TYPE_INT_RGB), "png", photos[i]);
            store.addImage(photos[i], "Camera");
        }
        MainActivity editor = MainActivityTest.openEditor();
        MainCategory.screenWidth = editor.screenWidth;
        MainCategory.screenHeight = editor.screenHeight;
        editor.selectionHint.performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).clearNextStartedActivities();
        gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        // The album and photo adapters are filled asynchronously, so each step polls before the
        // next one relies on it.
        Wait.until("albums", () -> gallery.albumAdapter != null);
        assertEquals("Camera", gallery.albums.get(0).name);
        // Album position 0 is the "Camera" album the fixture created.
        gallery.albumList.performItemClick(null, 0, 0);
        Wait.until("photos", () -> gallery.photoAdapter != null && gallery.photoAdapter.getCount() == 3);
    }

    void tapNext() {
        // The next button is found by its touch listener, and it gets a raw down and up because
        // that listener reacts to touches, not clicks.
        View next = MainActivityTest.withListener(gallery.getWindow().getDecorView(), GalleryTouchListener.class);
        next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        next.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void pickedPhotosComeBackAsSlotSizedBitmaps() {
        gallery.photoGrid.performItemClick(null, 0, 0);
        gallery.photoGrid.performItemClick(null, 2, 2);
        assertEquals(2, gallery.thumbnailStrip.getChildCount());
        tapNext();
        Wait.until("processing", () -> gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // After photos 0 and then 2 are picked, the paths are expected in the order 2, 0.
        assertEquals(Arrays.asList(photos[2].getPath(), photos[0].getPath()), MediaState.selectedPaths);
        assertEquals(2, MediaState.bitmaps.size());
        for (Bitmap bitmap : MediaState.bitmaps) {
            // Each bitmap must be 90x120, the template slot's size, whatever the photo's own size.
            assertEquals(90, bitmap.getWidth());
            assertEquals(120, bitmap.getHeight());
        }
    }

    @Test
    public void nextWithTooFewPhotosToastsAndStays() {
        gallery.photoGrid.performItemClick(null, 1, 1);
        tapNext();
        assertEquals("Select 2 photos", ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());
        // A refused next must not fill MediaState.bitmaps.
        assertTrue(MediaState.bitmaps.isEmpty());
    }

    @Test
    public void selectionStripLimitClearAndBack() {
        // Only two photos are held, so the third pick is refused with a toast. Removing the first
        // strip thumbnail then leaves just photos[1].
        for (int i = 0; i < 3; i++) gallery.photoGrid.performItemClick(null, i, i);
        assertEquals("Completed select Images", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) gallery.thumbnailStrip.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Arrays.asList(photos[1].getPath()), GalleryActivity.selectedPaths);
        assertEquals("1 Selected", gallery.hintText.getText().toString());
        MainActivityTest.withListener(gallery.getWindow().getDecorView(), GallerySelectionClearListener.class).performClick();
        assertTrue(GalleryActivity.selectedPaths.isEmpty());
        assertEquals(0, gallery.thumbnailStrip.getChildCount());

        // The first back press goes from the photo grid to the albums instead of finishing. The
        // toggle control then closes the picker as cancelled.
        gallery.onBackPressed();
        assertEquals(View.VISIBLE, gallery.albumContainer.getVisibility());
        assertFalse(gallery.isFinishing());
        MainActivityTest.withListener(gallery.getWindow().getDecorView(), GalleryToggleListener.class).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
    }

    @Test
    public void deniedStorageOffersTheAppSettings() {
        // A denied result for request 1000 should show a snackbar whose action opens the app's
        // details in system settings.
        gallery.onRequestPermissionsResult(1000, gallery.permissions, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        gallery.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(gallery).getNextStartedActivity().getAction());
    }
}
