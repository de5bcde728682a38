/*
 * Follows MainActivityType5 on the "photo_pair" template from the first slot click to Make. The
 * slot starts GalleryActivity asking for two photos, and the gallery is built from that same
 * intent. Two photos are picked, Next is pressed, and the gallery's result is fed back into the
 * editor by hand with receiveResult. The processed photos end up in the static MediaState.bitmaps
 * and in the editor's photoStrip. Make must then start SaveActivityMediaEncoder with encode set to
 * true.
 */
package com.syverio.acts.cut_out_body;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.listeners.MediaState;

import com.syverio.acts.GalleryActivity;
import com.syverio.acts.SaveActivityMediaEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.MediaStoreFixture;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MainActivityType5Test {
    @Test
    public void slotsComeFromTheGalleryAndMakeOpensTheEncoder() throws Exception {
        CutOutFixture.installTemplate("photo_pair");
        CutOutFixture.screenSize();
        MediaStoreFixture store = MediaStoreFixture.install();
        store.addImage(CutOutFixture.photo("a.png"), "Camera");
        store.addImage(CutOutFixture.photo("b.png"), "Camera");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivityType5 editor = Robolectric.buildActivity(MainActivityType5.class,
                CutOutFixture.editorIntent(MainActivityType5.class, "photo_pair")).setup().get();
        Wait.until("template loaded", () -> editor.textureView != null);
        // Clicking the first slot starts the picker for a result; its limit_number extra is
        // expected to be 2.
        editor.pictureButtonLayout.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(2, pick.intent.getIntExtra("limit_number", 0));

        // Building the gallery from pick.intent carries the limit extra over.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick.intent).setup().get();
        Wait.until("albums", () -> gallery.albumAdapter != null);
        shadowOf(gallery.albumList).performItemClick(0);
        Wait.until("photos", () -> gallery.photoAdapter != null);
        shadowOf(gallery.photoGrid).performItemClick(0);
        shadowOf(gallery.photoGrid).performItemClick(1);
        View next = ((ViewGroup) gallery.hintText.getParent()).getChildAt(0);
        // Next gets a full down-and-up touch here.
        next.dispatchTouchEvent(CutOutFixture.touch(MotionEvent.ACTION_DOWN, 1, 1));
        next.dispatchTouchEvent(CutOutFixture.touch(MotionEvent.ACTION_UP, 1, 1));
        // Once the gallery is finishing, its result code and data are handed to the editor as if
        // the platform had delivered them.
        Wait.until("photos processed", gallery::isFinishing);
        shadowOf(editor).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        assertEquals(2, MediaState.bitmaps.size());
        // The second bitmap is 80x100 although each source photo is 60x80, so the pick-to-editor
        // path changes the size.
        assertEquals(80, MediaState.bitmaps.get(1).getWidth());
        assertEquals(100, MediaState.bitmaps.get(1).getHeight());
        assertEquals(2, editor.photoStrip.getChildCount());
        editor.bottomContainer.getChildAt(0).performClick();
        Intent save = shadowOf(editor).getNextStartedActivity();
        // Make may start other activities first; the loop skips intents until it reaches the
        // encoder's.
        while (!SaveActivityMediaEncoder.class.getName().equals(save.getComponent().getClassName())) {
            save = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(true, save.getBooleanExtra("encode", false));
    }
}
