/*
 * Drives MainActivity against a local test mixer to check four things. The first is the main panel
 * buttons and the logo's return to FADERS. The second is the header texts fed by mixer messages.
 * The third is the fast view's level readout, its mute and the "Mute OUTS" choice. The last is the
 * What's New dialog and the firmware alert shown instead of the fast view. Each test starts its
 * own mixer through the rule, launches the activity and waits on the main looper with runLooper
 * until the UI or the mixer reaches the expected state.
 */
package com.daldevik.mixremote.views;

import static com.daldevik.mixremote.views.AppTestSupport.click;
import static com.daldevik.mixremote.views.AppTestSupport.connectAndWait;
import static com.daldevik.mixremote.views.AppTestSupport.dialog;
import static com.daldevik.mixremote.views.AppTestSupport.field;
import static com.daldevik.mixremote.views.AppTestSupport.find;
import static com.daldevik.mixremote.views.AppTestSupport.findByText;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static com.daldevik.mixremote.views.AppTestSupport.sendToMixer;
import static com.daldevik.mixremote.views.AppTestSupport.tellMixer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daldevik.SettingsRcf;
import com.daldevik.mixremote.views.effects.EffectsView;
import com.daldevik.mixremote.views.faders.FadersView;
import com.daldevik.mixremote.views.loadsave.LoadSaveView;
import com.daldevik.mixremote.views.outputs.OutputsView;
import com.daldevik.mixremote.views.phones.PhonesView;
import com.daldevik.mixremote.views.playrec.PlayRecView;
import com.daldevik.mixremote.views.settings.SettingsView;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ToggleImageButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;
import java.util.Map;

import mixer.Mixer;

