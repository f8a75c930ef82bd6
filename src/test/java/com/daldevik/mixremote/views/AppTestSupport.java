package com.daldevik.mixremote.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldevik.SettingsRcf;
import com.daldevik.mixremote.views.faders.FadersStripsView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoublePredicate;
import java.util.stream.Collectors;

import mixer.Mixer;

/**
 * Drives MainActivity as a user would, for the tests that run the app against the mixer stand-in
 * (stubs/mixer). Tests that use it run with native graphics (the nine-patch backgrounds need real
 * chunks) on a 1024x768 dp xhdpi landscape screen, so the layout scale is 2.0.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** A test's mixer stand-in and MainActivity, started when the test asks and closed after it. */
    public static final class App extends ExternalResource {
        private Mixer mixer;
        private ActivityController<MainActivity> controller;

        /** Starts the mixer stand-in on 127.0.0.1:8000. */
        public Mixer startMixer() throws IOException {
            mixer = Mixer.start("127.0.0.1", 8000);
            return mixer;
        }

        /** As AppTestSupport.launch(). */
        public MainActivity launch() throws Exception {
            return launch(false);
        }

        /** As AppTestSupport.launch(showWhatsNew). */
        public MainActivity launch(boolean showWhatsNew) throws Exception {
            controller = AppTestSupport.launch(showWhatsNew);
            return controller.get();
        }

        @Override
        protected void after() {
            if (mixer != null) {
                mixer.close();
            }
            close(controller);
        }
    }

    /** A fresh dispatcher, the LAN address at 127.0.0.1, MainActivity up to its ready startup screen. */
    public static ActivityController<MainActivity> launch() throws Exception {
        return launch(false);
    }

    /** As launch(), with the What's New setting as given. */
    public static ActivityController<MainActivity> launch(boolean showWhatsNew) throws Exception {
        Field instance = OscMessageDispatcher.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        SettingsRcf.getInstance().setLanOscIpAddress("127.0.0.1");
        SettingsRcf.getInstance().setShowWhatsNew20(showWhatsNew);
        return start();
    }

    /** MainActivity up to its ready startup screen, on the dispatcher as it is. */
    public static ActivityController<MainActivity> start() throws Exception {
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
            idle();
        }
    }

    /** Runs the main looper's due tasks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the shown, enabled view whose text is the given one; false if there is none. */
    public static boolean click(MainActivity activity, String text) {
        View view = findByText(activity.getWindow().getDecorView(), text);
        boolean clicked = view != null && view.isEnabled() && view.performClick();
        idle();
        return clicked;
    }

    /** Whether a view with the text shows under root within 5 s. */
    public static boolean shows(View root, String text) throws InterruptedException {
        return runLooper(() -> findByText(root, text) != null, 5000);
    }

    /** Waits up to 5 s until the stand-in has received the message; fails if it has not. */
    public static void awaitReceived(Mixer mixer, String message) throws InterruptedException {
        assertTrue("stand-in received " + message + " in " + mixer.received.stream()
                .filter(m -> !m.contains("/pl_")).collect(Collectors.toList()),
                runLooper(() -> mixer.received.contains(message), 5000));
    }

    /**
     * Waits up to 5 s until the stand-in has received a value at the address that passes the test
     * (checked there: a late page update may still repaint a control's old value).
     */
    public static void awaitReceivedValue(Mixer mixer, String address, DoublePredicate test)
            throws InterruptedException {
        assertTrue("stand-in received a new " + address, runLooper(() -> mixer.received.stream().anyMatch(m ->
                m.startsWith(address + " ") && test.test(Double.parseDouble(m.substring(address.length() + 1)))), 5000));
    }

    /** Sets a value on the stand-in and asks it for the value, so it sends it to the app. */
    public static void tellMixer(String address, String value) throws Exception {
        sendToMixer(Mixer.msg(address, value), Mixer.msg(address, " "));
    }

    /** Sends messages to the stand-in from another socket; its replies go to the app (port 9000). */
    public static void sendToMixer(byte[]... messages) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            for (byte[] message : messages) {
                socket.send(new DatagramPacket(message, message.length, InetAddress.getByName("127.0.0.1"), 8000));
            }
        }
    }

    /** The latest popup window the app opened. */
    public static PopupWindow popupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The content of the latest popup window. */
    public static View popup() {
        return popupWindow().getContentView();
    }

    /** Clicks the shown entry with the text in the latest popup window (a list or a small form). */
    public static void pick(String text) {
        idle();
        View item = findByText(popup(), text);
        assertTrue("popup entry " + text, item != null && item.performClick());
        idle();
    }

    /** The content of the shown dialog fragment with the tag, or null. */
    public static View dialog(MainActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null
                : fragment.getDialog().getWindow().getDecorView();
    }

    /** A touch down and up at height y, in the middle of the view's width. */
    public static void tap(View view, float y) {
        touch(view, MotionEvent.ACTION_DOWN, y);
        touch(view, MotionEvent.ACTION_UP, y);
    }

    /** Down at height y, a first move there, a move by dy, up. */
    public static void drag(View view, float y, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, y);
        touch(view, MotionEvent.ACTION_MOVE, y);
        touch(view, MotionEvent.ACTION_MOVE, y + dy);
        touch(view, MotionEvent.ACTION_UP, y + dy);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** The value of the named field, declared by the owner's class or one of its superclasses. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner.getClass());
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
