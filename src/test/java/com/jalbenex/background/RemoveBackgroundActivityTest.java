/*
 * Drives the background-removal screen under Robolectric, passing it a photo by file path.
 * segmented() opens the screen on a fixture photo and waits for a non-null workingBitmap, which
 * the tests treat as the sign that segmentation has finished and the tools can be used. The tests
 * cover the undo and redo stacks, restore and save, the zoom tab, backdrop swatches, the back
 * dialog and a photo that will not decode. pinch() and twoFingers() build multi-touch events by
 * hand, because the fixture's touch helper sends a single pointer.
 */
package com.jalbenex.background;

import static com.syverio.acts.cut_out_body.CutOutFixture.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syverio.acts.cut_out_body.CutOutFixture;
import com.syverio.acts.cut_out_body.GalleryActivity_CutOut;
import com.video.fx.magic.effects.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class RemoveBackgroundActivityTest {
    /**
     * Opaque red in ARGB, the colour expected at the top-left of the saved cut-out.
     */
    private static final int RED = 0xffff0000;

    private RemoveBackgroundActivity open(File photo) {
        Intent intent = new Intent(CutOutFixture.context(), RemoveBackgroundActivity.class).putExtra("path", photo.getPath());
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test touches them.
        return Robolectric.buildActivity(RemoveBackgroundActivity.class, intent).setup().get();
    }

    private RemoveBackgroundActivity segmented() throws Exception {
        RemoveBackgroundActivity remover = open(CutOutFixture.photo("me.png"));
        Wait.until("segmentation", () -> remover.workingBitmap != null);
        return remover;
    }

    // The default graphics mode draws no paths, so strokes show as undo steps, not as pixels.
    @Test
    public void undoAndRedoMoveTheStrokeAndANewStrokeDropsRedo() throws Exception {
        RemoveBackgroundActivity remover = segmented();
        // One stroke is one undo step, shown as the count "1".
        stroke(remover, 22, 38, 40);
        assertEquals("1", remover.undoCountText.getText().toString());
        remover.undoButton.performClick();
        // A count of zero is shown as empty text rather than "0".
        assertEquals("", remover.undoCountText.getText().toString());
        assertEquals("1", remover.redoCountText.getText().toString());
        assertFalse(remover.undoButton.isEnabled());
        remover.redoButton.performClick();
        assertEquals("1", remover.undoCountText.getText().toString());
        assertEquals("", remover.redoCountText.getText().toString());
        // A fresh stroke after an undo must clear the redo stack: the undo count goes back to 1
        // and redo is disabled.
        remover.undoButton.performClick();
        stroke(remover, 22, 38, 50);
        assertEquals("1", remover.undoCountText.getText().toString());
        assertFalse(remover.redoButton.isEnabled());
    }

    @Test
    public void restorePaintsThePhotoBackAndSaveKeepsOnlyWhatIsShown() throws Exception {
        RemoveBackgroundActivity remover = segmented();
        remover.findViewById(R.id.lin_Restore).performClick();
        // Hidden pixels are previewed half transparent; a stroke is recorded.
        assertEquals(150, remover.workingBitmap.getPixel(2, 2) >>> 24);
        assertEquals(View.VISIBLE, remover.showOriginalButton.getVisibility());
        stroke(remover, 4, 16, 40);
        assertEquals("1", remover.undoCountText.getText().toString());
        remover.saveButton.performClick();
        // Saving finishes the activity asynchronously, so the test polls for isFinishing before it
        // reads the result.
        Wait.until("cut-out saved", remover::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(remover).getResultCode());
        // The cut-out comes back through a static field on the gallery class, not through the
        // result intent.
        Bitmap cut = GalleryActivity_CutOut.cutOutBitmap;
        // The crop holds the body (20x40), not the previewed ground of the 60x80 photo.
        assertTrue(cut.getWidth() <= 20 && cut.getHeight() <= 40);
        // The crop's top-left pixel must be body red, with no semi-transparent ground pixel.
        assertEquals(RED, cut.getPixel(0, 0));
    }

    @Test
    public void zoomTabPinchesWithoutPainting() throws Exception {
        RemoveBackgroundActivity remover = segmented();
        remover.findViewById(R.id.lin_Zoom).performClick();
        stroke(remover, 22, 38, 40);
        // In zoom mode, a drag records no undo step.
        assertTrue(remover.undoStack.isEmpty());
        float zoom = remover.imageView.getCurrentZoom();
        // A half-span of 100 to 150 moves the fingers from 200 to 300 pixels apart, a 1.5x spread.
        // The assertion asks for more than 1.2x.
        pinch(remover.imageView, 100, 150);
        assertTrue(remover.imageView.getCurrentZoom() > zoom * 1.2f);
    }

    @Test
    public void aSwatchColoursTheBackdrop() throws Exception {
        RemoveBackgroundActivity remover = segmented();
        remover.findViewById(R.id.lin_Background).performClick();
        RecyclerView palette = remover.findViewById(R.id.recycler_view_color_picker);
        // The RecyclerView creates no children until it is measured and laid out. A fixed 1000x100
        // size makes room for getChildAt(2).
        palette.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        palette.layout(0, 0, 1000, 100);
        palette.getChildAt(2).performClick();
        // The third swatch is expected to paint the backdrop in the theme's accent colour.
        int accent = remover.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, ((ColorDrawable) remover.transparentBackground.getBackground()).getColor());
    }

    /** Two fingers around the middle of the view, moving from span/2 to span apart. */
    private static void pinch(View view, float from, float to) {
        // The centre of the view. Both fingers sit on this horizontal line, one each side.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The first finger goes down alone at the spot where twoFingers later places pointer 0, so
        // the gesture starts without a jump.
        view.dispatchTouchEvent(CutOutFixture.touch(MotionEvent.ACTION_DOWN, cx - from, cy));
        // The pointer index 1, shifted into the action bits, marks the second finger going down.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, from));
        for (int i = 1; i <= 5; i++) {
            // Five moves, 20 ms apart. With from = 100 and to = 150 the half-span steps through
            // 110, 120, 130, 140 and 150.
            view.dispatchTouchEvent(twoFingers(t + 20 * i, MotionEvent.ACTION_MOVE, cx, cy, from + (to - from) * i / 5));
        }
    }

    private static MotionEvent twoFingers(long time, int action, float cx, float cy, float half) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = i == 0 ? cx - half : cx + half;
            coords[i].y = cy;
        }
        // Down time and event time are the same. The trailing arguments give zero meta state,
        // buttons, device, edge flags, source and flags, and a precision of 1 on both axes.
        return MotionEvent.obtain(time, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void backAsksAndThenCancels() throws Exception {
        RemoveBackgroundActivity remover = segmented();
        // Back asks for confirmation first. The positive button is expected to finish the screen
        // with RESULT_CANCELED.
        remover.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so that work posted by the click runs before the assertions.
        ShadowLooper.idleMainLooper();
        assertTrue(remover.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(remover).getResultCode());
    }

    @Test
    public void aPhotoThatDoesNotDecodeIsRefused() throws Exception {
        // As on a device, undecodable data decodes to null (Robolectric's default makes up a bitmap).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(CutOutFixture.context().getExternalFilesDir(null), "broken.png");
        // Three bytes that are not an image, so decoding fails.
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        RemoveBackgroundActivity remover = open(broken);
        Wait.until("refusal", remover::isFinishing);
        // The refusal shows a toast and returns RESULT_CANCELED.
        assertEquals("Image may be corrupted", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(remover).getResultCode());
    }
}
