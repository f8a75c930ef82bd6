/*
 * Checks that a multi-FX preset save sends a name message and then a save message and keeps the
 * name in the dispatcher's table, and that an inbound np_103 string renames the equalizer user
 * preset read back at index 2.
 */
package com.daldevik.osc.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.daldevik.osc.manager.DispatcherTestSupport.Mixer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Channel processing, multi-FX, presets. */
@RunWith(RobolectricTestRunner.class)
public class OscMessageDispatcherProcessingTest {

    private OscMessageDispatcher mDispatcher;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mDispatcher = DispatcherTestSupport.freshDispatcher();
        // A started Activity is needed to build the OscManager inside Mixer.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void multiFxSavePresetNamesThePatchThenSavesIt() throws Exception {
        try (Mixer mixer = new Mixer(mActivity, mDispatcher)) {
            mDispatcher.getChannel(1, 3).sendMultiFxSavePresetMessage(mixer.manager, null, 9, "Lead");
            // The name goes out before the save, under the same preset number 9.
            mixer.expect("/00/14/np_009 [Lead]", "/01/03/sp_009 [14.0]");
        }
        // Preset 9 is read back at array index 8, after the Mixer has been closed, so the name
        // stays in the dispatcher's table.
        assertEquals("Lead", mDispatcher.getMultiFx5Presets()[8].getName());
    }

    @Test
    public void equalizerPresetNameRenamesTheUserPresetOfTheSameId() {
        // Only an inbound message is used, so no socket or manager is needed here.
        mDispatcher.onStringMessage(0, 1, "np", 103, "Bright");
        assertEquals("Bright", mDispatcher.getEqualizerUserPresets()[2].getName());
    }
}
