/*
 * Shows a horizontally scrolling 31-fader graphic equalizer on a 1569-pixel-wide content strip,
 * which is wider than the 816-pixel slot the edit view gives it. Each fader reports its own band
 * index to the shared listener when moved. Band values arriving from outside are pushed back in
 * through onBandMessage. In draw mode the faders are disabled and the scroll view handles touches
 * itself. Each move event then forms a segment from the previous touch point, and every fader
 * whose hit rectangle that segment crosses is set to the height where it crosses.
 */
package com.daldevik.mixremote.views.masterprocessor;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.BitmapManager;
import com.daldevik.mixremote.views.LineUtilities;
import com.daldevik.views.Fader;
import com.daldevik.views.Utils;

public class MasterProcessorEq2x extends HorizontalScrollView {

	public static int CONTENT_WIDTH = 1569;
	public static int CONTENT_HEIGHT = 556;

	public MasterProcessorEq2x(Context context,
			MasterProcessorEq.MasterProcessorEqListener listener) {
		super(context);

		mListener = listener;

		init();
	}

	protected void init() {
		setHorizontalScrollBarEnabled(false);
		
		addMainView();

		mDraw = false;

		mRect = new Rect();
		mLine = new LineUtilities.Line();
		mClip = new LineUtilities.Line();
		mRectangle = new LineUtilities.Rectangle();
	}

	protected void addMainView() {
		mMainView = new RelativeLayout(getContext());
		mMainView.setBackgroundResource(R.drawable.master_processor_eq2x);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				CONTENT_WIDTH, CONTENT_HEIGHT);
		mMainView.setLayoutParams(layoutParams);

		addFaders();

		addView(mMainView);
	}

	protected void addFaders() {
		mFaders = new Fader[31];

		// Faders sit in three groups of 10, 11 and 10 at a 48-pixel pitch, and each group restarts
		// at its own left offset; for example, index 9 lands at 31 + 9 * 48 = 463 and index 10 at
		// 512.
		int left = 31;
		int i = 0;

		for (i = 0; i < 10; ++i) {
			mFaders[i] = addFaderView(i, left);

			left += 48;
		}

		left = 512;

		for (i = 10; i < 21; ++i) {
			mFaders[i] = addFaderView(i, left);

			left += 48;
		}

		left = 1042;

		for (i = 21; i < 31; ++i) {
			mFaders[i] = addFaderView(i, left);

			left += 48;
		}
	}

	protected Fader addFaderView(final int index, int left) {
		Fader fader = new Fader(getContext());

		fader.setTrack(BitmapManager.getInstance()
				.getFaderEq2xTrack());
		fader.setThumb(BitmapManager.getInstance()
				.getFaderThumbGrey());

		fader.setOnFaderChangeListener(new Fader.OnFaderChangeListener() {
			@Override
			public void onProgressChanged(Fader fader, float progress) {
				// index is captured per fader, so each listener reports the band it was built for.
				if (mListener != null) {
					mListener.onBandChanged(index, progress);
				}
			}

			@Override
			public void onDown(Fader fader) {
			}

			@Override
			public void onDoubleTap(Fader fader) {
			}

			@Override
			public void onUp(Fader fader) {
			}
		});

		Utils.addView(mMainView, fader, 62, 554, left, 1);

		return fader;
	}

	/**
	 * Faders are disabled while drawing and re-enabled when drawing is turned off, so in draw mode
	 * only the stroke handling in onTouchEvent moves them.
	 */
	public void setDraw(boolean draw) {
		mDraw = draw;

		for (Fader fader : mFaders) {
			fader.setEnabled(!draw);
		}
	}

	protected void onMove(MotionEvent event) {
		// Adding getScrollX turns the on-screen x into a content x, which matches the hit
		// rectangles of faders laid out inside mMainView.
		int x = Math.round(event.getX() + getScrollX());
		int y = Math.round(event.getY());

		// The first move of a stroke has no previous point, so the segment is just that point and
		// still catches the fader under the finger.
		if (mLast == null) {
			mLine.setLine((double) x, (double) y, (double) x, (double) y);

			mLast = new Point(x, y);
		} else {
			mLine.setLine(mLast.x, mLast.y, x, y);

			mLast.x = x;
			mLast.y = y;
		}

		// Set every fader crossed by the drawn segment to the crossing height
		for (Fader fader : mFaders) {
			fader.getHitRect(mRect);

			mRectangle.setRectangle(mRect.left, mRect.top, mRect.width(),
					mRect.height());

			// The segment is copied afresh for each fader, so clipping against one fader never
			// feeds into the next.
			mClip.setLine(mLine.getX1(), mLine.getY1(), mLine.getX2(),
					mLine.getY2());

			if (mClip.clip(mRectangle)) {
				// The crossing height is the rounded middle of the clipped segment; for example,
				// y1 = 100 and y2 = 141 give round(120.5) = 121.
				int y2 = (int) Math
						.round((mClip.getY1() + mClip.getY2()) / 2.0d);

				// Converts the crossing to a distance up from the fader's bottom edge before
				// mapping it to progress.
				int yy = mRect.bottom - y2;

				float progress = fader.y2progress(yy);

				fader.setProgress(progress, true);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Outside draw mode the view scrolls normally.
		if (!mDraw) {
			return super.onTouchEvent(event);
		}

		if (!isEnabled()) {
			return false;
		}

		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			onMove(event);
			break;
		case MotionEvent.ACTION_UP:
			// Clearing mLast stops the next stroke from being joined to where this one ended.
			onStop();
			performClick();
			break;
		case MotionEvent.ACTION_CANCEL:
			onStop();
			break;
		}

		// Returning true for every action, including ACTION_DOWN, keeps the MOVE and UP events of
		// the gesture coming to this view.
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * index must be 0 to 30.
	 */
	public void onBandMessage(int index, float excur) {
		mFaders[index].setProgress(excur);
	}

	protected void onStop() {
		mLast = null;
	}

	protected MasterProcessorEq.MasterProcessorEqListener mListener;

	protected boolean mDraw;
	/**
	 * The last touch point in content coordinates; it is null between strokes.
	 */
	Point mLast = null;
	protected Fader[] mFaders;
	protected RelativeLayout mMainView;

	protected Rect mRect;
	protected LineUtilities.Line mLine;
	protected LineUtilities.Line mClip;
	protected LineUtilities.Rectangle mRectangle;

}
