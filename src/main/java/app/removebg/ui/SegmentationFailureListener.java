/*
 * Finishes setup when segmentation fails, keeping the decoded image as originalBitmap.
 */
package app.removebg.ui;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.jalbenex.background.RemoveBackgroundActivity;

import java.io.IOException;

public class SegmentationFailureListener implements OnFailureListener {
    public final RemoveBackgroundActivity activity;
    public final Bitmap bitmap;

    public SegmentationFailureListener(RemoveBackgroundActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onFailure(Exception e) {
        // A mutable copy of the input is kept as patternBitmap, as in the success path.
        activity.patternBitmap = bitmap.copy(bitmap.getConfig(), true);
        MLImageSegmentationAnalyzer analyzer = activity.segmentationAnalyzer;
        if (analyzer != null) {
            try {
                // Stopping releases the analyzer; an IOException from stop is dropped so setup
                // goes on.
                analyzer.stop();
            } catch (IOException ignored) {
            }
        }
        // resetToOriginal and selectEraseTool run last, after patternBitmap is set.
        activity.resetToOriginal();
        RemoveBackgroundActivity.selectEraseTool(activity);
    }
}
