/*
 * Finishes a video export on the save screen. After a successful export it clears AppState.active,
 * hides the progress view, empties the temporary video directory and recreates the storage
 * folders. If there is no intro clip in the source effect directory, it plays
 * activity.tempVideoPath in a loop and registers it in the media store. Otherwise it builds three
 * commands in ffmpeg argument syntax that append the intro and hands them to activity.encodeNext.
 * When the export fails, it shows a toast and closes the activity.
 */
package app.garrivan.editor;

import android.content.ContentValues;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import app.config.AppState;
import app.config.CircleProgressBar;
import app.config.FileUtils;
import app.config.StoragePaths;
import com.syverio.garrivan.SaveActivityMediaEncoderFace;

import java.io.File;
import java.util.ArrayList;

public class VideoExportCallback implements ExportListener {

    public final SaveActivityMediaEncoderFace activity;

    public final CircleProgressBar view;

    public VideoExportCallback(SaveActivityMediaEncoderFace activity, CircleProgressBar view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * A false result ends the export like a failed join: the flag is cleared and the screen closes.
     */
    @Override
    public void onExportDone(boolean result) {

        if (result) {

            // The flag is cleared in both the success and failure branches, so no later state
            // leaves it set.
            AppState.active = false;

            // The progress view may be null, so it is hidden only when present.
            if (view != null) view.setVisibility(View.INVISIBLE);

            // clear the temporary video directory
            FileUtils.delete(new File(StoragePaths.outTempVideoDir(activity))); //NON-NLS

            // recreate the storage folders
            StoragePaths.createFolders(activity);

            StoragePaths.outTempVideoPath(activity, "join_temp.mp4"); //NON-NLS

            // Computed before the branch but used only by the concat step when an intro exists.
            String tempVideoPathActual = StoragePaths.dcimOutputPath(activity, "final.mp4");

            // Whether intro_h.mp4 exists decides between showing the temporary video directly and
            // joining the intro onto it.
            if (!FileUtils.exists(StoragePaths.sourceEffectDir(activity) + "/intro_h.mp4")) {

                // Pointing videoPath at the temporary file means SaveErrorListener deletes this
                // file if playback fails.
                activity.videoPath = activity.tempVideoPath;

                activity.videoView.setVideoURI(Uri.fromFile(new File(activity.videoPath)));
                // Playback starts only once the player is prepared.
                activity.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        activity.videoView.start();
                    }
                });
                // Loop
                activity.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        activity.videoView.start();

                    }
                });

                // register the video with the media store
                File file = new File(activity.videoPath);
                // The keys are MediaStore column names for title, MIME type and file path, so the
                // insert makes the file visible to gallery apps. Any exception is swallowed and
                // playback continues.
                try {
                    ContentValues values = new ContentValues(3);
                    values.put("title", "Magic Music");
                    values.put("mime_type", "video/mp4");
                    values.put("_data", file.getAbsolutePath());
                    activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    // failures are ignored
                }

            } else {

                String folderPath = activity.tempVideoPath;
                String folderPathIntro = StoragePaths.sourceEffectDir(activity) + "/intro_h.mp4";

                // The dialog is shown only while the activity is not finishing.
                if (!this.activity.isFinishing())
                    app.util.SharedHelpers.createProgressDialog(this.activity, "making video", false).show(); //NON-NLS

                String tempVideoStep3Path1 = StoragePaths.outTempVideoPath(activity, "tab1.ts");
                String tempVideoStep3Path2 = StoragePaths.outTempVideoPath(activity, "tab2.ts");

                // Both clips are remuxed to MPEG-TS with the Annex B bitstream filter, so the
                // concat protocol can join them without re-encoding.
                String videoToTsCommand = "-i " + folderPath + " -c copy -bsf:v h264_mp4toannexb -f mpegts " + tempVideoStep3Path1;
                String introToTsCommand = "-i " + folderPathIntro + " -c copy -bsf:v h264_mp4toannexb -f mpegts " + tempVideoStep3Path2;
                // tab1 comes first, so the output plays the exported video and then the intro.
                String commandEncodeToOneFile = "-i concat:" + tempVideoStep3Path1 + "|" + tempVideoStep3Path2 + " -codec copy " + tempVideoPathActual; //NON-NLS

                final ArrayList<String[]> cmds = new ArrayList<>();
                // Splitting on single spaces turns each command into its argument array, so every
                // path used here must be free of spaces.
                cmds.add(videoToTsCommand.split(" ")); //NON-NLS
                cmds.add(introToTsCommand.split(" ")); //NON-NLS
                cmds.add(commandEncodeToOneFile.split(" ")); //NON-NLS

                // Starts the chain at index 0, so the three commands run in the order they were
                // added.
                activity.encodeNext(cmds, 0, activity.tempVideoPath, tempVideoPathActual);
            }
        } else {
            AppState.active = false;
            Toast.makeText(activity, "Fail create video", Toast.LENGTH_LONG).show();
            // A failed export leaves nothing to show, so the toast is followed by closing the
            // screen.
            activity.finish();
        }
    }
}
