/*
 * Runs the body cut-out path of MainActivity_CutOut on the "body_cutout" template. The preview is
 * built, then rebuilt after the music is deleted. A photo is then picked, cut out and placed. Each
 * screen is a separate Robolectric activity built from the intent the one before it started, and
 * its result is passed back with receiveResult. The order is editor, gallery, remover, gallery,
 * placer, gallery, editor. The end state is read from GalleryActivity_CutOut.cutOutBitmap and
 * MediaState.bitmaps, and Make must pass the preview path to SaveActivityMediaEncoder.
 */
package com.syverio.acts.cut_out_body;

import static com.syverio.acts.cut_out_body.CutOutFixture.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.listeners.MediaState;

import com.jalbenex.background.RemoveBackgroundActivity;
import com.syverio.acts.SaveActivityMediaEncoder;
import com.video.fx.magic.effects.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.MediaStoreFixture;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MainActivity_CutOutTest {
    @Test
    public void cutOutFlowPutsTheRenderedBodyIntoThePreview() throws Exception {
        CutOutFixture.installTemplate("body_cutout");
        CutOutFixture.screenSize();
        File videoEx = new File(CutOutFixture.context().getExternalFilesDir(null), "video_ex");
        videoEx.mkdirs();
        // The base video is copied from the source assets into video_ex under external files. The
        // relative path is resolved against the working directory.
        Files.copy(Paths.get("src/main/assets/video_ex/video_temple.mp4"), new File(videoEx, "video_temple.mp4").toPath());
        MediaStoreFixture.install().addImage(CutOutFixture.photo("me.png"), "Camera");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity_CutOut editor = Robolectric.buildActivity(MainActivity_CutOut.class,
                CutOutFixture.editorIntent(MainActivity_CutOut.class, "body_cutout")).setup().get();
        Wait.until("template loaded", () -> editor.videoTexture != null);
        // The surface callback is called by hand with a dummy SurfaceTexture, which starts the
        // preview build.
        editor.videoTexture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        // The wait also ends if the editor finishes, so a failed build does not hold the test; the
        // assertion after it then fails.
        Wait.until("preview", () -> editor.outputPath != null || editor.isFinishing());
        assertTrue(new File(editor.outputPath).length() > 0);
        // The 8 s base video is first trimmed to the template's time, 2000 ms (stream copy ends on a packet).
        File[] trim = new File(editor.outputPath).getParentFile().listFiles((dir, name) -> name.endsWith("tri,_audio.mp4"));
        // ffprobe reports the trimmed file's length in seconds. A limit of 3 leaves room for the 2
        // s target plus the overrun at the packet edge.
        assertTrue(seconds(trim[0].getPath()) < 3);
        // Delete music: the template's own video_temple trim with the template sound.
        String first = editor.outputPath;
        editor.deleteButton.performClick();
        Wait.until("rebuilt", () -> !first.equals(editor.outputPath) || editor.isFinishing());
        assertNotEquals(first, editor.outputPath);
        assertTrue(new File(editor.outputPath).length() > 0);

        // Picker: album, photo, Next.
        editor.selectionHint.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(256, pick.requestCode);
        GalleryActivity_CutOut gallery = Robolectric.buildActivity(GalleryActivity_CutOut.class, pick.intent).setup().get();
        Wait.until("albums", () -> gallery.albumAdapter != null);
        shadowOf(gallery.albumList).performItemClick(0);
        Wait.until("photos", () -> gallery.bucketAdapter != null);
        shadowOf(gallery.gridView).performItemClick(0);
        ViewGroup bottomBar = (ViewGroup) gallery.hintText.getParent();
        // Next gets down then up, a full touch.
        bottomBar.getChildAt(0).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
        bottomBar.getChildAt(0).dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 1));
        Wait.until("cut-out screen", () -> shadowOf(gallery).peekNextStartedActivityForResult() != null);

        // Cut-out: the segmentation mask, then one erase stroke across the body (recorded as an undo step;
        // the default graphics mode draws no paths, so its pixels cannot be seen here).
        ShadowActivity.IntentForResult cut = shadowOf(gallery).getNextStartedActivityForResult();
        RemoveBackgroundActivity remover = Robolectric.buildActivity(RemoveBackgroundActivity.class, cut.intent).setup().get();
        Wait.until("segmentation", () -> remover.workingBitmap != null);
        Bitmap work = remover.workingBitmap;
        // The top byte of a pixel is its alpha, and the unsigned shift by 24 leaves just that
        // byte. So 0 means the grey corner at (2, 2) became transparent, while (30, 40) inside the
        // body stays opaque red.
        assertEquals(0, work.getPixel(2, 2) >>> 24);
        assertEquals(0xffff0000, work.getPixel(30, 40));
        // Row 40 from x 22 to 38 lies inside the red body, which spans x 20 to 39.
        CutOutFixture.stroke(remover, 22, 38, 40);
        assertEquals("1", remover.undoCountText.getText().toString());
        remover.findViewById(R.id.btn_save).performClick();
        Wait.until("cut-out saved", remover::isFinishing);
        // The remover's result goes to the gallery, which then starts the placement screen read
        // just below.
        shadowOf(gallery).receiveResult(cut.intent, shadowOf(remover).getResultCode(), shadowOf(remover).getResultIntent());

        // Placement: check renders the body at the slot size of infor.txt.
        ShadowActivity.IntentForResult zoomScreen = shadowOf(gallery).getNextStartedActivityForResult();
        ZoomBodyCutOutActivity placer = Robolectric.buildActivity(ZoomBodyCutOutActivity.class, zoomScreen.intent).setup().get();
        // Check is the first child of the bar that is previewVideo's second child.
        ViewGroup bar = (ViewGroup) ((ViewGroup) placer.findViewById(R.id.previewVideo)).getChildAt(1);
        bar.getChildAt(0).performClick();
        Wait.until("render", placer::isFinishing);
        shadowOf(gallery).receiveResult(zoomScreen.intent, shadowOf(placer).getResultCode(), shadowOf(placer).getResultIntent());
        // After the placer's result arrives, the gallery finishes with RESULT_OK, and its result
        // intent is what the editor receives.
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

        // The segmented body, cropped to its bounds, was placed; the render has infor.txt's slot size.
        assertEquals(0xffff0000, GalleryActivity_CutOut.cutOutBitmap.getPixel(0, 0));
        assertEquals(1, MediaState.bitmaps.size());
        Bitmap body = MediaState.bitmaps.get(0);
        // The size is 90x160, the slot size from infor.txt, not the size of the cropped body.
        assertEquals(90, body.getWidth());
        assertEquals(160, body.getHeight());
        assertEquals(1, editor.thumbnailRow.getChildCount());
        editor.makeButtonLayer.getChildAt(0).performClick();
        Intent save = shadowOf(editor).getNextStartedActivity();
        while (save != null && !save.getComponent().getClassName().equals(SaveActivityMediaEncoder.class.getName())) {
            save = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(editor.outputPath, save.getStringExtra("KEY_LINK_VIDEO"));
    }

    private static double seconds(String path) throws Exception {
        // "-v error" limits the log to errors, and csv=p=0 prints the format duration as a bare
        // number with no key. The whole output is read and parsed as a double, so empty output
        // throws NumberFormatException.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        try (InputStream out = probe.getInputStream()) {
            return Double.parseDouble(new String(out.readAllBytes()).trim());
        }
    }
}
