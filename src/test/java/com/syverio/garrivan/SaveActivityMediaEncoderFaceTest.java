/*
 * Tests SaveActivityMediaEncoderFace, the save screen for face videos, using the helpers and setup
 * of SaveActivityMediaEncoderTest. In the export test the render task is held back, and a
 * VideoExportCallback is called directly to report success. The result must then be joined with
 * the intro into final.mp4, the temporary files removed and the video played. A second callback
 * reporting failure must end the export and close the screen. The other test opens the screen in
 * view mode and checks sharing and deletion.
 */
package com.syverio.garrivan;

import static com.syverio.acts.SaveActivityMediaEncoderTest.contentUri;
import static com.syverio.acts.SaveActivityMediaEncoderTest.idle;
import static com.syverio.acts.SaveActivityMediaEncoderTest.install;
import static com.syverio.acts.SaveActivityMediaEncoderTest.shared;
import static com.syverio.acts.SaveActivityMediaEncoderTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import app.config.AppState;
import app.config.CircleProgressBar;
import app.config.StoragePaths;
import app.garrivan.editor.VideoExportCallback;
import com.syverio.acts.SaveActivityMediaEncoderTest;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityMediaEncoderFaceTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The shared preparation from SaveActivityMediaEncoderTest runs before each test here.
        SaveActivityMediaEncoderTest.prepare();
    }

    private SaveActivityMediaEncoderFace open(Intent intent) {
        return Robolectric.buildActivity(SaveActivityMediaEncoderFace.class, intent).setup().get();
    }

    /** The share bar's buttons: 0 Facebook, 1 Instagram, 2 More, 3 Delete. */
    private static View button(SaveActivityMediaEncoderFace a, int i) {
        return ((ViewGroup) a.playerContainer.getChildAt(1)).getChildAt(i);
    }

    @Test
    public void renderedFaceVideoIsJoinedWithTheIntroAndPlayedAndAFailedRenderEndsTheExport() throws Exception {
        String preview = video(StoragePaths.outTempVideoPath(app, "add_audio.mp4")).getPath();
        // The GL render runs on a device only, so it is held back and its result reported here.
        ShadowPausedAsyncTask.overrideExecutor(render -> { });
        // As FaceSaveListener opens it.
        SaveActivityMediaEncoderFace a = open(new Intent(app, SaveActivityMediaEncoderFace.class)
                .putExtra("KEY_LINK_VIDEO", preview).putExtra("encode", true));
        // The inputs the intro join reads are prepared before the callback reports success.
        video(a.tempVideoPath);
        video(StoragePaths.sourceEffectDir(app) + "/intro_h.mp4");
        // The progress ring is the second child of videoFrame and is given to the callback.
        CircleProgressBar ring = (CircleProgressBar) a.videoFrame.getChildAt(1);
        // The callback is called here as the render would call it on completion.
        new VideoExportCallback(a, ring).onExportDone(true);
        // After success, the preview passed in as KEY_LINK_VIDEO is gone.
        assertFalse(new File(preview).exists());
        Wait.until("the intro join", () -> a.videoPath.endsWith("final.mp4"));
        assertFalse(new File(a.tempVideoPath).exists());
        ShadowVideoView player = shadowOf(a.videoView);
        assertEquals(Uri.fromFile(new File(a.videoPath)).toString(), player.getVideoURIString());
        // Firing onPrepared by hand must start playback.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertFalse(a.isFinishing());

        // A failed export clears AppState.active, finishes the screen and shows the failure toast.
        new VideoExportCallback(a, ring).onExportDone(false);
        assertFalse(AppState.active);
        assertTrue(a.isFinishing());
        assertEquals("Fail create video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewModeSharesToFacebookAndDeletes() throws Exception {
        String path = video(StoragePaths.dcimOutputPath(app, "final.mp4")).getPath();
        SaveActivityMediaEncoderFace a = open(new Intent(app, SaveActivityMediaEncoderFace.class)
                .putExtra("no_menu", true).putExtra("KEY_LINK_VIDEO", path));
        // Before the target app is installed, the first share button only shows a not-found
        // dialog.
        button(a, 0).performClick();
        assertEquals("Facebook App not found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        install("com.facebook.katana");
        button(a, 0).performClick();
        // Once installed, sharing targets that package and sends the path as a content URI.
        Intent send = shared(a);
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals(contentUri(path), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The More button sends a share intent with no package set.
        button(a, 2).performClick();
        assertNull(shared(a).getPackage());

        button(a, 3).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() lets the pending work from the confirmation run before the file and the finishing
        // state are checked.
        idle();
        assertFalse(new File(path).exists());
        assertTrue(a.isFinishing());
    }
}
