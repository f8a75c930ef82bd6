package com.daldevik.mixremote.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        assertEquals(2.0f, activity.getScale(), 0.01f);

        View root = activity.getWindow().getDecorView();
        View offline = findByText(root, "Offline");
        assertNotNull(offline);
        assertTrue(offline.isEnabled());
        offline.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(OscManager.Target.M18, OscMessageDispatcher.getInstance().getTarget());
        assertEquals(OscManager.OperativeMode.Offline, activity.getManager().getOperativeMode());
        FadersView faders = find(root, FadersView.class);
        assertEquals(View.VISIBLE, faders.getVisibility());
        assertEquals(View.INVISIBLE, find(root, StartupView.class).getVisibility());
        controller.pause().stop().destroy();
    }

    static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
