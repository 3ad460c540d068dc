/*
 * Starts the backend and builds the launcher activity the manifest names, saving a PNG of it. It
 * then lets the splash delay pass, builds whatever activity the splash started and saves that too,
 * stopping the backend in finally. The class annotations use native graphics and fix the screen at
 * 360 by 640 dp at xhdpi.
 */
package com.prilalix;

import static com.prilalix.AppDriver.*;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not one of the tests): starts the backend stand-in, runs the
 * launcher activity that the manifest names as the phone would, and writes a PNG of each screen it
 * reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // No rule runs here, so the backend is started by hand and stopped in finally.
        startBackend();
        try {
            Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
            assertNotNull(launcher);
            // The class is loaded from the intent's component name, so whatever the manifest names
            // is built; setup runs create through resume.
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                    .setup().get();
            snapshot(splash, "1-splash");
            idleFor(Duration.ofSeconds(3));
            // Consumes the intent the splash sent after its delay.
            Intent next = shadowOf(app()).getNextStartedActivity();
            Activity second = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            snapshot(second, "2-" + second.getClass().getSimpleName());
        } finally {
            stopBackend();
        }
    }

    static void snapshot(Activity activity, String name) throws Exception {
        // Idles first so pending layout is done; a decor view of zero width or height would make
        // createBitmap throw.
        idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: " + file);
    }
}
