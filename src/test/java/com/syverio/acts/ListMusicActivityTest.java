/*
 * Tests the music picker that the editor opens with code 304, against a local content server and a
 * fake media store. setUp points the app at the server and makes Robolectric's media shadows
 * report track lengths, since the host decodes nothing. The main test follows a track from the
 * Online tab through download, preview and the trim screen (code 16), checks the trimmed .aac with
 * ffprobe, and returns it to the editor, which must rebuild its preview with the new audio. Other
 * tests cover device tracks that are too short, a file picked through the system chooser,
 * unreadable tracks, the threads on which the shared static musicList changes, and cancelled or
 * failed downloads.
 */
package com.syverio.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.StoragePaths;
import app.listeners.MediaState;
import app.music.list.MusicListAdapter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.ContentServer;
import testsupport.MediaStoreFixture;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class ListMusicActivityTest {
    private ContentServer server;
    private MediaStoreFixture store;
    private File track;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(new File("stubs/server/content"));
        // Sends the app's list and track requests to the local server.
        System.setProperty("content.server", server.baseUrl());
        store = MediaStoreFixture.install();
        // MainCategory's static screen size is filled from the display, because these tests never
        // build MainCategory.
        MainCategory.screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        MainCategory.screenHeight = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // The host has no media decoder: players and retrievers are told the tracks' lengths. The trim
        // screen reads the file it opened by descriptor, so every descriptor answers as "fd".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void length(String path, int ms) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        // Every descriptor answers as "fd", so the last call to length() sets the duration for all
        // descriptor reads: only one track length holds at a time.
        ShadowMediaMetadataRetriever.addMetadata("fd", MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
    }

    /** Taps the tab card labelled text. */
    private static void tab(ListMusicActivity list, String text) {
        ((View) withText(list.rootLayout, text).getParent()).performClick();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text matches
     * exactly, or null if none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The photo_swirl template unpacked as the download screen leaves it, its video copied as MainCategory does. */
    private MainActivity openEditor() throws Exception {
        File ext = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The template zip is unpacked under source_effect, keeping its directory entries as
        // folders.
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File("stubs/server/content/photo_swirl/photo_swirl.zip").toPath()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File out = new File(ext, "source_effect/" + e.getName());
                if (e.isDirectory()) out.mkdirs();
                else Files.copy(zip, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        new File(ext, "video_ex").mkdirs();
        // Copies the bundled template video to the path the editor reads it from.
        Files.copy(new File("src/main/assets/video_ex/video_temple.mp4").toPath(), new File(StoragePaths.videoTemplatePath(RuntimeEnvironment.getApplication())).toPath(), StandardCopyOption.REPLACE_EXISTING);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source_link", "photo_swirl")).setup().get();
        // A non-empty selection hint is taken as the sign that the template has loaded.
        Wait.until("template loaded", () -> editor.selectionHint.getText().length() > 0);
        ShadowLooper.idleMainLooper();
        // Called by hand so that the editor gets a surface and starts its first preview. Its
        // output is expected to end in add_audio.mp4.
        editor.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        Wait.until("first preview", () -> MediaState.videoPath != null && MediaState.videoPath.endsWith("add_audio.mp4"));
        return editor;
    }

    private static MusicListAdapter.MusicViewHolder row(ListMusicActivity list, int position) {
        // The looper is idled first so that pending adapter binds are done and the view holder
        // exists.
        ShadowLooper.idleMainLooper();
        return (MusicListAdapter.MusicViewHolder) list.musicRecycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void onlineTrackIsDownloadedPreviewedTrimmedAndRebuildsTheEditorPreview() throws Exception {
        MainActivity editor = openEditor();
        ((View) editor.musicNameView.getParent()).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(304, pick.requestCode);
        ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class, pick.intent).setup().get();

        tab(list, "Online");
        Wait.until("online list", () -> ListMusicActivity.musicList.size() == 2);
        MusicListAdapter.MusicViewHolder calm = row(list, 0);
        assertEquals("Calm Tone", calm.titleText.getText().toString());
        // The downloaded file's name is the lower-cased title, with its space kept.
        String downloaded = StoragePaths.musicOnlinePath(list, "calm tone.mp3");
        // The length is registered before the tap so that the preview player can read it.
        length(downloaded, 3059);

        calm.container.performClick();
        Wait.until("download and preview", () -> list.musicAdapter.player != null && list.musicAdapter.player.isPlaying());
        // The download must be complete before the preview plays; the asserted byte count checks
        // that.
        assertEquals(9396, new File(downloaded).length());

        calm.playIcon.performClick();
        IntentForResult trimStart = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(16, trimStart.requestCode);
        TrimMusicActicity trim = Robolectric.buildActivity(TrimMusicActicity.class, trimStart.intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(trim.mediaPlayer.isPlaying());
        trim.confirmButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
        assertEquals(528, shadowOf(trim).getResultIntent().getIntExtra("start_trim", -1));

        // Feeding the trim result back makes the list trim the track and finish with RESULT_OK.
        shadowOf(list).receiveResult(trimStart.intent, Activity.RESULT_OK, shadowOf(trim).getResultIntent());
        Wait.until("trim", list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent music = shadowOf(list).getResultIntent();
        assertEquals("Calm Tone", music.getStringExtra("name_music"));
        String trimmed = music.getStringExtra("new_music");
        assertTrue(trimmed.endsWith(".aac"));
        // The trimmed clip must last 2.0 s, measured by ffprobe, to within 0.1 s.
        assertEquals(2.0, seconds(trimmed), 0.1);

        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, music);
        // With the new track the editor renders a second preview, named new_audio.mp4, and records
        // the trimmed file as the audio path.
        Wait.until("preview with the new track", () -> MediaState.videoPath.endsWith("new_audio.mp4"));
        assertTrue(new File(MediaState.videoPath).length() > 0);
        assertEquals(trimmed, MediaState.audioPath);
        assertEquals("Calm Tone", editor.musicNameView.getText().toString());
    }

    private static double seconds(String path) throws Exception {
        // ffprobe prints only the container duration in seconds as bare CSV, which is parsed as a
        // double.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        try (InputStream out = probe.getInputStream()) {
            return Double.parseDouble(new String(out.readAllBytes()).trim());
        }
    }

    /** A device track in the media store; the template (the calling editor) is 2 s long. */
    private ListMusicActivity listWithDeviceTrack(int ms) throws Exception {
        track = new File(RuntimeEnvironment.getApplication().getCacheDir(), "short.aac");
        Files.copy(new File("stubs/server/content/data_music_online/bright_tone.aac").toPath(), track.toPath(), StandardCopyOption.REPLACE_EXISTING);
        store.addAudio(track);
        length(track.getAbsolutePath(), ms);
        // With the template set to 2000 ms, a 1500 ms track is too short and a 3000 ms track is
        // long enough.
        MediaState.videoLengthMs = 2000;
        ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
        // loadingView turning INVISIBLE marks the end of the device scan.
        Wait.until("device scan", () -> list.loadingView.getVisibility() == View.INVISIBLE);
        return list;
    }

    @Test
    public void deviceTrackShorterThanTheTemplateIsRefused() throws Exception {
        ListMusicActivity list = listWithDeviceTrack(1500);
        tab(list, "Online");
        Wait.until("online list", () -> ListMusicActivity.musicList.size() == 2);
        tab(list, "Device");
        // Switching back to Device rescans, so the test waits for both the single row and the
        // hidden loader.
        Wait.until("device list again", () -> ListMusicActivity.musicList.size() == 1 && list.loadingView.getVisibility() == View.INVISIBLE);

        MusicListAdapter.MusicViewHolder row = row(list, 0);
        assertEquals("short.aac", row.titleText.getText().toString());
        row.container.performClick();
        row.playIcon.performClick();
        assertEquals("Music too short", ShadowToast.getTextOfLatestToast());
        // No trim screen is started for a refused track.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void browsedFileOpensTheTrimScreenAndBackingOutReturnsNothing() throws Exception {
        ListMusicActivity list = listWithDeviceTrack(3000);
        list.browseTab.performClick();
        IntentForResult chooser = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser returns a media-store URI. The list is expected to resolve it to the track's
        // file path, which the trim request then carries.
        shadowOf(list).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/audio/media/1")));

        IntentForResult trimStart = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(track.getAbsolutePath(), trimStart.intent.getStringExtra("link_music"));
        TrimMusicActicity trim = Robolectric.buildActivity(TrimMusicActicity.class, trimStart.intent).setup().get();
        assertFalse(trim.isFinishing());
        trim.cancelButton.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(trim).getResultCode());
        // A cancelled trim comes back with no data, and the list stays open.
        shadowOf(list).receiveResult(trimStart.intent, Activity.RESULT_CANCELED, null);
        assertFalse(list.isFinishing());

        // The header's first child acts as the back control and closes the list as cancelled.
        list.headerLayout.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }

    @Test
    public void unreadableTrackEndsTheTrimWithAToastAndNoDialog() throws Exception {
        ListMusicActivity list = listWithDeviceTrack(3000);
        File broken = new File(track.getParent(), "broken.mp3");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        Intent trimmed = new Intent().putExtra("link_music", broken.getAbsolutePath()).putExtra("name_music", "broken.mp3").putExtra("start_trim", 0);
        // Hands the list a trim result for an unreadable file directly, under request code 16.
        list.onActivityResult(16, Activity.RESULT_OK, trimmed);
        assertEquals("Can't pick music", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed again when the trim fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(list.isFinishing());
    }

    @Test
    public void scansChangeTheListOnlyOnTheMainThread() throws Exception {
        // Each task's background part runs to its end on another thread before the main thread goes on.
        List<Integer> sizeAfterBackground = new ArrayList<>();
        // Each task body runs to its end on a new thread before the executor returns. The list
        // size is then recorded, before any main-thread completion has run.
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            Thread thread = new Thread(work);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            sizeAfterBackground.add(ListMusicActivity.musicList.size());
        });
        ListMusicActivity list = listWithDeviceTrack(3000);
        assertEquals(1, ListMusicActivity.musicList.size());
        tab(list, "Online");
        ShadowLooper.idleMainLooper();
        assertEquals(2, ListMusicActivity.musicList.size());
        // Both recorded sizes are 0: the device scan and the online load each change musicList
        // only when their results reach the main thread.
        assertEquals(List.of(0, 0), sizeAfterBackground);
    }

    @Test
    public void unreadableTrackOpensTheTrimScreen() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp3");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent().putExtra("link_music", broken.getAbsolutePath()).putExtra("name_music", "broken.mp3");
        TrimMusicActicity trim = Robolectric.buildActivity(TrimMusicActicity.class, intent).setup().get();
        // Even for a file that cannot be read, confirm returns RESULT_OK.
        trim.confirmButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
    }

    @Test
    public void cancelledDownloadLeavesNoPartialTrack() throws Exception {
        ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
        tab(list, "Online");
        Wait.until("online list", () -> ListMusicActivity.musicList.size() == 2);
        List<Runnable> downloads = new ArrayList<>();
        // Downloads are queued instead of run, so the cancel lands before the transfer starts.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        row(list, 1).container.performClick();
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        // The download runs only after it was cancelled. The toast and the missing file show that
        // it kept nothing.
        downloads.get(0).run();
        ShadowLooper.idleMainLooper();
        assertEquals("Download is canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(StoragePaths.musicOnlinePath(list, "bright_tone.aac")).exists());
    }

    @Test
    public void failedDownloadSaysSoAndPlaysNothing() throws Exception {
        ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class).setup().get();
        tab(list, "Online");
        Wait.until("online list", () -> ListMusicActivity.musicList.size() == 2);
        // The server is stopped after the list has loaded, so only the track download fails.
        server.stop();
        MusicListAdapter.MusicViewHolder bright = row(list, 1);
        bright.container.performClick();
        Wait.until("download attempt", () -> ShadowToast.showedToast("Can't download"));
        ShadowLooper.idleMainLooper();
        // No player is created for a track that failed to download.
        assertNull(list.musicAdapter.player);
        assertFalse(new File(StoragePaths.musicOnlinePath(list, "bright_tone.aac")).exists());
    }
}
