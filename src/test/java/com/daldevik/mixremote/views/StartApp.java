package com.daldevik.mixremote.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.daldevik.SettingsRcf;
import com.daldevik.mixremote.views.faders.FadersStripsView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        try (Mixer mixer = Mixer.start("127.0.0.1", 8000)) {
            controller = launch();
            MainActivity activity = controller.get();
            File startup = screenshot(activity, "start-startup.png");
            connect(activity);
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

    /** A fresh dispatcher, the LAN address at 127.0.0.1, MainActivity up to its ready startup screen. */
    static ActivityController<MainActivity> launch() throws Exception {
        Field instance = OscMessageDispatcher.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        SettingsRcf.getInstance().setLanOscIpAddress("127.0.0.1");
        SettingsRcf.getInstance().setShowWhatsNew20(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        runLooper(() -> MainActivityTest.findByText(controller.get().getWindow().getDecorView(), "Connect") != null
                && MainActivityTest.findByText(controller.get().getWindow().getDecorView(), "Connect").isEnabled(), 10000);
        return controller;
    }

    /** Presses Connect on the startup screen. */
    static void connect(MainActivity activity) {
        View connect = MainActivityTest.findByText(activity.getWindow().getDecorView(), "Connect");
        assertTrue("Connect is enabled", connect != null && connect.isEnabled());
        connect.performClick();
    }

    /** Runs the main looper in step with real time until the condition holds or the time is up. */
    static boolean runLooper(BooleanSupplier until, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (until.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Goes offline (closing the app's sockets) and ends the activity. */
    static void close(ActivityController<MainActivity> controller) {
        if (controller != null) {
            controller.get().getManager().setOperativeMode(OscManager.OperativeMode.Offline);
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The names on the strips of the FADERS page that are shown. */
    static List<String> fadersStripNames(MainActivity activity) {
        List<String> names = new ArrayList<String>();
        collectStripNames(activity.getWindow().getDecorView(), false, names);
        return names;
    }

    private static void collectStripNames(View view, boolean inFaders, List<String> names) {
        if (inFaders && view instanceof Strip && view.isShown() && ((Strip) view).getChannelName() != null) {
            names.add(((Strip) view).getChannelName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectStripNames(((ViewGroup) view).getChildAt(i), inFaders || view instanceof FadersStripsView, names);
            }
        }
    }

    /** Draws the activity's window into target/<name>. */
    static File screenshot(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("app.build.dir", "target"), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
