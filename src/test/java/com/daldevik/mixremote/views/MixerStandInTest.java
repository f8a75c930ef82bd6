package com.daldevik.mixremote.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import mixer.Mixer;

/**
 * The start's path (StartApp) without screenshots: connect to the mixer stand-in and show its data.
 * Native graphics, as in the start: the strips' nine-patch backgrounds need real chunks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class MixerStandInTest {

    @Test
    public void connectReceivesTargetFirmwareAndChannelNames() throws Exception {
        ActivityController<MainActivity> controller = null;
        try (Mixer mixer = Mixer.start("127.0.0.1", 8000)) {
            controller = AppTestSupport.launch();
            final MainActivity activity = controller.get();
            final OscMessageDispatcher dispatcher = OscMessageDispatcher.getInstance();
            AppTestSupport.connect(activity);

            AppTestSupport.runLooper(() -> activity.getManager().isConnected()
                    && AppTestSupport.fadersStripNames(activity).contains("Kick"), 10000);

            assertTrue(activity.getManager().isConnected());
            assertEquals(OscManager.Target.M18, dispatcher.getTarget());
            assertEquals("02.10.0225", dispatcher.getFirmwareVersion(activity.getManager()));
            List<String> names = AppTestSupport.fadersStripNames(activity);
            assertTrue(names.toString(), names.containsAll(Arrays.asList("Kick", "Snare", "Vocal 1", "Player L")));
        } finally {
            AppTestSupport.close(controller);
        }
    }
}
