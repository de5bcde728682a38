/*
 * Offers the video through the system chooser to any app that takes video. While AppState.active
 * is set it only shows a wait toast and returns.
 */
package app.garrivan.editor;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.config.AppState;
import com.syverio.garrivan.SaveActivityMediaEncoderFace;
import com.video.fx.magic.effects.R;

import java.io.File;

/**
 * "More" share button: offers the video to any app through a chooser.
 */
public class MoreShareListener implements View.OnClickListener {

    public final SaveActivityMediaEncoderFace activity;

    public MoreShareListener(SaveActivityMediaEncoderFace activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppState.active) {
            Toast.makeText(activity, "Please wait...video creating", Toast.LENGTH_SHORT).show();
            return;
        }
        // A failure while building or starting the share, such as getUriForFile rejecting the
        // path, is caught below and only logged, so the tap ends with nothing shown.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            intent.putExtra(Intent.EXTRA_TEXT, "Here is the share content body");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                    activity.getString(R.string.file_provider_authority), new File(activity.videoPath)));
            activity.startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            Log.d("xxx", e.getMessage());
        }
    }
}
