/*
 * Robolectric tests for the template grid MainCategory, each backed by a ContentServer that serves
 * a content folder through SplashScreenTest.serve. A test opens the grid with no extras, waits in
 * loaded until the static loadingLayout is gone, and reads the shown tiles through
 * SplashScreenTest.tiles. setUp resets AppSettings.json and grants storage writes before each
 * test, and tearDown stops the server kept in the server field.
 */
package com.syverio.acts;

import static com.syverio.acts.SplashScreenTest.serve;
import static com.syverio.acts.SplashScreenTest.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.AppSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class MainCategoryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ContentServer server;

    @Before
    public void setUp() {
        // AppSettings.json is static, so it is reset to keep one test's value from reaching the
        // next.
        AppSettings.json = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** MainCategory as Start opens it (no extras), once a load has ended. */
    static MainCategory open() {
        MainCategory grid = Robolectric.buildActivity(MainCategory.class).setup().get();
        loaded();
        return grid;
    }

    static void loaded() {
        // loadingLayout is static on MainCategory, so the wait needs no grid instance.
        Wait.until("feed", () -> MainCategory.loadingLayout.getVisibility() == View.GONE);
    }

    @Test
    public void firstOpenCopiesTheBackgroundImages() throws Exception {
        server = serve(new File("stubs/server/content"));
        MainCategory grid = open();
        Wait.until("backgrounds", () -> new File(grid.getExternalFilesDir(null), "imagebgs/d1.jpg").exists());
    }

    @Test
    public void anotherTabShowsItsOwnFeed() throws Exception {
        server = serve(new File("stubs/server/content"));
        MainCategory grid = open();
        // A tab is clicked through the parent of its custom view; tab 1 serves the wing feed.
        View wingTab = (View) grid.tabLayout.getTabAt(1).getCustomView().getParent();
        wingTab.performClick();
        // Switching tabs shows the loading layout at once, before the new feed arrives.
        assertEquals(View.VISIBLE, MainCategory.loadingLayout.getVisibility());
        loaded();
        assertEquals(List.of("#Wing Middle 1.5K", "#Wing Swirl 2.5L"), tiles(grid));
    }

    @Test
    public void withTheServerDownTheBannerShowsAndItsTapLoadsOnceItIsBack() throws Exception {
        // Starting and at once stopping a server leaves nothing answering the feed requests, so
        // the first load fails and shows the offline banner.
        serve(new File("stubs/server/content")).stop();
        MainCategory grid = open();
        assertEquals(View.VISIBLE, grid.offlineLayout.getVisibility());
        assertTrue(tiles(grid).isEmpty());
        TextView message = (TextView) grid.offlineLayout.getChildAt(1);
        assertEquals("No internet! Press to load again", message.getText().toString());
        // The message must be laid out at least one line tall, not collapsed to zero height.
        assertTrue(message.getHeight() >= message.getLineHeight());

        server = serve(new File("stubs/server/content"));
        // With the server back, a tap hides the banner at once and reloads the feed, which has
        // three tiles.
        grid.offlineLayout.performClick();
        assertEquals(View.GONE, grid.offlineLayout.getVisibility());
        Wait.until("grid", () -> tiles(grid).size() == 3);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        server = serve(new File("stubs/server/content"));
        MainCategory grid = open();
        grid.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to exit?", shadowOf(dialog).getMessage().toString());
        // The negative button declines, and idling the main looper runs the dismissal before the
        // checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(grid.isFinishing());
    }

    @Test
    public void feedRules() throws Exception {
        // An entry that lacks a key ends the table there; a feed whose success is not 1 loads nothing.
        File root = folder.getRoot();
        // Every entry carries the same keys except the last format argument, which adds sizeimage
        // for a and c and nothing for b.
        String entry = "{\"id\":\"1\",\"icon\":\"icon.jpg\",\"link\":\"%s\",\"lock1\":\"1\",\"youtube\":\"\",\"text_name\":\"%s\","
                + "\"download_count\":\"5\",\"size_mb\":\"0.1\",\"like_photo\":\"1\",\"style\":\"1\",\"music\":\"m\",\"sizevideo\":\"9\"%s}";
        Files.writeString(new File(root, "Spiral.json").toPath(), "{\"success\":1,\"table_biugo_magic\":["
                + String.format(entry, "a", "First", ",\"sizeimage\":\"9\"") + ","
                + String.format(entry, "b", "NoSize", "") + ","
                + String.format(entry, "c", "Third", ",\"sizeimage\":\"9\"") + "]}");
        // success 0 in the second tab's feed makes that tab load nothing, toast Load Error and
        // show the offline layout.
        Files.writeString(new File(root, "wing.json").toPath(), "{\"success\":0,\"table_biugo_magic\":[]}");
        server = serve(root);
        MainCategory grid = open();
        // Only First shows: the second entry lacks sizeimage, so the table ends there and Third is
        // never shown; 5 is its download_count.
        assertEquals(List.of("#First 5"), tiles(grid));

        ((View) grid.tabLayout.getTabAt(1).getCustomView().getParent()).performClick();
        loaded();
        Wait.until("toast", () -> "Load Error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tiles(grid).isEmpty());
        assertEquals(View.VISIBLE, grid.offlineLayout.getVisibility());
    }
}
