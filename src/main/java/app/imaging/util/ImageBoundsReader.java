package app.imaging.util;

import android.graphics.BitmapFactory;

/**
 * Reads the pixel size of an image file without decoding its pixels. An unreadable file gives
 * the decoder's -1 for both sides.
 */
public class ImageBoundsReader {
    public int width;
    public int height;

    public ImageBoundsReader(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        width = options.outWidth;
        height = options.outHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
