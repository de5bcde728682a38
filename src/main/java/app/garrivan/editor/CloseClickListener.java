/*
 * Close button for the save screen. While AppState.active is true it only shows a wait toast, so
 * the activity stays open while the video is being made; otherwise it finishes the activity.
 */
package app.garrivan.editor;

import android.view.View;
import android.widget.Toast;

import app.config.AppState;
import com.syverio.garrivan.SaveActivityMediaEncoderFace;

public class CloseClickListener implements View.OnClickListener {

    public final SaveActivityMediaEncoderFace activity;

    public CloseClickListener(SaveActivityMediaEncoderFace activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(AppState.active) {
            Toast.makeText(activity, "Please wait...video creating", Toast.LENGTH_SHORT).show();
        }else {
            activity.finish();
        }
    }
}
