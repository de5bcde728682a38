/*
 * Robolectric tests follow a template preview from a tap on the first grid tile, through its
 * download, to the hand-off to the editor. Each test starts a local ContentServer over the stub
 * content folder and clears the parsed feed. It stops whichever server the field holds at the end.
 * tapFirstTile reuses SplashScreenTest's start, tiles and withText helpers to reach the grid and
 * capture the intent the tap starts. The download tests reuse that intent against a stopped
 * server, a half-length archive, or a socket from DownloadActivityTest.dropping, and wait for the
 * failure toast.
 */
package com.syverio.acts;

import static com.syverio.acts.SplashScreenTest.serve;
import static com.syverio.acts.SplashScreenTest.tiles;
import static com.syverio.acts.SplashScreenTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.AppSettings;
import app.config.FileUtils;
import app.music.list.FeedAdapter;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class Preview_VideoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps statics between tests, so the cached feed is cleared and the grid
        // loads it again from this test's server.
        AppSettings.json = null;
        // serve also sets the content.server system property to this server's base URL.
        server = serve(new File("stubs/server/content"));
    }

    @After
    public void tearDown() {
        // Stops whichever server the field holds now, including the replacement that the
        // truncated-archive test assigns.
        server.stop();
    }

    /** Taps the first tile of the Spiral grid (Spiral Swirl, style 1): the preview's intent. */
    static Intent tapFirstTile() {
        MainCategory grid = SplashScreenTest.start();
        // Removing source_effect clears template folders left by earlier runs, so the existence
        // checks after a download or a failure depend only on this test.
        FileUtils.delete(new File(grid.getExternalFilesDir(null), "source_effect"));
        // tiles idles the main looper and lays out the RecyclerView, so the holder at position 0
        // exists before it is looked up.
        tiles(grid);
        ((FeedAdapter.FeedHolder) grid.recyclerView.findViewHolderForAdapterPosition(0)).card.performClick();
        // getNextStartedActivity takes the intent the click started, which must target
        // Preview_Video.
        Intent intent = shadowOf(grid).getNextStartedActivity();
        assertEquals(Preview_Video.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tileDownloadsTheTemplateAndCreateOpensItsEditor() {
        Preview_Video preview = Robolectric.buildActivity(Preview_Video.class, tapFirstTile()).setup().get();
        // Polls until the preview reports its video ready, which happens only after a successful
        // download.
        Wait.until("download", () -> preview.videoReady);
        // The archive is unpacked and then removed: infor.txt exists in photo_swirl and
        // photo_swirl.zip does not.
        assertTrue(new File(preview.getExternalFilesDir(null), "source_effect/photo_swirl/infor.txt").exists());
        assertFalse(new File(preview.getExternalFilesDir(null), "source_effect/photo_swirl.zip").exists());

        withText(preview.getWindow().getDecorView(), "Create").performClick();
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("photo_swirl", editor.getStringExtra("source_link"));
        assertEquals("icon.jpg", editor.getStringExtra("icon_link"));
        assertEquals("Spiral Swirl", editor.getStringExtra("name"));
        assertEquals("Sine Tone", editor.getStringExtra("music"));
        // sizeimage is expected as the stub archive's byte length written in decimal.
        assertEquals(String.valueOf(new File("stubs/server/content/photo_swirl/photo_swirl.zip").length()), editor.getStringExtra("sizeimage"));
        // The preview finishes itself after starting the editor.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void failedDownloadToastsAndCreateWaits() {
        Intent intent = tapFirstTile();
        // Stopping the server after the tap but before the preview starts makes the preview's
        // download fail to connect.
        server.stop();
        Preview_Video preview = Robolectric.buildActivity(Preview_Video.class, intent).setup().get();
        Wait.until("failure", () -> "Can't connect, Check your connect internet".equals(ShadowToast.getTextOfLatestToast()));
        // Earlier intents are cleared, so the null check below reflects only the Create tap.
        shadowOf(preview).clearNextStartedActivities();
        withText(preview.getWindow().getDecorView(), "Create").performClick();
        assertEquals("Please waiting..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(preview).getNextStartedActivity());
        // A failed download leaves no unpacked template folder behind.
        assertFalse(new File(preview.getExternalFilesDir(null), "source_effect/photo_swirl").exists());
    }

    @Test
    public void truncatedArchiveOrDroppedConnectionIsReportedFailed() throws Exception {
        Intent intent = tapFirstTile();
        server.stop();
        // The folder follows the stub layout photo_swirl/photo_swirl.zip, so the new server offers
        // the cut archive at the same path.
        File zip = new File(folder.newFolder("photo_swirl"), "photo_swirl.zip");
        byte[] whole = Files.readAllBytes(new File("stubs/server/content/photo_swirl/photo_swirl.zip").toPath());
        // Keeps the first half of the bytes; a 10,000-byte archive, for example, becomes 5,000
        // bytes.
        Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));
        server = serve(folder.getRoot());
        Preview_Video truncated = Robolectric.buildActivity(Preview_Video.class, intent).setup().get();
        Wait.until("failure", () -> "Can't connect, Check your connect internet".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(truncated.videoReady);

        // Resets the toast record, so the wait below cannot pass on the toast left by the
        // truncated case.
        ShadowToast.reset();
        try (ServerSocket socket = DownloadActivityTest.dropping()) {
            Preview_Video dropped = Robolectric.buildActivity(Preview_Video.class, intent).setup().get();
            Wait.until("failure", () -> "Can't connect, Check your connect internet".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(dropped.videoReady);
        }
    }
}
