/*
 * Finishes setup when segmentation succeeds. The foreground it returns replaces originalBitmap,
 * and the decoded input is copied into patternBitmap. The analyzer is then stopped and the editor
 * reset and switched to the erase tool.
 */
package app.removebg.ui;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.jalbenex.background.RemoveBackgroundActivity;

import java.io.IOException;

public class SegmentationSuccessListener implements OnSuccessListener {
    public final RemoveBackgroundActivity activity;
    public final Bitmap bitmap;

    public SegmentationSuccessListener(RemoveBackgroundActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onSuccess(Object result) {
        MLImageSegmentation segmentation = (MLImageSegmentation) result;
        // A null result or foreground leaves the decoded bitmap in originalBitmap, so setup
        // continues as on failure.
        if (segmentation != null && segmentation.getForeground() != null) {
            activity.originalBitmap = segmentation.getForeground();
        }
        // The copy comes from the input bitmap, not from the foreground.
        activity.patternBitmap = bitmap.copy(bitmap.getConfig(), true);
        MLImageSegmentationAnalyzer analyzer = activity.segmentationAnalyzer;
        if (analyzer != null) {
            try {
                analyzer.stop();
            } catch (IOException ignored) {
            }
        }
        activity.resetToOriginal();
        RemoveBackgroundActivity.selectEraseTool(activity);
    }
}
