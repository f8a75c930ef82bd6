/*
 * Drives MainActivity through Robolectric into the SETTINGS page and checks each sub-tab against a
 * Mixer started by the JUnit rule. Every test starts the mixer first, launches the activity, waits
 * for the connection and opens SETTINGS, so tabs exist only after that order. Values the mixer
 * already holds are checked on screen, and each user action is checked by waiting for the exact
 * OSC string the mixer receives. Settings kept only on the device are read back through
 * SettingsRcf. The last test closes one activity and starts another that shares the dispatcher, to
 * check that the old settings page is left alone.
 */
package com.daldevik.mixremote.views.settings;

import static com.daldevik.mixremote.views.AppTestSupport.awaitReceived;
import static com.daldevik.mixremote.views.AppTestSupport.click;
import static com.daldevik.mixremote.views.AppTestSupport.connectAndWait;
import static com.daldevik.mixremote.views.AppTestSupport.find;
import static com.daldevik.mixremote.views.AppTestSupport.findByText;
import static com.daldevik.mixremote.views.AppTestSupport.idle;
import static com.daldevik.mixremote.views.AppTestSupport.pick;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static com.daldevik.mixremote.views.AppTestSupport.tellMixer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.daldevik.ApplicationRcf;
import com.daldevik.SettingsRcf;
import com.daldevik.mixremote.views.AppTestSupport;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import mixer.Mixer;

