package com.daldevik.mixremote.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevik.SettingsRcf;
import com.daldevik.mixremote.views.faders.FadersStripsView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives MainActivity as a user would, for the tests that run the app against the mixer stand-in
 * (stubs/mixer). Tests that use it run with native graphics (the nine-patch backgrounds need real
 * chunks) on a 1024x768 dp xhdpi landscape screen, so the layout scale is 2.0.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** A fresh dispatcher, the LAN address at 127.0.0.1, MainActivity up to its ready startup screen. */
    public static ActivityController<MainActivity> launch() throws Exception {
        Field instance = OscMessageDispatcher.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        SettingsRcf.getInstance().setLanOscIpAddress("127.0.0.1");
        SettingsRcf.getInstance().setShowWhatsNew20(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        assertTrue("startup screen ready", runLooper(() -> findByText(root, "Connect") != null
                && findByText(root, "Connect").isEnabled(), 10000));
        return controller;
    }

    /** Presses Connect on the startup screen. */
    public static void connect(MainActivity activity) {
        assertTrue("Connect is enabled", click(activity, "Connect"));
    }

    /** Presses Connect and waits until the app is connected and shows the FADERS page. */
    public static void connectAndWait(MainActivity activity) throws InterruptedException {
        connect(activity);
        assertTrue("connected", runLooper(() -> activity.getManager().isConnected()
                && !fadersStripNames(activity).isEmpty(), 10000));
    }

    /** Runs the main looper in step with real time until the condition holds or the time is up. */
    public static boolean runLooper(BooleanSupplier until, long millis) throws InterruptedException {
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
    public static void close(ActivityController<MainActivity> controller) {
        if (controller != null) {
            controller.get().getManager().setOperativeMode(OscManager.OperativeMode.Offline);
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks the shown, enabled view whose text is the given one; false if there is none. */
    public static boolean click(MainActivity activity, String text) {
        View view = findByText(activity.getWindow().getDecorView(), text);
        boolean clicked = view != null && view.isEnabled() && view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return clicked;
    }

    /** The first shown view whose text is the given one. */
    public static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findByText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the given type, shown or not. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The names on the strips of the FADERS page that are shown. */
    public static List<String> fadersStripNames(MainActivity activity) {
        List<String> names = new ArrayList<String>();
        collectStripNames(activity.getWindow().getDecorView(), false, names);
        return names;
    }

    private static void collectStripNames(View view, boolean inFaders, List<String> names) {
        if (inFaders && view instanceof Strip && view.isShown() && ((Strip) view).getChannelName() != null) {
            names.add(((Strip) view).getChannelName());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectStripNames(((ViewGroup) view).getChildAt(i), inFaders || view instanceof FadersStripsView, names);
        }
    }
}
