/*
 * Checks, under Robolectric, that string messages fed to the dispatcher reach the right registered
 * listeners: the player, the recorder and the network listener. It also checks that a network
 * listener registered later is replayed the values the dispatcher kept.
 */
package com.daldevik.osc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldevik.osc.manager.DispatcherTestSupport.Rec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Settings, play/rec, load/save, system. */
@RunWith(RobolectricTestRunner.class)
public class OscMessageDispatcherSystemTest {

    private OscMessageDispatcher mDispatcher;

    @Before
    public void setUp() throws Exception {
        mDispatcher = DispatcherTestSupport.freshDispatcher();
    }

    @Test
    public void playerBusyAndUsbEventsReachThePlayerAndTheRecorder() {
        Rec player = new Rec(), recorder = new Rec();
        mDispatcher.registerPlayerListener(player.as(OscMessageDispatcher.PlayerListener.class));
        mDispatcher.registerRecorderListener(recorder.as(OscMessageDispatcher.RecorderListener.class));
        // Message 225 with "2|Scanning" is expected to reach only the player, as a busy flag of
        // true plus the text after the bar.
        mDispatcher.onStringMessage(22, 0, "gb", 225, "2|Scanning");
        assertEquals(Collections.singletonList("onPlayerBusyMessage[true, Scanning]"), player.calls);
        assertTrue(recorder.calls.isEmpty());

        // Message 149 with "1" is expected to leave isUSBMounted false and still reach the
        // recorder.
        mDispatcher.onStringMessage(22, 0, "gb", 149, "1");
        assertFalse(mDispatcher.isUSBMounted());
        assertEquals("onRecorderUSBEventMessage[1]", recorder.last());
    }

    @Test
    public void aLateListenerAloneGetsTheValuesKeptSoFar() {
        Rec network = new Rec(), late = new Rec();
        mDispatcher.registerNetworkListener(network.as(OscMessageDispatcher.NetworkListener.class));
        // Both values arrive before the late listener registers, so its calls can only come from
        // values the dispatcher kept.
        mDispatcher.onStringMessage(22, 0, "gb", 1, "10.0.0.5");
        mDispatcher.onStringMessage(22, 0, "gb", 0, "1");
        mDispatcher.registerNetworkListener(late.as(OscMessageDispatcher.NetworkListener.class));
        // The "1" sent to message 0 is expected to come back as DHCP true, after the address and
        // in arrival order.
        assertEquals(Arrays.asList("onNetworkLanIpAddressMessage[10.0.0.5]", "onNetworkLanDHCPMessage[true]"),
                late.calls);
        // The first listener got the same two calls live, in the same order.
        assertEquals(late.calls, network.calls);
    }
}
