/*
 * Tests the saved-videos screen, reaching it the way a user does, from the category grid's
 * creations button. setUp grants storage permission and empties the app directory so that each
 * test sees only the files it creates. video() runs ffmpeg on the host to produce a short, real
 * MP4 and backdates its modified time to fix the sort order. The tests check that the videos are
 * listed newest first and that a file that is not a video is left out. They also check that a tap
 * opens the player with the right extras and that a video deleted while the screen was paused is
 * gone after resume.
 */
package com.syverio;

import static com.syverio.acts.SplashScreenTest.first;
import static com.syverio.acts.SplashScreenTest.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.config.FileUtils;
import app.config.StoragePaths;

import com.syverio.acts.MainCategory;
import com.syverio.acts.SaveActivityMediaEncoder;
import com.video.fx.magic.effects.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivity2Test {
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileUtils.delete(StoragePaths.appDirectory);
        StoragePaths.appDirectory.mkdirs();
    }

    static File video(String name, long age) throws Exception {
        File file = new File(StoragePaths.appDirectory, name);
        // The lavfi colour source produces a 0.2 s, 64x64 blue clip in yuv420p. -y overwrites an
        // existing file, and -v error keeps ffmpeg's console output to errors.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=0.2",
                "-pix_fmt", "yuv420p", file.getPath()).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).inheritIO().start();
        // The test fails unless ffmpeg exits with 0.
        assertEquals(0, ffmpeg.waitFor());
        // age is in milliseconds before now, so 60_000 makes a file one minute older than one made
        // with 0.
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    /** My videos as the grid's creations button opens it. */
    static ActivityController<MyVideoActivity2> open() {
        MainCategory grid = Robolectric.buildActivity(MainCategory.class).setup().get();
        grid.findViewById(R.id.img_creation).performClick();
        Intent intent = shadowOf(grid).getNextStartedActivity();
        // This confirms the button targets MyVideoActivity2 before the screen is built from the
        // captured intent.
        assertEquals(MyVideoActivity2.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyVideoActivity2.class, intent).setup();
    }

    static RecyclerView list(MyVideoActivity2 screen) {
        return first(screen.getWindow().getDecorView(), RecyclerView.class);
    }

    @Test
    public void showsTheVideosNewestFirstOpensOneAndForgetsADeletedOne() throws Exception {
        File newer = video("1_final.mp4", 0);
        File older = video("2_final.mp4", 60_000);
        // A text file in the same folder must not become a tile: only the two videos are counted.
        new File(StoragePaths.appDirectory, "notes.txt").createNewFile();
        ActivityController<MyVideoActivity2> controller = open();
        MyVideoActivity2 screen = controller.get();
        RecyclerView list = list(screen);
        assertEquals(2, tiles(list).size());

        // Position 0 is the newest video, so the tap must open newer.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_item).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaveActivityMediaEncoder.class.getName(), view.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), view.getStringExtra("KEY_LINK_VIDEO"));
        assertTrue(view.getBooleanExtra("no_menu", false));

        newer.delete();
        // The pause/resume cycle should make the screen list the folder again, dropping the
        // deleted file.
        controller.pause().resume();
        assertEquals(1, tiles(list).size());
        assertEquals(older.getAbsolutePath(), screen.videoItems.get(0).link);
    }

    @Test
    public void withNoVideosTheGridIsEmpty() {
        MyVideoActivity2 screen = open().get();
        assertEquals(0, tiles(list(screen)).size());
    }
}
