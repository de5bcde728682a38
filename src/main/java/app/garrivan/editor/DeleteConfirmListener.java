/*
 * Confirm handler for a delete dialog. It removes the output video and its temporary file, cancels
 * the running FFmpeg job, clears AppState.active so the close and save buttons stop showing the
 * wait toast, and finishes the activity.
 */
package app.garrivan.editor;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.arthenica.mobileffmpeg.FFmpeg;

import app.config.AppState;
import app.config.FileUtils;
import com.syverio.garrivan.SaveActivityMediaEncoderFace;

import java.io.File;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final SaveActivityMediaEncoderFace activity;

    public DeleteConfirmListener(SaveActivityMediaEncoderFace activity) {
        this.activity = activity;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();

        FileUtils.deleteFile(new File(activity.videoPath));
        FileUtils.deleteFile(new File(activity.tempVideoPath));
        FFmpeg.cancel();
        AppState.active = false;
        activity.finish();
    }
}