/** SETTINGS (GLOBAL, SYSTEM, NETWORK, INFO) from MainActivity against the mixer stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class SettingsJobsTest {

    /**
     * The rule supplies startMixer() and launch(), which every test calls first and in that order,
     * so the mixer is listening before the activity connects.
     */
    @Rule
    public final AppTestSupport.App app = new AppTestSupport.App();

    /**
     * Walks the GLOBAL sub-tabs in sequence; each later click relies on the earlier one having
     * left SETTINGS open.
     */
    @Test
    public void globalTabsShowTheMixerValuesAndSendChanges() throws Exception {
        Mixer mixer = app.startMixer();
        MainActivity activity = app.launch();
        View root = activity.getWindow().getDecorView();
        connectAndWait(activity);
        assertTrue(click(activity, "SETTINGS"));

        // INPUT: phantom 1-4 on, 5-8 off, PlayLR linked in the stand-in
        SettingsGlobalInputView input = find(root, SettingsGlobalInputView.class);
        // The phantom state arrives asynchronously after connecting, so the looper is pumped for
        // up to 5000 ms until it shows; the next checks read already-settled values.
        assertTrue("phantom 1-4 shown", runLooper(() -> input.getPhantomOnChannel14(), 5000));
        assertFalse(input.getPhantomOnChannel58());
        assertTrue(input.getLinkStereoChannels(19));
        assertTrue(click(activity, "Channel 5-8"));
        // Clicking the 5-8 group sends its switched state; awaitReceived blocks until that exact
        // string, argument included, reaches the mixer.
        awaitReceived(mixer, "/22/00/gb_066 1");

        // OUTPUT: phones mode Personal Mix -> PFL
        assertTrue(click(activity, "OUTPUT"));
        // The button is found by its current label, so the label must still read "Personal Mix"
        // from the mixer's state; pick() then chooses the entry in the opened list.
        assertTrue(click(activity, "Personal Mix"));
        pick("PFL");
        awaitReceived(mixer, "/22/00/gb_070 0");
        assertNotNull(findByText(root, "PFL"));

        // DCA GRP: channel 1 in DCA1, channel 11 in DCA2; channel 5 -> DCA3
        assertTrue(click(activity, "DCA GRP"));
        SettingsGlobalDCAGroupView dca = find(root, SettingsGlobalDCAGroupView.class);
        // mButtons is zero-based by channel, so index 0 is channel 1, index 10 is channel 11 and
        // index 4 is channel 5.
        assertEquals("DCA1", dca.mButtons[0].getText().toString());
        assertEquals("DCA2", dca.mButtons[10].getText().toString());
        assertTrue(dca.mButtons[4].performClick());
        pick("DCA3");
        // The DCA choice for channel 5 travels on a channel address with a float argument, unlike
        // the integer global messages.
        awaitReceived(mixer, "/01/05/sg_000 3.0");

        // MIDI: MFX1 on channel 02; global MIDI switched on
        assertTrue(click(activity, "MIDI"));
        SettingsGlobalMidiView midi = find(root, SettingsGlobalMidiView.class);
        // Index 1 of mMidiChannelButtons belongs to MFX1 and its label is zero-padded to two
        // digits.
        assertEquals("02", midi.mMidiChannelButtons[1].getText().toString());
        assertTrue(midi.mMidiOnButtons[0].performClick());
        awaitReceived(mixer, "/22/00/gb_086 1");

        // FOOTSW: switch 1 = id 1; mode -> Latching
        assertTrue(click(activity, "FOOTSW"));
        assertNotNull(findByText(root, "MFX1 MOD On/Off"));
        assertTrue(click(activity, "Momentary N.C."));
        pick("Latching");
        awaitReceived(mixer, "/22/00/gb_067 1");

        // CH. SAFE (fw 225): input 07 made safe
        assertTrue(click(activity, "CH. SAFE"));
        SettingsGlobalChanSafeView safe = find(root, SettingsGlobalChanSafeView.class);
        // Index 6 is input 07. Its state is checked before the click and again after the mixer got
        // the message, so both the send and the on-screen change are covered.
        assertFalse(safe.mChannelSafeInButtons[6].isOn());
        assertTrue(click(activity, "07"));
        awaitReceived(mixer, "/22/00/gb_310 64");
        assertTrue(safe.mChannelSafeInButtons[6].isOn());
    }

    @Test
    public void systemTabShowsStatusAndSendsStartupRestoreResynchAndAdvanced() throws Exception {
        // This test covers remote calls (startup mode, restore, resync, WLAN bridge) and
        // local-only settings, and ends with repeated offline and online switching.
        Mixer mixer = app.startMixer();
        MainActivity activity = app.launch();
        View root = activity.getWindow().getDecorView();
        connectAndWait(activity);
        assertTrue(click(activity, "SETTINGS"));
        assertTrue(click(activity, "SYSTEM"));
        SettingsSystemView system = find(root, SettingsSystemView.class);
        assertNotNull(findByText(root, "Mixer connected"));
        assertTrue(system.mOnLine.isOn());
        assertFalse(system.mOffLine.isOn());

        // Startup Mode: Last Show in the stand-in -> Init Mixer
        assertTrue(click(activity, "Last Show"));
        pick("Init Mixer");
        awaitReceived(mixer, "/22/00/gb_209 0");

        // auto-offline slider (the drag's own call), kept in the settings
        int minutes = SettingsRcf.getInstance().getAutoOfflineMinutes();
        // Passing true as the second argument follows the path a user drag takes, which is what
        // writes the minutes into SettingsRcf and relabels the view.
        system.mAutoOfflineSlider.setProgress(12f, true);
        assertEquals(12, SettingsRcf.getInstance().getAutoOfflineMinutes());
        assertNotNull(findByText(root, "12 min"));
        system.mAutoOfflineSlider.setProgress(minutes, true);

        // Restore Default -> confirm -> init mixer
        assertTrue(click(activity, "Restore Default"));
        // Restore Default only sends after the confirmation dialog is accepted.
        press("OK");
        awaitReceived(mixer, "/22/00/gb_222 1");

        // Resynch Data asks the mixer for everything again
        int asked = Collections.frequency(mixer.received, "/22/00/gb_146  ");
        assertTrue(click(activity, "Resynch Data"));
        assertTrue(runLooper(() -> Collections.frequency(mixer.received, "/22/00/gb_146  ") > asked, 3000));

        // Advanced Settings reveals the WLAN bridge (sent), random meters and documentation mode (kept locally)
        assertEquals(null, findByText(root, "WLAN/LAN Bridge:"));
        assertTrue(system.mAdvancedSettingsButton.performClick());
        assertNotNull(findByText(root, "WLAN/LAN Bridge:"));
        assertTrue(system.mWlanBridgeButton.performClick());
        awaitReceived(mixer, "/22/00/gb_022 LAN_NAT");
        assertTrue(system.mRandomMetersButton.performClick());
        assertTrue(SettingsRcf.getInstance().getSystemRandomMeters());
        // Documentation mode is compared against its prior value, since it may start either way.
        // The second pair of clicks restores both flags; random meters is expected back at false.
        boolean documentation = SettingsRcf.getInstance().getSystemDocumentationMode();
        assertTrue(system.mDocumentationModeButton.performClick());
        assertEquals(!documentation, SettingsRcf.getInstance().getSystemDocumentationMode());
        system.mRandomMetersButton.performClick();
        system.mDocumentationModeButton.performClick();
        assertFalse(SettingsRcf.getInstance().getSystemRandomMeters());

        // OFFLINE while the stand-in's meters flow every 5 ms (a packet that comes late leaves the
        // app Offline), then ONLINE again; five times
        mixer.meterMillis = 5;
        for (int i = 0; i < 5; i++) {
            assertTrue(system.mOffLine.performClick());
            assertTrue(runLooper(() -> findByText(root, "Mixer disconnected.") != null, 7000));
            // The looper keeps running for 200 ms after the disconnect text appears, so a late
            // packet has time to act before the mode is read.
            runLooper(() -> false, 200);
            assertEquals(OscManager.OperativeMode.Offline, activity.getManager().getOperativeMode());
            assertTrue(system.mOnLine.performClick());
            assertTrue(runLooper(() -> findByText(root, "Mixer connected") != null, 10000));
            assertTrue(system.mOnLine.isOn());
        }
    }

    /**
     * Covers the NETWORK page for both mixer types, INFO, a WLAN apply and a LAN static save with
     * validation and reboot.
     */
    @Test
    public void networkTabValidatesAndSavesLanAndWlanAndInfoShowsTheMixer() throws Exception {
        Mixer mixer = app.startMixer();
        MainActivity activity = app.launch();
        View root = activity.getWindow().getDecorView();
        connectAndWait(activity);
        assertTrue(click(activity, "SETTINGS"));

        // the M08's NETWORK page: the stand-in's WLAN channel 44 (5 GHz, DE), nothing to apply
        tellMixer("/22/00/gb_146", "M08");
        assertTrue(click(activity, "NETWORK"));
        assertTrue(runLooper(() -> find(root, SettingsNetworkViewM08.class) != null, 3000));
        SettingsNetworkViewM08 m08 = find(root, SettingsNetworkViewM08.class);
        assertTrue(runLooper(() -> "DE".equals(m08.getWlanCountryValue()), 3000));
        assertEquals("44", m08.getWlanChannelValue());
        // The WLAN save button stays INVISIBLE because nothing was changed yet.
        assertEquals(View.INVISIBLE, m08.mWlanSaveAndRebootButton.getVisibility());
        tellMixer("/22/00/gb_146", "M18");
        assertTrue(runLooper(() -> find(root, SettingsNetworkView.class) != null, 3000));

        // INFO: application version, firmware and serial number of the stand-in
        assertTrue(click(activity, "INFO"));
        assertNotNull(findByText(root, ApplicationRcf.getVersion()));
        assertNotNull(findByText(root, "02.10.0225"));
        assertNotNull(findByText(root, "SN-0000-1234"));

        // NETWORK: the stand-in's LAN (DHCP) and WLAN values
        assertTrue(click(activity, "NETWORK"));
        SettingsNetworkView network = find(root, SettingsNetworkView.class);
        assertTrue(runLooper(() -> "MIXER-AP".equals(network.getWlanSSID())
                && "DE".equals(network.getWlanCountryValue()), 3000));
        assertEquals("44", network.getWlanChannelValue());
        assertEquals(View.INVISIBLE, network.mWlanSaveAndRebootButton.getVisibility());
        assertEquals("192.168.0.18", network.getLanIpAddress());
        // The LAN address field is disabled while DHCP is selected and becomes editable only after
        // Static is picked.
        assertFalse(network.mLanIpAddress.isEnabled());

        // WLAN with fw 225: "Apply Changes", confirm, no reboot prompt
        network.mWlanSSID.setText("MIXER-AP2");
        assertTrue(click(activity, "Apply Changes"));
        press("OK");
        awaitReceived(mixer, "/22/00/gb_012 MIXER-AP2");
        awaitReceived(mixer, "/22/00/gb_013 44");
        awaitReceived(mixer, "/22/00/gb_029 1");
        // With firmware 225 the WLAN change is applied without a reboot, so no dialog remains
        // shown after confirming.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // LAN static: an invalid address is refused, a valid one is saved, then the reboot prompt
        assertTrue(click(activity, "DHCP (Automatic)"));
        pick("Static");
        assertTrue(network.mLanIpAddress.isEnabled());
        // "192.168.0" has only three parts, so the save is refused: an error dialog appears, the
        // field turns red and the reboot-flag message is never sent.
        network.mLanIpAddress.setText("192.168.0");
        assertTrue(click(activity, "Save Changes & Reboot"));
        assertNotNull(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Invalid LAN settings."));
        assertEquals(Color.RED, network.mLanIpAddress.getCurrentTextColor());
        press("OK");
        assertFalse(mixer.received.contains("/22/00/gb_009 1"));
        network.mLanIpAddress.setText("192.168.0.50");
        assertTrue(click(activity, "Save Changes & Reboot"));
        press("OK");
        // A valid address sends the mode, address and mask before the flag, and only then is the
        // reboot prompt shown.
        awaitReceived(mixer, "/22/00/gb_000 0");
        awaitReceived(mixer, "/22/00/gb_001 192.168.0.50");
        awaitReceived(mixer, "/22/00/gb_002 255.255.255.0");
        awaitReceived(mixer, "/22/00/gb_009 1");
        assertNotNull(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "You need to reboot the system for the changes to take effect."));
        press("REBOOT");
        awaitReceived(mixer, "/22/00/gb_666 1");
    }

    /**
     * Checks that a second activity connecting to a different mixer type does not rebuild the
     * SettingsView of an activity that was already closed.
     */
    @Test
    public void aClosedAppsSettingsPageStaysAsItWasWhenTheNextOneConnects() throws Exception {
        app.startMixer();
        ActivityController<MainActivity> first = AppTestSupport.launch();
        connectAndWait(first.get());
        assertTrue(click(first.get(), "SETTINGS"));
        SettingsView settings = find(first.get().getWindow().getDecorView(), SettingsView.class);
        // mActiveView is read by reflection and compared by identity later, so any replacement of
        // the page fails the assertSame.
        View page = AppTestSupport.field(settings, "mActiveView");
        AppTestSupport.close(first);

        // the app opens again on an M08, with the same dispatcher
        AppTestSupport.sendToMixer(Mixer.msg("/22/00/gb_146", "M08"));
        ActivityController<MainActivity> second = AppTestSupport.start();
        try {
            connectAndWait(second.get());
            // The loop waits for the shared OscMessageDispatcher to switch target; only then is
            // the old view's page compared.
            assertTrue(runLooper(() -> OscMessageDispatcher.getInstance().getTarget() == OscManager.Target.M08, 3000));
            assertSame(page, AppTestSupport.field(settings, "mActiveView"));
        } finally {
            AppTestSupport.close(second);
        }
    }

    /** Presses a button of the dialog that is shown. */
    private static void press(String text) {
        // Idling first lets a dialog opened by the last click actually show, so
        // ShadowDialog.getLatestDialog() returns it; the idle after the click lets the dismissal
        // and any messages it triggers finish.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("dialog shown", dialog != null && dialog.isShowing());
        View button = findByText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, button);
        assertTrue(button.performClick());
        idle();
    }
}
