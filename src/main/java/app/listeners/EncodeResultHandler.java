/*
 * Decides what follows a clip encode on the media-encoder screen. On success it clears the shared
 * active flag, hides the progress overlay, empties the temp clip folder and recreates the app
 * folders. If the effect folder has no intro_h.mp4, the temp video is already the result: it loops
 * in the screen's video view, the created count goes up and the file is registered with the media
 * store. If the intro exists, three ffmpeg-style argument arrays are built and passed back to the
 * encoder's encodeClips to append the intro to the clip.
 */
package app.listeners;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import app.util.SharedHelpers;

import app.config.AppState;
import app.config.CircleProgressBar;
import app.config.FileUtils;
import app.config.StoragePaths;
import com.syverio.acts.SaveActivityMediaEncoder;

import java.io.File;
import java.util.ArrayList;

/**
 * Handles the end of a clip encode. A false status ends the export like a failed join: the flag
 * is cleared and the screen closes.
 */
public class EncodeResultHandler implements EncodeFinishListener {
    public final SaveActivityMediaEncoder encoder;
    public final CircleProgressBar overlay;

    public EncodeResultHandler(SaveActivityMediaEncoder activity, CircleProgressBar progress) {
        encoder = activity;
        overlay = progress;
    }

    @Override
    public void onEncodeFinished(boolean status) {
        if (status) {
            AppState.active = false;

            // The overlay may be null, so the handler also works when no progress view was
            // supplied.
            if (overlay != null) {
                overlay.setVisibility(View.INVISIBLE);
            }

            // 합쳐질 clip mp4 들이 저장된 디렉토리를 비운다.
            File dir = new File(StoragePaths.outTempVideoDir(encoder));
            FileUtils.clearDirectory(dir);

            // Folders are recreated after the clear so the temp and output directories exist for
            // the steps that follow.
            StoragePaths.createFolders(encoder);

            StoragePaths.outTempVideoPath(encoder, "join_temp.mp4");
            StoragePaths.dcimOutputPath(encoder, "final.mp4");

            // The intro clip's presence picks the branch: without it the temp video is final, with
            // it the intro must be joined on first.
            if (!FileUtils.fileExists(StoragePaths.sourceEffectDir(encoder) + "/intro_h.mp4")) {
                encoder.videoPath = encoder.tempVideoPath;
                encoder.videoView.setVideoURI(Uri.fromFile(new File(encoder.videoPath)));
                // Starting on prepare and restarting on completion makes the preview play in a
                // loop.
                encoder.videoView.setOnPreparedListener(player -> encoder.videoView.start());
                encoder.videoView.setOnCompletionListener(player -> encoder.videoView.start());

                encoder.getSharedPreferences(encoder.getPackageName(), Context.MODE_PRIVATE).getBoolean("rate", false);
                ++encoder.createdCount;

                // 결과 영상을 미디어 스토어에 등록한다.
                File file = new File(encoder.videoPath);
                // Any failure to register with the media store is swallowed, so the preview keeps
                // playing either way.
                try {
                    // Capacity 3 matches the three columns written; _data hands the media store
                    // the absolute path of the file.
                    ContentValues values = new ContentValues(3);
                    values.put("title", "Magic Music");
                    values.put("mime_type", "video/mp4");
                    values.put("_data", file.getAbsolutePath());
                    encoder.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) { }
            } else {
                final String result = encoder.tempVideoPath;
                final String introPath = StoragePaths.sourceEffectDir(encoder) + "/intro_h.mp4";
                final String savePath = StoragePaths.dcimOutputPath(encoder, "final.mp4");
                // The dialog is shown only while the activity is not finishing, since a window
                // cannot be added to a finishing activity.
                if (!encoder.isFinishing()) SharedHelpers.createProgressDialog(encoder, "making video", false).show();
                final String tempPath1 = StoragePaths.outTempVideoPath(encoder, "tab1.ts");
                final String tempPath2 = StoragePaths.outTempVideoPath(encoder, "tab2.ts");

                // Both inputs are remuxed to MPEG-TS with h264_mp4toannexb and -c copy, so the
                // concat protocol can join the two streams without re-encoding.
                final String cmd1 = "-i " + result
                        + " -c copy -bsf:v h264_mp4toannexb -f mpegts " + tempPath1;
                final String cmd2 = "-i " + introPath
                        + " -c copy -bsf:v h264_mp4toannexb -f mpegts " + tempPath2;
                // The clip comes first and the intro second in the concat list, so the intro plays
                // after the clip.
                final String cmd3 = "-i concat:"
                        + tempPath1 + "|" + tempPath2 + " -codec copy " + savePath;

                // Order matters: both .ts files must exist before the concat command runs, so the
                // list goes convert, convert, join. Each command is split on single spaces, so
                // every path must be free of spaces to stay one argument.
                ArrayList<String[]> commands = new ArrayList<>();
                commands.add(cmd1.split(" "));
                commands.add(cmd2.split(" "));
                commands.add(cmd3.split(" "));

                encoder.encodeClips(commands, 0, result, savePath);
            }
        } else {
            AppState.active = false;
            Toast.makeText(encoder, "Fail create video", Toast.LENGTH_LONG).show();
            encoder.finish();
        }
    }
}
