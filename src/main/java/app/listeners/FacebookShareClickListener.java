/*
 * Handles the Facebook share tap for the encoder activity. While AppState.active is set it shows a
 * wait toast. If the Facebook package is installed it sends encoder.videoPath to that app as a
 * content URI. Otherwise it shows a warning dialog with an OK button.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.syverio.acts.SaveActivityMediaEncoder;
import com.video.fx.magic.effects.R;

import java.io.File;

import app.config.AppState;

/**
 * Facebook share button: sends the video to the Facebook app, or says that it is not installed.
 */
public class FacebookShareClickListener implements View.OnClickListener {
    public final SaveActivityMediaEncoder encoder;

    public FacebookShareClickListener(SaveActivityMediaEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void onClick(View v) {
        // The encode flag is tested first, so no share starts while it is set, even when the app
        // is installed.
        if (AppState.active) {
            Toast.makeText(encoder, "Please wait...video creating", Toast.LENGTH_SHORT).show();
        } else if (SaveActivityMediaEncoder.isPackageInstalled(encoder, "com.facebook.katana")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            intent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
            // setPackage narrows the send to that one package, so the chooser below lists only its
            // targets.
            intent.setPackage("com.facebook.katana");
            // The path is read from the encoder at tap time and wrapped in a content URI under the
            // provider authority from resources.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(encoder,
                    encoder.getString(R.string.file_provider_authority), new File(encoder.videoPath)));
            encoder.startActivity(Intent.createChooser(intent, "Share via"));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(encoder);
            builder.setTitle("Warning");
            builder.setMessage("Facebook App not found");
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
