/*
 * Shares the finished video to Instagram on tap. While AppState.active is set, a wait toast is
 * shown. Otherwise the Instagram package is looked up and the video at encoder.videoPath is passed
 * to SaveActivityMediaEncoder.shareToInstagram; if the package is absent, a warning dialog with an
 * OK button that dismisses it appears.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.syverio.acts.SaveActivityMediaEncoder;

import app.config.AppState;

public class InstagramShareClickListener implements View.OnClickListener {
    public final SaveActivityMediaEncoder encoder;

    public InstagramShareClickListener(SaveActivityMediaEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void onClick(View v) {
        // The active flag is checked first, so no share starts while the video is still being
        // made.
        if (AppState.active) {
            Toast.makeText(encoder, "Please wait...video creating", Toast.LENGTH_SHORT).show();
        } else if (SaveActivityMediaEncoder.isPackageInstalled(encoder, "com.instagram.android")) {
            SaveActivityMediaEncoder.shareToInstagram(encoder, encoder.videoPath);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(encoder);
            builder.setTitle("Warning");
            builder.setMessage("Instagram App not found");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
