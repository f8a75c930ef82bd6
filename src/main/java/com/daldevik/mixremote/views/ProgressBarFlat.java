/*
 * Draws the bar from two bitmaps split at the current progress: the part left of the split comes
 * from the min track and the part right of it from the max track. The preferred size follows the
 * larger of the two bitmaps, and setMinTrack and setMaxTrack replace them.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ProgressBarFlat extends ProgressBar {

    public static int WIDTH = 270;
    public static int HEIGHT = 30;

    public static int WIDTH_LARGE = 415;
    public static int HEIGHT_LARGE = 30;   

    private Bitmap mMinTrack;
    private Bitmap mMaxTrack;

    public ProgressBarFlat(Context context, Bitmap minTrack, Bitmap maxTrack) {
        this(context, minTrack, maxTrack, 0, 1);
    }

    public ProgressBarFlat(Context context, Bitmap minTrack, Bitmap maxTrack, float min, float max) {
        // Passes a null base track, because the overrides below read mMinTrack and mMaxTrack
        // instead.
        super(context, null, min, max);
        mMinTrack = minTrack;
        mMaxTrack = maxTrack;
    }

    protected int getTrackWidth() {
        // Takes the wider bitmap; when the widths are equal, mMaxTrack is chosen.
        Bitmap mainTrack = mMinTrack.getWidth() > mMaxTrack.getWidth() ? mMinTrack : mMaxTrack;
        return mainTrack.getWidth();
    }

    protected int getTrackHeigth() {
        Bitmap mainTrack = mMinTrack.getHeight() > mMaxTrack.getHeight() ? mMinTrack : mMaxTrack;
        return mainTrack.getHeight();
    }

    protected void onDrawTrack(Canvas canvas) {
        // Fraction of the range reached; for example, progress 0.25 on [0, 1] gives 0.25.
        float ratio = (mProgress - mMin) / (mMax - mMin);
        // Draw track
        mSource.left = 0;
        mSource.top = 0;
        // Rounded to the nearest pixel: with a 270-pixel view and a ratio of 0.25, the split lands
        // at 68. The same expression sets the start of the max-track part below, so the two parts
        // meet with no gap or overlap.
        mSource.right = (int) (mMinTrack.getWidth() * ratio + 0.5f);
        mSource.bottom = mMinTrack.getHeight();
        mDestination.left = 0;
        mDestination.top = 0;
        mDestination.right = (int) (getWidth() * ratio + 0.5f);
        mDestination.bottom = getHeight();
        canvas.drawBitmap(mMinTrack, mSource, mDestination, null);

        // Draw track
        mSource.left = (int) (mMaxTrack.getWidth() * ratio + 0.5f);
        mSource.top = 0;
        mSource.right = mMaxTrack.getWidth();
        mSource.bottom = mMaxTrack.getHeight();
        mDestination.left = (int) (getWidth() * ratio + 0.5f);
        mDestination.top = 0;
        mDestination.right = getWidth();
        mDestination.bottom = getHeight();
        canvas.drawBitmap(mMaxTrack, mSource, mDestination, null);
    }

    public void setMaxTrack(Bitmap maxTrack) {
        this.mMaxTrack = maxTrack;
    }

    public void setMinTrack(Bitmap minTrack) {
        this.mMinTrack = minTrack;
    }

}
