/*
 * Each test opens an input channel's edit view from a FADERS strip's edit button and moves through
 * its pages by clicking the page names. Each page click is followed by awaiting the page request
 * the app sends, and Mixer's values are then awaited on the views before anything is changed.
 * editNext switches channels by closing the open edit through FadersEditView's strip before
 * opening another strip's edit. awaitPrefix is used where a drag's exact value is not checked,
 * only its address. The second test sends values for channels 1 and 2 from outside and checks that
 * the open PRE-DYN page follows channel 2 alone.
 */
package com.daldevik.mixremote.views.faders;

import static com.daldevik.mixremote.views.AppTestSupport.awaitReceived;
import static com.daldevik.mixremote.views.AppTestSupport.click;
import static com.daldevik.mixremote.views.AppTestSupport.drag;
import static com.daldevik.mixremote.views.AppTestSupport.field;
import static com.daldevik.mixremote.views.AppTestSupport.find;
import static com.daldevik.mixremote.views.AppTestSupport.idle;
import static com.daldevik.mixremote.views.AppTestSupport.pick;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static com.daldevik.mixremote.views.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldevik.mixremote.views.AppTestSupport;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.MiniStrip;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.mixremote.views.channelview.ChannelMainView;
import com.daldevik.mixremote.views.channelview.SendView;
import com.daldevik.mixremote.views.eq.EqView;
import com.daldevik.mixremote.views.eq.EqVintageEasyView;
import com.daldevik.mixremote.views.multifx.MultiFx5View;
import com.daldevik.mixremote.views.multifx.MultiFxAmpAmpSimulator;
import com.daldevik.mixremote.views.multifx.MultiFxDelayView;
import com.daldevik.mixremote.views.multifx.amp.MultiFxAmpCabinetContainer;
import com.daldevik.mixremote.views.predyn.EffectCompressor;
import com.daldevik.mixremote.views.predyn.EffectGate;
import com.daldevik.mixremote.views.predyn.EffectPre;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import mixer.Mixer;

