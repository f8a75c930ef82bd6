package com.daldevik.mixremote.breakout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.views.RegistrableView;

import java.util.Arrays;

/**
 * Small Breakout game shown on the Play/Rec page. The parent sets and scales the layout params;
 * scale only sizes what is drawn here (bricks, paddle, ball, text and ball speed), all given below
 * in unscaled pixels. The ball moves on a timer posted to this view, which runs only between
 * register() and unregister(), while a round is on and while the view is shown.
 */
public class BreakoutView extends View implements RegistrableView {

    /**
     * The grid is ROWS x COLUMNS bricks. ROW_COLORS needs one entry per row.
     */
    private static final int ROWS = 5;
    private static final int COLUMNS = 10;
    /**
     * Unscaled distance from the top edge to the first brick row. The score text is drawn 20 px
     * above it.
     */
    private static final int BRICK_TOP = 60;
    private static final int BRICK_HEIGHT = 24;
    private static final int GAP = 6;
    /**
     * Full paddle width, unscaled. Collision and clamping use half of it, scaled.
     */
    private static final int PADDLE_WIDTH = 120;
    private static final int PADDLE_HEIGHT = 16;
    /**
     * Distance from the bottom edge to the paddle's top.
     */
    private static final int PADDLE_BOTTOM = 50;
    private static final int BALL_RADIUS = 10;
    /**
     * Pixels per tick before scaling. At 20 ms per tick, 9 px is 450 px a second.
     */
    private static final int SPEED_X = 6;
    private static final int SPEED_Y = 9;
    private static final int TEXT_SIZE = 28;
    /**
     * Milliseconds between steps, because postDelayed takes ms. 20 gives about 50 steps a second.
     */
    private static final long TICK = 20;
    /**
     * Indexed by brick index / COLUMNS, so the array needs exactly ROWS colours.
     */
    private static final int[] ROW_COLORS = {Color.RED, 0xFFFF8000, Color.YELLOW, Color.GREEN, 0xFF00A0FF};

    private final float mScale;
    private final Paint mPaint = new Paint();
    private final Paint mScorePaint = new Paint();
    private final Paint mMessagePaint = new Paint();
    private final RectF mRect = new RectF();

    /**
     * Row-major: index = row * COLUMNS + column. True while the brick stands.
     */
    private final boolean[] mBricks = new boolean[ROWS * COLUMNS];
    /**
     * Counts bricks removed in this round. newRound resets it together with the bricks.
     */
    private int mScore;
    private boolean mPlaying;
    private float mPaddleX;
    private float mBallX, mBallY, mBallDX, mBallDY;

    /**
     * Only true between register() and unregister(). While it is false, schedule() posts nothing.
     */
    private boolean mRegistered;

    /**
     * Each tick steps, redraws and reposts. schedule() drops the repost once the round ends or the
     * view is hidden.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            step();
            invalidate();
            schedule();
        }
    };

    /**
     * scale multiplies every size below. The paddle is centred when the view first gets a size.
     */
    public BreakoutView(Context context, float scale) {
        super(context);
        mScale = scale;
        mScorePaint.setColor(Color.WHITE);
        mScorePaint.setAntiAlias(true);
        mScorePaint.setTypeface(ApplicationRcf.getTypefaceBold());
        mScorePaint.setTextSize(TEXT_SIZE * scale);
        mMessagePaint.setColor(Color.WHITE);
        mMessagePaint.setAntiAlias(true);
        mMessagePaint.setTypeface(ApplicationRcf.getTypefaceNormal());
        mMessagePaint.setTextSize(TEXT_SIZE * scale);
        mMessagePaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        Arrays.fill(mBricks, true);
    }

    @Override
    public void register() {
        mRegistered = true;
        schedule();
    }

    @Override
    public void unregister() {
        mRegistered = false;
        removeCallbacks(mTick);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the page (or this view) stops the timer; showing it again goes on where it was.
        schedule();
    }

