/*
 * Builds MainActivity directly, without the rule or a Mixer. It checks the layout scale, presses
 * Offline on the startup screen, then checks the dispatcher's target, the manager's mode, and
 * which of the faders and startup views is visible.
 */
package com.daldevik.mixremote.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.daldevik.mixremote.views.faders.FadersView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class MainActivityTest {

    @Test
    public void startsOfflineAndShowsTheFadersPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The xhdpi qualifier gives density 2, so the activity's scale is 2.0.
        assertEquals(2.0f, activity.getScale(), 0.01f);

        View root = activity.getWindow().getDecorView();
        View offline = AppTestSupport.findByText(root, "Offline");
        assertNotNull(offline);
        assertTrue(offline.isEnabled());
        offline.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Going offline leaves the dispatcher on the M18 target.
        assertEquals(OscManager.Target.M18, OscMessageDispatcher.getInstance().getTarget());
        assertEquals(OscManager.OperativeMode.Offline, activity.getManager().getOperativeMode());
        FadersView faders = AppTestSupport.find(root, FadersView.class);
        assertEquals(View.VISIBLE, faders.getVisibility());
        assertEquals(View.INVISIBLE, AppTestSupport.find(root, StartupView.class).getVisibility());
        // No rule closes this activity, so it is paused, stopped and destroyed here.
        controller.pause().stop().destroy();
    }
}
