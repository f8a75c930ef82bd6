/*
 * Walks one connected session through the OUTPUTS, PHONES, SETTINGS and METERS pages. It asserts
 * both what the app sends (read from mixer.received) and what the views show of values the Mixer
 * sends back. The steps share the activity, the root view and the Mixer's state, so their order
 * matters: the PFL choice made in SETTINGS changes the PHONES page, and the device type sent near
 * the end switches the meters view. mixer.received is cleared before each page change, so the
 * awaited up_ request has to be a new one.
 */
package com.daldevik.mixremote.views;

import static com.daldevik.mixremote.views.AppTestSupport.awaitReceived;
import static com.daldevik.mixremote.views.AppTestSupport.awaitReceivedValue;
import static com.daldevik.mixremote.views.AppTestSupport.click;
import static com.daldevik.mixremote.views.AppTestSupport.field;
import static com.daldevik.mixremote.views.AppTestSupport.find;
import static com.daldevik.mixremote.views.AppTestSupport.findByText;
import static com.daldevik.mixremote.views.AppTestSupport.idle;
import static com.daldevik.mixremote.views.AppTestSupport.pick;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static com.daldevik.mixremote.views.AppTestSupport.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.daldevik.mixremote.views.eq.EqView;
import com.daldevik.mixremote.views.faders.FadersView;
import com.daldevik.mixremote.views.outputs.OutputsEditView;
import com.daldevik.mixremote.views.outputs.OutputsStripsView;
import com.daldevik.mixremote.views.phones.PhonesStripsView;
import com.daldevik.mixremote.views.phones.PhonesView;
import com.daldevik.views.Fader;
import com.daldevik.views.Meter;
import com.daldevik.views.ToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import mixer.Mixer;

