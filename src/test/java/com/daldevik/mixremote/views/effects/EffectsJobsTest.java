package com.daldevik.mixremote.views.effects;

import static com.daldevik.mixremote.views.AppTestSupport.click;
import static com.daldevik.mixremote.views.AppTestSupport.find;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevik.mixremote.views.AppTestSupport;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.multifx.MultiFxDelayView;
import com.daldevik.mixremote.views.multifx.MultiFxEffect;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.stream.Collectors;

import mixer.Mixer;

/** J10 send effects and J11 multi-FX overview, on the EFFECTS screen against the mixer stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class EffectsJobsTest {

    @Test
    public void sendEffectsAndMultiFxOverview() throws Exception {
        ActivityController<MainActivity> controller = null;
        try (Mixer mixer = Mixer.start("127.0.0.1", 8000)) {
            controller = AppTestSupport.launch();
            final MainActivity activity = controller.get();
            AppTestSupport.connectAndWait(activity);
            View root = activity.getWindow().getDecorView();

            // J10: EFFECTS opens SEND, which asks for page 11; the stand-in's reverb (room, on,
            // predelay, preset 3) and FX2 type (Delay) show
            mixer.received.clear();
            assertTrue(click(activity, "EFFECTS"));
            awaitReceived(mixer, "/11/99/up_011 0.0");
            final SendEffectReverbRoom room = find(root, SendEffectReverbRoom.class);
            assertTrue("stand-in reverb shows", runLooper(() -> room.isShown() && room.getOnOff()
                    && "[MIS] Medium Warm".contentEquals(room.mPreset.getText()), 5000));
            assertEquals("ROOM", room.mReverbType.getText().toString());
            assertEquals(0.3f, room.mPredelayKnob.getProgress(), 0.001f);
            SendEffect delay2 = find(root, EffectsSendView.class).mDelay2;
            assertTrue(delay2.isShown());
            assertEquals("Delay", delay2.mType.getText().toString());

            // power and a knob (dragged up 30 px = +0.1, shown in the display)
            room.mOn.performClick();
            awaitReceived(mixer, "/11/00/fx_000 0.0");
            Knob knob = room.mPredelayKnob.getKnob();
            drag(knob, 30);
            awaitReceived(mixer, "/11/00/fx_001 " + knob.getProgress());
            assertEquals(0.4f, knob.getProgress(), 0.001f);
            assertEquals("69", find(room.mMainView, SendEffectReverbDisplay.class).mValue.getText().toString());

            // FX2 type Tremolo: sent, the tremolo strip replaces the delay; the stand-in keeps it;
            // then a tremolo preset loads
            delay2.mType.performClick();
            pick("Tremolo");
            awaitReceived(mixer, "/11/07/fx_000 3.0");
            final SendEffectTremolo tremolo = find(root, SendEffectTremolo.class);
            assertTrue(tremolo.isShown());
            assertEquals(View.GONE, delay2.getVisibility());
            assertEquals(3f, mixer.get("/11/07/fx_000"));
            tremolo.mPreset.performClick();
            pick("002 - Hard Panning");
            awaitReceived(mixer, "/11/04/lp_002 9.0");
            assertEquals("Hard Panning", tremolo.mPreset.getText().toString());

            // J11: MULTI FX shows MFX1 on CH 05 with the stand-in's order (MOD, DEL, FX) and
            // family states (MOD off, DEL on, FX on)
            assertTrue(click(activity, "MULTI FX"));
            final MultiFxView mfx1 = shownMultiFx(find(root, EffectsMultiFxView.class), 1);
            assertEquals("[MOD, DEL, FX]", familyTexts(mfx1).toString());
            assertEquals("[false, true, true]", familyStates(mfx1).toString());

            // tapping the MFX1 block opens the channel's MULTI FX edit, which asks for MFX1's page;
            // switching DEL off there is sent and shows back on the overview
            mixer.received.clear();
            mfx1.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            awaitReceived(mixer, "/28/99/up_028 0.0");
            MultiFxEffect del = find(find(root, MultiFxDelayView.class), MultiFxEffect.class);
            ToggleImageButton pedal = field(del, MultiFxEffect.class, "mOn");
            assertTrue(pedal.isShown() && pedal.isOn());
            pedal.performClick();
            awaitReceived(mixer, "/28/01/fx_000 0.0");
            assertTrue(click(activity, "EFFECTS"));
            assertTrue(mfx1.isShown());
            assertEquals("[false, false, true]", familyStates(mfx1).toString());
        } finally {
            AppTestSupport.close(controller);
        }
    }

    private static MultiFxView shownMultiFx(EffectsMultiFxView overview, int multiFx) {
        for (MultiFxView view : overview.mMultiFxView) {
            if (view.mMultiFx == multiFx && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("MFX" + multiFx + " not shown");
    }

    private static List<String> familyTexts(MultiFxView view) {
        return java.util.Arrays.stream(view.mFamilyButton).map(b -> b.getText().toString()).collect(Collectors.toList());
    }

    private static List<Boolean> familyStates(MultiFxView view) {
        return java.util.Arrays.stream(view.mFamilyButton).map(ToggleButton::isOn).collect(Collectors.toList());
    }

    /** Clicks the entry of the open list popup. */
    private static void pick(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView item = findText(list, text);
        assertTrue("list entry " + text, item != null && item.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags the knob up by the given pixels. */
    private static void drag(View view, float up) {
        float y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, y);
        touch(view, MotionEvent.ACTION_MOVE, y);
        touch(view, MotionEvent.ACTION_MOVE, y - up);
        touch(view, MotionEvent.ACTION_UP, y - up);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitReceived(Mixer mixer, String message) throws InterruptedException {
        assertTrue("stand-in received " + message + " in " + mixer.received.stream()
                .filter(m -> !m.contains("/pl_") && !m.contains("/gb_")).collect(Collectors.toList()),
                runLooper(() -> mixer.received.contains(message), 3000));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
