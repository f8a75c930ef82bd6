package com.daldevik.osc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import com.daldevik.Preset;
import com.daldevik.mixremote.views.effects.MultiFxView;
import com.daldevik.mixremote.views.predyn.EffectGate;
import com.daldevik.osc.manager.DispatcherTestSupport.Mixer;
import com.daldevik.osc.manager.DispatcherTestSupport.Rec;
import com.daldevik.views.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Step 5: channel processing, multi-FX, presets. */
@RunWith(RobolectricTestRunner.class)
public class OscMessageDispatcherProcessingTest {

    private OscMessageDispatcher mDispatcher;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mDispatcher = DispatcherTestSupport.freshDispatcher();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gateMovesOnInboundAndSendsItsValues() throws Exception {
        Rec channelView = new Rec(), otherGate = new Rec();
        mDispatcher.getChannel(1, 2).registerChannelViewListener(channelView.as(OscMessageDispatcher.ChannelViewListener.class));
        mDispatcher.getChannel(1, 3).registerEffectGateListener(null, otherGate.as(OscMessageDispatcher.EffectGateListener.class));
        try (Mixer mixer = new Mixer(mActivity, mDispatcher)) {
            EffectGate gate = new EffectGate(mActivity, mixer.manager);
            gate.configure(2);
            mixer.expect("/01/02/pc_000 [3.0]");

            mDispatcher.onFloatMessage(1, 2, "ng", 4, 0.5f);
            mDispatcher.onFloatMessage(1, 2, "ng", 0, 1f);
            gate.sendThresholdMessage();
            gate.sendOnOffMessage();
            mixer.expect("/01/02/ng_004 [0.5]", "/01/02/ng_000 [1.0]");
            assertEquals(Arrays.asList("onGateOnOffMessage[true]", "onGateOnOffMessage[true]"), channelView.calls);
            assertTrue(otherGate.calls.isEmpty());

            mDispatcher.getChannel(1, 2).sendGateLoadPresetMessage(mixer.manager, null, 4);
            mDispatcher.getChannel(1, 2).sendEqualizerB2QMessage(mixer.manager, null, 0.7f);
            mDispatcher.getChannel(0, 0).sendGraphicEqualizerBandMessage(mixer.manager, null, 30, 0.5f);
            mDispatcher.getChannel(11, 0).sendSendEffectLoadPresetMessage(mixer.manager, null, 2);
            mDispatcher.getChannel(1, 3).sendMultiFxSavePresetMessage(mixer.manager, null, 9, "Lead");
            mixer.expect("/01/02/lp_004 [3.0]", "/01/02/eq_009 [0.7]", "/00/00/gq_031 [0.5]",
                    "/11/00/lp_002 [5.0]", "/00/14/np_009 [Lead]", "/01/03/sp_009 [14.0]");
            assertEquals("Lead", mDispatcher.getMultiFx5Presets()[8].getName());
        }
    }

    @Test
    public void presetNameMessagesRenameInPlace() {
        Rec shows = new Rec(), patchesA = new Rec();
        mDispatcher.registerShowsListener(shows.as(OscMessageDispatcher.ShowsListener.class));
        mDispatcher.registerPatchesAListener(patchesA.as(OscMessageDispatcher.PatchesAListener.class));
        Preset[] held = mDispatcher.getShows();
        assertEquals("005 - empty", held[4].toString());

        mDispatcher.onStringMessage(0, 12, "np", 5, "Gig");
        mDispatcher.onStringMessage(0, 13, "np", 2, "Wah");
        mDispatcher.onStringMessage(0, 1, "np", 103, "Bright");
        assertSame(held, mDispatcher.getShows());
        assertEquals("Gig", held[4].getName());
        assertEquals(Collections.singletonList("onNameMessage[5, Gig]"), shows.calls);
        assertEquals(Collections.singletonList("onNameMessage[2, Wah]"), patchesA.calls);
        assertEquals("Wah", mDispatcher.getMultiFx3Presets()[1].getName());
        assertEquals("Bright", mDispatcher.getEqualizerUserPresets()[2].getName());
        assertSame(mDispatcher.getEqualizerUserPresets()[2], mDispatcher.getEqualizerPresets()[102]);

        mDispatcher.onFloatMessage(1, 0, "pc", 5, 12f);
        assertEquals("onLoadMessage[5]", shows.last());
        mDispatcher.clearShowsPresets();
        assertSame(held, mDispatcher.getShows());
        assertEquals("empty", held[4].getName());
    }

    @Test
    public void multiFxOrderMapsToTheFamiliesInOrder() throws Exception {
        MultiFxView view = new MultiFxView(mActivity, 5, 1, false);
        view.registerListeners();
        mDispatcher.onFloatMessage(28, 0, "fx", 0, 312f);
        assertEquals(Arrays.asList("FX", "DEL", "MOD"), familyButtons(view));

        try (Mixer mixer = new Mixer(mActivity, mDispatcher)) {
            mDispatcher.getChannel(28, 0).sendMultiFxOrderMessage(mixer.manager, null, 213);
            mixer.expect("/28/00/fx_000 [213.0]");
        }
        assertEquals(Arrays.asList("MOD", "DEL", "FX"), familyButtons(view));
    }

    private static List<String> familyButtons(ViewGroup view) {
        List<String> texts = new ArrayList<String>();
        for (int index = 0; index < view.getChildCount(); index++) {
            if (view.getChildAt(index) instanceof ToggleButton) {
                texts.add(((Button) view.getChildAt(index)).getText().toString());
            }
        }
        return texts;
    }
}
