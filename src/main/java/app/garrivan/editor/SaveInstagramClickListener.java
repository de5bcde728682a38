/*
 * Shares the finished video to Instagram when possible. While AppState.active is true it only
 * shows a wait toast. Otherwise it checks for the Instagram package: if it is found,
 * activity.videoPath goes to shareVideo, and if not, a warning dialog appears.
 */
package app.garrivan.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import app.config.AppState;
import com.syverio.garrivan.SaveActivityMediaEncoderFace;

public class SaveInstagramClickListener implements View.OnClickListener {

    public final SaveActivityMediaEncoderFace activity;

    public SaveInstagramClickListener(SaveActivityMediaEncoderFace activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        if(AppState.active) {
            Toast.makeText(activity, "Please wait...video creating", Toast.LENGTH_SHORT).show();
        }else {
            if (SaveActivityMediaEncoderFace.isPackageInstalled(activity,"com.instagram.android")){
                SaveActivityMediaEncoderFace.shareVideo(activity,activity.videoPath);

            }else {

                // A new dialog is built on each click, and its OK button only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Warning");
                builder.setMessage("Instagram App not found");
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
}
