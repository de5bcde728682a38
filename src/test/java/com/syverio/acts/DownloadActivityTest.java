/*
 * Tests the download of a template that is not yet on the device. openEditor() opens the editor
 * for the template, captures the DownloadActivity request it starts with code 288, and checks that
 * the zip size is passed on. Each test then builds DownloadActivity from that intent, waits for it
 * to finish and, where needed, feeds its result back to the editor. Failures are produced with a
 * stopped server, a server that drops the connection partway through, and a socket that never
 * answers. unzip is also tested directly against an entry that climbs out of the target folder.
 */
package com.syverio.acts;

import static com.syverio.acts.SplashScreenTest.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.config.FileUtils;
import app.listeners.DownloadTask;
import app.listeners.MediaState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ContentServer server;
    File effects;
    MainActivity editor;
    ShadowActivity.IntentForResult request;

    @Before
    public void setUp() throws Exception {
        // serve() starts a local server on the stub content. The tests expect the app to download
        // from it.
        server = serve(new File("stubs/server/content"));
        effects = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "source_effect");
        // Clearing the unpack folder makes sure the template is missing, so the editor must ask
        // for the download.
        FileUtils.delete(effects);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The style-1 editor opened by the preview for a template that is not on the device, and the 288 request it makes. */
    void openEditor() {
        // The zip's size in bytes, sent as a string under "sizeimage". The test asserts that the
        // download request forwards it unchanged.
        String size = String.valueOf(new File("stubs/server/content/photo_swirl/photo_swirl.zip").length());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("source_link", "photo_swirl")
                .putExtra("icon_link", "icon.jpg").putExtra("name", "Spiral Swirl").putExtra("music", "Sine Tone").putExtra("sizeimage", size);
        editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The editor is expected to start the download as soon as it is set up.
        request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DownloadActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(288, request.requestCode);
        assertEquals(size, request.intent.getStringExtra("sizeimage"));
    }

    @Test
    public void editorWithoutTheTemplateDownloadsItAndLoadsIt() throws Exception {
        openEditor();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, request.intent).setup().get();
        Wait.until("download", download::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
        // The progress bar must reach 100 before the download finishes.
        assertEquals(100, download.downloadTask.progressBar.getProgress());
        // infor.txt shows that the zip was unpacked into source_effect/photo_swirl.
        assertTrue(new File(effects, "photo_swirl/infor.txt").exists());

        // Passes the download's result code and intent to the editor's onActivityResult for the
        // original request.
        shadowOf(editor).receiveResult(request.intent, shadowOf(download).getResultCode(), shadowOf(download).getResultIntent());
        // The editor is treated as having loaded the template once frameContainer has a child.
        Wait.until("template load", () -> editor.frameContainer.getChildCount() > 0);
        assertEquals("photo_swirl", MediaState.title);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void failedDownloadToastsAndTheEditorCloses() {
        openEditor();
        // The server is stopped before the download screen is built, so its first connection is
        // refused.
        server.stop();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, request.intent).setup().get();
        Wait.until("failure", download::isFinishing);
        assertEquals("Can't connect, Check your connect internet", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(download).getResultCode());
        // A failed download must leave no template folder behind.
        assertFalse(new File(effects, "photo_swirl").exists());
        shadowOf(editor).receiveResult(request.intent, shadowOf(download).getResultCode(), shadowOf(download).getResultIntent());
        // A cancelled download result closes the editor.
        assertTrue(editor.isFinishing());
    }

    /** A server that answers every request with a chunked 200 and drops the connection inside the first chunk. */
    static ServerSocket dropping() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        new Thread(() -> {
            // The loop ends when the test closes the socket. accept() then throws, the exception
            // is ignored, and isClosed() stops the loop.
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    // Reads the request once without parsing it. The answer is the same whatever
                    // was asked.
                    client.getInputStream().read(new byte[4096]);
                    // The chunk header announces 0x400 (1024) bytes, but only two are written
                    // before the socket closes, so the body is cut short.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nPK".getBytes());
                } catch (IOException ignored) {
                }
            }
        }).start();
        // The content.server property is how these tests send the app's downloads to a chosen
        // host.
        System.setProperty("content.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        return socket;
    }

    @Test
    public void droppedConnectionEndsTheDownloadAsFailed() throws Exception {
        openEditor();
        try (ServerSocket socket = dropping()) {
            DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, request.intent).setup().get();
            Wait.until("failure", download::isFinishing);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(download).getResultCode());
            assertEquals("Can't connect, Check your connect internet", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backDuringTheDownloadAsksAndYesCancelsIt() throws Exception {
        // This socket never accepts or answers, so the download is still in progress when back is
        // pressed.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("content.server", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
                    .putExtra("linkvideo", "photo_swirl").putExtra("linkicon", "icon.jpg").putExtra("sizeimage", "100");
            DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
            download.onBackPressed();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Cancel download now?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The looper is idled so that the cancel and finish posted by the dialog click have
            // run.
            ShadowLooper.idleMainLooper();
            assertTrue(download.downloadTask.isCancelled());
            assertTrue(download.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(download).getResultCode());
        }
    }

    @Test
    public void unzipKeepsEntriesInsideTheFolder() throws Exception {
        File zip = folder.newFile("t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry, a file inside it, and an entry whose "../" would resolve to the
            // temporary folder's root if it were followed.
            for (String name : new String[]{"t/", "t/infor.txt", "../outside.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                // Each file's content is its own entry name, so reading t/infor.txt must give
                // "t/infor.txt".
                if (!name.endsWith("/")) out.write(name.getBytes());
            }
        }
        File into = folder.newFolder("source_effect");
        DownloadTask.unzip(zip.getPath(), into.getPath() + "/");
        assertEquals("t/infor.txt", FileUtils.readText(new File(into, "t/infor.txt").getPath()));
        // The escaping entry must not appear next to the target folder.
        assertFalse(new File(folder.getRoot(), "outside.txt").exists());
    }
}
