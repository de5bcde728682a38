/*
 * Tests MainActivity_CutOut_Midle on the "body_middle" template. It covers the preview build, a
 * slot's size over the playing video, fallback to the template sound, deleting the music, a
 * failing build step, and the download request when no template is installed. open() builds the
 * editor without installing anything, which the download test relies on. loaded() installs the
 * template first and waits for textureView. preview() fires the surface callback by hand and waits
 * for outputPath to change, so it can run again after a rebuild.
 */
package com.syverio.acts.cut_out_body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.FrameLayout;

import app.config.StoragePaths;
import app.listeners.MediaState;

import com.syverio.acts.DownloadActivity;
import com.syverio.acts.SaveActivityMediaEncoder;

import java.io.File;
import java.nio.file.Files;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MainActivity_CutOut_MidleTest {
    private MainActivity_CutOut_Midle open() {
        // The static screen size is set before the editor is built.
        CutOutFixture.screenSize();
        return Robolectric.buildActivity(MainActivity_CutOut_Midle.class,
                CutOutFixture.editorIntent(MainActivity_CutOut_Midle.class, "body_middle")).setup().get();
    }

    private MainActivity_CutOut_Midle loaded() throws Exception {
        CutOutFixture.installTemplate("body_middle");
        MainActivity_CutOut_Midle editor = open();
        Wait.until("template loaded", () -> editor.textureView != null);
        return editor;
    }

    private static void preview(MainActivity_CutOut_Midle editor) {
        // Objects.equals is used because outputPath is still null before the first build.
        String before = editor.outputPath;
        editor.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        // The wait also stops when the editor finishes, which is how the failing-step test gets
        // past it.
        Wait.until("preview", () -> !Objects.equals(editor.outputPath, before) || editor.isFinishing());
    }

    @Test
    public void previewIsBuiltWithFfmpegAndMakeOpensTheEncoder() throws Exception {
        MainActivity_CutOut_Midle editor = loaded();
        // After loading, the static MediaState.frameCount is 1 for this template.
        assertEquals(1, MediaState.frameCount);
        preview(editor);
        assertTrue(new File(editor.outputPath).length() > 0);

        editor.bottomContainer.getChildAt(0).performClick();
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivityMediaEncoder.class.getName(), save.getComponent().getClassName());
        assertEquals(editor.outputPath, save.getStringExtra("KEY_LINK_VIDEO"));
        // Pressing Make both starts the encoder and finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aWideSlotInThePortraitVideoKeepsItsSize() throws Exception {
        CutOutFixture.installTemplate("body_middle");
        File infor = new File(StoragePaths.sourceEffectItemDir(CutOutFixture.context(), "body_middle"), "infor.txt");
        // Swapping "image1 90x160" for "image1 160x90" in infor.txt makes the slot wide. If the
        // text is not found, replace leaves the file as it was.
        Files.write(infor.toPath(), new String(Files.readAllBytes(infor.toPath())).replace("image1 90x160", "image1 160x90").getBytes());
        // The shadow player reports a 2000 ms duration for any source, so playback can reach
        // videoReady.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        MainActivity_CutOut_Midle editor = open();
        Wait.until("template loaded", () -> editor.textureView != null);
        preview(editor);
        Wait.until("playing", () -> editor.videoReady);
        // The frame update is fed by hand so the slot is laid out for the current frame.
        editor.textureView.getSurfaceTextureListener().onSurfaceTextureUpdated(null);
        // Frame 0 at scale 100: the 180x320 video is shown 0.97 screen widths tall; the slot takes 160/180 of its width.
        int shown = (int) (MainActivity_CutOut_Midle.screenWidth * 0.97 * 180 / 320);
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) editor.imageViews.get(0).getLayoutParams();
        assertEquals(shown * 160 / 180, p.width, 1);
        assertEquals(shown * 90 / 180, p.height, 1);
    }

    @Test
    public void aPickedTrackThatIsGoneFallsBackToTheTemplateSound() throws Exception {
        MainActivity_CutOut_Midle editor = loaded();
        editor.musicButtonLayout.performClick();
        ShadowActivity.IntentForResult music = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(304, music.requestCode);
        // The picked track's path does not exist, yet it comes back as a normal OK result.
        shadowOf(editor).receiveResult(music.intent, Activity.RESULT_OK,
                new Intent().putExtra("new_music", "/gone/track.mp3").putExtra("name_music", "Gone Tone"));
        preview(editor);
        // The preview is still built as new_audio.mp4, and MediaState.audioPath becomes the
        // template's own sound AAC path in place of the missing track.
        assertTrue(editor.outputPath.endsWith("new_audio.mp4"));
        assertTrue(new File(editor.outputPath).length() > 0);
        assertEquals(StoragePaths.soundAacPath(editor, "body_middle"), MediaState.audioPath);
        // The delete button is visible because a track was picked.
        assertEquals(View.VISIBLE, editor.deleteButton.getVisibility());
    }

    @Test
    public void deletingTheMusicRebuildsThePreviewWithTheTemplateSound() throws Exception {
        MainActivity_CutOut_Midle editor = loaded();
        preview(editor);
        String first = editor.outputPath;
        editor.deleteButton.performClick();
        Wait.until("rebuilt", () -> !first.equals(editor.outputPath) || editor.isFinishing());
        assertNotEquals(first, editor.outputPath);
        assertTrue(new File(editor.outputPath).length() > 0);
        // After deletion, the music label goes back to "Replace music".
        assertEquals("Replace music", editor.musicLabel.getText().toString());
    }

    @Test
    public void aFailedFfmpegStepClosesTheEditor() throws Exception {
        CutOutFixture.installTemplate("body_middle");
        // Removing video_background.mp4 after the install makes a build step fail.
        new File(StoragePaths.sourceEffectItemDir(CutOutFixture.context(), "body_middle"), "video_background.mp4").delete();
        MainActivity_CutOut_Midle editor = open();
        Wait.until("template loaded", () -> editor.textureView != null);
        preview(editor);
        assertTrue(editor.isFinishing());
        assertEquals("Fail create video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheTemplateItIsDownloadedAndACancelCloses() {
        // No template is installed here, so the editor starts DownloadActivity for result, passing
        // the link as "linkvideo".
        MainActivity_CutOut_Midle editor = open();
        ShadowActivity.IntentForResult download = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DownloadActivity.class.getName(), download.intent.getComponent().getClassName());
        assertEquals(288, download.requestCode);
        assertEquals("body_middle", download.intent.getStringExtra("linkvideo"));
        // A cancelled download closes the editor.
        shadowOf(editor).receiveResult(download.intent, Activity.RESULT_CANCELED, null);
        assertTrue(editor.isFinishing());
    }
}
