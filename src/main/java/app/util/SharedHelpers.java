package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.config.FileUtils;
import app.garrivan.editor.FilterType;

import java.io.File;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;

/**
 * Shared static helpers: the two progress dialog slots, the readers of a template's infor.txt,
 * the like flags and the face filter factory.
 *
 * infor.txt holds "key value" lines, sizes written WxH: number_image, file_split, time (ms), size,
 * frame, image<slot>, body<slot>, effect<slot>, background (1 = true), layer_position.
 */
public class SharedHelpers {
    /** The dialog createLoadingDialog made. */
    public static ProgressDialog loadingDialog;
    /** The running export task. */
    public static AsyncTask<?, ?, ?> exportTask;
    private static ProgressDialog dialog;
    /** infor.txt path -> {file stamp, key -> value}. */
    private static final HashMap<String, Object[]> infoCache = new HashMap<>();

    /**
     * A spinner dialog in the progress slot, returned unshown. A dialog still in the slot is dismissed.
     */
    public static ProgressDialog createProgressDialog(Context context, String message, boolean cancelable) {
        dismissProgressDialog();
        dialog = newDialog(context, message, cancelable);
        return dialog;
    }

    /**
     * Dismisses the progress dialog if there is one; safe to call at any time.
     */
    public static void dismissProgressDialog() {
        dismiss(dialog);
        dialog = null;
    }

    public static ProgressDialog createLoadingDialog(Context context, String message, boolean cancelable) {
        dismissLoadingDialog();
        loadingDialog = newDialog(context, message, cancelable);
        return loadingDialog;
    }

    public static void dismissLoadingDialog() {
        dismiss(loadingDialog);
        loadingDialog = null;
    }

    private static ProgressDialog newDialog(Context context, String message, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }

    private static void dismiss(ProgressDialog progressDialog) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) { }
    }

    /**
     * The key -> value pairs of an infor.txt, empty when it is missing. Read again only when the
     * file changes.
     */
    private static synchronized HashMap<String, String> info(String path) {
        File file = new File(path);
        String stamp = file.lastModified() + ":" + file.length();
        Object[] cached = infoCache.get(path);
        if (cached != null && cached[0].equals(stamp)) {
            return (HashMap<String, String>) cached[1];
        }
        HashMap<String, String> values = new HashMap<>();
        String text = FileUtils.readText(path);
        if (text != null) {
            for (String line : text.split("\n")) {
                String[] parts = line.trim().split(" ");
                if (parts.length > 1) {
                    values.put(parts[0], parts[1]);
                }
            }
        }
        infoCache.put(path, new Object[]{stamp, values});
        return values;
    }

    /**
     * Part 0 or 1 of the key's value (a number or WxH); 0 when the file or key is missing.
     */
    private static int number(String path, String key, int part) {
        String value = info(path).get(key);
        try {
            return Integer.parseInt(value.split("x")[part].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Photo slots. */
    public static int photoCount(String info) {
        return number(info, "number_image", 0);
    }

    /** Number of data<i>.txt files. */
    public static int dataFileCount(String info) {
        return number(info, "file_split", 0);
    }

    /** Template length in ms. */
    public static int videoLengthMs(String info) {
        return number(info, "time", 0);
    }

    /** Template video width. */
    public static int videoWidth(String info) {
        return number(info, "size", 0);
    }

    /** Template video height. */
    public static int videoHeight(String info) {
        return number(info, "size", 1);
    }

    /** Frames, one row per frame in each data file. */
    public static int videoFrameCount(String info) {
        return number(info, "frame", 0);
    }

    /** Width of photo slot (1-based). */
    public static int slotWidth(int slot, String info) {
        return number(info, "image" + slot, 0);
    }

    /** Height of photo slot (1-based). */
    public static int slotHeight(int slot, String info) {
        return number(info, "image" + slot, 1);
    }

    /** Number k of the slot's default photo body<k>. */
    public static int bodyNumber(String info, int slot) {
        return number(info, "body" + slot, 0);
    }

    /** 1 when the slot's photo gets the effect filter. */
    public static int slotEffect(int slot, String info) {
        return number(info, "effect" + slot, 0);
    }

    /** True when the template has a background still. */
    public static boolean hasBackground(String info) {
        return number(info, "background", 0) == 1;
    }

    public static boolean isLiked(Context context, String link) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(link, false);
    }

    public static void setLiked(Context context, String link, boolean liked) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(link, liked).apply();
    }

    /**
     * A new filter for the type; NONE gives the plain pass-through filter.
     */
    public static GPUImageFilter newFilter(Context context, FilterType type) {
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case HUE:
                return new GPUImageHueFilter();
            default:
                return new GPUImageFilter();
        }
    }
}
