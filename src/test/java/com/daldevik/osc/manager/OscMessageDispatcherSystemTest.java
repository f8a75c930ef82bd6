package com.daldevik.osc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.daldevik.osc.manager.DispatcherTestSupport.Mixer;
import com.daldevik.osc.manager.DispatcherTestSupport.Rec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Step 6: settings, play/rec, load/save, system. */
@RunWith(RobolectricTestRunner.class)
public class OscMessageDispatcherSystemTest {

    private OscMessageDispatcher mDispatcher;

    @Before
    public void setUp() throws Exception {
        mDispatcher = DispatcherTestSupport.freshDispatcher();
    }

    @Test
    public void playerFileListFillsTheListAndReachesThePlayer() {
        Rec player = new Rec(), recorder = new Rec();
        mDispatcher.registerPlayerListener(player.as(OscMessageDispatcher.PlayerListener.class));
        mDispatcher.registerRecorderListener(recorder.as(OscMessageDispatcher.RecorderListener.class));
        mDispatcher.onStringMessage(22, 0, "gb", 35, "2");
        mDispatcher.onStringMessage(22, 3, "gb", 40, "1|b.wav");
        mDispatcher.onStringMessage(22, 3, "gb", 40, "0|a.mp3");
        mDispatcher.onStringMessage(22, 0, "gb", 225, "2|Scanning");
        assertEquals(Arrays.asList("a.mp3", "b.wav"), mDispatcher.getPlayerFiles());
        assertEquals(Arrays.asList("onPlayerFilesNumberMessage[2]", "onPlayerFileMessage[b.wav, 1]",
                "onPlayerFileMessage[a.mp3, 0]", "onPlayerBusyMessage[true, Scanning]"), player.calls);
        assertTrue(recorder.calls.isEmpty());

        mDispatcher.onStringMessage(22, 0, "gb", 149, "1");
        assertFalse(mDispatcher.isUSBMounted());
        assertEquals("onRecorderUSBEventMessage[1]", recorder.last());
    }

    @Test
    public void saveSnapshotCarriesNameAndSlot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rec snapshots = new Rec(), main = new Rec();
        OscMessageDispatcher.SnapshotsListener sender = snapshots.as(OscMessageDispatcher.SnapshotsListener.class);
        mDispatcher.registerSnapshotsListener(sender);
        mDispatcher.registerMainListener(main.as(OscMessageDispatcher.MainListener.class));
        try (Mixer mixer = new Mixer(activity, mDispatcher)) {
            mDispatcher.sendSaveSnapshotMessage(mixer.manager, sender, 7, "Verse", true);
            mDispatcher.sendLoadSnapshotMessage(mixer.manager, sender, 7);
            mDispatcher.sendCopyShowMessage(mixer.manager, null, 2, 3, 10);
            mDispatcher.sendExportedSnapshotsMessage(mixer.manager, sender);
            mixer.expect("/22/00/gb_240 [1]", "/00/11/np_007 [Verse]", "/01/00/ss_007 [11.0]",
                    "/01/00/ls_007 [11.0]", "/22/00/gb_184 [000|2|3|10]", "/22/11/gb_180 [ ]");
        }
        assertEquals("Verse", mDispatcher.getSnapshots()[6].getName());
        assertTrue(snapshots.calls.isEmpty());
        assertEquals("onLoadSnapshotMessage[7]", main.last());

        mDispatcher.onStringMessage(22, 11, "gb", 180, "0|set.snp|Intro|Verse");
        assertTrue(snapshots.last().startsWith("onExportedFile["));
    }

    @Test
    public void networkAndSystemValuesReachTheirListeners() {
        Rec network = new Rec(), late = new Rec(), system = new Rec();
        mDispatcher.registerNetworkListener(network.as(OscMessageDispatcher.NetworkListener.class));
        mDispatcher.onStringMessage(22, 0, "gb", 1, "10.0.0.5");
        mDispatcher.onStringMessage(22, 0, "gb", 0, "1");
        assertEquals(Arrays.asList("onNetworkLanIpAddressMessage[10.0.0.5]", "onNetworkLanDHCPMessage[true]"),
                network.calls);
        // a listener that registers later gets the values kept so far
        mDispatcher.registerNetworkListener(late.as(OscMessageDispatcher.NetworkListener.class));
        assertEquals(network.calls, late.calls);

        mDispatcher.registerSystemListener(system.as(OscMessageDispatcher.SystemListener.class));
        system.calls.clear();
        mDispatcher.onStringMessage(22, 0, "gb", 22, "LAN_NAT");
        assertEquals(Collections.singletonList("onSystemWlanBridgeMessage[true]"), system.calls);
        assertTrue(mDispatcher.isPollingEnabled());
    }
}
