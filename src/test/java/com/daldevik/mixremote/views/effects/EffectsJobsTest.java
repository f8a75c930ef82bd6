/*
 * Each test starts Mixer, launches MainActivity and connects before opening the EFFECTS screen,
 * then checks traffic in both directions. Outgoing messages are read from mixer.received, while
 * values pushed back by Mixer are checked on the app's views inside runLooper waits. The test sits
 * in the views' package so it can read fields such as mPreset and mFamilyButton directly, and it
 * uses AppTestSupport.field for private ones. The helpers at the end read a multi-FX block's
 * family buttons in display order, so their list text can be compared with strings such as "[MOD,
 * DEL, FX]".
 */
package com.daldevik.mixremote.views.effects;

import static com.daldevik.mixremote.views.AppTestSupport.awaitReceived;
import static com.daldevik.mixremote.views.AppTestSupport.click;
import static com.daldevik.mixremote.views.AppTestSupport.drag;
import static com.daldevik.mixremote.views.AppTestSupport.field;
import static com.daldevik.mixremote.views.AppTestSupport.find;
import static com.daldevik.mixremote.views.AppTestSupport.idle;
import static com.daldevik.mixremote.views.AppTestSupport.pick;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.daldevik.mixremote.views.AppTestSupport;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.multifx.MultiFxDelayView;
import com.daldevik.mixremote.views.multifx.MultiFxEffect;
import com.daldevik.views.ToggleButton;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ToggleImageButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.stream.Collectors;

import mixer.Mixer;

