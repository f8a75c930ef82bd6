/*
 * Tests OscMessageDispatcher on a new singleton each time: inbound float and string messages reach
 * StripListener proxies registered under matching keys, a send reaches the other listeners of its
 * key but not the sender, and gb values set routing, target and firmware checks. One test uses the
 * Mixer helper to compare the datagrams that sends produce, including the foreground message.
 */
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

/** Core, status, mixing. */
@RunWith(RobolectricTestRunner.class)
public class OscMessageDispatcherMixingTest {

    private OscMessageDispatcher mDispatcher;

    @Before
    public void setUp() throws Exception {
        // A new dispatcher per test keeps listeners registered by one test away from the next.
        mDispatcher = DispatcherTestSupport.freshDispatcher();
    }

    @Test
    public void inboundMessageReachesOnlyTheListenersOfItsKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This manager is never put online; it only serves as the manager argument of the send
        // below.
        OscManager offline = new OscManager(activity, mDispatcher);
        Rec strip3 = new Rec(), strip4 = new Rec(), aux3 = new Rec(), other = new Rec();
        OscMessageDispatcher.StripListener s3 = strip3.as(OscMessageDispatcher.StripListener.class);
        mDispatcher.getControl(1, 3, 0).registerStripListener(s3);
        // Registering the same listener twice still gives one call per message, as the assertion
        // on strip3 shows.
        mDispatcher.getControl(1, 3, 0).registerStripListener(s3);
        mDispatcher.getControl(1, 4, 0).registerStripListener(strip4.as(OscMessageDispatcher.StripListener.class));
        mDispatcher.getControl(5, 3, 0).registerStripListener(aux3.as(OscMessageDispatcher.StripListener.class));
        // The lists are cleared so only the calls caused by the messages below are compared.
        strip3.calls.clear();
        strip4.calls.clear();
        aux3.calls.clear();

        // an input's name reaches its strips on every mixing page
        mDispatcher.onFloatMessage(1, 3, "fd", 0, 0.5f);
        mDispatcher.onFloatMessage(1, 4, "mt", 0, 1f);
        // The gb_103 name reaches the listeners of strip 3 on pages 1 and 5 as onNameMessage with
        // index 3, but not strip 4's.
        mDispatcher.onStringMessage(22, 0, "gb", 103, "Kick");
        assertEquals(Arrays.asList("onFaderMessage[0.5]", "onNameMessage[3, Kick]"), strip3.calls);
        assertEquals(Collections.singletonList("onMuteMessage[true]"), strip4.calls);
        assertEquals(Collections.singletonList("onNameMessage[3, Kick]"), aux3.calls);

        // A send reaches the other listeners of the key, never the sender.
        mDispatcher.getControl(1, 3, 0).registerStripListener(other.as(OscMessageDispatcher.StripListener.class));
        // s3 is passed as the sender, so only other receives the pan.
        mDispatcher.getControl(1, 3, 0).sendPanMessage(offline, s3, 0.25f);
        assertEquals("onPanMessage[0.25]", other.last());
        // strip3's last call is still the name, so the sender got no pan call.
        assertEquals("onNameMessage[3, Kick]", strip3.last());

        // a gb value that comes as a float (input routing 283)
        mDispatcher.onFloatMessage(22, 0, "gb", 283, 2f);
        assertEquals(2, mDispatcher.getInputRouting(2));
    }

    @Test
    public void channelKeyedAndFastSendsAndTheForegroundOff() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (Mixer mixer = new Mixer(activity, mDispatcher)) {
            // Each send produces one datagram, in call order, in the forms listed in the expect
            // below.
            mDispatcher.sendLinkStereoChannelsMessage(mixer.manager, null, 3, true);
            mDispatcher.sendInputRoutingMessage(mixer.manager, null, 18, 2);
            mDispatcher.sendFastMuteDCAGroupMessage(mixer.manager, null, 1, true);
            mixer.expect("/27/03/gb_078 [1]", "/22/00/gb_283 [2]", "/01/24/mg_000 [1.0]");

            // Turning the foreground off sends 0 and clears the manager's foreground flag.
            mDispatcher.sendMainForegroundMessage(mixer.manager, false);
            mixer.expect("/22/00/gb_668 [0]");
            assertFalse(mixer.manager.isInForeground());
        }
    }

    @Test
    public void targetAndFirmwareGatesFollowTheGbValues() throws Exception {
        Rec target = new Rec();
        mDispatcher.registerTargetListener(target.as(OscMessageDispatcher.TargetListener.class));
        mDispatcher.onStringMessage(22, 0, "gb", 146, "M08");
        mDispatcher.onStringMessage(22, 0, "gb", 146, "M08");
        // Two calls: M18 comes before any gb_146 arrives, and the repeated M08 adds no second
        // call.
        assertEquals(Arrays.asList("onTargetChanged[M18]", "onTargetChanged[M08]"), target.calls);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OscManager manager = new OscManager(activity, mDispatcher);
        // Offline (demo) nothing is gated.
        assertTrue(mDispatcher.is225OrNewer(manager));
        manager.setOperativeMode(OscManager.OperativeMode.Online);
        try {
            // With this version string the two lower checks pass and the 21x check fails.
            mDispatcher.onStringMessage(22, 0, "gb", 100, "02.10.0203");
            assertTrue(mDispatcher.isNewerThan177(manager));
            assertTrue(mDispatcher.is203OrNewer(manager));
            assertFalse(mDispatcher.is21xOrNewer(manager));
        } finally {
            // finally puts the manager back offline even if an assertion fails.
            manager.setOperativeMode(OscManager.OperativeMode.Offline);
        }
    }
}
