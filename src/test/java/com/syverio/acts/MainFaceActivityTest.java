/*
 * Robolectric tests for the face-swap editor MainFaceActivity and the screens it drives:
 * GalleryActivityFace to pick photos, CropFaceActivity to cut faces, and the cropper library's
 * CropImageActivity to re-crop. setUp grants storage access, installs a MediaStoreFixture that
 * photo fills with one-colour JPEGs, reports an OpenGL ES 2 device and copies the display size
 * into MainCategory's static screen fields. openLoadedEditor unpacks the face_swap template before
 * opening the editor and hands it a surface, and pickAndCrop then runs the gallery and both crops,
 * passing each screen's result back to the editor by hand. Most checks read the shared MediaState
 * and paths from StoragePaths.
 */
package com.syverio.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.config.StoragePaths;
import app.garrivan.editor.GestureImageView;
import app.listeners.DownloadTask;
import app.listeners.MediaState;

import com.syverio.garrivan.CropFaceActivity;
import com.syverio.garrivan.GalleryActivityFace;
import com.syverio.garrivan.SaveActivityMediaEncoderFace;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.MediaStoreFixture;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MainFaceActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MediaStoreFixture store;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        store = MediaStoreFixture.install();
        // A device with OpenGL ES 2, which GPUImage asks for in CropFaceActivity.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // No MainCategory is opened in these tests, so its static screen size is filled from the
        // display metrics here.
        MainCategory.screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        MainCategory.screenHeight = app.getResources().getDisplayMetrics().heightPixels;
    }

    /** The editor as PreviewNavigateListener opens it for the face_swap tile. */
    private MainFaceActivity openEditor() {
        Intent intent = new Intent(app, MainFaceActivity.class);
        intent.putExtra("source_link", "face_swap");
        intent.putExtra("icon_link", "icon.jpg");
        intent.putExtra("name", "Face Swap");
        intent.putExtra("music", "Sine Tone");
        intent.putExtra("sizeimage", "22232");
        // Nothing is unpacked here, so an editor opened this way starts by asking for a download.
        return Robolectric.buildActivity(MainFaceActivity.class, intent).setup().get();
    }

    /** The template as a download leaves it; the editor then loads it and gets its surface. */
    private MainFaceActivity openLoadedEditor() {
        DownloadTask.unzip("stubs/server/content/face_swap/face_swap.zip", StoragePaths.sourceEffectDir(app) + "/");
        MainFaceActivity editor = openEditor();
        // textureView stays null until the template load has built it.
        Wait.until("template loaded", () -> editor.textureView != null);
        // Robolectric never makes the surface available by itself, so the listener is called
        // directly with a 100x100 one.
        editor.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        return editor;
    }

    private File photo(String name, int rgb) throws Exception {
        // Writes a 120x160 JPEG of one colour, so each photo can be told apart, and registers it
        // in the fixture's Camera album so the gallery lists it.
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 160; y++) image.setRGB(x, y, rgb);
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(image, "jpg", file);
        store.addImage(file, "Camera");
        return file;
    }

    private static View lastChild(ViewGroup group) {
        // On an empty group the index is -1 and getChildAt returns null.
        return group.getChildAt(group.getChildCount() - 1);
    }

    /** Picks the two photos in GalleryActivityFace and crops both faces in CropFaceActivity. */
    private void pickAndCrop(MainFaceActivity editor) throws Exception {
        photo("a.jpg", 0xff0000);
        photo("b.jpg", 0x00ff00);
        // Tapping the label opens the gallery for two photos.
        editor.selectLabel.performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(256, pick.requestCode);
        assertEquals(2, pick.intent.getIntExtra("limit_number", 0));
        GalleryActivityFace gallery = Robolectric.buildActivity(GalleryActivityFace.class, pick.intent).setup().get();
        Wait.until("albums", () -> gallery.albumAdapter != null);
        shadowOf(gallery.albumList).performItemClick(0);
        Wait.until("photos", () -> gallery.photoAdapter != null);
        shadowOf(gallery.photoGrid).performItemClick(0);
        // Next is the second child of the hint's parent; pressing it with one of two photos picked
        // only shows a toast.
        View next = ((ViewGroup) gallery.selectionHint.getParent()).getChildAt(1);
        next.performClick();
        assertEquals("Select 2 photos", ShadowToast.getTextOfLatestToast());
        shadowOf(gallery.photoGrid).performItemClick(1);
        next.performClick();
        // The gallery finishes once the faces are loaded, and its result code and intent are then
        // passed to the editor by hand.
        Wait.until("faces loaded", gallery::isFinishing);
        shadowOf(editor).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The editor starts one CropFaceActivity per slot in order, key_photo 0 then 1; each is
        // saved through the last child of its root layout, and its result is passed back before
        // the next request is read.
        for (int i = 0; i < 2; i++) {
            IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(384, crop.requestCode);
            assertEquals(i, crop.intent.getIntExtra("key_photo", -1));
            CropFaceActivity cropper = Robolectric.buildActivity(CropFaceActivity.class, crop.intent).setup().get();
            lastChild(cropper.rootLayout).performClick();
            Wait.until("face saved", cropper::isFinishing);
            shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        }
    }

    @Test
    public void loadsTheTemplateAndRefusesToMakeWithPlaceholderFaces() {
        MainFaceActivity editor = openLoadedEditor();
        assertEquals(2, MediaState.frameCount);
        // The label asks for as many photos as the template has slots, here 2.
        assertEquals("Please Select 2 Photos", editor.selectLabel.getText().toString());
        // One 60-row track per face; each placeholder at its own slot's size.
        assertEquals(60, ((java.util.List<?>) MediaState.items.get(1)).size());
        // Slot 1 starts from the shared face.png under imageBgsDir.
        assertEquals(StoragePaths.imageBgsDir(editor) + "/face.png", MediaState.selectedPaths.get(1));
        assertEquals(60, MediaState.bitmaps.get(0).getWidth());
        assertEquals(90, MediaState.bitmaps.get(1).getWidth());
        // The preview: the video, a view per face and the template's sub1.png over face 1.
        assertEquals(2, editor.overlayViews.size());
        assertTrue(MediaState.imageViews.containsKey(1));
        // Before any music change the preview plays the template's own data/video.mp4.
        assertEquals(StoragePaths.sourceEffectItemDir(editor, "face_swap") + "/data/video.mp4", editor.videoPath);

        // Make is the first child of makeButtonContainer; with only placeholder faces it toasts
        // and starts nothing.
        editor.makeButtonContainer.getChildAt(0).performClick();
        assertEquals("Please select photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void pickedFacesAreCroppedIntoMaskedPngs() throws Exception {
        MainFaceActivity editor = openLoadedEditor();
        pickAndCrop(editor);
        String faces = StoragePaths.faceSourceDir(editor);
        // faceSourceDir holds one file per cropped face, two in all.
        assertEquals(2, new File(faces).list().length);
        for (int i = 0; i < 2; i++) {
            String path = MediaState.selectedPaths.get(i);
            assertTrue(path.startsWith(faces + "/") && path.endsWith("face.png"));
            // Square, at the slot's width.
            BufferedImage png = ImageIO.read(new File(path));
            assertEquals(i == 0 ? 60 : 90, png.getWidth());
            assertEquals(png.getWidth(), png.getHeight());
            // Each slot's loaded bitmap has the saved PNG's width.
            assertEquals(png.getWidth(), MediaState.bitmaps.get(i).getWidth());
        }
        // The row of thumbnails to re-crop from.
        assertEquals(2, editor.thumbnailRow.getChildCount());
    }

    @Test
    public void recropReplacesTheSlotAndMakeOpensTheSaveScreen() throws Exception {
        MainFaceActivity editor = openLoadedEditor();
        pickAndCrop(editor);
        String first = MediaState.selectedPaths.get(0);
        Bitmap before = MediaState.bitmaps.get(1);
        ((ViewGroup) editor.thumbnailRow.getChildAt(1)).getChildAt(0).performClick();
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // CropImageActivity is built from the editor's intent and its result is passed straight
        // back with no user input.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The slot gets a new Bitmap object, so the wait compares identity with the one from
        // before.
        Wait.until("new face loaded", () -> MediaState.bitmaps.get(1) != before);
        // The re-cropped face is stored under the cache dir, slot 0 keeps its path, and the new
        // bitmap is still 90 px, slot 1's width.
        assertTrue(MediaState.selectedPaths.get(1).startsWith(app.getCacheDir().getPath()));
        assertEquals(first, MediaState.selectedPaths.get(0));
        assertEquals(90, MediaState.bitmaps.get(1).getWidth());

        editor.makeButtonContainer.getChildAt(0).performClick();
        Intent make = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivityMediaEncoderFace.class.getName(), make.getComponent().getClassName());
        // Make passes videoPath as KEY_LINK_VIDEO with encode set, then the editor finishes.
        assertEquals(editor.videoPath, make.getStringExtra("KEY_LINK_VIDEO"));
        assertTrue(make.getBooleanExtra("encode", false));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aMissingTemplateIsDownloadedAndACancelledDownloadClosesTheEditor() {
        MainFaceActivity editor = openEditor();
        IntentForResult download = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DownloadActivity.class.getName(), download.intent.getComponent().getClassName());
        assertEquals(288, download.requestCode);
        // The download request names the template by its source_link value in the linkvideo extra.
        assertEquals("face_swap", download.intent.getStringExtra("linkvideo"));
        shadowOf(editor).receiveResult(download.intent, Activity.RESULT_CANCELED, null);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void newMusicRebuildsThePreviewWithoutLeavingTheOldFaces() {
        MainFaceActivity editor = openLoadedEditor();
        List<ImageView> old = new ArrayList<>(editor.overlayViews);
        // Slot 1's image view is kept as well, so the detach check covers it along with the
        // overlays.
        old.add(MediaState.imageViews.get(1));
        // onActivityResult is called directly with a new track named gone.mp3, a relative name the
        // test never creates, and the rebuild must still end in new_audio.mp4.
        editor.onActivityResult(304, Activity.RESULT_OK, new Intent().putExtra("new_music", "gone.mp3").putExtra("name_music", "Tone"));
        assertEquals(2, editor.overlayViews.size());
        assertTrue(MediaState.imageViews.containsKey(1));
        // Every view from before the rebuild is detached, while a new set of the same size is in
        // place.
        for (ImageView view : old) assertNull(view.getParent());
        Wait.until("music muxed", () -> editor.videoPath.endsWith("new_audio.mp4"));
    }

    @Test
    public void galleryListsShowAgainWhenAReloadEndsAfterTheyWereBound() throws Exception {
        photo("a.jpg", 0xff0000);
        GalleryActivityFace gallery = Robolectric.buildActivity(GalleryActivityFace.class,
                new Intent(app, GalleryActivityFace.class).putExtra("limit_number", 1)).setup().get();
        Wait.until("albums", () -> gallery.albumAdapter != null);
        shadowOf(gallery.albumList).performItemClick(0);
        Wait.until("photos", () -> gallery.photoAdapter != null);
        // A reload that began before the first results were bound: its start, then its results.
        for (Handler handler : new Handler[]{gallery.albumHandler, gallery.photoHandler}) {
            GalleryActivityFace.send(handler, 2001, 0);
            GalleryActivityFace.send(handler, 2002, 0);
        }
        // Idling runs the queued messages; the late start must not leave the lists hidden or the
        // loading bar showing.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, gallery.albumList.getVisibility());
        assertEquals(View.VISIBLE, gallery.photoGrid.getVisibility());
        assertEquals(View.INVISIBLE, gallery.loadingBar.getVisibility());
    }

    /**
     * Clears GalleryActivityFace's static lists, seeds them with one photo path and a null bitmap,
     * and opens the crop screen for index 0.
     */
    private CropFaceActivity cropScreen(Intent intent) throws Exception {
        GalleryActivityFace.croppedPaths.clear();
        GalleryActivityFace.croppedBitmaps.clear();
        GalleryActivityFace.croppedPaths.add(photo("a.jpg", 0xff0000).getPath());
        GalleryActivityFace.croppedBitmaps.add(null);
        return Robolectric.buildActivity(CropFaceActivity.class, intent.putExtra("key_photo", 0)).setup().get();
    }

    /**
     * Builds a MotionEvent with one pointer per id, taking x and y pairs from xy in order, so xy
     * must hold two values per id; times and meta state are 0 and both precisions are 1.
     */
    private static MotionEvent touch(int action, int[] ids, float... xy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void theFingerLeftDownAfterAPinchDragsTheFaceAndLiftsClean() throws Exception {
        GestureImageView face = cropScreen(new Intent(app, CropFaceActivity.class)).cropView;
        float[] before = new float[9], after = new float[9];
        face.matrix.getValues(before);
        int[] both = {0, 1}, second = {1};
        face.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new int[]{0}, 100, 100));
        // Pointer index 1 in the bits from 8 up marks the second finger going down at 200,200
        // while the first stays at 100,100.
        face.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), both, 100, 100, 200, 200));
        // ACTION_POINTER_UP with no index bits lifts pointer index 0, so only id 1 stays down.
        face.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, both, 100, 100, 200, 200));
        face.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, second, 210, 200));
        face.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, second, 220, 200));
        face.matrix.getValues(after);
        // Two moves of 10 px each, yet only 10 px of translation is expected: after the pinch,
        // only the step from 210 to 220 may count as a drag.
        assertEquals(before[Matrix.MTRANS_X] + 10, after[Matrix.MTRANS_X], 0.01);
        face.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, second, 220, 200));
        // After the last finger lifts, the tracker must hold no active pointers.
        assertEquals(0, face.tracker.countActivePointers());
    }

    @Test
    public void aCropResultReopensWithTheCroppedPhotoAndAFailedSaveIsNoSuccess() throws Exception {
        CropFaceActivity cropper = cropScreen(new Intent(app, CropFaceActivity.class));
        File cut = photo("cut.jpg", 0x00ff00);
        // A CropImage result for cut.jpg makes the crop screen start a new CropFaceActivity, which
        // is built from the started intent.
        cropper.onActivityResult(203, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(Uri.fromFile(cut), null)));
        CropFaceActivity again = Robolectric.buildActivity(CropFaceActivity.class, shadowOf(cropper).getNextStartedActivity()).setup().get();
        assertNotNull(again.cropView.bitmap);
        // No template is loaded, so there is no slot size to save the face at.
        lastChild(again.rootLayout).performClick();
        Wait.until("crop closed", again::isFinishing);
        // The closed screen must not report RESULT_OK.
        assertNotEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
