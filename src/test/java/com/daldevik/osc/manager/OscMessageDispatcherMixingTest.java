package com.daldevik.osc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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

/** Step 4: core, status, mixing. */
@RunWith(RobolectricTestRunner.class)
public class OscMessageDispatcherMixingTest {

    private OscMessageDispatcher mDispatcher;

    @Before
    public void setUp() throws Exception {
        mDispatcher = DispatcherTestSupport.freshDispatcher();
    }

    @Test
    public void inboundMessageReachesOnlyTheListenersOfItsKey() {
        Rec strip3 = new Rec(), strip4 = new Rec(), aux3 = new Rec(), meters = new Rec(), link = new Rec();
        OscMessageDispatcher.StripListener s3 = strip3.as(OscMessageDispatcher.StripListener.class);
        mDispatcher.getControl(1, 3, 0).registerStripListener(s3);
        mDispatcher.getControl(1, 3, 0).registerStripListener(s3);
        OscMessageDispatcher.StripListener s4 = strip4.as(OscMessageDispatcher.StripListener.class);
        mDispatcher.getControl(1, 4, 0).registerStripListener(s4);
        mDispatcher.getControl(5, 3, 0).registerStripListener(aux3.as(OscMessageDispatcher.StripListener.class));
        assertSame(mDispatcher.getControl(1, 3, 0), mDispatcher.getControl(1, 3, 0));
        assertSame(mDispatcher.getChannel(27, 0), mDispatcher.getChannel(27, 0));
        // each registration replays the strip's cache, which holds only its empty name yet
        assertEquals(Arrays.asList("onNameMessage[3, ]", "onNameMessage[3, ]"), strip3.calls);
        strip3.calls.clear();
        strip4.calls.clear();
        aux3.calls.clear();

        mDispatcher.onFloatMessage(1, 3, "fd", 0, 0.5f);
        mDispatcher.onFloatMessage(1, 4, "mt", 0, 1f);
        mDispatcher.onStringMessage(22, 0, "gb", 103, "Kick");
        assertEquals(Arrays.asList("onFaderMessage[0.5]", "onNameMessage[3, Kick]"), strip3.calls);
        assertEquals(Collections.singletonList("onMuteMessage[true]"), strip4.calls);
        assertEquals(Collections.singletonList("onNameMessage[3, Kick]"), aux3.calls);
        assertEquals("Kick", mDispatcher.getInputsChannelNames()[3]);

        // A send reaches the other listeners of the key, never the sender.
        Rec other = new Rec();
        mDispatcher.getControl(1, 3, 0).registerStripListener(other.as(OscMessageDispatcher.StripListener.class));
        mDispatcher.getControl(1, 3, 0).sendPanMessage(null, s3, 0.25f);
        assertEquals("onPanMessage[0.25]", other.last());
        assertEquals("onNameMessage[3, Kick]", strip3.last());
        // refresh pushes the cached values of the strip
        strip4.calls.clear();
        mDispatcher.getControl(1, 4, 0).refreshStripListener(s4);
        assertEquals(Arrays.asList("onMuteMessage[true]", "onNameMessage[4, ]"), strip4.calls);

        // meters: (page, channel, side); an array fills the sides in order
        mDispatcher.registerMeterListener(meters.as(OscMessageDispatcher.MeterListener.class), 0, 0, 1);
        mDispatcher.onFloatArrayMessage(0, 0, "vm", 0, new Float[] { 0.1f, 0.9f });
        mDispatcher.onFloatMessage(1, 3, "vm", 0, 0.3f);
        assertEquals(Collections.singletonList("onMeterMessage[0.9]"), meters.calls);

        // link of the pair 5/6 (gb 78 on channel 5), phones mode, routing
        mDispatcher.registerLinkStereoChannelsListener(link.as(OscMessageDispatcher.LinkStereoChannelsListener.class));
        mDispatcher.onStringMessage(27, 5, "gb", 78, "1");
        mDispatcher.onStringMessage(22, 0, "gb", 70, "1");
        mDispatcher.onFloatMessage(22, 0, "gb", 283, 2f);
        assertEquals(Collections.singletonList("onLinkStereoChannelsMessage[5, true]"), link.calls);
        assertTrue(mDispatcher.getChannelLinked(5));
        assertFalse(mDispatcher.getChannelLinked(6));
        assertTrue(mDispatcher.getPersonalMix());
        assertEquals(2, mDispatcher.getInputRouting(2));
        assertEquals("MT", OscManager.getRemoteChannelText(18, false));
    }