/** Navigation and header, fast view, firmware alert, What's New, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class OverlayJobsTest {

    /**
     * A fresh App rule per test supplies startMixer and launch, so no mixer or activity state
     * carries over between the two tests.
     */
    @Rule
    public final AppTestSupport.App app = new AppTestSupport.App();

    @Test
    public void navigationAndHeaderThenFastView() throws Exception {
        // The mixer must be running before launch and connectAndWait, or the connection has
        // nothing to reach.
        Mixer mixer = app.startMixer();
        final MainActivity activity = app.launch();
        final View root = activity.getWindow().getDecorView();
        connectAndWait(activity);

        // each main button shows its panel; the logo goes home to FADERS
        Map<String, Class<? extends View>> panels = new LinkedHashMap<String, Class<? extends View>>();
        // LinkedHashMap keeps this insertion order, so SETTINGS is opened last and is the panel
        // that the logo check further down expects to be hidden.
        panels.put("EFFECTS", EffectsView.class);
        panels.put("OUTPUTS", OutputsView.class);
        panels.put("PHONES", PhonesView.class);
        panels.put("PLAY/REC", PlayRecView.class);
        panels.put("METERS", MetersView.class);
        panels.put("LOAD/SAVE", LoadSaveView.class);
        panels.put("SETTINGS", SettingsView.class);
        // For each entry, click must find and press the button, the panel must be shown and
        // FadersView must be hidden, so one panel replaces FADERS rather than stacking on it.
        for (Map.Entry<String, Class<? extends View>> panel : panels.entrySet()) {
            assertTrue(panel.getKey(), click(activity, panel.getKey()));
            assertTrue(panel.getKey(), find(root, panel.getValue()).isShown());
            assertFalse(panel.getKey(), find(root, FadersView.class).isShown());
        }
        // The logo has no lookup of its own here; it is taken as the view directly after
        // BackgroundView in the same parent, so this relies on that child order in the layout.
        View background = find(root, BackgroundView.class);
        ViewGroup main = (ViewGroup) background.getParent();
        // performClick returns true only if the view has a click listener, which proves the
        // sibling found is the clickable logo.
        assertTrue(main.getChildAt(main.indexOfChild(background) + 1).performClick());
        assertTrue(find(root, FadersView.class).isShown());
        assertFalse(find(root, SettingsView.class).isShown());

        // header: the stand-in's current show and snapshot, channel safe
        assertTrue("show", runLooper(() -> findByText(root, "001 - Sunday Service (show)") != null, 3000));
        sendToMixer(Mixer.msg("/01/00/pc_000", 11f));
        assertTrue("snapshot", runLooper(() -> findByText(root, "002 - Verse (snap)") != null, 3000));
        // Setting gb_310 to "4" must show CH. SAFE and setting it back to "0" must remove it, so
        // both directions of the header update are checked.
        tellMixer("/22/00/gb_310", "4");
        assertTrue("CH. SAFE", runLooper(() -> findByText(root, "CH. SAFE") != null, 3000));
        tellMixer("/22/00/gb_310", "0");
        assertTrue(runLooper(() -> findByText(root, "CH. SAFE") == null, 3000));

        // the top-right button opens the fast view, which shows the main level
        final ToggleImageButton rcf = field(activity, "mRCF");
        final FastView fast = find(root, FastView.class);
        assertFalse(fast.isShown());
        assertTrue(rcf.performClick());
        assertTrue(fast.isShown());
        // The level must have exactly two decimals and an optional minus sign, so "-12.50 dB" or
        // "0.00 dB" pass while "-12.5 dB" fails.
        assertTrue(fast.mLevel.getText().toString(), fast.mLevel.getText().toString().matches("-?\\d+\\.\\d\\d dB"));
        assertTrue(fast.mMute.performClick());
        // After the fast view's mute, the "Mute OUTS" choice must be pressed before both mute
        // messages are expected at the mixer.
        assertTrue(click(activity, "Mute OUTS"));
        assertTrue(runLooper(() -> mixer.received.contains("/00/00/mt_000 1.0")
                && mixer.received.contains("/00/00/ut_001 1.0"), 3000));
        // mixer.get returns the value the mixer now holds, confirming that it applied the mute and
        // did not only log the message.
        assertEquals(1f, mixer.get("/00/00/mt_000"));
        // The same toggle closes the fast view again.
        assertTrue(rcf.performClick());
        assertFalse(fast.isShown());
    }

    @Test
    public void whatsNewThenFirmwareAlert() throws Exception {
        // The mixer runs but the activity does not connect yet, so What's New is checked before
        // any mixer data arrives.
        app.startMixer();
        // What's New: shown at start while the setting is on; "Do not show again" + OK stores false
        final MainActivity activity = app.launch(true);
        // The dialog is looked up under the key "whats_new" and may appear only after the looper
        // runs, hence the wait before it is fetched.
        assertTrue(runLooper(() -> dialog(activity, "whats_new") != null, 3000));
        View whatsNew = dialog(activity, "whats_new");
        assertNotNull(findByText(whatsNew, "What's New"));
        assertTrue(findByText(whatsNew, "Do not show this message again").performClick());
        assertTrue(findByText(whatsNew, "OK").performClick());
        assertTrue(runLooper(() -> dialog(activity, "whats_new") == null, 3000));
        // Both the in-memory setting and the stored preference must be false; getBoolean defaults
        // to true, so a missing key would also fail.
        assertFalse(SettingsRcf.getInstance().getShowWhatsNew20());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("MixRemoteSettings",
                Context.MODE_PRIVATE).getBoolean("show_whats_new_20", true));

        // a mixer with firmware build 205; the fast view (21x) shows the update alert instead
        sendToMixer(Mixer.msg("/22/00/gb_100", "02.10.0205"));
        connectAndWait(activity);
        // Waits until the dispatcher reports this exact version for the activity's manager before
        // pressing the fast view button.
        assertTrue(runLooper(() -> "02.10.0205".equals(OscMessageDispatcher.getInstance()
                .getFirmwareVersion(activity.getManager())), 3000));
        final ToggleImageButton rcf = field(activity, "mRCF");
        assertTrue(rcf.performClick());
        // With that firmware the same toggle that opened the fast view earlier is expected to open
        // the "21x" alert instead.
        assertTrue(runLooper(() -> dialog(activity, "21x") != null, 3000));
        View alert = dialog(activity, "21x");
        assertNotNull(findByText(alert,
                "Please update the firmware to version 21x or newer to activate the new features."));
        // The fast view must stay hidden while the alert is up.
        assertFalse(find(activity.getWindow().getDecorView(), FastView.class).isShown());
        assertTrue(findByText(alert, "OK").performClick());
        assertTrue(runLooper(() -> dialog(activity, "21x") == null, 3000));
    }
}
