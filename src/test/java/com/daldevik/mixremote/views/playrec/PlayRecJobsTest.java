/*
 * Drives the whole app under Robolectric and checks both the screen and the OSC messages that
 * reach the mixer started by the App rule. Each test launches MainActivity, clicks through the
 * PLAY/REC pages and waits on awaitReceived or runLooper until the mixer or the UI catches up. The
 * player, recorder and metronome tests connect first; the breakout test stays offline, clicks
 * fader page buttons in a fixed order and then plays the game with synthetic touches. Helpers walk
 * the view tree, collect toggle buttons in child order and count bricks by reading pixels from a
 * bitmap the game view draws into.
 */
package com.daldevik.mixremote.views.playrec;

import static com.daldevik.mixremote.views.AppTestSupport.awaitReceived;
import static com.daldevik.mixremote.views.AppTestSupport.click;
import static com.daldevik.mixremote.views.AppTestSupport.connectAndWait;
import static com.daldevik.mixremote.views.AppTestSupport.field;
import static com.daldevik.mixremote.views.AppTestSupport.find;
import static com.daldevik.mixremote.views.AppTestSupport.findByText;
import static com.daldevik.mixremote.views.AppTestSupport.idle;
import static com.daldevik.mixremote.views.AppTestSupport.pick;
import static com.daldevik.mixremote.views.AppTestSupport.popup;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static com.daldevik.mixremote.views.AppTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldevik.mixremote.breakout.BreakoutView;
import com.daldevik.mixremote.views.AppTestSupport;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.SliderFlat;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.mixremote.views.faders.FadersView;
import com.daldevik.views.ToggleImageButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mixer.Mixer;

