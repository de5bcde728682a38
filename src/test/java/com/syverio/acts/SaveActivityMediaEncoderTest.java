/*
 * Robolectric tests for the screen that shows, shares and deletes a made video, in two modes its
 * intent selects. In encode mode ("encode" true) it waits on an export task; in view mode
 * ("no_menu" true) it opens an existing file. The tests write real H.264 clips with ffmpeg and
 * hold back the async render with an executor that drops its task. They then drive the ExportTask
 * in SharedHelpers.exportTask by hand through ProgressReporter and onPostExecute. prepare must run
 * before a screen opens; the share buttons are reached by index inside mediaContainer, and shared
 * unwraps the chooser.
 */
package com.syverio.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import app.config.AppState;
import app.config.CircleProgressBar;
import app.config.StoragePaths;
import app.listeners.EncodeResultHandler;
import app.listeners.ExportTask;
import app.listeners.MediaState;
import app.listeners.ProgressReporter;
import app.util.SharedHelpers;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityMediaEncoderTest {
    /**
     * The Robolectric application, used to resolve StoragePaths and to build intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        prepare();
    }

    /** The storage layout of a device and the template size an editor leaves in MediaState. */
    public static void prepare() {
        // On a device the public DCIM folder lies under external storage, the FileProvider's root.
        ShadowEnvironment.setExternalStorageDirectory(StoragePaths.appDirectory.getParentFile().getParentFile().toPath());
        // 64 by 64 matches testsrc=size=64x64 in video(), so the stored size agrees with every
        // clip the tests write.
        MediaState.videoWidth = 64;
        MediaState.videoHeight = 64;
    }

    /** Writes a short H.264 clip with ffmpeg, as the editor's preview or the render step would. */
    public static File video(String path) throws Exception {
        // ffmpeg does not create missing folders, so the parent is made first.
        new File(path).getParentFile().mkdirs();
        // lavfi testsrc generates a test pattern at 10 frames per second; -t 0.5 keeps half a
        // second, about 5 frames; -y overwrites, so a path can be reused; yuv420p gives a widely
        // decodable pixel format.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=64x64:rate=10", "-t", "0.5", "-c:v", "libx264", "-pix_fmt", "yuv420p", path)
                .inheritIO().start();
        // A non-zero ffmpeg exit fails the test here instead of at playback.
        assertEquals(0, p.waitFor());
        return new File(path);
    }

    /** Opens the screen in encode mode as StartEncodeClickListener does; the tests report the render step's result. */
    private SaveActivityMediaEncoder encode() throws Exception {
        // The clip written to add_audio.mp4 in the temp output folder is passed as KEY_LINK_VIDEO,
        // the preview the screen starts from.
        String preview = video(StoragePaths.outTempVideoPath(app, "add_audio.mp4")).getPath();
        // The GL render runs on a device only, so it is held back here.
        ShadowPausedAsyncTask.overrideExecutor(render -> { });
        return Robolectric.buildActivity(SaveActivityMediaEncoder.class,
                new Intent(app, SaveActivityMediaEncoder.class).putExtra("KEY_LINK_VIDEO", preview)
                        .putExtra("encode", true)).setup().get();
    }

    /** Opens a made video as MyVideoActivity2's VideoClickListener does. */
    private SaveActivityMediaEncoder view(String path) {
        return Robolectric.buildActivity(SaveActivityMediaEncoder.class, new Intent(app, SaveActivityMediaEncoder.class)
                .putExtra("no_menu", true).putExtra("KEY_LINK_VIDEO", path)).setup().get();
    }

    /** The share bar's buttons: 0 Facebook, 1 Instagram, 2 More, 3 Delete. */
    private static View button(SaveActivityMediaEncoder a, int i) {
        // Child 1 of mediaContainer is the share bar, and i picks a button in the order listed
        // above.
        return ((ViewGroup) a.mediaContainer.getChildAt(1)).getChildAt(i);
    }

    /**
     * Takes the next started intent, requires a chooser, and returns the ACTION_SEND intent it
     * wraps, so callers can check the target package and the stream.
     */
    public static Intent shared(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * The expected FileProvider URI keeps only the file's name under the provider's external DCIM
     * path, which lines up with the storage root that prepare sets.
     */
    public static Uri contentUri(String path) {
        return Uri.parse("content://com.video.fx.magic.effects.fileprovider/external/DCIM/VideoGuruFx/" + new File(path).getName());
    }

    /**
     * Registers the package with the shadow package manager, so a lookup of it succeeds; the tests
     * call this before tapping the Facebook or Instagram button.
     */
    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Runs every task queued on the main looper, such as posted progress updates or the deletion
     * after a dialog's positive button.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renderedVideoIsJoinedWithTheIntroPlayedAndShared() throws Exception {
        SaveActivityMediaEncoder a = encode();
        ExportTask task = (ExportTask) SharedHelpers.exportTask;
        // The task's listener is an EncodeResultHandler, and its overlay is the progress ring.
        CircleProgressBar ring = ((EncodeResultHandler) task.listener).overlay;
        // The update is posted to the main looper, hence idle(). 42.1875 shows as "42.1", one
        // decimal cut off, not rounded to "42.2".
        new ProgressReporter(task).report(42.1875f);
        idle();
        assertEquals("42.1", ring.getText());
        assertEquals(42.1875f, ring.getProgress(), 0.001f);
        // While the video is being made, the buttons and back only ask to wait.
        button(a, 3).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        a.onBackPressed();
        assertEquals("Please wait...video creating", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Both the rendered clip at tempVideoPath and intro_h.mp4 in the source effect folder
        // exist, which leads the result into the intro join.
        video(a.tempVideoPath);
        video(StoragePaths.sourceEffectDir(app) + "/intro_h.mp4");
        // onPostExecute(true) stands for a successful render.
        task.onPostExecute(true);
        assertEquals(View.INVISIBLE, ring.getVisibility());
        // The join completes asynchronously, so the test polls until videoPath ends in final.mp4;
        // afterwards the temp file is gone.
        Wait.until("the intro join", () -> a.videoPath.endsWith("final.mp4"));
        assertTrue(new File(a.videoPath).length() > 0);
        assertFalse(new File(a.tempVideoPath).exists());
        ShadowVideoView player = shadowOf(a.videoView);
        assertEquals(Uri.fromFile(new File(a.videoPath)).toString(), player.getVideoURIString());
        // Firing the prepared listener starts playback.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // With Instagram installed, button 1 sends the content URI straight to that package.
        install("com.instagram.android");
        button(a, 1).performClick();
        Intent send = shared(a);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(contentUri(a.videoPath), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutIntroTheRenderedVideoIsPlayedAndAddedToTheMediaStore() throws Exception {
        SaveActivityMediaEncoder a = encode();
        video(a.tempVideoPath);
        ((ExportTask) SharedHelpers.exportTask).onPostExecute(true);
        // AppState.active is cleared once the export ends.
        assertFalse(AppState.active);
        assertEquals(a.tempVideoPath, a.videoPath);
        assertEquals(Uri.fromFile(new File(a.videoPath)).toString(), shadowOf(a.videoView).getVideoURIString());
        // The first insert registers the file in MediaStore's external video table by its absolute
        // path in _data.
        ShadowContentResolver.InsertStatement insert = shadowOf(a.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(new File(a.videoPath).getAbsolutePath(), insert.getContentValues().getAsString("_data"));
    }

    @Test
    public void viewModePlaysSharesAndDeletesAVideo() throws Exception {
        // dcimOutputPath puts the file where contentUri expects it.
        String path = video(StoragePaths.dcimOutputPath(app, "final.mp4")).getPath();
        SaveActivityMediaEncoder a = view(path);
        ShadowVideoView player = shadowOf(a.videoView);
        assertEquals(Uri.fromFile(new File(path)).toString(), player.getVideoURIString());
        player.getOnPreparedListener().onPrepared(null);
        // After both the prepared and completion callbacks the player is in the started state.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // Instagram is not installed yet, so button 1 shows a dialog instead of sharing.
        button(a, 1).performClick();
        assertEquals("Instagram App not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        install("com.facebook.katana");
        button(a, 0).performClick();
        Intent send = shared(a);
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals(contentUri(path), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // More opens a chooser with no package set.
        button(a, 2).performClick();
        assertNull(shared(a).getPackage());

        button(a, 3).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure delete this video?", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion runs on the main looper after the positive click, so it is idled before the
        // file check.
        idle();
        assertFalse(new File(path).exists());
        assertTrue(a.isFinishing());
    }

    @Test
    public void failuresCloseTheScreen() throws Exception {
        // A playback error deletes the unplayable file.
        String path = video(StoragePaths.dcimOutputPath(app, "final.mp4")).getPath();
        SaveActivityMediaEncoder a = view(path);
        // An error callback removes the file and finishes the screen.
        shadowOf(a.videoView).getOnErrorListener().onError(null, 1, 0);
        assertFalse(new File(path).exists());
        assertTrue(a.isFinishing());
        // A missing file can't load.
        assertTrue(view(path).isFinishing());
        assertEquals("Video can't load", ShadowToast.getTextOfLatestToast());
        // A failed join step ends the chain.
        SaveActivityMediaEncoder b = encode();
        video(b.tempVideoPath);
        // Text in place of intro_h.mp4 makes the join step fail.
        try (FileWriter w = new FileWriter(StoragePaths.sourceEffectDir(app) + "/intro_h.mp4")) {
            w.write("not a video");
        }
        ((ExportTask) SharedHelpers.exportTask).onPostExecute(true);
        // The failure path completes asynchronously, so the test polls until the screen finishes.
        Wait.until("the failed join", b::isFinishing);
        assertEquals("Fail create video", ShadowToast.getTextOfLatestToast());
        // A failed render ends the export.
        ShadowToast.reset();
        SaveActivityMediaEncoder r = encode();
        ((ExportTask) SharedHelpers.exportTask).onPostExecute(false);
        assertFalse(AppState.active);
        assertTrue(r.isFinishing());
        assertEquals("Fail create video", ShadowToast.getTextOfLatestToast());
    }
}
