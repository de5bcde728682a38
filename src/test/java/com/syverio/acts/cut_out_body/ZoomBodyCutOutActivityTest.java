package com.syverio.acts.cut_out_body;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import app.listeners.MediaState;

import com.video.fx.magic.effects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomBodyCutOutActivityTest {
    /** Check's render is covered by MainActivity_CutOutTest; the default graphics mode draws no views, so only the mirror shows. */
    @Test
    public void flipMirrorsTheBody() throws Exception {
        CutOutFixture.installTemplate("body_cutout");
        MediaState.title = "body_cutout";
        MediaState.bitmaps.clear();
        MediaState.bitmaps.add(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888));
        ZoomBodyCutOutActivity placer = Robolectric.buildActivity(ZoomBodyCutOutActivity.class).setup().get();
        ViewGroup bar = (ViewGroup) ((ViewGroup) placer.findViewById(R.id.previewVideo)).getChildAt(1);
        bar.getChildAt(2).performClick();
        assertEquals(-1f, placer.cutOutView.getScaleX(), 0f);
    }
}
