/*
 * Handles a tap on Instagram sharing from SaveActivityMediaEncoder. While AppState.active is set
 * it only shows a wait toast. Otherwise it shares the activity's videoPath when the Instagram
 * package is installed, and shows a warning dialog whose OK button just dismisses it when the
 * package is not found.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.syverio.acts.SaveActivityMediaEncoder;

import app.config.AppState;

/**
 * on instagram share option clicked
 *
 */
public class InstagramShareListener implements View.OnClickListener {
    public final SaveActivityMediaEncoder that;//activity link
    public InstagramShareListener(SaveActivityMediaEncoder lActivity) {//initializer
        that = lActivity;
    }
    @Override
    public void onClick(View v) {//on share to instagram clicked
        if(AppState.active) {//wait, video is creating
            Toast.makeText(that, "Please wait...video creating", Toast.LENGTH_SHORT).show();
        }
        else if(SaveActivityMediaEncoder.isPackageInstalled(that, "com.instagram.android"))
        {//go, instagram app is installed
            //go share video
            SaveActivityMediaEncoder.shareToInstagram(that, that.videoPath);
        }
        else
        {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(that);
            alertBuilder.setTitle("Warning");
            alertBuilder.setMessage("Instagram App not found");
            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertBuilder.show();
        }
    }
}
