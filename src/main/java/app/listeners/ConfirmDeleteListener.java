/*
 * Handles a click in the delete confirmation dialog. It closes the dialog, removes the encoder's
 * output and temp video files, stops FFmpeg and closes the encoder screen.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.syverio.acts.SaveActivityMediaEncoder;

import java.io.File;

import app.config.AppState;
import app.config.FileUtils;
import com.arthenica.mobileffmpeg.FFmpeg;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    public final SaveActivityMediaEncoder encoder;

    public ConfirmDeleteListener(SaveActivityMediaEncoder encoderActivity) {
        this.encoder = encoderActivity;
    }

    @SuppressLint({"InlinedApi"})
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        FileUtils.delete(new File(this.encoder.videoPath));
        FileUtils.delete(new File(this.encoder.tempVideoPath));

        // A cancel failure is ignored, so the active flag is cleared and the screen finishes even
        // if it fails.
        try {
            FFmpeg.cancel();
        } catch (Exception ignored) {
        }

        // Clearing AppState.active lets the delete and finish buttons, which both check this flag,
        // act normally again.
        AppState.active = false;
        this.encoder.finish();
    }
}
