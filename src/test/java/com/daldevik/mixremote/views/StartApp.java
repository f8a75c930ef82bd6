package com.daldevik.mixremote.views;

import static com.daldevik.mixremote.views.AppTestSupport.close;
import static com.daldevik.mixremote.views.AppTestSupport.connect;
import static com.daldevik.mixremote.views.AppTestSupport.fadersStripNames;
import static com.daldevik.mixremote.views.AppTestSupport.launch;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daldevik.osc.manager.OscMessageDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import mixer.Mixer;

/**
 * The start: the mixer stand-in (stubs/mixer) on 127.0.0.1:8000, then MainActivity under
 * Robolectric with the LAN address setting at 127.0.0.1. It presses Connect on the startup screen,
 * lets the app connect and receive the mixer's data while the main looper runs, and writes PNG
 * screenshots of the startup screen and the FADERS page (2048x1536, xhdpi, layout scale 2.0) into
 * target/. Its name matches no surefire include, so `mvn -B test` leaves it out; run it with
 *
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = null;
        // The mixer listens on the loopback address and port that the app's LAN setting points at.
        // Try-with-resources closes it before the finally block runs.
        try (Mixer mixer = Mixer.start("127.0.0.1", 8000)) {
            controller = launch();
            MainActivity activity = controller.get();
            // This is taken before Connect, while the startup screen is shown.
            File startup = screenshot(activity, "start-startup.png");
            connect(activity);
            // Being connected is not enough; the FADERS strips must also carry names from the
            // mixer.
            assertTrue("connected to the stand-in", runLooper(() -> activity.getManager().isConnected()
                    && !fadersStripNames(activity).isEmpty(), 10000));
            // a little longer, so the meters move and the startup screen is gone
            runLooper(() -> false, 2000);
            File faders = screenshot(activity, "start-faders.png");
            System.out.println("Connected: " + activity.getManager().isConnected() + ", firmware "
                    + OscMessageDispatcher.getInstance().getFirmwareVersion(activity.getManager())
                    + ", FADERS strips " + fadersStripNames(activity));
            System.out.println("Screenshots: " + startup + ", " + faders);
        } finally {
            close(controller);
        }
    }

    /** Draws the activity's window into target/<name>. */
    static File screenshot(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The app.build.dir property picks the folder. Without it, target is used, relative to the
        // working directory.
        File file = new File(System.getProperty("app.build.dir", "target"), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
