/*
 * Loads the image at the activity's imagePath and starts segmentation on it. It reads the bounds,
 * picks a power-of-two sample size against limits from ImageBoundsReader, decodes in ARGB_8888,
 * and rotates per EXIF orientation into originalBitmap. Then, on the UI thread, it ends the
 * activity if decoding failed. Otherwise it creates a segmentation analyzer and hands the bitmap
 * to SegmentationSuccessListener and SegmentationFailureListener.
 */
package app.removebg.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;
import android.widget.Toast;

import app.imaging.util.ImageBoundsReader;

import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.jalbenex.background.RemoveBackgroundActivity;

import java.io.File;

public class ImageDecodeRunnable implements Runnable {
    public final RemoveBackgroundActivity activity;

    public ImageDecodeRunnable(RemoveBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RemoveBackgroundActivity activity = this.activity;
        ImageBoundsReader dims = new ImageBoundsReader(activity.imagePath);
        String resizedURL = activity.imagePath;
        int MAX_WIDTH = dims.getWidth();
        int MAX_HEIGHT = dims.getHeight();

        BitmapFactory.Options options = new BitmapFactory.Options();

        // A bounds-only pass fills outWidth and outHeight without allocating pixels, so the sample
        // size can be picked before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resizedURL, options);

        int height = options.outHeight;
        int width = options.outWidth;

        int scale = 1;

        // Double the sample size while the halved image still exceeds the bounds
        if (height > MAX_HEIGHT || width > MAX_WIDTH) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // With a 4000 by 3000 image and limits 1000 by 750, the halves are 2000 and 1500.
            // Scale 1 passes, and scale 2 gives 1000 and 750 and still passes. Scale 4 gives 500
            // and fails, so scale ends at 4 and the decode is 1000 by 750.
            while (halfHeight / scale >= MAX_HEIGHT
                    && halfWidth / scale >= MAX_WIDTH) {
                scale *= 2;
            }
        }
        options.inSampleSize = scale;

        // The bounds flag must be cleared here or the decodeFile calls below would again return no
        // bitmap.
        options.inJustDecodeBounds = false;

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;

        Bitmap bitmap;
        int rotate = 0;

        // Failure to read EXIF is only logged; rotate stays 0 and the image is decoded unrotated.
        try {
            File imageFile = new File(resizedURL);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Other orientations, including mirrored ones, leave rotate at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rotate > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);

            bitmap = BitmapFactory.decodeFile(resizedURL, options);

            if (bitmap != null) {
                // The rotated copy swaps width and height for 90 and 270 degrees; filtering is on
                // for smoother resampling.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                        true);
            }
        } else {
            bitmap = BitmapFactory.decodeFile(resizedURL, options);
        }

        // May be null when decoding fails; the UI-thread step below checks for that.
        activity.originalBitmap = bitmap;
        if (bitmap != null) {
            new StringBuilder("resizedBitmap : w").append(activity.originalBitmap.getWidth()).append(" h ").append(activity.originalBitmap.getHeight());
        }

        // Views, Toast and finish must run on the UI thread, so everything after decoding is
        // posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = activity.originalBitmap;
                // A null bitmap ends the activity with RESULT_CANCELED so the caller gets no
                // result.
                if (bitmap == null) {
                    Toast.makeText(activity, "Image may be corrupted", Toast.LENGTH_SHORT).show();
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                    return;
                }
                RemoveBackgroundActivity activity = ImageDecodeRunnable.this.activity;
                // The analyzer is kept on the activity so whichever listener runs can stop it.
                ImageDecodeRunnable.this.activity.segmentationAnalyzer = MLAnalyzerFactory.getInstance()
                        .getImageSegmentationAnalyzer(new MLImageSegmentationSetting.Factory()
                                .setExact(true)
                                .setAnalyzerType(0)
                                .setScene(2)
                                .create());
                // The same bitmap goes to both listeners so either outcome can copy it into
                // patternBitmap.
                ImageDecodeRunnable.this.activity.segmentationAnalyzer
                        .asyncAnalyseFrame(MLFrame.fromBitmap(bitmap))
                        .addOnSuccessListener(new SegmentationSuccessListener(activity, bitmap))
                        .addOnFailureListener(new SegmentationFailureListener(activity, bitmap));
            }
        });
    }
}
