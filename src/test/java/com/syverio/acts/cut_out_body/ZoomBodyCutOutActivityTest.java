/*
 * Checks ZoomBodyCutOutActivity, the body placement screen, on its own without the full editor
 * chain. open() installs "body_cutout" and, before the activity is built, seeds MediaState with
 * that title and a single 20x40 bitmap. button(i) is the i-th child of the bar inside
 * previewVideo; these tests use 0 as Check and 2 as Flip.
 */
package com.syverio.acts.cut_out_body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.listeners.MediaState;

import com.video.fx.magic.effects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class ZoomBodyCutOutActivityTest {
    private ZoomBodyCutOutActivity open() throws Exception {
        CutOutFixture.installTemplate("body_cutout");
        MediaState.title = "body_cutout";
        // MediaState is static and persists across tests, so the bitmap list is cleared before the
        // one body is added.
        MediaState.bitmaps.clear();
        MediaState.bitmaps.add(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888));
        return Robolectric.buildActivity(ZoomBodyCutOutActivity.class).setup().get();
    }

    private static View button(ZoomBodyCutOutActivity placer, int i) {
        return ((ViewGroup) ((ViewGroup) placer.findViewById(R.id.previewVideo)).getChildAt(1)).getChildAt(i);
    }

    /** Check's render is covered by MainActivity_CutOutTest; the default graphics mode draws no views, so only the mirror shows. */
    @Test
    public void flipMirrorsTheBody() throws Exception {
        ZoomBodyCutOutActivity placer = open();
        button(placer, 2).performClick();
        // A scaleX of -1 mirrors the view horizontally.
        assertEquals(-1f, placer.cutOutView.getScaleX(), 0f);
    }

    /** A tall phone: the 90x160 slot fills the canvas height only as far as the screen width allows. */
    @Test
    @Config(qualifiers = "w320dp-h800dp")
    public void theFrameFitsATallScreenAndLeavesTheBodyInSight() throws Exception {
        ZoomBodyCutOutActivity placer = open();
        // Neither the body frame's width nor the photo frame's height may exceed the screen, the
        // latter capped at 90% of the screen height.
        assertTrue(placer.cutOutFrame.getLayoutParams().width <= placer.screenWidth);
        assertTrue(placer.fixUserFrame.getLayoutParams().height <= placer.screenHeight * 0.9);
        // layer_position 0 lays the photo frame over the body: it must have no opaque ground.
        assertNull(placer.fixUserFrame.getBackground());
    }

    @Test
    public void checkDrawsTheFrameOnTheUiThread() throws Exception {
        ZoomBodyCutOutActivity placer = open();
        // A one-element array lets the anonymous view set a flag that the test reads afterwards.
        boolean[] offUiThread = {false};
        placer.cutOutFrame.addView(new View(placer) {
            @Override
            protected void onMeasure(int width, int height) {
                // Or-ing keeps the flag true once any measure pass has run off the main looper.
                offUiThread[0] |= Looper.myLooper() != Looper.getMainLooper();
                super.onMeasure(width, height);
            }
        });
        // Check starts the render, and the activity finishes once it is done.
        button(placer, 0).performClick();
        Wait.until("render", placer::isFinishing);
        assertFalse(offUiThread[0]);
    }
}