    @Test
    public void sendsProduceTheOscManagerMessagesAndInboundUdpArrives() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rec strip = new Rec();
        mDispatcher.getControl(1, 5, 0).registerStripListener(strip.as(OscMessageDispatcher.StripListener.class));
        try (Mixer mixer = new Mixer(activity, mDispatcher)) {
            OscMessageDispatcher.ControlDispatcher control = mDispatcher.getControl(1, 5, 0);
            control.sendFaderMessage(mixer.manager, null, 0.25f);
            control.sendMuteMessage(mixer.manager, null, true);
            mDispatcher.getControl(26, 2, 0).sendChannelNameMessage(mixer.manager, null, "Wedge");
            mDispatcher.sendPhonesModeMessage(mixer.manager, null, true);
            mDispatcher.sendLinkStereoChannelsMessage(mixer.manager, null, 3, true);
            mDispatcher.sendInputRoutingMessage(mixer.manager, null, 18, 2);
            mDispatcher.sendDCAGroupMessage(mixer.manager, null, 7, 2);
            mDispatcher.sendFastMuteDCAGroupMessage(mixer.manager, null, 1, true);
            mixer.expect("/01/05/fd_000 [0.25]", "/01/05/mt_000 [1.0]", "/22/00/gb_122 [Wedge]",
                    "/22/00/gb_070 [1]", "/27/03/gb_078 [1]", "/22/00/gb_283 [2]", "/01/07/sg_000 [2.0]",
                    "/01/24/mg_000 [1.0]");
            assertEquals("Wedge", mDispatcher.getOutputsChannelNames()[2]);

            mixer.sendToApp("/01/05/fd_000", 0.75f, () -> assertEquals("onFaderMessage[0.75]", strip.last()));

            mDispatcher.sendMainForegroundMessage(mixer.manager, false);
            mixer.expect("/22/00/gb_668 [0]");
            assertFalse(mixer.manager.isInForeground());
        }
    }

    @Test
    public void targetAndFirmwareGatesFollowTheGbValues() throws Exception {
        Rec target = new Rec(), main = new Rec();
        assertEquals(OscManager.Target.M18, mDispatcher.getTarget());
        mDispatcher.registerTargetListener(target.as(OscMessageDispatcher.TargetListener.class));
        mDispatcher.onStringMessage(22, 0, "gb", 146, "M08");
        mDispatcher.onStringMessage(22, 0, "gb", 146, "M08");
        assertEquals(Arrays.asList("onTargetChanged[M18]", "onTargetChanged[M08]"), target.calls);
        assertEquals(4, OscManager.getChannelOffset(5));
        assertSame(OscManager.OSC_M08_INPUT_ROUTING_CHANNELS, OscManager.getInputRoutingChannels());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OscManager manager = new OscManager(activity, mDispatcher);
        // Offline (demo) nothing is gated.
        assertTrue(mDispatcher.is225OrNewer(manager));
        mDispatcher.registerMainListener(main.as(OscMessageDispatcher.MainListener.class));
        manager.setOperativeMode(OscManager.OperativeMode.Online);
        try {
            mDispatcher.onStringMessage(22, 0, "gb", 100, "02.10.0203");
            assertEquals("onFirmwareVersionMessage[02.10.0203]", main.last());
            assertEquals(Integer.valueOf(203), mDispatcher.getFirmwareVersionBuild(manager));
            assertTrue(mDispatcher.isNewerThan177(manager));
            assertTrue(mDispatcher.is203OrNewer(manager));
            assertFalse(mDispatcher.is21xOrNewer(manager));
            assertFalse(mDispatcher.is225OrNewer(manager));
            mDispatcher.onStringMessage(22, 0, "gb", 100, "02.10.0225");
            assertTrue(mDispatcher.is21xOrNewer(manager));
            assertTrue(mDispatcher.is225OrNewer(manager));
            assertEquals(Integer.valueOf(225), OscMessageDispatcher.getFirmwareVersionBuild("02.10.0225"));
        } finally {
            manager.setOperativeMode(OscManager.OperativeMode.Offline);
        }

        mDispatcher.onStringMessage(22, 0, "gb", 311, "4");
        assertTrue(mDispatcher.isChannelSafeOn());
    }
}
