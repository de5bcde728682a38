/*
 * Sets up what the cut-out editor tests rely on, then drives one of those editors. It copies a
 * template zip into the app's external files and fills MainCategory's static screen size from the
 * Robolectric display. It also writes a small PNG test photo and sends synthetic touches to
 * RemoveBackgroundActivity. Every helper goes through context(), so they share one Robolectric
 * application and its external files directory, which both installTemplate and photo write into.
 */
package com.syverio.acts.cut_out_body;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalbenex.background.RemoveBackgroundActivity;
import com.syverio.acts.MainCategory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

/** What the cut-out editors find on a device: a downloaded template, the screen size MainCategory keeps. */
public class CutOutFixture {
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Unzips stubs/server/content/<link>/<link>.zip into source_effect/ as DownloadTask leaves it. */
    public static void installTemplate(String link) throws Exception {
        // Both the target and the zip path are plain File paths. The zip path is relative, so it
        // is resolved against the working directory, and the stubs folder must be found from
        // there.
        File dir = new File(context().getExternalFilesDir(null), "source_effect");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream("stubs/server/content/" + link + "/" + link + ".zip"))) {
            // Each entry name is resolved against dir, so folders nested in the zip become
            // subfolders of source_effect.
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(dir, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                } else {
                    // Parent folders are made first because a file entry may come without a
                    // directory entry before it. Files.copy reads only the current entry's bytes
                    // from the stream, and it throws if the target file already exists.
                    f.getParentFile().mkdirs();
                    Files.copy(zip, f.toPath());
                }
            }
        }
    }

    /** The extras PreviewNavigateListener sends. */
    public static Intent editorIntent(Class<?> editor, String link) {
        return new Intent(context(), editor).putExtra("source_link", link).putExtra("icon_link", "icon.jpg")
                .putExtra("name", "Sample").putExtra("music", "Sine Tone").putExtra("sizeimage", "1");
    }

    /** MainCategory's screen size, read from the display as it does. */
    public static void screenSize() {
        // getSize fills p with the display width and height in pixels. They go into MainCategory's
        // static fields, which keep those values for any later code in the same process.
        Point p = new Point();
        ((android.view.WindowManager) context().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(p);
        MainCategory.screenWidth = p.x;
        MainCategory.screenHeight = p.y;
    }

    /** A 60x80 photo: grey ground, a red body in the middle. */
    public static File photo(String name) throws Exception {
        // TYPE_INT_RGB has no alpha, so every pixel is opaque. The red rectangle covers x 20 to 39
        // and y 20 to 59, so pixel (30, 40) is red and the corner (2, 2) is grey.
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, 60, 80);
        g.setColor(Color.RED);
        g.fillRect(20, 20, 20, 40);
        g.dispose();
        // ImageIO picks its encoder from the format name "png", whatever the file name's extension
        // is.
        File f = new File(context().getExternalFilesDir(null), name);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** One finger stroke of the cut-out editor along bitmap row y, from x0 to x1. */
    public static void stroke(RemoveBackgroundActivity remover, int x0, int x1, int y) {
        // Bitmap coordinates become view coordinates as translation plus bitmap times zoom, with
        // cursorOffset added to y. Example: zoom 2, translation (10, 5) and cursorOffset 0 with x0
        // 22 and y 40 give a start at (54, 85).
        float zoom = remover.imageView.getCurrentZoom();
        PointF t = remover.imageView.getTransForm();
        float viewY = t.y + y * zoom + remover.cursorOffset;
        // Down, move and up, in that order, form one gesture. All three use the same y, so the
        // stroke runs along a single bitmap row.
        remover.imageView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, t.x + x0 * zoom, viewY));
        remover.imageView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, t.x + x1 * zoom, viewY));
        remover.imageView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, t.x + x1 * zoom, viewY));
    }

    public static MotionEvent touch(int action, float x, float y) {
        // Each call obtains a new event whose down time and event time are both now, with meta
        // state 0.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
