package com.daldevik.mixremote.ssh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevik.SettingsRcf;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mixer.Mixer;
import ssh.SshServerStandIn;

/**
 * J24: MainActivity.onFirmwareUpgradeConfirmed on the SETTINGS > SYSTEM page uploads the firmware
 * asset over SSH (scp) to the mixer's SSH server stand-in, lists it, and then sends the firmware
 * update and reboot messages to the mixer stand-in. A refused login ends in the failure alert.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class FirmwareUploadTest {

    private static final String UPDATE = "/22/00/gb_296 1";
    private static final String REBOOT = "/22/00/gb_666 1";

    @Test
    public void uploadThenUpdateAndReboot_refusedLoginShowsAlert() throws Exception {
        Path root = Files.createTempDirectory("mixer-fs");
        ActivityController<MainActivity> controller = null;
        try (Mixer mixer = Mixer.start("127.0.0.1", 8000)) {
            Field instance = OscMessageDispatcher.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            SettingsRcf.getInstance().setLanOscIpAddress("127.0.0.1");
            SettingsRcf.getInstance().setShowWhatsNew20(false);
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            assertTrue(runLooper(() -> click(activity, "Connect"), 10000));
            assertTrue(runLooper(() -> activity.getManager().isConnected() && click(activity, "SETTINGS"), 10000));
            assertTrue(click(activity, "SYSTEM"));

            try (SshServerStandIn ssh = new SshServerStandIn(22, root)) {
                activity.onFirmwareUpgradeConfirmed();
                shadowOf(Looper.getMainLooper()).idle();
                assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("firmware_upgrade"));
                assertTrue(runLooper(() -> mixer.received.contains(REBOOT), 20000));
            }
            byte[] asset;
            try (InputStream in = activity.getAssets().open("rcf/RCF-M18-0225.mpk")) {
                asset = in.readAllBytes();
            }
            Path uploaded = root.resolve("mdsr/backup/fwupdate.mpk");
            assertArrayEquals(asset, Files.readAllBytes(uploaded));
            assertTrue(mixer.received.indexOf(UPDATE) < mixer.received.indexOf(REBOOT));
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("firmware_upgrade"));

            Files.delete(uploaded);
            mixer.received.clear();
            try (SshServerStandIn ssh = new SshServerStandIn(22, root, "root", "not-the-apps-password")) {
                activity.onFirmwareUpgradeConfirmed();
                assertTrue(runLooper(() -> activity.getSupportFragmentManager()
                        .findFragmentByTag("firmware_upgrade_failed") != null, 20000));
            }
            assertFalse(Files.exists(uploaded));
            assertFalse(mixer.received.contains(UPDATE));
        } finally {
            if (controller != null) {
                controller.get().getManager().setOperativeMode(OscManager.OperativeMode.Offline);
                controller.pause().stop().destroy();
            }
        }
    }

    /** Runs the main looper in step with real time until the condition holds or the time is up. */
    private static boolean runLooper(BooleanSupplier until, long millis) throws InterruptedException {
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

    /** Clicks the shown, enabled view whose text is the given one; false if there is none. */
    private static boolean click(MainActivity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        return view != null && view.isEnabled() && view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