/** Outputs, phones and meters against the mixer stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class OutputsPhonesMetersJobsTest {

    @Rule
    public final AppTestSupport.App app = new AppTestSupport.App();

    @Test
    public void outputsPhonesAndMeters() throws Exception {
        Mixer mixer = app.startMixer();
        final MainActivity activity = app.launch();
        AppTestSupport.connectAndWait(activity);
        View root = activity.getWindow().getDecorView();

        // OUTPUTS asks for page 26; AUX out 1 shows the stand-in's name and level
        mixer.received.clear();
        assertTrue(click(activity, "OUTPUTS"));
        awaitReceived(mixer, "/26/99/up_026 0.0");
        final Strip aux1 = find(root, OutputsStripsView.class).getStrip(0);
        // Waits until the strip shows the Mixer's name Wedge 1 and level 0.75.
        assertTrue("stand-in aux out shows", runLooper(() -> aux1.isShown()
                && "Wedge 1".equals(aux1.getChannelName()) && aux1.getFader().getProgress() == 0.75f, 5000));
        Fader fader = aux1.getFader();
        // A tap two pixels above the fader's bottom lowers the level. awaitReceivedValue accepts
        // only a value below 0.75, so a repaint that resends the old 0.75 is not counted.
        tap(fader, fader.getHeight() - 2);
        awaitReceivedValue(mixer, "/26/01/fd_000", v -> v < 0.75);
        aux1.getMuteButton().performClick();
        awaitReceived(mixer, "/26/01/mt_000 1.0");

        // EDIT opens the output EQ with the stand-in's state; ON is sent
        aux1.getEditButton().performClick();
        // idle() lets the page switch finish before the edit view is looked up.
        idle();
        OutputsEditView edit = find(root, OutputsEditView.class);
        assertTrue(edit.isShown());
        awaitReceived(mixer, "/26/01/up_001 0.0");
        final ToggleButton eqOn = (ToggleButton) findByText(find(edit, EqView.class), "ON");
        assertTrue("stand-in EQ on shows", runLooper(eqOn::isOn, 3000));
        // ON is showing as on, so the click turns it off and sends 0.0.
        eqOn.performClick();
        awaitReceived(mixer, "/26/01/eq_002 0.0");

        // BACK returns to the FADERS page of AUX1
        mixer.received.clear();
        // The EDIT button on the edit page's own strip acts as BACK; it leads to the FADERS page,
        // whose request is page 5.
        find(edit, Strip.class).getEditButton().performClick();
        awaitReceived(mixer, "/05/99/up_005 0.0");
        assertTrue(find(root, FadersView.class).isShown());

        // the stand-in's phones mode is personal mix: PHONES shows the page-13 strips
        mixer.received.clear();
        assertTrue(click(activity, "PHONES"));
        awaitReceived(mixer, "/13/99/up_013 0.0");
        PhonesView phones = find(root, PhonesView.class);
        // In personal mix mode the page-13 strips are shown and the PFL Mode label is absent.
        assertTrue(find(phones, PhonesStripsView.class).getStrip(1).isShown());
        assertTrue(findByText(phones, "PFL Mode") == null);
        // the PHONES OUT strip: stand-in level, fader and mute sent
        final Strip phonesOut = field(phones, "mStrip");
        assertTrue(runLooper(() -> phonesOut.getFader().getProgress() == 0.6f, 3000));
        fader = phonesOut.getFader();
        tap(fader, fader.getHeight() - 2);
        // The expected text joins the fader's progress after the tap, as a float string, so the
        // app must send exactly the level the fader shows.
        awaitReceived(mixer, "/13/00/fd_000 " + fader.getProgress());
        phonesOut.getMuteButton().performClick();
        awaitReceived(mixer, "/13/00/mt_000 1.0");
        // its EDIT opens the phones output edit under OUTPUTS; BACK returns to PHONES
        phonesOut.getEditButton().performClick();
        idle();
        // getPage() 13 shows the edit view is serving the phones output, not AUX 1.
        assertTrue(edit.isShown() && find(edit, Strip.class).getPage() == 13);
        find(edit, Strip.class).getEditButton().performClick();
        idle();
        assertTrue(phones.isShown());

        // PFL chosen in SETTINGS > GLOBAL > OUTPUT: PHONES shows the PFL label instead
        assertTrue(click(activity, "SETTINGS"));
        assertTrue(click(activity, "OUTPUT"));
        assertTrue(click(activity, "Personal Mix"));
        pick("PFL");
        // Choosing PFL sends 0 for gb_070; PHONES then shows the PFL label and hides its strips.
        awaitReceived(mixer, "/22/00/gb_070 0");
        assertTrue(click(activity, "PHONES"));
        assertTrue(findByText(phones, "PFL Mode") != null);
        assertFalse(find(phones, PhonesStripsView.class).isShown());

        // METERS move with the stand-in's meters, computed from its levels: input 1
        // (0.7), AUX out 2 (0.75); input 17 and AUX out 1 (muted) fall to zero
        assertTrue(click(activity, "METERS"));
        final List<Meter> meters = new ArrayList<>();
        collect(find(root, MetersView.class), meters);
        // The indexes follow collect's depth-first order: 0 and 16 are inputs 1 and 17, and the
        // sixth- and fifth-from-last meters are AUX outs 1 and 2.
        final Meter in1 = meters.get(0), in17 = meters.get(16), out1 = meters.get(meters.size() - 6),
                out2 = meters.get(meters.size() - 5);
        assertTrue("meters move", runLooper(() -> level(in1) > 0.5 && level(out2) > 0.5, 3000));
        // A meter never exceeds its source level: input 1 stays at or below 0.7, and AUX out 2 at
        // or below 0.75.
        assertTrue(level(in1) <= 0.7 && level(out2) <= 0.75);
        assertTrue("muted meters fall", runLooper(() -> level(in17) == 0 && level(out1) == 0, 5000));

        // the M08's METERS: AUX1 and AUX2 read outputs 5 (0.9) and 6 (0.5), not output 4 (0.2)
        AppTestSupport.sendToMixer(Mixer.msg("/26/04/fd_000", 0.2f), Mixer.msg("/26/05/fd_000", 0.9f),
                Mixer.msg("/26/06/fd_000", 0.5f));
        AppTestSupport.tellMixer("/22/00/gb_146", "M08");
        assertTrue(runLooper(() -> find(root, MetersViewM08.class).isShown(), 3000));
        meters.clear();
        collect(find(root, MetersViewM08.class), meters);
        final Meter m08Aux1 = meters.get(meters.size() - 2), m08Aux2 = meters.get(meters.size() - 1);
        // The bounds pick out the outputs read: above 0.7 needs output 5 (0.9), and 0.35 to 0.5
        // needs output 6 (0.5). Output 4's 0.2 fails both.
        assertTrue("M08 aux meters", runLooper(() -> level(m08Aux1) > 0.7 && level(m08Aux2) > 0.35
                && level(m08Aux2) <= 0.5, 5000));
        // Restores the M18 device type and checks that the full meters view returns.
        AppTestSupport.tellMixer("/22/00/gb_146", "M18");
        assertTrue(runLooper(() -> find(root, MetersView.class).isShown(), 3000));
    }

    /**
     * Walks the tree depth-first, parent before children, so the list follows layout order.
     */
    private static void collect(View view, List<Meter> meters) {
        if (view instanceof Meter) {
            meters.add((Meter) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), meters);
        }
    }

    /** The meter's held linear level. */
    private static double level(Meter meter) {
        // field() reads the private mLastValue by reflection; the cast unboxes it as a Double.
        return (Double) field(meter, "mLastValue");
    }
}