/** Send effects and multi-FX overview, on the EFFECTS screen against the mixer stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class EffectsJobsTest {

    /**
     * Closes Mixer and the activity after each test, so the port and dispatcher are free for the
     * next one.
     */
    @Rule
    public final AppTestSupport.App app = new AppTestSupport.App();

    @Test
    public void sendEffectsAndMultiFxOverview() throws Exception {
        Mixer mixer = app.startMixer();
        final MainActivity activity = app.launch();
        AppTestSupport.connectAndWait(activity);
        View root = activity.getWindow().getDecorView();

        // EFFECTS opens SEND, which asks for page 11; the stand-in's reverb (room, on,
        // predelay, preset 3) and FX2 type (Delay) show
        mixer.received.clear();
        // received was cleared just before, so the page request awaited next can only come from
        // this click.
        assertTrue(click(activity, "EFFECTS"));
        awaitReceived(mixer, "/11/99/up_011 0.0");
        final SendEffectReverbRoom room = find(root, SendEffectReverbRoom.class);
        // Polled, because Mixer's reverb values arrive after the page request; checking straight
        // away could see the defaults.
        assertTrue("stand-in reverb shows", runLooper(() -> room.isShown() && room.getOnOff()
                && "[MIS] Medium Warm".contentEquals(room.mPreset.getText()), 5000));
        assertEquals("ROOM", room.mReverbType.getText().toString());
        // Mixer's predelay is 0.3, which the drag below raises to 0.4.
        assertEquals(0.3f, room.mPredelayKnob.getProgress(), 0.001f);
        SendEffect delay2 = find(root, EffectsSendView.class).mDelay2;
        assertTrue(delay2.isShown());
        assertEquals("Delay", delay2.mType.getText().toString());

        // power and a knob (dragged up 30 px = +0.1, shown in the display)
        room.mOn.performClick();
        // Power was on, so the click sends 0.0.
        awaitReceived(mixer, "/11/00/fx_000 0.0");
        Knob knob = room.mPredelayKnob.getKnob();
        drag(knob, knob.getHeight() / 2f, -30);
        // The expected text is built from the knob's own progress, so it relies on the app sending
        // the value in Float.toString form.
        awaitReceived(mixer, "/11/00/fx_001 " + knob.getProgress());
        // 0.3 plus 0.1 for the 30 px upward drag gives 0.4.
        assertEquals(0.4f, knob.getProgress(), 0.001f);
        assertEquals("69", find(room.mMainView, SendEffectReverbDisplay.class).mValue.getText().toString());

        // FX2 type Tremolo: sent, the tremolo strip replaces the delay; the stand-in keeps it;
        // then a tremolo preset loads
        delay2.mType.performClick();
        pick("Tremolo");
        // pick opens the type list and clicks the entry, and the resulting type message is awaited
        // here.
        awaitReceived(mixer, "/11/07/fx_000 3.0");
        final SendEffectTremolo tremolo = find(root, SendEffectTremolo.class);
        assertTrue(tremolo.isShown());
        assertEquals(View.GONE, delay2.getVisibility());
        // mixer.get reads Mixer's stored value, showing that it kept the new type and did not just
        // log it.
        assertEquals(3f, mixer.get("/11/07/fx_000"));
        tremolo.mPreset.performClick();
        pick("002 - Hard Panning");
        // Loading a preset goes out as an lp_ message on the tremolo's address.
        awaitReceived(mixer, "/11/04/lp_002 9.0");
        assertEquals("Hard Panning", tremolo.mPreset.getText().toString());

        // MULTI FX shows MFX1 on CH 05 with the stand-in's order (MOD, DEL, FX) and
        // family states (MOD off, DEL on, FX on)
        assertTrue(click(activity, "MULTI FX"));
        // shownMultiFx fails the test unless the MFX1 block is actually shown.
        final MultiFxView mfx1 = shownMultiFx(find(root, EffectsMultiFxView.class), 1);
        assertEquals("[MOD, DEL, FX]", familyTexts(mfx1).toString());
        assertEquals("[false, true, true]", familyStates(mfx1).toString());

        // tapping the MFX1 block opens the channel's MULTI FX edit, which asks for MFX1's page;
        // switching DEL off there is sent and shows back on the overview
        mixer.received.clear();
        // The block's first child is the one tapped to open the channel's MULTI FX edit.
        mfx1.getChildAt(0).performClick();
        idle();
        // received was cleared before the tap, so this request must come from the tap.
        awaitReceived(mixer, "/28/99/up_028 0.0");
        MultiFxEffect del = find(find(root, MultiFxDelayView.class), MultiFxEffect.class);
        // mOn is private to MultiFxEffect, so it is read reflectively.
        ToggleImageButton pedal = field(del, "mOn");
        assertTrue(pedal.isShown() && pedal.isOn());
        pedal.performClick();
        awaitReceived(mixer, "/28/01/fx_000 0.0");
        // mfx1 still refers to the same overview view, so the new state must have been applied to
        // it in place.
        assertTrue(click(activity, "EFFECTS"));
        assertTrue(mfx1.isShown());
        // DEL has changed from true to false; MOD and FX keep their states.
        assertEquals("[false, false, true]", familyStates(mfx1).toString());
    }

    @Test
    public void multiFxOrderWithAnUnknownOrRepeatedFamily() throws Exception {
        // Mixer's default MFX1 order is MOD, DEL, FX, as the first test shows.
        app.startMixer();
        final MainActivity activity = app.launch();
        AppTestSupport.connectAndWait(activity);
        assertTrue(click(activity, "EFFECTS"));
        assertTrue(click(activity, "MULTI FX"));
        final MultiFxView mfx1 = shownMultiFx(find(activity.getWindow().getDecorView(), EffectsMultiFxView.class), 1);

        // digit 4 is no family of MFX1: the order stays
        byte[] update = Mixer.msg("/28/99/up_028", 0f);
        AppTestSupport.sendToMixer(Mixer.msg("/28/00/fx_000", 214f), Mixer.msg("/28/01/fx_000", 0f), update);
        // Only DEL's off state changes the shown states, from [false, true, true] to [false,
        // false, true].
        assertTrue(runLooper(() -> "[false, false, true]".equals(familyStates(mfx1).toString()), 3000));
        assertEquals("[MOD, DEL, FX]", familyTexts(mfx1).toString());

        // DEL twice leaves FX unshown; FX's off is kept and shows with the next order
        AppTestSupport.sendToMixer(Mixer.msg("/28/00/fx_000", 211f), Mixer.msg("/28/03/fx_000", 0f), update);
        // With DEL at two positions FX gets no button, and FX's off state, sent in the same batch,
        // is not visible yet.
        assertTrue(runLooper(() -> "[MOD, DEL, DEL]".equals(familyTexts(mfx1).toString()), 3000));
        AppTestSupport.sendToMixer(Mixer.msg("/28/00/fx_000", 213f), update);
        assertTrue(runLooper(() -> "[MOD, DEL, FX]".equals(familyTexts(mfx1).toString()), 3000));
        // Once FX is back in the order, the off state it received earlier shows, so all three are
        // false.
        assertEquals("[false, false, false]", familyStates(mfx1).toString());
    }

    /**
     * Returns the first entry in mMultiFxView that has the number and is shown; a hidden block
     * with the same number is skipped.
     */
    private static MultiFxView shownMultiFx(EffectsMultiFxView overview, int multiFx) {
        for (MultiFxView view : overview.mMultiFxView) {
            if (view.mMultiFx == multiFx && view.isShown()) {
                return view;
            }
        }
        // An AssertionError here fails the test with the missing block's number instead of a null
        // later on.
        throw new AssertionError("MFX" + multiFx + " not shown");
    }

    /**
     * Labels of the family buttons in array order, so List.toString gives text such as "[MOD, DEL,
     * FX]".
     */
    private static List<String> familyTexts(MultiFxView view) {
        return java.util.Arrays.stream(view.mFamilyButton).map(b -> b.getText().toString()).collect(Collectors.toList());
    }

    /**
     * On states in the same order as familyTexts.
     */
    private static List<Boolean> familyStates(MultiFxView view) {
        return java.util.Arrays.stream(view.mFamilyButton).map(ToggleButton::isOn).collect(Collectors.toList());
    }

    @Test
    public void sendEffectsOfAnM08WithoutDelay1() throws Exception {
        app.startMixer();
        // Sent before launch, so Mixer already reports M08 when the app connects.
        AppTestSupport.sendToMixer(Mixer.msg("/22/00/gb_146", "M08"));
        final MainActivity activity = app.launch();
        AppTestSupport.connectAndWait(activity);
        // The dispatcher's target is set asynchronously after connecting, so it is polled.
        assertTrue(runLooper(() -> OscMessageDispatcher.getInstance().getTarget() == OscManager.Target.M08, 3000));
        assertTrue(click(activity, "EFFECTS"));
        EffectsSendView send = find(activity.getWindow().getDecorView(), EffectsSendView.class);
        // INVISIBLE, not GONE, so Delay1's slot keeps its space in the layout.
        assertEquals(View.INVISIBLE, send.mDelay1.getVisibility());
    }
}
