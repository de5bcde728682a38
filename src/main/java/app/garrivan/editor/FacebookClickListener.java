/*
 * Handles the Facebook share tap in one of three ways. While AppState.active is set it only shows
 * a wait toast. If the Facebook package is installed it sends the activity's video to that app as
 * a content URI. Otherwise it shows a warning dialog with an OK button.
 */
package app.garrivan.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.config.AppState;
import com.syverio.garrivan.SaveActivityMediaEncoderFace;
import com.video.fx.magic.effects.R;

import java.io.File;

/**
 * Facebook share button: sends the video to the Facebook app, or says that it is not installed.
 */
public class FacebookClickListener implements View.OnClickListener {

    public final SaveActivityMediaEncoderFace activity;

    public FacebookClickListener(SaveActivityMediaEncoderFace activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The encode flag is tested before the package check, so no share starts while it is set,
        // even with the app installed.
        if (AppState.active) {
            Toast.makeText(activity, "Please wait...video creating", Toast.LENGTH_SHORT).show();
        } else if (SaveActivityMediaEncoderFace.isPackageInstalled(activity, "com.facebook.katana")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            intent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
            // setPackage limits the send to that one package, so the chooser below offers only its
            // targets.
            intent.setPackage("com.facebook.katana");
            // videoPath is read from the activity at tap time and handed over as a content URI
            // under the provider authority from resources, not as a raw file path.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                    activity.getString(R.string.file_provider_authority), new File(activity.videoPath)));
            activity.startActivity(Intent.createChooser(intent, "Share via"));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Warning");
            builder.setMessage("Facebook App not found");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
