// Stand-in for Huawei ML Kit (com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer): no model here; the
// foreground is the set of pixels whose colour is far from the image's border colour.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MLImageSegmentationAnalyzer {

    /**
     * A pixel is foreground when its RGB distance (Euclidean, 0..441) from the border colour, the mean
     * colour of the image's outermost pixels, is above this.
     */
    static final int FOREGROUND_DISTANCE = 60;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
    }

    /** Segments the frame in a task run on the main looper, where its listeners are called too. */
    public Task<MLImageSegmentation> asyncAnalyseFrame(final MLFrame frame) {
        final SegmentationTask task = new SegmentationTask();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MLImageSegmentation result = null;
                Exception error = null;
                try {
                    result = new MLImageSegmentation(foreground(frame.getPreviewBitmap()));
                } catch (Exception e) {
                    error = e;
                }
                task.complete(result, error);
            }
        });
        return task;
    }

    public void stop() throws IOException {
    }

    /** Same size as the input, ARGB_8888: foreground pixels opaque, the rest fully transparent. */
    static Bitmap foreground(Bitmap input) {
        int w = input.getWidth();
        int h = input.getHeight();
        int[] pixels = new int[w * h];
        input.getPixels(pixels, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0, n = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                r += (pixels[i] >> 16) & 0xff;
                g += (pixels[i] >> 8) & 0xff;
                b += pixels[i] & 0xff;
                n++;
            }
        }
        int br = (int) (r / n), bg = (int) (g / n), bb = (int) (b / n);
        for (int i = 0; i < pixels.length; i++) {
            int dr = ((pixels[i] >> 16) & 0xff) - br;
            int dg = ((pixels[i] >> 8) & 0xff) - bg;
            int db = (pixels[i] & 0xff) - bb;
            boolean far = dr * dr + dg * dg + db * db > FOREGROUND_DISTANCE * FOREGROUND_DISTANCE;
            pixels[i] = far ? pixels[i] | 0xff000000 : 0;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Holds the outcome; listeners added before it is known are called when it is, later ones at once. */
    static class SegmentationTask extends Task<MLImageSegmentation> {
        private final List<OnSuccessListener<MLImageSegmentation>> successListeners = new ArrayList<>();
        private final List<OnFailureListener> failureListeners = new ArrayList<>();
        private boolean done;
        private MLImageSegmentation result;
        private Exception error;

        void complete(MLImageSegmentation result, Exception error) {
            this.result = result;
            this.error = error;
            done = true;
            for (OnSuccessListener<MLImageSegmentation> l : successListeners) {
                notify(l);
            }
            for (OnFailureListener l : failureListeners) {
                notify(l);
            }
        }

        private void notify(OnSuccessListener<MLImageSegmentation> l) {
            if (error == null) {
                l.onSuccess(result);
            }
        }

        private void notify(OnFailureListener l) {
            if (error != null) {
                l.onFailure(error);
            }
        }

        @Override
        public Task<MLImageSegmentation> addOnSuccessListener(OnSuccessListener<MLImageSegmentation> listener) {
            successListeners.add(listener);
            if (done) {
                notify(listener);
            }
            return this;
        }

        @Override
        public Task<MLImageSegmentation> addOnFailureListener(OnFailureListener listener) {
            failureListeners.add(listener);
            if (done) {
                notify(listener);
            }
            return this;
        }
    }
}
