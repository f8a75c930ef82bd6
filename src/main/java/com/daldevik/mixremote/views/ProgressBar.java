/*
 * Draws a bitmap track stretched over the whole view and keeps a float progress clamped to [mMin,
 * mMax]. Callers change progress through setProgress or setHalfProgress, which clamp it, skip
 * unchanged values and request a redraw. onDraw then delegates to onDrawTrack, which subclasses
 * override to paint the value. Measurement uses getTrackWidth and getTrackHeigth plus padding as
 * the preferred size, so a subclass that replaces the track bitmap also overrides those two.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class ProgressBar extends View {

    /**
     * Stretched over the view by the base onDrawTrack and read for the preferred size, so it must
     * be non-null before measuring or drawing unless a subclass overrides those methods.
     */
    protected Bitmap mTrack = null;

    /**
     * Reused on every draw instead of being allocated inside onDraw; each drawing method fills
     * them before each drawBitmap call.
     */
    protected Rect   mSource = new Rect();
    protected Rect   mDestination = new Rect();

    protected float mMin;
    protected float mMax;
    protected float mProgress = 0;

    public ProgressBar(Context context, Bitmap track, float min, float max) {
        super(context);
        mTrack = track;
        mMin = min;
        mMax = max;
        init();
    }

    public ProgressBar(Context context, Bitmap track) {
        // The range defaults to [0, 1].
        this(context, track, 0, 1);
    }

    public boolean setProgress(float progress) {
        return setProgress(progress, false);
    }

    public boolean setHalfProgress() {
        // Midpoint of the range: min 0 and max 1 give 0.5, and min -10 and max 10 give 0.
        float progress = mMin + (mMax - mMin) / 2;
        return setProgress(progress, true);
    }

    public boolean setProgress(float progress, boolean isHalf) {
        // Out-of-range input is clamped, so 1.3 on a [0, 1] bar is stored as 1.
        if (progress < mMin) {
            progress = mMin;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        // Returns false without redrawing when the clamped value is unchanged, so repeated calls
        // with the same value cost no redraw.
        if (progress == mProgress) {
            return false;
        }
        mProgress = progress;
        invalidate();    // Redraw
        return true;
    }

    public void init() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightSpecMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightSpecMeasureSpec);
        setMeasuredDimension(width, height);
    }

    protected int getTrackWidth() {
        return mTrack.getWidth();
    }

    protected int getTrackHeigth() {
        return mTrack.getHeight();
    }

    public int getPreferredWidth() {
        return getTrackWidth() + getPaddingLeft() + getPaddingRight();
    }

    public int getPreferredHeigth() {
        return getTrackHeigth() + getPaddingTop() + getPaddingBottom();
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the preferred width at that size, and any
     * other mode uses the preferred width. For example, a 270-pixel track with 5-pixel side
     * padding prefers 280, and under AT_MOST 200 it measures 200.
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        else {
            int preferredWidth = getPreferredWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(preferredWidth, specSize);
            }
            else {
                result = preferredWidth;
            }
        }
        return result;
    }

    /**
     * Uses the same rule as measureWidth, applied to the track height plus the vertical padding.
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        else {
            int preferredHeigth = getPreferredHeigth();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(preferredHeigth, specSize);
            }
            else {
                result = preferredHeigth;
            }
        }
        return result;
    }

    /**
     * Maps the full bitmap onto the view's full bounds from the top-left corner, so the image
     * scales to whatever size was measured.
     */
    protected void onDrawTrack(Canvas canvas) {
        // Draw track
        mSource.left = 0;
        mSource.top = 0;
        mSource.right = mTrack.getWidth();
        mSource.bottom = mTrack.getHeight();
        mDestination.left = 0;
        mDestination.top = 0;
        mDestination.right = getWidth();
        mDestination.bottom = getHeight();
        canvas.drawBitmap(mTrack, mSource, mDestination, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawTrack(canvas);
    }

    public float getMax() {
        return mMax;
    }

    public float getMin() {
        return mMin;
    }

    public float getProgress() {
        return mProgress;
    }

    public void setTrack(Bitmap track) {
        mTrack = track;
    }

}
