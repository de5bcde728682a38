// Stand-in for Huawei ML Kit (com.huawei.hms.mlsdk.imgseg.MLImageSegmentation): a segmentation result.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {

    private final Bitmap foreground;

    MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    /** The input's pixels that belong to the foreground, the rest fully transparent. */
    public Bitmap getForeground() {
        return foreground;
    }
}
