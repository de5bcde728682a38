/*
 * Robolectric tests for the photo-template editor MainActivity, run against the sample template
 * unpacked from the stub server's photo_swirl.zip. setUp installs the template files under the
 * app's external files dir and makes every media player report a 2000 ms clip, and then each test
 * opens the editor through openEditor or openWithPreview. The tests drive the activity through its
 * views, found by listener class with withListener, and through results fed back with
 * receiveResult. They check the shared state in MediaState and fields of MainActivity, and use
 * Wait.until before reading anything that background work produces.
 */
package com.syverio.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.listeners.MediaState;
import app.listeners.MusicPickClickListener;
import app.listeners.StartEncodeClickListener;
import app.listeners.IntroSkipListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The style-1 sample unzipped into source_effect/ as the download leaves it, and MainCategory's video_ex copy. */
    static File installTemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants WRITE_EXTERNAL_STORAGE on the shadow application, so permission checks made by
        // the code under test report it as held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File ext = app.getExternalFilesDir(null);
        // Each zip entry is written to source_effect/ plus its entry name, and only directory
        // entries create folders, so the archive must list each folder before the files inside it
        // or FileOutputStream fails on a missing parent.
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File("stubs/server/content/photo_swirl/photo_swirl.zip").toPath()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File out = new File(ext, "source_effect/" + e.getName());
                if (e.isDirectory()) out.mkdirs();
                else try (FileOutputStream os = new FileOutputStream(out)) { zip.transferTo(os); }
            }
        }
        new File(ext, "video_ex").mkdirs();
        // Files.copy without options throws FileAlreadyExistsException if
        // video_ex/video_temple.mp4 already exists.
        try (InputStream in = app.getAssets().open("video_ex/video_temple.mp4")) {
            Files.copy(in, new File(ext, "video_ex/video_temple.mp4").toPath());
        }
        // The returned dir lets tests build expected paths under it, such as out_temp_video.
        return ext;
    }

    /** Opens the editor as PreviewNavigateListener does and waits for the template load. */
    static MainActivity openEditor() {
        // All five extras are strings, including the numeric sizeimage.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("source_link", "photo_swirl").putExtra("icon_link", "icon.jpg")
                .putExtra("name", "Spiral Swirl").putExtra("music", "Sine Tone").putExtra("sizeimage", "7998");
        // setup() runs the lifecycle through resume, and the template load ends after it, so the
        // editor is returned only once frameContainer has a child.
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Wait.until("template load", () -> editor.frameContainer.getChildCount() > 0);
        return editor;
    }

    /**
     * Depth-first, pre-order search for the first view whose click or touch listener is an
     * instance of type, so a parent is checked before its children; returns null when no view in
     * the tree matches, and the loop ends at once for a view that is not a ViewGroup.
     */
    static View withListener(View view, Class<?> type) {
        if (type.isInstance(shadowOf(view).getOnClickListener()) || type.isInstance(shadowOf(view).getOnTouchListener())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withListener(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * External files dir from installTemplate, set again in setUp before every test.
     */
    File ext;

    @Before
    public void setUp() throws Exception {
        ext = installTemplate();
        // Every ShadowMediaPlayer source reports a 2000 ms duration with no preparation delay, so
        // players prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    MainActivity openWithPreview() {
        MainActivity editor = openEditor();
        TextureView texture = (TextureView) editor.frameContainer.getChildAt(0);
        // Robolectric never makes the surface available by itself, so the listener is called with
        // a 180x320 surface, the frame space that the template coordinates use; the cast above
        // fails if the first child is not a TextureView.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 180, 320);
        Wait.until("preview", () -> editor.outputPath != null);
        return editor;
    }

    @Test
    public void buildsPreviewWithFfmpegAndPlaysIt() {
        MainActivity editor = openWithPreview();
        // The template has two photo slots, and slot 1's track holds 60 rows of frame data.
        assertEquals(2, MediaState.frameCount);
        assertEquals(60, ((java.util.List<?>) MediaState.items.get(1)).size());
        File preview = new File(editor.outputPath);
        // The preview is written to out_temp_video under the external files dir, with the template
        // sound muxed into a file ending add_audio.mp4.
        assertEquals(new File(ext, "out_temp_video"), preview.getParentFile());
        assertTrue(preview.getName().endsWith("add_audio.mp4") && preview.length() > 0);
        assertTrue(editor.playing);
    }

    @Test
    public void photosFollowTheFrameTransformsWithTheOverlay() {
        MainActivity editor = openWithPreview();
        // A 90x120 bitmap, the slot's size, is added before the first frame update so the overlay
        // has a photo to place.
        MediaState.bitmaps.add(Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888));
        TextureView texture = (TextureView) editor.frameContainer.getChildAt(0);
        texture.getSurfaceTextureListener().onSurfaceTextureUpdated(texture.getSurfaceTexture());
        assertNotNull(editor.overlayImage.getDrawable()); // data/d0.png
        // Sleeping 500 ms lets playback move on, so the second update reads a later frame whose
        // numbers are given below.
        SystemClock.sleep(500);
        texture.getSurfaceTextureListener().onSurfaceTextureUpdated(texture.getSurfaceTexture());
        // data1.txt frame 15: x 55, y 103 (of 180x320), scale 100 %, rotation 8; slot 90x120.
        ImageView photo = editor.imageViews.get(0);
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) photo.getLayoutParams();
        int w = editor.previewWidth(), h = editor.previewHeight();
        // Scale 100 % of a 90-wide slot in a 180-wide frame gives half the preview width, for
        // example 180 when w is 360; x 55 of 180 maps to 360 * 55 / 180 = 110, checked as
        // leftMargin plus half the width, each within 1 px.
        assertEquals(w / 2, p.width, 1);
        assertEquals(w * 55 / 180, p.leftMargin + p.width / 2, 1);
        assertEquals(h * 103 / 320, p.topMargin + p.height / 2, 1);
        assertEquals(8f, photo.getRotation(), 0);
    }

    @Test
    public void pickedMusicRebuildsPreviewAndRemovingItRestoresTemplateSound() {
        MainActivity editor = openWithPreview();
        withListener(editor.getWindow().getDecorView(), MusicPickClickListener.class).performClick();
        ShadowActivity.IntentForResult music = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(304, music.requestCode);
        String track = new File("stubs/server/content/data_music_online/bright_tone.aac").getAbsolutePath();
        // The picker's reply is passed back by hand with receiveResult, since nothing returns a
        // result here on its own.
        shadowOf(editor).receiveResult(music.intent, Activity.RESULT_OK,
                new Intent().putExtra("new_music", track).putExtra("name_music", "Bright Tone from the sample server"));
        Wait.until("music preview", () -> editor.outputPath.endsWith("new_audio.mp4"));
        assertEquals(track, MediaState.audioPath);
        // The shown name keeps the first 19 characters and adds two dots, so Bright Tone from the
        // sample server becomes Bright Tone from th..
        assertEquals("Bright Tone from th..", editor.musicNameView.getText().toString());
        // Removing the picked track hides the delete button and rebuilds the preview with the
        // template sound, ending in add_audio.mp4 again.
        editor.deleteButton.performClick();
        assertEquals(View.GONE, editor.deleteButton.getVisibility());
        Wait.until("template sound preview", () -> editor.outputPath.endsWith("add_audio.mp4"));
        assertTrue(new File(editor.outputPath).length() > 0);
    }

    @Test
    public void introShowsOnceAndMakeOpensEncoderWithPreview() {
        MainActivity editor = openWithPreview();
        ShadowActivity shadow = shadowOf(editor);
        editor.selectionHint.performClick();
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(256, gallery.requestCode);
        // The gallery is asked for at most two photos, matching the two frames.
        assertEquals(2, gallery.intent.getIntExtra("limit_number", 0));
        // Clears the started-activity queue, so getNextStartedActivity below returns only what the
        // gallery result starts.
        shadow.clearNextStartedActivities();

        // The result intent carries no extras, so the picked path is put into
        // MediaState.selectedPaths directly.
        MediaState.selectedPaths.add(new File(ext, "source_effect/photo_swirl/icon.jpg").getPath());
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
        Intent intro = shadow.getNextStartedActivity();
        assertEquals(ShowIntroActivity.class.getName(), intro.getComponent().getClassName());
        ShowIntroActivity introScreen = Robolectric.buildActivity(ShowIntroActivity.class, intro).setup().get();
        withListener(introScreen.getWindow().getDecorView(), IntroSkipListener.class).performClick();
        assertTrue(introScreen.isFinishing());
        // A second gallery result after the intro was skipped starts no activity, so the intro
        // shows once.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
        assertNull(shadow.getNextStartedActivity());

        // Make hands the preview path on as KEY_LINK_VIDEO with encode set, and the editor
        // finishes.
        withListener(editor.getWindow().getDecorView(), StartEncodeClickListener.class).performClick();
        Intent make = shadow.getNextStartedActivity();
        assertEquals(SaveActivityMediaEncoder.class.getName(), make.getComponent().getClassName());
        assertEquals(editor.outputPath, make.getStringExtra("KEY_LINK_VIDEO"));
        assertTrue(make.getBooleanExtra("encode", false));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void makeWithoutPhotosOnlyToasts() {
        MainActivity editor = openEditor();
        // The editor here has no preview and no picked photos, so Make only toasts and starts
        // nothing.
        withListener(editor.getWindow().getDecorView(), StartEncodeClickListener.class).performClick();
        assertEquals("Please select photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void missingTemplateIsDownloadedFirstAndCancelCloses() throws Exception {
        // Deleting source_effect leaves no template on disk, so the editor asks for a download.
        app.config.FileUtils.delete(new File(ext, "source_effect"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("source_link", "photo_swirl");
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult download = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DownloadActivity.class.getName(), download.intent.getComponent().getClassName());
        assertEquals(288, download.requestCode);
        // A cancelled download with null data finishes the editor.
        shadowOf(editor).receiveResult(download.intent, Activity.RESULT_CANCELED, null);
        assertTrue(editor.isFinishing());
    }
}
