/*
 * Graphic equaliser panel of 31 vertical faders that reports each band change to a listener as the
 * band index and its progress. In normal mode each fader takes its own touches. In draw mode the
 * faders are disabled and the panel takes the drag instead, turning each move into a line segment
 * from the previous touch point and setting every fader the segment crosses. Incoming band values
 * reach a fader by index through onBandMessage.
 */
package com.daldevik.mixremote.views.masterprocessor;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.BitmapManager;
import com.daldevik.mixremote.views.LineUtilities;
import com.daldevik.views.Fader;
import com.daldevik.views.Utils;

public class MasterProcessorEq extends RelativeLayout {
    public interface MasterProcessorEqListener {
        public void onBandChanged(int band, float value);
    }

    protected MasterProcessorEqListener mListener;
    protected LineUtilities.Line mLine;
    protected LineUtilities.Line mClip;
    protected LineUtilities.Rectangle mRectangle;
    protected Rect mRect;
    protected boolean mDraw;
    protected Fader[] mFaders;
    /**
     * This holds the previous touch point of the current stroke and is null between strokes.
     */
    Point mLast = null;

    public MasterProcessorEq(Context context, MasterProcessorEqListener listener) {
        super(context);
        mListener = listener;
        init();
    }

    protected void init() {
        setBackgroundResource(R.drawable.master_processor_eq);
        addFaders();
        mDraw = false;
        mRect = new Rect();
        mLine = new LineUtilities.Line();
        mClip = new LineUtilities.Line();
        mRectangle = new LineUtilities.Rectangle();
    }

    protected void addFaders() {
        int x = 31;
        // The 31 bands are laid out in three groups of 10, 11 and 10, each fader 24 px right of
        // the one before. Band 9 sits at x 247, band 10 at 271, band 20 at 511, band 21 at 536 and
        // band 30 at 752.
        mFaders = new Fader[31];
        for (int i = 0; i < 10; i++) {
            mFaders[i] = addFaderView(i, x);
            x += 24;
        }

        x = 271;
        for (int i = 10; i < 21; i++) {
            mFaders[i] = addFaderView(i, x);
            x += 24;
        }

        x = 536;
        for (int i = 21; i < 31; i++) {
            mFaders[i] = addFaderView(i, x);
            x += 24;
        }
    }

    /**
     * index is final so that each listener reports its own band number. A null listener simply
     * drops the change.
     */
    protected Fader addFaderView(final int index, int x) {
        Fader fader = new Fader(getContext());
        fader.setTrack(BitmapManager.getInstance().getFaderEqTrack());
        fader.setThumb(BitmapManager.getInstance().getFaderEqThumb());
        fader.setOnFaderChangeListener(new Fader.OnFaderChangeListener() {
            @Override
            public void onProgressChanged(Fader fader, float progress) {
                if (mListener != null) {
                    mListener.onBandChanged(index, progress);
                }
            }

            @Override
            public void onDoubleTap(Fader fader) {
            }

            @Override
            public void onDown(Fader fader) {
            }

            @Override
            public void onUp(Fader fader) {
            }
        });
        // Each fader is 31 by 398 at y 79, so its bottom edge lies at 477 in panel coordinates.
        Utils.addView(this, fader, 31, 398, x, 79);
        return fader;
    }

    /**
     * Disabling the faders in draw mode leaves the drag to this panel's onTouchEvent. Turning draw
     * mode off enables them again.
     */
    public void setDraw(boolean enable) {
        mDraw = enable;
        for (Fader fader : mFaders) {
            fader.setEnabled(!enable);
        }
    }

    protected void onMove(MotionEvent event) {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());
        // The first move of a stroke gives a zero-length segment at the touch point. Later moves
        // join the previous point to the current one, so a fast drag still sets the faders between
        // two samples.
        if (mLast == null) {
            mLine.setLine(x, y, x, y);
            mLast = new Point(x, y);
        } else {
            mLine.setLine(mLast.x, mLast.y, x, y);
            mLast.set(x, y);
        }

        for (Fader fader : mFaders) {
            fader.getHitRect(mRect);
            mRectangle.setRectangle(mRect.left, mRect.top,
                    mRect.width(), mRect.height());
            // mClip is reset from mLine for every fader, so each fader is tested against the whole
            // segment.
            mClip.setLine(mLine.getX1(), mLine.getY1(),
                    mLine.getX2(), mLine.getY2());
            if (mClip.clip(mRectangle)) {
                // This takes the midpoint of the part of the segment inside the fader and measures
                // it up from the fader's bottom. A midpoint at y 300 with a bottom edge at 477
                // gives 177, which y2progress turns into a progress.
                int y2 = (int) Math.round((mClip.getY1() + mClip.getY2()) / 2.0);
                y2 = mRect.bottom - y2;

                float progress = fader.y2progress(y2);
                fader.setProgress(progress, true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN falls through to return true, which keeps the rest of the gesture coming to
        // this view. The down point itself is not used: the stroke starts at the first move.
        if (!mDraw) return super.onTouchEvent(event);
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // Clearing mLast ends the stroke, so the next stroke does not join onto this one's
                // last point.
                onStop();
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                onStop();
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void onBandMessage(int index, float value) {
        // index must be 0 to 30. Any other value throws ArrayIndexOutOfBoundsException.
        mFaders[index].setProgress(value);
    }

    protected void onStop() {
        mLast = null;
    }
}
