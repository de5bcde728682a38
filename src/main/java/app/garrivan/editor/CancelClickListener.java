package app.garrivan.editor;

import android.view.View;

import com.syverio.garrivan.CropFaceActivity;

/**
 * "Cancel" of the slider panel: hides the slider and action bar, shows the filter list again and
 * puts the photo back as it was before the slider opened, dropping the change.
 */
public class CancelClickListener implements View.OnClickListener {

    public final CropFaceActivity activity;
    public CancelClickListener(CropFaceActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        activity.actionBar.setVisibility(View.INVISIBLE);
        activity.hiddenPanel.setVisibility(View.INVISIBLE);
        activity.filterContainer.setVisibility(View.VISIBLE);
        // The pass-through filter, then a render of the unchanged image into the crop view. Both
        // tasks run in turn on AsyncTask's serial executor.
        activity.new FilterTask(FilterType.NONE).execute();
        activity.new IntensityTask(activity, 0).execute();
    }
}
