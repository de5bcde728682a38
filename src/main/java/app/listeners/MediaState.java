/*
 * Static, process-wide holders that screens share. They keep the selected photo paths, the bitmaps
 * and their image views, the video size and length, the frame counts, the media paths and a title.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaState {
    public static int videoFrameCount = 0;
    public static ArrayList<Object> items = new ArrayList<Object>();
    public static int videoWidth = 0;
    public static int videoHeight = 0;
    public static int videoLengthMs = 0;
    public static int frameCount = 0;
    public static String videoPath;
    public static String audioPath;
    public static String musicPath;
    public static HashMap<Integer, ImageView> imageViews = new HashMap<Integer, ImageView>();
    public static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
    public static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public static ArrayList<String> selectedPaths = new ArrayList<String>();
    public static String title = "";

    /**
     * Sets the counters to 0, empties items, imageViews, bitmaps and selectedPaths, and sets
     * title, audioPath and videoPath to empty strings; bitmapCache and musicPath keep their
     * values.
     */
    public static void reset() {
        videoFrameCount = 0;
        videoWidth = 0;
        videoHeight = 0;
        videoLengthMs = 0;
        frameCount = 0;
        items.clear();
        imageViews.clear();
        bitmaps.clear();
        selectedPaths.clear();
        title = "";
        audioPath = "";
        videoPath = "";
    }
}
