package com.daldevik.mixremote.breakout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land")
public class BreakoutViewTest {

    private static final float SCALE = 0.5f;

    /** Utils.getScaled. */
    private static int scaled(int value) {
        return (int) (value * SCALE + 0.5f);
    }

    private static void touch(BreakoutView view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void ballRemovesBrickThenIsLost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);

        // As PlayRecView.setChildView: PlayerView.WIDTH x HEIGHT (Strip.WIDTH * 8 x Strip.HEIGHT)
        // at 103/7, then scaled the way Utils.scaleViewAndChildren scales layout params.
        BreakoutView view = new BreakoutView(activity, SCALE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaled(102 * 8), scaled(606));
        params.leftMargin = scaled(103);
        params.topMargin = scaled(7);
        view.setLayoutParams(params);
        container.addView(view);
        view.register();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(408, view.getWidth());
        assertEquals(303, view.getHeight());

        // A touch starts the round; the paddle then follows the finger to the far left.
        touch(view, MotionEvent.ACTION_DOWN, 204);
        assertTrue(view.mPlaying);
        touch(view, MotionEvent.ACTION_MOVE, 0);
        assertEquals(30f, view.mPaddleX, 0.01f);

        // Ball straight up under brick 42 (bottom row, third column: x 84..121.5, y 90..102).
        view.mBallX = 102;
        view.mBallY = 200;
        view.mBallDX = 0;
        view.mBallDY = -5;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(view.mBricks[42]);
        assertTrue(view.mBricks[32]);
        assertEquals(1, view.mScore);
        assertTrue(view.mPlaying);
        assertTrue(view.mBallDY > 0);

        // Coming back down it misses the paddle and leaves the bottom: the round ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(view.mPlaying);
        assertEquals(1, view.mScore);

        view.draw(new Canvas(Bitmap.createBitmap(408, 303, Bitmap.Config.ARGB_8888)));
        view.unregister();
    }
}