/** Editing an input channel (EQ, PRE-DYN, MULTI FX, CH.VIEW) against the mixer stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class ChannelEditJobsTest {

    /**
     * Closes Mixer and the activity after each test, even when it fails.
     */
    @Rule
    public final AppTestSupport.App app = new AppTestSupport.App();

    @Test
    public void editInputChannels() throws Exception {
        Mixer mixer = app.startMixer();
        final MainActivity activity = app.launch();
        AppTestSupport.connectAndWait(activity);
        final View root = activity.getWindow().getDecorView();
        FadersStripsView strips = find(root, FadersStripsView.class);
        // Strip 1's edit button opens channel 1's edit view, with EQ showing first.
        strips.getStrip(1).getEditButton().performClick();
        // Running the due tasks lets the edit view open before its views are looked up.
        idle();

        // EQ (first shown): the stand-in's ON and current preset show
        final EqView eq = find(root, EqView.class);
        awaitReceived(mixer, "/01/01/up_001 0.0");
        final ToggleButton eqOn = field(eq, "mOn");
        final Button preset = field(eq, "mPreset");
        // Polled, because Mixer's EQ on state and preset name arrive after the page request.
        assertTrue("stand-in EQ shows", runLooper(() -> eqOn.isOn()
                && "[DRM] Kick Boost".contentEquals(preset.getText()), 5000));
        preset.performClick();
        pick("001 - [DRM] Kick Start");
        awaitReceived(mixer, "/01/01/lp_001 1.0");
        ((View) field(eq, "mType")).performClick();
        pick("Vintage");
        awaitReceived(mixer, "/01/01/eq_000 1.0");
        ((View) field(eq, "mMode")).performClick();
        pick("Easy");
        awaitReceived(mixer, "/01/01/eq_001 1.0");
        eqOn.performClick();
        awaitReceived(mixer, "/01/01/eq_002 0.0");
        // A 40 px upward drag from y = 10 on the first knob; only the address of the resulting
        // message is checked.
        drag(find(find(eq, EqVintageEasyView.class), Knob.class), 10, -40);
        awaitPrefix(mixer, "/01/01/eq_003 ");

        // PRE-DYN: the stand-in's HPF and gate ON show; gain, HPF, gate and compressor
        assertTrue(click(activity, "PRE-DYN"));
        // Every page change sends its own up_ request, and it is awaited before that page's views
        // are touched.
        awaitReceived(mixer, "/01/01/up_002 0.0");
        EffectPre pre = find(root, EffectPre.class);
        final ToggleImageButton hpfOn = field(pre, "mOn");
        EffectGate gate = find(root, EffectGate.class);
        final ToggleImageButton gateOn = field(gate, "mOn");
        // Waits for Mixer's HPF and gate on states, so the clicks below switch them off.
        assertTrue("stand-in pre/gate show", runLooper(() -> hpfOn.isOn() && gateOn.isOn(), 5000));
        drag(knob(pre, "mGain31LevelsKnob"), 10, -60);
        // The prefix ends in pg_00, so it matches whichever pg_00 address the gain knob sends.
        awaitPrefix(mixer, "/01/01/pg_00");
        hpfOn.performClick();
        // HPF was on, so the click sends 0.0.
        awaitReceived(mixer, "/01/01/hp_001 0.0");
        drag(knob(pre, "mFreqKnob"), 10, -30);
        awaitPrefix(mixer, "/01/01/hp_000 ");
        ((View) field(gate, "mPreset")).performClick();
        pick("001 - Kick #1");
        awaitReceived(mixer, "/01/01/lp_001 3.0");
        gateOn.performClick();
        // The gate was on, so the click sends 0.0.
        awaitReceived(mixer, "/01/01/ng_000 0.0");
        drag(knob(gate, "mThresholdKnob"), 10, -30);
        awaitPrefix(mixer, "/01/01/ng_004 ");
        EffectCompressor compressor = find(root, EffectCompressor.class);
        ((View) field(compressor, "mOn")).performClick();
        // The compressor was off, so the click sends 1.0.
        awaitReceived(mixer, "/01/01/cp_000 1.0");
        drag(knob(compressor, "mRatioKnob"), 10, -30);
        awaitPrefix(mixer, "/01/01/cp_005 ");

        // CH.VIEW: quick switches and the send mini strips with the stand-in's level
        assertTrue(click(activity, "CH.VIEW"));
        awaitReceived(mixer, "/01/01/up_003 0.0");
        ChannelMainView main = find(root, ChannelMainView.class);
        ((View) field(main, "mCompressorOn")).performClick();
        // The compressor was switched on just above, so the CH.VIEW switch sends 0.0.
        awaitReceived(mixer, "/01/01/cp_000 0.0");
        ((View) field(main, "mEqualizerOn")).performClick();
        // EQ was switched off on the EQ page, so this switch sends 1.0.
        awaitReceived(mixer, "/01/01/eq_002 1.0");
        List<MiniStrip> sends = field(find(root, SendView.class), "mStrip");
        // Index 3 in mStrip is the send whose level goes out on /05/01.
        final MiniStrip aux1 = sends.get(3);
        assertEquals(View.VISIBLE, aux1.getVisibility());
        // Exact float comparison: the fader has to show Mixer's 0.55 exactly.
        assertTrue("stand-in send shows", runLooper(() -> aux1.getFader().getProgress() == 0.55f, 5000));
        // A tap 2 px above the fader's bottom edge; the value awaited is whatever the fader shows
        // after the tap.
        tap(aux1.getFader(), aux1.getFader().getHeight() - 2);
        awaitReceived(mixer, "/05/01/fd_000 " + aux1.getFader().getProgress());
        ((View) field(sends.get(0), "mMute")).performClick();
        // The first send strip's mute was off, so the click sends 1.0.
        awaitReceived(mixer, "/02/01/mt_000 1.0");

        // MULTI FX on channel 9 (MFX3): the stand-in's amp model shows; patch, type, pedal, knob, amp detail
        editNext(root, strips, 9);
        assertTrue(click(activity, "MULTI FX"));
        awaitReceived(mixer, "/30/99/up_030 0.0");
        MultiFx5View mfx = find(root, MultiFx5View.class);
        final MultiFxAmpAmpSimulator amp = find(mfx, MultiFxAmpAmpSimulator.class);
        final TextView ampName = field(amp, "mAmpName");
        // Polled until Mixer's amp model name shows on the simulator.
        assertTrue("stand-in amp model shows", runLooper(() -> "Rock '64 (UK)".contentEquals(ampName.getText()), 5000));
        ((View) field(mfx, "mPreset")).performClick();
        pick("001 - Crunch");
        awaitReceived(mixer, "/01/03/lp_001 14.0");
        MultiFxDelayView delay = find(mfx, MultiFxDelayView.class);
        ((View) field(delay, "mType")).performClick();
        pick("Vintage Delay");
        awaitReceived(mixer, "/30/01/fx_007 1.0");
        find(delay, ToggleImageButton.class).performClick();
        awaitReceived(mixer, "/30/01/fx_000 0.0");
        // Records the size of received, so only messages after the drag count.
        int sent = mixer.received.size();
        drag(find(delay, Knob.class), 10, -30);
        // Checks only messages added after the drag, so an earlier fx_0 message on /30/01 cannot
        // satisfy it.
        assertTrue("a delay knob value reaches the stand-in", runLooper(() -> mixer.received.subList(sent,
                mixer.received.size()).stream().anyMatch(m -> m.startsWith("/30/01/fx_0")), 3000));
        // Clicking the amp simulator opens the cabinet container, where the amp model is picked.
        amp.performClick();
        idle();
        MultiFxAmpCabinetContainer cabinet = find(mfx, MultiFxAmpCabinetContainer.class);
        ((View) field(cabinet, "mAmpModel")).performClick();
        pick("JazzC (JP)");
        awaitReceived(mixer, "/30/05/fx_013 1.0");
        ((View) field(cabinet, "mBack")).performClick();
        // Running the due tasks lets the container close before the name is read.
        idle();
        // The simulator's name follows the model picked in the container.
        assertEquals("JazzC (JP)", ampName.getText().toString());
    }

    @Test
    public void preDynFollowsTheNextChannelOnly() throws Exception {
        // The mixer starts with channel 1's gate on, as the first wait in this test checks.
        app.startMixer();
        final MainActivity activity = app.launch();
        AppTestSupport.connectAndWait(activity);
        final View root = activity.getWindow().getDecorView();
        FadersStripsView strips = find(root, FadersStripsView.class);
        strips.getStrip(1).getEditButton().performClick();
        idle();
        assertTrue(click(activity, "PRE-DYN"));
        final ToggleImageButton gateOn = field(find(root, EffectGate.class), "mOn");
        assertTrue("channel 1's gate shows", runLooper(() -> gateOn.isOn(), 5000));

        // channel 2 in the same PRE-DYN page: channel 1's gate no longer reaches it
        editNext(root, strips, 2);
        // Channel 2's gate is set off, and the update makes the app take in the value.
        AppTestSupport.sendToMixer(Mixer.msg("/01/02/ng_000", 0f), Mixer.msg("/01/02/up_002", 0f));
        assertTrue("channel 2's gate shows", runLooper(() -> !gateOn.isOn(), 5000));
        // Channel 1's gate goes off and then back on, each time followed by an update, so a page
        // still following channel 1 would end up showing it on.
        AppTestSupport.sendToMixer(Mixer.msg("/01/01/ng_000", 0f), Mixer.msg("/01/01/up_002", 0f),
                Mixer.msg("/01/01/ng_000", 1f), Mixer.msg("/01/01/up_002", 0f));
        // assertFalse over a 2 s window: the gate must stay off for the whole time.
        assertFalse("channel 1's gate shows on channel 2", runLooper(() -> gateOn.isOn(), 2000));
    }

    /** Closes the open channel edit with its strip's edit button and opens the channel's. */
    private static void editNext(View root, FadersStripsView strips, int channel) {
        ((Strip) field(find(root, FadersEditView.class), "mStrip")).getEditButton().performClick();
        // Running the due tasks lets the close finish before the next strip's edit button is
        // pressed.
        idle();
        strips.getStrip(channel).getEditButton().performClick();
        // Running the due tasks lets the new channel's edit view open before callers look it up.
        idle();
    }

    /** The knob in the view that the named field holds. */
    private static Knob knob(Object owner, String name) {
        // The field holds a container view, and its first Knob is returned.
        return find((View) field(owner, name), Knob.class);
    }

    /**
     * Matches any message in received with the prefix within 3 s; used where the exact value a
     * drag produces is not asserted.
     */
    private static void awaitPrefix(Mixer mixer, String prefix) throws InterruptedException {
        assertTrue("stand-in received " + prefix + "...", runLooper(() -> mixer.received.stream()
                .anyMatch(m -> m.startsWith(prefix)), 3000));
    }
}
