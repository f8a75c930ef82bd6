/*
 * Exercises the MAIN OUT strip and the master processor against a local test mixer. The test finds
 * the strip whose page is 0, checks its level, taps the fader and presses mute. It opens the
 * processor with EDIT, waits for the mixer's values and then sets a preset, the on switch, the
 * three effects and a GEQ band. Many controls are private fields read with field, so their names
 * in this test must match those in the views. The GEQ band is read from the small overview and
 * from the editor, and the final check ties the two together after BACK.
 */
package com.daldevik.mixremote.views.masterprocessor;

import static com.daldevik.mixremote.views.AppTestSupport.awaitReceived;
import static com.daldevik.mixremote.views.AppTestSupport.awaitReceivedValue;
import static com.daldevik.mixremote.views.AppTestSupport.drag;
import static com.daldevik.mixremote.views.AppTestSupport.field;
import static com.daldevik.mixremote.views.AppTestSupport.find;
import static com.daldevik.mixremote.views.AppTestSupport.idle;
import static com.daldevik.mixremote.views.AppTestSupport.pick;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static com.daldevik.mixremote.views.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.daldevik.mixremote.views.AppTestSupport;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.views.Fader;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import mixer.Mixer;

/** The MAIN OUT strip and the master processor against the mixer stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class MasterProcessorJobsTest {

    /**
     * A fresh App rule per test supplies startMixer and launch.
     */
    @Rule
    public final AppTestSupport.App app = new AppTestSupport.App();

    @Test
    public void mainOutStripAndMasterProcessor() throws Exception {
        Mixer mixer = app.startMixer();
        final MainActivity activity = app.launch();
        AppTestSupport.connectAndWait(activity);
        View root = activity.getWindow().getDecorView();

        // MAIN OUT strip: the stand-in's level shows; a tap above the thumb steps it up, MUTE
        final Strip main = mainStrip(root);
        assertTrue("stand-in main level shows", runLooper(() -> main.getFader().getProgress() == 0.75f, 5000));
        Fader fader = main.getFader();
        // With the thumb at 0.75 in the upper part of the fader, a tap at y = 2 lands above it and
        // the level must rise above 0.75.
        tap(fader, 2);
        awaitReceivedValue(mixer, "/00/00/fd_000", v -> v > 0.75);
        main.getMuteButton().performClick();
        awaitReceived(mixer, "/00/00/mt_000 1.0");

        // EDIT opens the master processor, which asks for page 0 and shows the stand-in's values
        main.getEditButton().performClick();
        idle();
        final MasterProcessorView processor = find(root, MasterProcessorView.class);
        assertEquals(View.VISIBLE, processor.getVisibility());
        // The processor asks the mixer for its page with up_000 when it opens.
        awaitReceived(mixer, "/00/99/up_000 0.0");
        final MasterProcessorEffectMaximizer maximizer = find(processor, MasterProcessorEffectMaximizer.class);
        // Band 10 of the overview's mFaders array is the band later dragged in the editor, which
        // the test pairs with the gq_011 message.
        final Fader band10 = ((Fader[]) field(find(processor, MasterProcessorEqSmall.class), "mFaders"))[10];
        // All three values must match at once, so the test waits until the maximizer's state and
        // the band have both arrived.
        assertTrue("stand-in maximizer and GEQ band show", runLooper(() -> maximizer.getOnOff()
                && maximizer.getBoost() == 0.4f && band10.getProgress() == 0.7f, 5000));

        // processor preset from the list; the stand-in's current preset comes back as its name
        Button preset = field(processor, "mPreset");
        preset.performClick();
        pick("003 - Gentle Light");
        awaitReceived(mixer, "/00/00/lp_003 4.0");
        // The button shows the preset's name without its "003 - " prefix once the mixer confirms
        // the current preset.
        assertEquals("Gentle Light", preset.getText().toString());
        ((ToggleButton) field(processor, "mOn")).performClick();
        // The processor's on switch is expected to send tw_002 with 0.0.
        awaitReceived(mixer, "/00/00/tw_002 0.0");

        // the three effects: power buttons and a knob
        find(find(processor, MasterProcessorEffectValveWarmer.class), ToggleImageButton.class).performClick();
        awaitReceived(mixer, "/00/00/tw_000 1.0");
        find(find(processor, MasterProcessorEffectXciter.class), ToggleImageButton.class).performClick();
        awaitReceived(mixer, "/00/00/ex_000 1.0");
        // The boost knob is found inside the view held in mBoostKnob; after the drag, boost must
        // exceed the mixer's 0.4.
        drag(find((View) field(maximizer, "mBoostKnob"), Knob.class), 10, -30);
        assertTrue(maximizer.getBoost() > 0.4f);
        // The expected value is built from getBoost's float string, so the message must carry
        // exactly the knob's new value.
        awaitReceived(mixer, "/00/00/mx_001 " + maximizer.getBoost());

        // GEQ editor: a band fader drag reaches the stand-in; BACK shows it on the overview
        ((View) field(processor, "mGraphicEqualizerEdit")).performClick();
        idle();
        MasterProcessorEqEditView editor = find(processor, MasterProcessorEqEditView.class);
        Fader editBand = ((Fader[]) field(find(editor, MasterProcessorEq.class), "mFaders"))[10];
        assertEquals(0.7f, editBand.getProgress(), 0f);
        // Finds the thumb's top: the travel is the fader height minus the thumb's height scaled to
        // the fader width, and at progress 0.7 the thumb sits 0.3 of that travel from the top.
        float thumb = (1f - editBand.getProgress()) * (editBand.getHeight() - editBand.getWidth() * editBand.getThumb().getHeight() / (float) editBand.getThumb().getWidth());
        // Starting 5 px into the thumb makes the drag grab it; the later assertion expects this to
        // move the band below 0.7.
        drag(editBand, thumb + 5, 40);
        assertTrue(editBand.getProgress() < 0.7f);
        awaitReceived(mixer, "/00/00/gq_011 " + editBand.getProgress());
        ((View) field(editor, "mBack")).performClick();
        idle();
        // After BACK the overview band must hold exactly the value set in the editor.
        assertEquals(editBand.getProgress(), band10.getProgress(), 0f);
    }

    /**
     * Depth-first search for the first Strip on page 0, in child order; it returns null when there
     * is none.
     */
    private static Strip mainStrip(View view) {
        if (view instanceof Strip && ((Strip) view).getPage() == 0) {
            return (Strip) view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Strip found = mainStrip(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
