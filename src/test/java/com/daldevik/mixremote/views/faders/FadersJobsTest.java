/*
 * Exercises the FADERS page against a local test mixer. After connecting, it waits until a strip
 * mirrors the mixer's values. It then uses that strip and the DCA1 strip for fader taps, mute,
 * solo, the pan popup and an inline name edit, checking that each action reaches the mixer as the
 * expected message. It then switches the same strips view to the AUX1 and AUX5 layers. The steps
 * share the strips view and the layer state, so their order matters: the AUX5 PRE/POST check
 * relies on the strip already reconfigured by the layer buttons.
 */
package com.daldevik.mixremote.views.faders;

import static com.daldevik.mixremote.views.AppTestSupport.awaitReceived;
import static com.daldevik.mixremote.views.AppTestSupport.awaitReceivedValue;
import static com.daldevik.mixremote.views.AppTestSupport.field;
import static com.daldevik.mixremote.views.AppTestSupport.find;
import static com.daldevik.mixremote.views.AppTestSupport.idle;
import static com.daldevik.mixremote.views.AppTestSupport.popup;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static com.daldevik.mixremote.views.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevik.mixremote.views.AppTestSupport;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.mixremote.views.ValuePopupView;
import com.daldevik.views.Fader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import mixer.Mixer;

/** Mixing on the FADERS pages against the mixer stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class FadersJobsTest {

    /**
     * A fresh App rule per test supplies startMixer and launch.
     */
    @Rule
    public final AppTestSupport.App app = new AppTestSupport.App();

    @Test
    public void mixOnInputAndAuxPages() throws Exception {
        Mixer mixer = app.startMixer();
        final MainActivity activity = app.launch();
        AppTestSupport.connectAndWait(activity);
        View root = activity.getWindow().getDecorView();
        FadersStripsView strips = find(root, FadersStripsView.class);
        // Strip 1 is the channel the mixer names "Kick", as the name check further down asserts.
        final Strip kick = strips.getStrip(1);
        // Compares floats exactly, so the fader must hold precisely the 0.7f value the mixer
        // supplies, not a rounded one.
        assertTrue("stand-in fader shows", runLooper(() -> kick.getFader().getProgress() == 0.7f, 5000));

        // a tap below the thumb steps the fader down 1 dB
        Fader fader = kick.getFader();
        // With the thumb at 0.7 it sits in the upper part of the fader, so a tap two pixels above
        // the bottom lands below it and steps the level down.
        tap(fader, fader.getHeight() - 2);
        // The predicate accepts any value below 0.7, so only the direction of the step is checked,
        // not its exact size.
        awaitReceivedValue(mixer, "/01/01/fd_000", v -> v < 0.7);

        kick.getMuteButton().performClick();
        awaitReceived(mixer, "/01/01/mt_000 1.0");
        kick.getSoloButton().performClick();
        awaitReceived(mixer, "/01/01/sl_000 1.0");

        // DCA1: its fader comes on dg; fader and mute go out on dg and mg
        final Strip dca1 = strips.getStrip(24);
        // The DCA strip at index 24 takes its starting level from the mixer's dg value, 0.75.
        assertTrue("DCA fader from dg", runLooper(() -> dca1.getFader().getProgress() == 0.75f, 3000));
        tap(dca1.getFader(), dca1.getFader().getHeight() - 2);
        awaitReceivedValue(mixer, "/01/24/dg_000", v -> v < 0.75);
        dca1.getMuteButton().performClick();
        awaitReceived(mixer, "/01/24/mg_000 1.0");

        // PAN: the tap opens the value popup; typing -50 and Done sets the pan
        kick.getPan().performClick();
        // idle lets the posted popup appear before popup() fetches it.
        idle();
        ValuePopupView popup = (ValuePopupView) popup();
        EditText value = find(popup, EditText.class);
        value.setText("-50");
        // The IME Done action commits the typed text; the test expects -50 to arrive at the mixer
        // as 0.25.
        value.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitReceived(mixer, "/01/01/bl_000 0.25");

        // channel name: edited inline, sent on focus loss
        EditText name = find(kick, EditText.class);
        // The name field must first show the mixer's "Kick" before it is edited.
        assertEquals("Kick", name.getText().toString());
        name.requestFocus();
        name.setText("Kick In");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The new name is sent whole, with its space, as the gb_101 value.
        awaitReceived(mixer, "/22/00/gb_101 Kick In");

        // AUX1 layer: strips reconfigure, the page update goes out, the stand-in's sends show
        FadersView faders = find(root, FadersView.class);
        View aux1 = field(faders, "mAux1Button");
        // Waits for the page update message before reading strips, because the strips are
        // reconfigured only once that update goes out.
        aux1.performClick();
        awaitReceived(mixer, "/05/99/up_005 0.0");
        final Strip vocal = strips.getStrip(11);
        // On the AUX1 layer, strip 11 must show the mixer's send level of 0.7f exactly.
        assertTrue("stand-in send level shows", runLooper(() -> vocal.getFader().getProgress() == 0.7f, 5000));
        assertEquals("Wedge 1", ((TextView) field(faders, "mLabel")).getText().toString());
        // The solo button is made invisible, not gone, on the aux layer, so the strip keeps its
        // layout.
        assertEquals(View.INVISIBLE, vocal.getSoloButton().getVisibility());

        // PRE/POST is on the AUX5/AUX6 pages
        ((View) field(faders, "mAux5Button")).performClick();
        awaitReceived(mixer, "/09/99/up_009 0.0");
        // PRE/POST is checked on strip 11 after the AUX5 page update, and is expected visible
        // there.
        assertEquals(View.VISIBLE, vocal.getPrePostButton().getVisibility());
        vocal.getPrePostButton().performClick();
        awaitReceived(mixer, "/09/11/pr_000 1.0");
    }
}