    private void schedule() {
        // Removing first keeps at most one tick pending, however often schedule() runs.
        removeCallbacks(mTick);
        if (mRegistered && mPlaying && isShown()) {
            postDelayed(mTick, TICK);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size recentres the paddle, which also clamps it to the new width.
        setPaddle(w / 2f);
    }

    private void setPaddle(float x) {
        float half = PADDLE_WIDTH * mScale / 2;
        // Keeps the whole paddle inside the view. If the view is narrower than the paddle, max
        // wins and the centre sits at half.
        mPaddleX = Math.max(half, Math.min(getWidth() - half, x));
    }

    private float getPaddleTop() {
        // Measured from the bottom, so the paddle follows the view's height.
        return getHeight() - PADDLE_BOTTOM * mScale;
    }

    private void getBrickRect(int index, RectF rect) {
        float gap = GAP * mScale;
        // Ten bricks share the width left after eleven gaps. At width 1000 and scale 1: (1000 -
        // 66) / 10 = 93.4 px per brick.
        float width = (getWidth() - gap * (COLUMNS + 1)) / COLUMNS;
        float height = BRICK_HEIGHT * mScale;
        rect.left = gap + (index % COLUMNS) * (width + gap);
        // Rows stack down from BRICK_TOP, one brick height plus one gap apart.
        rect.top = BRICK_TOP * mScale + (index / COLUMNS) * (height + gap);
        rect.right = rect.left + width;
        rect.bottom = rect.top + height;
    }

    /**
     * Fills the bricks, clears the score and starts the ball just above the paddle, going up.
     */
    private void newRound() {
        Arrays.fill(mBricks, true);
        mScore = 0;
        mBallX = mPaddleX;
        // The ball's bottom touches the paddle's top. The ball is going up, so the paddle test
        // does not fire on the first step.
        mBallY = getPaddleTop() - BALL_RADIUS * mScale;
        // Always starts up and to the right at full speed.
        mBallDX = SPEED_X * mScale;
        mBallDY = -SPEED_Y * mScale;
        mPlaying = true;
        schedule();
    }

    /**
     * One timer tick: moves the ball and bounces it off the walls, the paddle and at most one
     * brick, which is removed and scores a point. A ball below the bottom edge, or no brick left,
     * ends the round.
     */
    private void step() {
        // A tick left over after the round ended changes nothing.
        if (!mPlaying) {
            return;
        }
        float r = BALL_RADIUS * mScale;
        mBallX += mBallDX;
        mBallY += mBallDY;
        // The ball is pushed back inside before reversing. Otherwise it would stay past the wall
        // and flip back on the next step.
        if (mBallX - r < 0 || mBallX + r > getWidth()) {
            mBallX = Math.max(r, Math.min(getWidth() - r, mBallX));
            mBallDX = -mBallDX;
        }
        // Only the top is a wall. The bottom edge ends the round further down.
        if (mBallY - r < 0) {
            mBallY = r;
            mBallDY = -mBallDY;
        }
        float paddleTop = getPaddleTop();
        float half = PADDLE_WIDTH * mScale / 2;
        // The ball bounces only when its bottom crossed the paddle's top in this step.
        if (mBallDY > 0 && mBallY + r >= paddleTop && mBallY + r - mBallDY <= paddleTop
                && Math.abs(mBallX - mPaddleX) <= half + r) {
            // Snapped onto the paddle's top. The sideways speed set below peaks at SPEED_X * (half
            // + r) / half: at scale 1, 6 * 70 / 60 = 7 px per tick at the very edge, 0 at the
            // centre.
            mBallY = paddleTop - r;
            mBallDY = -mBallDY;
            // The further from the paddle's centre, the flatter the ball leaves.
            mBallDX = SPEED_X * mScale * (mBallX - mPaddleX) / half;
        }
        // Stops at the first standing brick the ball overlaps.
        for (int i = 0; i < mBricks.length; ++i) {
            if (!mBricks[i]) {
                continue;
            }
            getBrickRect(i, mRect);
            // Tested as the ball's bounding square, so a corner can hit a brick the circle itself
            // misses.
            if (mBallX + r > mRect.left && mBallX - r < mRect.right && mBallY + r > mRect.top && mBallY - r < mRect.bottom) {
                mBricks[i] = false;
                ++mScore;
                // Coming from beside the brick turns the ball sideways, otherwise up or down.
                float previousY = mBallY - mBallDY;
                if (previousY > mRect.top && previousY < mRect.bottom) {
                    mBallDX = -mBallDX;
                } else {
                    mBallDY = -mBallDY;
                }
                // Only the first overlapping brick in index order is removed in a step.
                break;
            }
        }
        // 50 removed bricks end the round like a lost ball. The score stays shown until the next
        // touch.
        if (mBallY - r > getHeight() || mScore == mBricks.length) {
            mPlaying = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch moves the paddle. A touch with no round running also starts one.
                setPaddle(event.getX());
                if (!mPlaying) {
                    newRound();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setPaddle(event.getX());
                break;
        }
        invalidate();
        // Returning true keeps the MOVE events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        for (int i = 0; i < mBricks.length; ++i) {
            if (mBricks[i]) {
                getBrickRect(i, mRect);
                // The row is index / COLUMNS, the same division the brick layout uses.
                mPaint.setColor(ROW_COLORS[i / COLUMNS]);
                canvas.drawRect(mRect, mPaint);
            }
        }
        mPaint.setColor(Color.WHITE);
        float half = PADDLE_WIDTH * mScale / 2;
        float paddleTop = getPaddleTop();
        canvas.drawRect(mPaddleX - half, paddleTop, mPaddleX + half, paddleTop + PADDLE_HEIGHT * mScale, mPaint);
        // Left-aligned one gap in from the edge and 20 px (scaled) above the first row.
        canvas.drawText("SCORE " + mScore, GAP * mScale, (BRICK_TOP - 20) * mScale, mScorePaint);
        if (mPlaying) {
            // The ball only exists during a round. Otherwise the prompt takes its place.
            canvas.drawCircle(mBallX, mBallY, BALL_RADIUS * mScale, mPaint);
        } else {
            canvas.drawText("TOUCH TO PLAY", getWidth() / 2f, getHeight() / 2f, mMessagePaint);
        }
    }
}
