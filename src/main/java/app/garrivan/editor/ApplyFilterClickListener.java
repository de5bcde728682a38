/*
 * Confirms the current adjustment: it hides the adjust bar and slider panel, shows the filter list
 * again, and sets the filtered bitmap as the image GPUImage works on.
 */
package app.garrivan.editor;

import android.graphics.Bitmap;
import android.view.View;

import com.syverio.garrivan.CropFaceActivity;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class ApplyFilterClickListener implements View.OnClickListener {

    public final CropFaceActivity activity;
    public ApplyFilterClickListener(CropFaceActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        // This undoes the layout that the brightness, contrast and hue listeners set, since they
        // show actionBar and hiddenPanel and hide filterContainer.
        activity.actionBar.setVisibility(View.INVISIBLE);
        activity.hiddenPanel.setVisibility(View.INVISIBLE);
        activity.filterContainer.setVisibility(View.VISIBLE);
        GPUImage gpuImageView = activity.gpuImage;
        // The filtered bitmap becomes the image the next filter starts from.
        Bitmap filteredBitmap= gpuImageView.getBitmapWithFilterApplied();
        gpuImageView.setImage(filteredBitmap);
    }
}
