package app.garrivan.editor;

import android.view.View;

import com.syverio.garrivan.CropFaceActivity;

/**
 * Each click creates and runs a new SaveFaceTask, which, as an inner class, is bound to this
 * activity.
 */
public class CropFaceStartListener implements View.OnClickListener {
    public final CropFaceActivity activity;
    public CropFaceStartListener(CropFaceActivity activity) { this.activity = activity;    }

    @Override
    public void onClick(View v) {
        activity.new SaveFaceTask().execute();
    }
}
