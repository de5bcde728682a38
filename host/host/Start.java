package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import server.ContentServer;

/**
 * The README's start command: starts the content server stand-in on a free port, points the app at it
 * (system property content.server), launches the manifest's launcher activity under Robolectric, the
 * host, prints the activity shown and saves a screenshot of its window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Robolectric's native graphics, which draws the screenshot, ships no Linux Arm library: there the
        // window is drawn in its legacy mode, which leaves the picture blank.
        boolean linuxArm = System.getProperty("os.name").startsWith("Linux") && System.getProperty("os.arch").matches("aarch64|arm.*");
        System.setProperty("robolectric.graphicsMode", linuxArm ? "LEGACY" : "NATIVE");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/server/content"));
        System.setProperty("content.server", server.baseUrl());
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Activity shown: " + activity.getClass().getName() + " (content server " + server.baseUrl() + ")");

            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
