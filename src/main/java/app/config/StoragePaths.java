/*
 * Builds the file system strings the app works with. Most are folders under the app-specific
 * external files directory, one is an output folder under the public DCIM directory, and others
 * are names appended to a prefix decoded by StringDecoder. createFolders makes every working
 * subfolder and adds .nomedia markers to some of them. Some getters call createFolders or
 * FileUtils.ensureDir before returning, while others only build the string and rely on an earlier
 * creation. categoryFeedUrl picks a JSON name from AppState.effectIndex.
 */
package app.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import app.security.StringDecoder;
import app.util.AppUtils;

import java.io.File;

public class StoragePaths {
    public static String appFolderName = "VideoGuruFx";
    /**
     * Computed once when the class loads, as the appFolderName folder inside the public DCIM
     * directory.
     */
    public static File appDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appFolderName);

    /**
     * Creates thirteen subfolders, then places a .nomedia file in six of them so the media scanner
     * leaves their contents out of galleries. The folders come first because createNomediaFile
     * swallows the failure when its folder is missing. Each line recomputes externalFilesRoot.
     */
    public static void createFolders(Context context) {
        FileUtils.ensureDir(externalFilesRoot(context) + "/face_source");
        FileUtils.ensureDir(externalFilesRoot(context) + "/out_temp_video");
        FileUtils.ensureDir(externalFilesRoot(context) + "/Music_Magic");
        FileUtils.ensureDir(externalFilesRoot(context) + "/source_effect");
        FileUtils.ensureDir(externalFilesRoot(context) + "/video_ex");
        FileUtils.ensureDir(externalFilesRoot(context) + "/imagebgs");
        FileUtils.ensureDir(externalFilesRoot(context) + "/image_temp");
        FileUtils.ensureDir(externalFilesRoot(context) + "/music_trim_temp");
        FileUtils.ensureDir(externalFilesRoot(context) + "/music_online");
        FileUtils.ensureDir(externalFilesRoot(context) + "/data_temp");
        FileUtils.ensureDir(externalFilesRoot(context) + "/out_slide_temp");
        FileUtils.ensureDir(externalFilesRoot(context) + "/input_image");
        FileUtils.ensureDir(externalFilesRoot(context) + "/music_ex");
        createNomediaFile(externalFilesRoot(context) + "/source_effect", ".nomedia");
        createNomediaFile(externalFilesRoot(context) + "/out_temp_video", ".nomedia");
        createNomediaFile(externalFilesRoot(context) + "/Music_Magic", ".nomedia");
        createNomediaFile(externalFilesRoot(context) + "/video_ex", ".nomedia");
        createNomediaFile(externalFilesRoot(context) + "/image_temp", ".nomedia");
        createNomediaFile(externalFilesRoot(context) + "/imagebgs", ".nomedia");
    }

    public static void createNomediaFile(String folder, String fileName) {
        try {
            File nomedia = new File(folder + "/" + fileName);
            // createNewFile returns false without error when the marker already exists, so
            // repeated calls are harmless.
            nomedia.createNewFile();
        } catch (Exception ignored) { }
    }

    public static String faceSourceDir(Context context) {
        String dir = externalFilesRoot(context) + "/face_source";
        FileUtils.ensureDir(dir);
        return dir;
    }

    public static String imageTempDir(Context context) {
        // Returns the path without creating the folder, so it relies on createFolders having run
        // earlier.
        return AppUtils.concatPair(externalFilesRoot(context), "/image_temp");
    }

    public static String musicTrimTempDir(Context context) {
        // Recreates all working folders on each call, not only the one returned.
        createFolders(context);
        return AppUtils.concatPair(externalFilesRoot(context), "/music_trim_temp");
    }

    public static String outSlideTempDir(Context context) {
        createFolders(context);
        return AppUtils.concatPair(externalFilesRoot(context), "/out_slide_temp");
    }

    public static String outTempVideoDir(Context context) {
        String dir = externalFilesRoot(context) + "/out_temp_video";
        FileUtils.ensureDir(dir);
        return dir;
    }

    public static String outTempVideoPath(Context context, String videoFileName) {
        String dir = externalFilesRoot(context) + "/out_temp_video";
        FileUtils.ensureDir(dir);
        // Each call asks FileUtils.newFilePrefix for a prefix placed before videoFileName inside
        // out_temp_video.
        return AppUtils.newBuilderFromPair(dir, "/").append(FileUtils.newFilePrefix()).append(videoFileName).toString();
    }

    public static String dcimOutputPath(Context context, String videoFileName) {
        String dir = appDirectory + "/";
        FileUtils.ensureDir(dir);
        return AppUtils.newBuilderFromPair(dir, "/").append(FileUtils.newFilePrefix()).append(videoFileName).toString();
    }

    public static String soundAacPath(Context context, String fxId) {
        // Builds <root>/source_effect/<fxId>/data/sound.aac without creating any folder.
        return externalFilesRoot(context) + "/source_effect/" + fxId + "/data/sound.aac";
    }

    public static String sourceEffectDir(Context context) {
        return externalFilesRoot(context) + "/source_effect";
    }

    public static String sourceEffectItemDir(Context context, String fxId) {
        return externalFilesRoot(context) + "/source_effect/" + fxId;
    }

    public static String staticPngPath(Context context, String fxId) {
        String base = externalFilesRoot(context) + "/source_effect";
        String path = base + "/" + fxId + "_video_ex/static.png";
        // Ensures only the shared source_effect folder; the <fxId>_video_ex subfolder holding
        // static.png is not created here. videoExDirFor behaves the same way.
        FileUtils.ensureDir(base);
        return path;
    }

    public static String videoExDirFor(Context context, String fxId) {
        String base = externalFilesRoot(context) + "/source_effect";
        String dir = base + "/" + fxId + "_video_ex";
        FileUtils.ensureDir(base);
        return dir;
    }

    public static String imageBgsDir(Context context) {
        return externalFilesRoot(context) + "/imagebgs";
    }

    public static String videoTemplatePath(Context context) {
        return externalFilesRoot(context) + "/video_ex/video_temple.mp4";
    }

    public static String externalFilesRoot(Context context) {
        // Every path helper here derives from this call, which is made afresh each time instead of
        // being cached.
        return new ContextWrapper(context).getExternalFilesDir(null).getAbsolutePath().toString();
    }

    public static String zipPathFor(String assetStyle) {
        String encoded = AppState.encodedPrefix;
        // Appends the style name twice, so "neon" gives the prefix plus "neon/neon.zip".
        return StringDecoder.decode("bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW") + assetStyle + "/" + assetStyle + ".zip";
    }

    public static String musicJsonPath() {
        String encoded = AppState.encodedPrefix;
        return StringDecoder.decode("bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW") + "music.json";
    }

    public static String resourcePath(String folder, String file) {
        String encoded = AppState.encodedPrefix;
        // Appends folder + "/" + file, for example "bg" and "a.png" give the prefix plus
        // "bg/a.png".
        return StringDecoder.decode("bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW") + folder + "/" + file;
    }

    public static String categoryFeedUrl() {
        // Index 0 maps to Spiral.json, 1 to wing.json, 2 to FaceCutout.json, 3 to Motion.json, 4
        // to Creative.json and 5 to Spiral.json. Any other value, such as -1 or 6, falls through
        // to Spiral.json.
        int index = AppState.effectIndex;
        if (index == 0) {
            String encoded = AppState.encodedPrefix;
            return StringDecoder.decode("bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW") + "Spiral.json";
        }
        if (index == 1) {
            String encoded = AppState.encodedPrefix;
            return StringDecoder.decode("bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW") + "wing.json";
        }
        if (index == 2) {
            String encoded = AppState.encodedPrefix;
            return StringDecoder.decode("bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW") + "FaceCutout.json";
        }
        if (index == 3) {
            String encoded = AppState.encodedPrefix;
            return StringDecoder.decode("bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW") + "Motion.json";
        }
        if (index == 4) {
            String encoded = AppState.encodedPrefix;
            return StringDecoder.decode("bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW") + "Creative.json";
        }
        if (index == 5) {
            String encoded = AppState.encodedPrefix;
            return StringDecoder.decode("bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW") + "Spiral.json";
        }
        String encoded = AppState.encodedPrefix;
        return StringDecoder.decode("bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+E/H4njK4lvEztVvvNj8X/yVEWm1v/aTZW") + "Spiral.json";
    }

    public static String musicOnlinePath(Context context, String fileName) {
        // Does not create music_online, so the file can only be written after createFolders has
        // made that folder.
        return externalFilesRoot(context) + "/music_online" + "/" + fileName;
    }
}
