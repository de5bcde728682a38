package app.garrivan.editor;

import android.graphics.Bitmap;
import android.view.View;

import com.syverio.garrivan.CropFaceActivity;

/**
 * Undo for the slider panel. It hides the slider and action bar and shows the filter list again.
 */
public class ResetClickListener implements View.OnClickListener {

    public final CropFaceActivity activity;
    public ResetClickListener(CropFaceActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        activity.actionBar.setVisibility(View.INVISIBLE);
        activity.hiddenPanel.setVisibility(View.INVISIBLE);
        activity.filterContainer.setVisibility(View.VISIBLE);
        d.a.a.a.a.a_2 gpuImageView = activity.gpuImage;
        // The bitmap from a() is stored in d_4 and then handed to a.e.
        Bitmap orgin= gpuImageView.a();
        gpuImageView.d_4 = orgin;
        gpuImageView.a.e(orgin,false);
    }
}