/**
 * PLAY/REC jobs run from MainActivity against the mixer stand-in: USB player, recorder,
 * metronome and the BREAKOUT button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class PlayRecJobsTest {

    /**
     * startMixer and launch come from this rule, and awaitReceived and mixer.get read what the
     * started mixer has received or stores.
     */
    @Rule
    public final AppTestSupport.App app = new AppTestSupport.App();

    @Test
    public void playerBrowsesStartsPausesSkipsSeeksAndStops() throws Exception {
        Mixer mixer = app.startMixer();
        final MainActivity activity = app.launch();
        final View root = activity.getWindow().getDecorView();
        connectAndWait(activity);
        // opened after SETTINGS > INFO, the player strip shows the stand-in's level at once
        assertTrue(click(activity, "SETTINGS"));
        assertTrue(click(activity, "INFO"));
        assertTrue(click(activity, "PLAY/REC"));
        Strip track = field(find(root, PlayerView.class), "mStripLeft");
        // A delta of 0 asks for the exact value, which the strip already holds before anything is
        // touched.
        assertEquals(0.7f, track.getFader().getProgress(), 0f);

        // Folder and file lists of the stand-in's USB stick
        assertTrue(shows(root, "002 - Backing Tracks"));
        assertTrue(shows(root, "001 - 01 Soundcheck.wav"));
        assertTrue(click(activity, "002 - Backing Tracks"));
        // awaitReceived blocks until the mixer has seen this message, so the next check runs after
        // the folder request went out.
        awaitReceived(mixer, "/22/00/gb_157 1");
        assertTrue(shows(root, "002 - Interlude.mp3"));

        // Start a file: title on the player and in the header, remaining time, play state
        assertTrue(click(activity, "002 - Interlude.mp3"));
        awaitReceived(mixer, "/22/00/gb_150 1");
        PlayerMainView player = find(root, PlayerMainView.class);
        List<ToggleImageButton> buttons = imageButtons(player); // prev, next, stop, play/pause
        // Buttons are indexed in child order, so index 3 is play/pause; only the "-02:2" prefix is
        // checked because the remaining time keeps counting down while the looper runs.
        assertTrue(runLooper(() -> buttons.get(3).isOn() && time(player).startsWith("-02:2"), 5000));
        // The count is 2 because count only includes shown TextViews whose whole text is
        // "Interlude", here one on the player and one in the header.
        assertEquals(2, count(root, "Interlude"));
        assertTrue(shows(root, "Folder: /Backing Tracks"));

        // Index 1 is next; its message must arrive and the title must change in both places while
        // play stays on.
        buttons.get(1).performClick();
        awaitReceived(mixer, "/22/00/gb_152 1");
        assertTrue(runLooper(() -> count(root, "Finale") == 2 && buttons.get(3).isOn(), 5000));

        buttons.get(3).performClick();
        awaitReceived(mixer, "/22/00/gb_151 1");
        assertTrue(runLooper(() -> !buttons.get(3).isOn(), 5000));

        // Seek (paused): drag the position slider's thumb to the right
        SliderFlat slider = find(player, SliderFlat.class);
        // Progress runs 0 to 100, so it is scaled by the width to find the thumb, plus 2 px; with
        // progress 0 and a 300 px slider the drag goes from x=2 to x=102.
        float thumb = slider.getProgress() / 100f * slider.getWidth() + 2;
        dragAcross(slider, thumb, thumb + slider.getWidth() / 3f);
        // The progress after the drag is cast to int, and that integer is the value the seek
        // message must carry.
        int position = (int) slider.getProgress();
        assertTrue(position > 0);
        awaitReceived(mixer, "/22/00/gb_155 " + position);
        // 263 s is the file length that stop shows as -04:23; for position 33, 263*33/100 is 86 by
        // integer division, leaving 177 s, shown as "-02:57".
        int left = 263 - 263 * position / 100;
        String expected = String.format("-%02d:%02d", left / 60, left % 60);
        // On a timeout the assertion message is the time actually shown.
        assertTrue(time(player), runLooper(() -> time(player).equals(expected), 5000));

        buttons.get(2).performClick();
        awaitReceived(mixer, "/22/00/gb_154 1");
        // After stop, play is off and the display returns to the full 263 s.
        assertTrue(runLooper(() -> !buttons.get(3).isOn() && time(player).equals("-04:23"), 5000));
    }

    @Test
    public void recorderRecordsANamedFileAndMetronomeRuns() throws Exception {
        Mixer mixer = app.startMixer();
        final MainActivity activity = app.launch();
        final View root = activity.getWindow().getDecorView();
        connectAndWait(activity);
        assertTrue(click(activity, "PLAY/REC"));

        // recorder: device, file name, REC, STOP
        assertTrue(click(activity, "REC"));
        // The REC page lists the files already on the selected device.
        assertTrue(shows(root, "002 - REC0002.WAV"));
        assertTrue(click(activity, "USB Key 1"));
        // pick chooses an entry of the open popup; choosing the second key must send value 1 on
        // gb_051.
        pick("USB Key 2");
        awaitReceived(mixer, "/22/00/gb_051 1");

        RecorderMainView recorder = find(root, RecorderMainView.class);
        TextView fileName = field(recorder, "mRecordingFileView");
        // A click on the file name opens a popup whose EditText takes the new name.
        fileName.performClick();
        idle();
        find(popup(), EditText.class).setText("Take 1");
        pick("SET");
        // The space typed in "Take 1" arrives as an underscore, and the underscored name is what
        // the screen shows from here on.
        awaitReceived(mixer, "/22/00/gb_052 Take_1");

        List<ToggleImageButton> buttons = imageButtons(recorder); // stop, rec
        buttons.get(1).performClick();
        awaitReceived(mixer, "/22/00/gb_160 1");
        assertTrue(shows(root, "Take_1"));
        // A recording time of one second is already on screen when the start message has been
        // seen.
        assertTrue(shows(root, "00:00:01"));
        assertTrue(buttons.get(1).isOn());
        buttons.get(0).performClick();
        awaitReceived(mixer, "/22/00/gb_161 1");
        // After stop the new recording joins the file list as number 003.
        assertTrue(shows(root, "003 - Take_1"));
        assertTrue(!buttons.get(1).isOn());

        // metronome: BPM +, Start, Stop
        assertTrue(click(activity, "METRO"));
        MetronomeMainView metronome = find(root, MetronomeMainView.class);
        // The test waits for 120 to arrive from the mixer first, so one press of + must send 121
        // and not a value based on an empty field.
        assertTrue(runLooper(() -> "120".equals(metronome.mBpmValue.getText().toString()), 5000));
        assertTrue(click(activity, "+"));
        awaitReceived(mixer, "/22/00/gb_284 121");
        assertEquals("121", metronome.mBpmValue.getText().toString());
        assertTrue(click(activity, "Start"));
        awaitReceived(mixer, "/22/00/gb_289 1");
        assertTrue(shows(root, "Stop"));
        // mixer.get reads the value the mixer holds for that address; it turns "1" some time after
        // start, hence the wait.
        assertTrue(runLooper(() -> "1".equals(mixer.get("/22/00/gb_293")), 5000));
        assertTrue(click(activity, "Stop"));
        awaitReceived(mixer, "/22/00/gb_289 0");
        assertTrue(shows(root, "Start"));
    }

    @Test
    public void metronomeStartsBeforeAnyTimeSignatureArrives() throws Exception {
        // No mixer is started and nothing is connected, so the view is built before any time
        // signature value can have arrived.
        MainActivity activity = app.launch();
        MetronomeMainView metronome = new MetronomeMainView(activity, activity.getManager());
        ((View) field(metronome, "mStartButton")).performClick();
        // The start click must still swap the buttons and show stop.
        assertEquals(View.VISIBLE, ((View) field(metronome, "mStopButton")).getVisibility());
    }

    @Test
    public void breakoutButtonAfterTheFaderPageCode() throws Exception {
        final MainActivity activity = app.launch();
        final View root = activity.getWindow().getDecorView();
        // The app works offline here, so the fader page clicks below send nothing.
        assertTrue(click(activity, "Offline"));
        FadersView faders = find(root, FadersView.class);
        assertTrue(click(activity, "PLAY/REC"));
        // findByText returns null while no view with that text exists, so BREAKOUT is absent
        // before the page code.
        assertEquals(null, findByText(root, "BREAKOUT"));
        assertTrue(click(activity, "FADERS"));
        // This exact order of page buttons, with mFx2Button three times in a row, is what makes
        // BREAKOUT show on PLAY/REC afterwards.
        for (String page : new String[] { "mAux2Button", "mAux3Button", "mAux1Button", "mFx2Button",
                "mFx2Button", "mFx2Button", "mInputsButton", "mAux4Button" }) {
            ((View) field(faders, page)).performClick();
        }
        assertTrue(click(activity, "PLAY/REC"));
        assertTrue(click(activity, "BREAKOUT"));
        final BreakoutView breakout = find(root, BreakoutView.class);
        assertNotNull(breakout);
        assertTrue(breakout.isShown());

        // a touch at the far left starts a round: the ball leaves the paddle up and to the right,
        // takes one brick of the bottom row, comes down past the paddle and ends the round, so the
        // next touch starts a new round with every brick back
        assertEquals(10, bottomRowBricks(breakout));
        touch(breakout, 0);
        // idleFor advances the main looper's clock by 1200 ms and runs the game work scheduled
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(9, bottomRowBricks(breakout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        touch(breakout, 0);
        // No idle is needed here: the touch alone puts all ten bricks of the bottom row back.
        assertEquals(10, bottomRowBricks(breakout));
    }

    // ---- helpers

    private static String time(PlayerMainView player) {
        // mDisplayTime is the private field holding the remaining time, read through reflection.
        TextView time = field(player, "mDisplayTime");
        return String.valueOf(time.getText());
    }

    private static int count(View view, String text) {
        // contentEquals compares the text with any CharSequence, so styled text still matches; a
        // view counts only when the whole text matches and the view is shown.
        int n = view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown() ? 1 : 0;
        // The instanceof test is in the loop condition, so a view that is not a ViewGroup never
        // enters the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    private static List<ToggleImageButton> imageButtons(ViewGroup parent) {
        List<ToggleImageButton> buttons = new ArrayList<>();
        // Only direct children are collected, in index order, which is the order the tests index
        // into (prev, next, stop, play/pause on the player).
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ToggleImageButton) {
                buttons.add((ToggleImageButton) parent.getChildAt(i));
            }
        }
        return buttons;
    }

    private static void touch(View view, float x) {
        long t = SystemClock.uptimeMillis();
        // Down and up share the same time and point, at y=10, so the game sees a tap with no
        // movement.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** The bricks of the bottom row (the last colour) that the game draws, at 102 * 8 units wide. */
    private static int bottomRowBricks(View breakout) {
        Bitmap bitmap = Bitmap.createBitmap(breakout.getWidth(), breakout.getHeight(), Bitmap.Config.ARGB_8888);
        breakout.draw(new Canvas(bitmap));
        // The scale turns game units into pixels, so the same layout fits any view width.
        float scale = breakout.getWidth() / (102f * 8);
        // Eleven gaps of 6 units, one on each side of every brick, are taken out of the width, and
        // the rest is split among ten bricks.
        float brick = (breakout.getWidth() - 6 * scale * 11) / 10;
        int bricks = 0;
        for (int column = 0; column < 10; column++) {
            // The sample x is the middle of a column: one gap, then column times (brick plus gap),
            // then half a brick; column 0 at scale 1 is 6 + 37.5, cast to 43.
            int x = (int) (6 * scale + column * (brick + 6 * scale) + brick / 2);
            // The row is sampled at 192 units scaled, and the pixel must equal the colour exactly,
            // so an antialiased or shaded pixel would not count.
            if (bitmap.getPixel(x, (int) ((60 + 4 * 30 + 12) * scale)) == 0xFF00A0FF) {
                bricks++;
            }
        }
        return bricks;
    }

    private static void dragAcross(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // The first MOVE stays on the down point and comes 400 ms later; only the second MOVE
        // jumps to toX.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, toX, y, 0));
        // idle runs the posted work so the slider's final progress and its message are in place
        // before the caller reads them.
        idle();
    }
}
