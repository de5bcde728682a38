// Stand-in for the edmodo image cropper's crop screen (com.theartofdev.edmodo.cropper.CropImageActivity): no
// crop window; it writes the centred crop of the requested aspect ratio (whole image when none) as a JPEG into
// the cache dir and returns it as a CropImage.ActivityResult (RESULT_OK, or 204 with the error).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finishes within onCreate with no screen, so it never returns RESULT_CANCELED; the
        // library lets the user crop by hand, and backing out cancels.
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        int[] ratio = getIntent().getIntArrayExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO);
        Intent data = new Intent();
        try {
            Bitmap image;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                image = BitmapFactory.decodeStream(in);
            }
            if (image == null) {
                throw new IOException("Cannot decode image " + source);
            }
            int w = image.getWidth(), h = image.getHeight();
            if (ratio != null && ratio[0] > 0 && ratio[1] > 0) {
                // E.g. 4000x3000 at 1:1 trims the width to 3000, cut from x 500.
                if ((long) w * ratio[1] > (long) h * ratio[0]) {
                    w = (int) ((long) h * ratio[0] / ratio[1]);
                } else {
                    h = (int) ((long) w * ratio[1] / ratio[0]);
                }
            }
            Bitmap crop = Bitmap.createBitmap(image, (image.getWidth() - w) / 2, (image.getHeight() - h) / 2, w, h);
            File out = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream os = new FileOutputStream(out)) {
                crop.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(Uri.fromFile(out), null));
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(null, e));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        }
        finish();
    }
}
