/*
 * Save screen button that calls the activity's showDeleteDialog when AppState.active is false.
 * While AppState.active is true it only shows a wait toast, the same check CloseClickListener
 * makes.
 */
package app.garrivan.editor;

import android.view.View;
import android.widget.Toast;

import app.config.AppState;
import com.syverio.garrivan.SaveActivityMediaEncoderFace;

public class SaveClickListener implements View.OnClickListener {

    public final SaveActivityMediaEncoderFace activity;

    public SaveClickListener(SaveActivityMediaEncoderFace activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(AppState.active) {
            Toast.makeText(activity, "Please wait...video creating", Toast.LENGTH_SHORT).show();
        }else {
            activity.showDeleteDialog();
        }
    }
}
