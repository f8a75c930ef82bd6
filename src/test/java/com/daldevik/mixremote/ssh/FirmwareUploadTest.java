/*
 * A single temporary directory serves as the SSH file root for three upgrade attempts in a row, so
 * each attempt sees whatever the previous one left there. mixer.received likewise carries over,
 * and it is cleared after the first attempt so that the later checks only see what each failing
 * attempt sent. The successful upload must run first, because its file is what the refused-login
 * case then deletes. The dismiss-and-idle step before the last attempt lets that attempt's wait
 * detect a new failure alert rather than the one already shown.
 */
package com.daldevik.mixremote.ssh;

import static com.daldevik.mixremote.views.AppTestSupport.click;
import static com.daldevik.mixremote.views.AppTestSupport.connectAndWait;
import static com.daldevik.mixremote.views.AppTestSupport.idle;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;

import com.daldevik.mixremote.views.AppTestSupport;
import com.daldevik.mixremote.views.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import mixer.Mixer;
import ssh.SshServerStandIn;

/**
 * MainActivity.onFirmwareUpgradeConfirmed on the SETTINGS > SYSTEM page uploads the firmware
 * asset over SSH (scp) to the mixer's SSH server stand-in, lists it, and then sends the firmware
 * update and reboot messages to the mixer stand-in. A refused login, or a check that does not
 * find the uploaded file, ends in the failure alert.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class FirmwareUploadTest {

    /**
     * Whole messages as Mixer records them in received, matched by contains and indexOf against
     * the recorded text.
     */
    private static final String UPDATE = "/22/00/gb_296 1";
    private static final String REBOOT = "/22/00/gb_666 1";

    /**
     * App starts the mixer only when the test asks, and its after() closes the mixer and the
     * activity even when an assertion fails.
     */
    @Rule
    public final AppTestSupport.App app = new AppTestSupport.App();

    @Test
    public void uploadThenUpdateAndReboot_refusedLoginShowsAlert() throws Exception {
        // The same root directory is handed to each SshServerStandIn below, so files written by
        // one server are still there for the next.
        Path root = Files.createTempDirectory("mixer-fs");
        // The mixer has to be running before connectAndWait, which waits until the app is
        // connected and shows fader strips.
        Mixer mixer = app.startMixer();
        MainActivity activity = app.launch();
        connectAndWait(activity);
        assertTrue(click(activity, "SETTINGS"));
        assertTrue(click(activity, "SYSTEM"));

        // The two-argument server accepts the app's login: this attempt is expected to upload and
        // then reach REBOOT, unlike the refused one further down.
        try (SshServerStandIn ssh = new SshServerStandIn(22, root)) {
            activity.onFirmwareUpgradeConfirmed();
            // Running the due tasks commits the progress dialog, so it can be found while the
            // upload is still going on.
            idle();
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("firmware_upgrade"));
            // Waits up to 20 s in real time, pumping the main looper, because the upload and the
            // mixer messages finish asynchronously.
            assertTrue(runLooper(() -> mixer.received.contains(REBOOT), 20000));
        }
        byte[] asset;
        try (InputStream in = activity.getAssets().open("rcf/RCF-M18-0225.mpk")) {
            asset = in.readAllBytes();
        }
        // The upload path is resolved against the server's root, so the app's target path ends up
        // under the temporary directory.
        Path uploaded = root.resolve("mdsr/backup/fwupdate.mpk");
        assertArrayEquals(asset, Files.readAllBytes(uploaded));
        int update = mixer.received.indexOf(UPDATE);
        // indexOf of REBOOT gives its first occurrence, so this holds only if some UPDATE comes
        // before the first REBOOT.
        assertTrue("update, then reboot", update >= 0 && update < mixer.received.indexOf(REBOOT));
        // After success the progress dialog is gone and no failure alert has been required.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("firmware_upgrade"));

        // Deleting the file lets the next check tell whether the refused attempt wrote anything.
        Files.delete(uploaded);
        mixer.received.clear();
        // This server only accepts root with a password the app does not send, so the login fails.
        try (SshServerStandIn ssh = new SshServerStandIn(22, root, "root", "not-the-apps-password")) {
            activity.onFirmwareUpgradeConfirmed();
            assertTrue(runLooper(() -> activity.getSupportFragmentManager()
                    .findFragmentByTag("firmware_upgrade_failed") != null, 20000));
        }
        // No file was written and no update was sent after the refused login.
        assertFalse(Files.exists(uploaded));
        assertFalse(mixer.received.contains(UPDATE));

        // a folder in the file's place: the upload lands inside it and the check finds no file
        ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("firmware_upgrade_failed")).dismiss();
        // Running the due tasks commits the dismissal, so the wait below cannot succeed on the
        // alert from the previous attempt.
        idle();
        // A directory now sits at the exact path the upload targets.
        Files.createDirectories(uploaded);
        try (SshServerStandIn ssh = new SshServerStandIn(22, root)) {
            activity.onFirmwareUpgradeConfirmed();
            assertTrue(runLooper(() -> activity.getSupportFragmentManager()
                    .findFragmentByTag("firmware_upgrade_failed") != null, 20000));
        }
        // The copy lands inside that directory as fwupdate.mpk, so a plain file is never found at
        // the checked path.
        assertTrue(Files.exists(uploaded.resolve("fwupdate.mpk")));
        // Because the check found no file, neither message was sent.
        assertFalse(mixer.received.contains(UPDATE));
        assertFalse(mixer.received.contains(REBOOT));
    }
}
