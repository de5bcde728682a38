package app.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers and the view factories of the programmatic layouts. Every factory returns a new,
 * unparented view with FrameLayout.LayoutParams(width, height): y is the top margin and x the left
 * margin, or the right margin for the right-anchored kinds.
 */
public class FileUtils {

    /**
     * False for null and "", so unset paths read as missing.
     */
    public static boolean exists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isValidFile(String path) {
        return exists(path) && new File(path).isFile() && new File(path).length() > 0;
    }

    /**
     * Device tracks carry an absolute file path; online tracks a bare file name.
     */
    public static boolean isLocalPath(String path) {
        return exists(path) && new File(path).isAbsolute();
    }

    public static void ensureDir(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public static void makeDirectory(String dir) {
        ensureDir(dir);
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing path is ignored.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(File file) {
        delete(file);
    }

    public static void deleteDirectory(File dir) {
        delete(dir);
    }

    public static void deleteRecursive(File dir) {
        delete(dir);
    }

    public static void clearDirectory(String dir) {
        clearDirectory(new File(dir));
    }

    /**
     * Deletes the files directly in the folder; subfolders (unpacked templates) stay.
     */
    public static void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile()) {
                child.delete();
            }
        }
    }

    /**
     * The whole text with lines joined by "\n", or null when the file can't be read.
     */
    public static String readText(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(line);
            }
            return text.toString();
        } catch (IOException e) {
            return null;
        }
    }

    public static String readFile(String path) {
        return readText(path);
    }

    /**
     * Copies every file of the asset folder into destDir, overwriting.
     */
    public static void copyAssets(Context context, AssetManager assets, String assetDir, String destDir) throws IOException {
        ensureDir(destDir);
        String[] names = assets.list(assetDir);
        if (names == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (String name : names) {
            try (InputStream in = assets.open(assetDir + "/" + name);
                 OutputStream out = new FileOutputStream(destDir + "/" + name)) {
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            }
        }
    }

    /**
     * file:// gives its path, content:// the MediaStore DATA column of its row (null if none).
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /**
     * A copy of src that keeps each pixel as far as the mask, stretched to src's size, is opaque
     * there.
     */
    public static Bitmap applyMask(Bitmap src, Bitmap mask) {
        int w = src.getWidth(), h = src.getHeight(), mw = mask.getWidth(), mh = mask.getHeight();
        int[] pixels = new int[w * h];
        int[] maskPixels = new int[mw * mh];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        mask.getPixels(maskPixels, 0, mw, 0, 0, mw, mh);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int alpha = Color.alpha(pixels[i]) * Color.alpha(maskPixels[(y * mh / h) * mw + x * mw / w]) / 255;
                pixels[i] = (pixels[i] & 0x00ffffff) | (alpha << 24);
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public static void saveBitmap(Bitmap bitmap, String dir, String fileName) throws IOException {
        ensureDir(dir);
        try (OutputStream out = new FileOutputStream(dir + "/" + fileName)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A fresh prefix for output file names, so successive outputs don't overwrite each other.
     */
    public static String newFilePrefix() {
        return System.currentTimeMillis() + "_";
    }

    public static String fileNamePrefix() {
        return newFilePrefix();
    }

    private static <T extends View> T place(T view, int x, int y, int width, int height, int gravity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            params.rightMargin = x;
        } else {
            params.leftMargin = x;
        }
        params.topMargin = y;
        view.setLayoutParams(params);
        return view;
    }

    // Containers placed from the top, centred across.

    public static FrameLayout createFrame(Context context, int x, int y, int width, int height) {
        return place(new FrameLayout(context), x, y, width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    public static FrameLayout createFrameLayout(Context context, int x, int y, int width, int height) {
        return createFrame(context, x, y, width, height);
    }

    public static FrameLayout newFrameLayout(Context context, int x, int y, int width, int height) {
        return createFrame(context, x, y, width, height);
    }

    public static FrameLayout newFooterView(Context context, int x, int y, int width, int height) {
        return createFrame(context, x, y, width, height);
    }

    public static FrameLayout createVideoFrame(Context context, int x, int y, int width, int height) {
        return createFrame(context, x, y, width, height);
    }

    public static FrameLayout createSquareLayout(Context context, int x, int y, int width, int height) {
        return createFrame(context, x, y, width, height);
    }

    public static FrameLayout createBottomBar(Context context, int x, int y, int width, int height) {
        return createFrame(context, x, y, width, height);
    }

    public static FrameLayout createCornerLayout(Context context, int x, int y, int width, int height) {
        return createFrame(context, x, y, width, height);
    }

    // Containers placed from the top left.

    public static FrameLayout createContainer(Context context, int x, int y, int width, int height) {
        return place(new FrameLayout(context), x, y, width, height, Gravity.TOP | Gravity.LEFT);
    }

    public static FrameLayout newLayout(Context context, int x, int y, int width, int height) {
        return createContainer(context, x, y, width, height);
    }

    public static FrameLayout createHeaderLayout(Context context, int x, int y, int width, int height) {
        return createContainer(context, x, y, width, height);
    }

    public static FrameLayout createTopBarLayout(Context context, int x, int y, int width, int height) {
        return createContainer(context, x, y, width, height);
    }

    public static FrameLayout createImageFrame(Context context, int x, int y, int width, int height) {
        return createContainer(context, x, y, width, height);
    }

    public static FrameLayout createIconView(Context context, int x, int y, int width, int height) {
        return createContainer(context, x, y, width, height);
    }

    public static FrameLayout createCountCell(Context context, int x, int y, int width, int height) {
        return createContainer(context, x, y, width, height);
    }

    // Bars and strips at the bottom of their parent.

    public static FrameLayout createBottomFrame(Context context, int x, int y, int width, int height) {
        return place(new FrameLayout(context), x, y, width, height, Gravity.BOTTOM | Gravity.LEFT);
    }

    public static FrameLayout createPanelFrame(Context context, int x, int y, int width, int height) {
        return createBottomFrame(context, x, y, width, height);
    }

    public static FrameLayout newBar(Context context, int x, int y, int width, int height) {
        return createBottomFrame(context, x, y, width, height);
    }

    public static FrameLayout createBarLayout(Context context, int x, int y, int width, int height) {
        return createBottomFrame(context, x, y, width, height);
    }

    public static FrameLayout createRow(Context context, int x, int y, int width, int height) {
        return createBottomFrame(context, x, y, width, height);
    }

    public static FrameLayout createShadowLayout(Context context, int x, int y, int width, int height) {
        return createBottomFrame(context, x, y, width, height);
    }

    public static FrameLayout createSpacerFrame(Context context, int x, int y, int width, int height) {
        return createBottomFrame(context, x, y, width, height);
    }

    public static FrameLayout createStripLayout(Context context, int x, int y, int width, int height) {
        return createBottomFrame(context, x, y, width, height);
    }

    public static FrameLayout frameLayout(Context context, int x, int y, int width, int height) {
        return createBottomFrame(context, x, y, width, height);
    }

    public static FrameLayout createInfoCell(Context context, int x, int y, int width, int height) {
        return createBottomFrame(context, x, y, width, height);
    }

    public static FrameLayout createBarStartView(Context context, int x, int y, int width, int height) {
        return createBottomFrame(context, x, y, width, height);
    }

    public static FrameLayout createIconCell(Context context, int x, int y, int width, int height) {
        return place(new FrameLayout(context), x, y, width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static FrameLayout createBarCenterView(Context context, int x, int y, int width, int height) {
        return createIconCell(context, x, y, width, height);
    }

    public static FrameLayout createBadgeCell(Context context, int x, int y, int width, int height) {
        return place(new FrameLayout(context), x, y, width, height, Gravity.BOTTOM | Gravity.RIGHT);
    }

    public static FrameLayout createBarEndView(Context context, int x, int y, int width, int height) {
        return createBadgeCell(context, x, y, width, height);
    }

    // Centred containers.

    public static FrameLayout newFrame(Context context, int x, int y, int width, int height) {
        return place(new FrameLayout(context), x, y, width, height, Gravity.CENTER);
    }

    public static FrameLayout createPreviewFrame(Context context, int x, int y, int width, int height) {
        return newFrame(context, x, y, width, height);
    }

    public static FrameLayout newPreviewFrame(Context context, int x, int y, int width, int height) {
        return newFrame(context, x, y, width, height);
    }

    public static FrameLayout createThumbFrame(Context context, int x, int y, int width, int height) {
        return place(new FrameLayout(context), x, y, width, height, Gravity.CENTER_VERTICAL);
    }

    public static FrameLayout newThumbFrame(Context context, int x, int y, int width, int height) {
        return createThumbFrame(context, x, y, width, height);
    }

    public static FrameLayout createThumbnailFrame(Context context, int x, int y, int width, int height) {
        return createThumbFrame(context, x, y, width, height);
    }

    public static VideoView createVideoView(Context context, int x, int y, int width, int height) {
        return place(new VideoView(context), x, y, width, height, Gravity.CENTER);
    }

    public static LinearLayout linearLayout(Context context, int x, int y, int width, int height) {
        LinearLayout layout = place(new LinearLayout(context), x, y, width, height, Gravity.TOP | Gravity.LEFT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    // Images.

    public static ImageView createImageView(Context context, int x, int y, int width, int height) {
        return place(new ImageView(context), x, y, width, height, Gravity.CENTER);
    }

    public static ImageView createThumbImage(Context context, int x, int y, int width, int height) {
        return createImageView(context, x, y, width, height);
    }

    public static ImageView newThumbImage(Context context, int x, int y, int width, int height) {
        return createImageView(context, x, y, width, height);
    }

    public static ImageView createThumbnailImage(Context context, int x, int y, int width, int height) {
        return createImageView(context, x, y, width, height);
    }

    public static ImageView newIconView(Context context, int x, int y, int width, int height) {
        return createImageView(context, x, y, width, height);
    }

    public static ImageView createButtonImage(Context context, int x, int y, int width, int height) {
        return createImageView(context, x, y, width, height);
    }

    public static ImageView newOffsetImageView(Context context, int x, int y, int width, int height) {
        return createImageView(context, x, y, width, height);
    }

    public static ImageView createIconImage(Context context, int x, int y, int width, int height) {
        return place(new ImageView(context), x, y, width, height, Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public static ImageView newImageView(Context context, int x, int y, int width, int height) {
        return createIconImage(context, x, y, width, height);
    }

    public static ImageView iconButton(Context context, int x, int y, int width, int height) {
        return createIconImage(context, x, y, width, height);
    }

    public static ImageView createActionImage(Context context, int x, int y, int width, int height) {
        return place(new ImageView(context), x, y, width, height, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    public static ImageView newEndImageView(Context context, int x, int y, int width, int height) {
        return createActionImage(context, x, y, width, height);
    }

    public static ImageView newIconButton(Context context, int x, int y, int width, int height) {
        return createActionImage(context, x, y, width, height);
    }

    public static ImageView nextButton(Context context, int x, int y, int width, int height) {
        return place(new ImageView(context), x, y, width, height, Gravity.TOP | Gravity.RIGHT);
    }

    public static ImageView deleteButton(Context context, int x, int y, int width, int height) {
        return place(new ImageView(context), x, y, width, height, Gravity.TOP | Gravity.LEFT);
    }

    // Text.

    public static TextView createTextView(Context context, int x, int y, int width, int height) {
        return place(new TextView(context), x, y, width, height, Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public static TextView newTextView(Context context, int x, int y, int width, int height) {
        return createTextView(context, x, y, width, height);
    }

    public static TextView textView(Context context, int x, int y, int width, int height) {
        return createTextView(context, x, y, width, height);
    }

    public static TextView hintTextView(Context context, int x, int y, int width, int height) {
        return place(new TextView(context), x, y, width, height, Gravity.TOP | Gravity.LEFT);
    }
}
