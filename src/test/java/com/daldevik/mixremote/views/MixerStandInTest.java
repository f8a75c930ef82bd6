package com.daldevik.mixremote.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/**
 * The start's path (StartApp) without screenshots: connect to the mixer stand-in and show its data.
 * Native graphics, as in the start: the strips' nine-patch backgrounds need real chunks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class MixerStandInTest {

    @Rule
    public final AppTestSupport.App app = new AppTestSupport.App();

    @Test
    public void connectReceivesTargetFirmwareAndChannelNames() throws Exception {
        app.startMixer();
        final MainActivity activity = app.launch();
        final OscMessageDispatcher dispatcher = OscMessageDispatcher.getInstance();
        AppTestSupport.connect(activity);

        AppTestSupport.runLooper(() -> activity.getManager().isConnected()
                && AppTestSupport.fadersStripNames(activity).contains("Kick"), 10000);

        assertTrue(activity.getManager().isConnected());
        assertEquals(OscManager.Target.M18, dispatcher.getTarget());
        assertEquals("02.10.0225", dispatcher.getFirmwareVersion(activity.getManager()));
        List<String> names = AppTestSupport.fadersStripNames(activity);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Kick", "Snare", "Vocal 1", "Player L")));
    }
}
