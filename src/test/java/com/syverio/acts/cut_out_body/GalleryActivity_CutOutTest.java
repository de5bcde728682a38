/*
 * Checks the cut-out photo picker GalleryActivity_CutOut opened with limit_number 1. Next must
 * refuse to go on until exactly one photo is picked, and a second pick must be rejected with a
 * toast. Next then starts RemoveBackgroundActivity for the picked photo. A cancelled result from
 * that screen must leave the picker open and start nothing more. Two photos go into one "Camera"
 * album, so the second grid click goes past the limit.
 */
package com.syverio.acts.cut_out_body;

import static com.syverio.acts.cut_out_body.CutOutFixture.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalbenex.background.RemoveBackgroundActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.MediaStoreFixture;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivity_CutOutTest {
    @Test
    public void nextNeedsExactlyTheLimitAndACancelledCutOutKeepsThePickerOpen() throws Exception {
        // The screen size, the media store and the permission are all in place before setup() runs
        // the activity's lifecycle.
        CutOutFixture.screenSize();
        MediaStoreFixture store = MediaStoreFixture.install();
        File first = CutOutFixture.photo("a.png");
        store.addImage(first, "Camera");
        store.addImage(CutOutFixture.photo("b.png"), "Camera");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity_CutOut.class).putExtra("limit_number", 1);
        GalleryActivity_CutOut gallery = Robolectric.buildActivity(GalleryActivity_CutOut.class, intent).setup().get();
        // The adapters are filled after setup() returns, so the test waits for each one before it
        // clicks into its list.
        Wait.until("albums", () -> gallery.albumAdapter != null);
        shadowOf(gallery.albumList).performItemClick(0);
        Wait.until("photos", () -> gallery.bucketAdapter != null);
        // Next is the first child of the bar that holds hintText. A lone ACTION_UP is sent to it
        // here.
        View next = ((ViewGroup) gallery.hintText.getParent()).getChildAt(0);

        // With nothing picked yet, Next only shows the "Select 1 photos" toast.
        next.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 1));
        assertEquals("Select 1 photos", ShadowToast.getTextOfLatestToast());
        shadowOf(gallery.gridView).performItemClick(0);
        // The second click goes past the limit: a toast reports the selection is complete, and the
        // hint and thumbnail row still show one photo.
        shadowOf(gallery.gridView).performItemClick(1);
        assertEquals("Completed select Images", ShadowToast.getTextOfLatestToast());
        assertEquals("1 Selected", gallery.hintText.getText().toString());
        assertEquals(1, gallery.thumbnailRow.getChildCount());

        next.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 1));
        Wait.until("cut-out screen", () -> shadowOf(gallery).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cut = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(RemoveBackgroundActivity.class.getName(), cut.intent.getComponent().getClassName());
        // The path extra is the first bucket image, the one clicked first.
        assertEquals(gallery.bucketImages.get(0).path, cut.intent.getStringExtra("path"));
        // Cancelled with null data, the picker must stay open and must not start another screen.
        shadowOf(gallery).receiveResult(cut.intent, Activity.RESULT_CANCELED, null);
        assertFalse(gallery.isFinishing());
        assertNull(shadowOf(gallery).getNextStartedActivityForResult());
    }
}
