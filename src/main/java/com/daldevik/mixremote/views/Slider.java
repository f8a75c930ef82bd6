/*
 * A horizontal slider view that draws a track bitmap stretched over its bounds and a thumb bitmap
 * scaled to the view height, placing the thumb by a float progress kept within mMin..mMax. A press
 * arms a drag only when it lands on the thumb. Later moves shift progress by the finger's
 * horizontal travel and report start, change and end to an OnSliderChangeListener. Two presses
 * within 300 ms count as a double tap, which by default resets progress to the midpoint. Measuring
 * asks for the track bitmap's size plus padding, and drawing and the thumb hit test share the
 * mSource and mDestination rectangles.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Slider extends View
{
	/**
	 * Drawn stretched over the whole view, and its size sets the preferred size in measurement.
	 */
	protected Bitmap mTrack = null;

	/**
	 * Scaled so its height matches the view height; its scaled width is the part of the view the
	 * thumb's left edge can't enter at the right end.
	 */
	protected Bitmap mThumb = null;

	/**
	 * Scratch rectangles reused by every draw and by the thumb hit test; onDrawTrack overwrites
	 * mDestination, so each user fills it before reading it.
	 */
	protected Rect mSource = new Rect();

	protected Rect mDestination = new Rect();

	private OnSliderChangeListener onChangeListener = null;

	public OnSliderChangeListener getOnSliderChangeListener()
	{
		return onChangeListener;
	}

	public void setOnSliderChangeListener(OnSliderChangeListener onSliderChangeListener)
	{
		onChangeListener = onSliderChangeListener;
	}

	/**
	 * Progress math divides by mMax - mMin, so the two are expected to differ.
	 */
	protected float mMin = 0;

	protected float mMax = 1;

	public float getMax()
	{
		return mMax;
	}
	public float getMin()
	{
		return mMin;
	}

	protected float mProgress = 0;

	public float getProgress()
	{
		return mProgress;
	}

	/**
	 * Clamps and stores the value without calling the listener.
	 */
	public boolean setProgress(float progress)
	{
		return setProgress(progress, false);
	}
	/**
	 * Stores the clamped value silently, then calls onProgressChanged only when clamping changed
	 * it; with range 0..1, passing 1.4 stores and reports 1, while passing 0.6 reports nothing.
	 */
	public void setProgressNotifyConstrained(float progress)
	{
		setProgress(progress, false);
		if(onChangeListener != null && progress != getProgress())
			onChangeListener.onProgressChanged(this, getProgress());
	}
	/**
	 * Moves to the midpoint, e.g. 0.5 for range 0..1, and notifies; this is the default double-tap
	 * action.
	 */
	public boolean setHalfProgress()
	{
		return setProgress(mMin + (mMax - mMin) / 2, true);
	}
	/**
	 * Clamps into mMin..mMax, e.g. -0.2 becomes 0 for range 0..1. It returns false with no redraw
	 * and no callback when the clamped value equals the current one; otherwise it stores the
	 * value, requests a redraw and notifies only if asked.
	 */
	public boolean setProgress(float progress, boolean notify)
	{
		if(progress < mMin)
			progress = mMin;
		if(progress > mMax)
			progress = mMax;
		if (progress == mProgress)
			return false;
		mProgress = progress;

		invalidate();

		if(onChangeListener != null && notify)
			onChangeListener.onProgressChanged(this, progress);

		return true;
	}

	/**
	 * mIsDragging is set when a press lands on the thumb; mIsDraggingStarted is set on the first
	 * following move, which also records mTouchDownX and mTouchDownProgress as the anchor for
	 * later moves. mFirstTouch and mFirstTouchTime hold the previous press for double-tap
	 * detection.
	 */
	private boolean mIsDraggingEnabled = true;
	private boolean mIsDragging = false;
	private boolean mIsDraggingStarted = false;
	private float mTouchDownX;
	private float mTouchDownProgress;
	private boolean mFirstTouch = false;
	private long mFirstTouchTime = 0;

	public boolean isDraggingEnabled()
	{
		return mIsDraggingEnabled;
	}

	/**
	 * When false, presses never arm a drag, though double taps are still detected.
	 */
	public void setDraggingEnabled(boolean isDraggingEnabled)
	{
		this.mIsDraggingEnabled = isDraggingEnabled;
	}

	public Slider(Context context)
	{
		this(context, null, null);
	}
	public Slider(Context context, Bitmap track, Bitmap thumb)
	{
		this(context, track, thumb, 0, 1);
	}

	public Slider(Context context, Bitmap track, Bitmap thumb, float min, float max)
	{
		super(context);
		mTrack = track;
		mThumb = thumb;
		mMin = min;
		mMax = max;

		init();
	}
	/**
	 * The attribute-set constructors fix the range to 0..1 and leave both bitmaps null until
	 * setTrack and setThumb supply them.
	 */
	public Slider(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mMin = 0;
		mMax = 1;

		init();
	}
	public Slider(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mMin = 0;
		mMax = 1;

		init();
	}

	/**
	 * Empty hook run at the end of every constructor.
	 */
	public void init()
	{
	}

	/**
	 * Ratio of view height to thumb bitmap height, e.g. a 60 px tall view with a 20 px thumb gives
	 * 2.
	 */
	private float getScale()
	{
		return ((float) getHeight()) / mThumb.getHeight();
	}

	/**
	 * At that scale a 15 px wide thumb is drawn 30 px wide, so in a 300 px view its left edge
	 * ranges over 0..270.
	 */
	private float getThumbWidth()
	{
		return getScale() * mThumb.getWidth();
	}

	private float getAvailableTrackWidth()
	{
		return getWidth() - getThumbWidth();
	}

	/**
	 * Maps progress linearly onto that range: progress 0.5 of 0..1 in the 300 px view puts the
	 * thumb at left 135 and right 165, the width rounded to the nearest pixel, over the full view
	 * height.
	 */
	private void setThumbDestination()
	{
		float left = ( (mProgress - mMin) / (mMax - mMin) ) * getAvailableTrackWidth();
		int thumbWidth = (int) (getThumbWidth() + 0.5f);
		mDestination.left = (int) left;
		mDestination.top = 0;
		mDestination.right = mDestination.left + thumbWidth;
		mDestination.bottom = getHeight();
	}

	/**
	 * Reports onDraggingEnd only if a move had started the drag; state is reset and parent
	 * interception re-allowed only if a drag was armed.
	 */
	private void stopDragging()
	{
		if (mIsDraggingStarted && onChangeListener != null)
			onChangeListener.onDraggingEnd(this, getProgress());
		if(mIsDragging)
		{
			mIsDragging = false;
			mIsDraggingStarted = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			setPressed(false);
			setSelected(false);
		}
	}
	/**
	 * Returns false when disabled; otherwise it claims every event so the whole gesture keeps
	 * arriving here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(!isEnabled())
			return false;

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// If we are not being dragged currently
				if(!mIsDragging && isDraggingEnabled())
				{
					// onDrawTrack last filled mDestination with the whole view, so the thumb
					// bounds are recomputed before the hit test; only the x coordinate is
					// compared.
					setThumbDestination();

					// And the event was within the thumb image
					if(mDestination.left <= event.getX() && event.getX() <= mDestination.right)
					{
						// Mark that we are dragging
						mIsDragging = true;

						// Tell the parent view to not intercept touch events
						// so that our parent doesnt try to scroll
						// this action instead
						getParent().requestDisallowInterceptTouchEvent(true);

						setPressed(mIsDragging);
						setSelected(mIsDragging);
					}
				}

				// check double tap
				if(mFirstTouch && event.getEventTime() - mFirstTouchTime <= 300)
				{
					// A second press within 300 ms of the first resets the pair, so a third press
					// starts a new one, and it ends any drag the press just armed.
					mFirstTouch = false;
					if(onChangeListener != null)
						onChangeListener.onDoubleTap(this);
					stopDragging();
				}
				else
				{
					// Any press outside the window becomes the first of a new pair.
					mFirstTouch = true;
					mFirstTouchTime = event.getEventTime();
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				// If we are being dragged and we moved
				if (mIsDragging)
				{
					// The first move only anchors the drag at its own x, so travel is measured
					// from there, not from the press. Later moves add travel times range per
					// pixel, e.g. range 1 over 270 px with 27 px of travel adds 0.1, clamped by
					// setProgress.
					if (mIsDraggingStarted)
					{
						// Change the progress relative to the delta in position
						setProgress(mTouchDownProgress + (event.getX() - mTouchDownX) * ( (mMax - mMin) / getAvailableTrackWidth() ), true);
					}
					else
					{
						mTouchDownX = event.getX();
						mTouchDownProgress = mProgress;
						mIsDraggingStarted = true;
						if(onChangeListener != null)
							onChangeListener.onDraggingStart(this, getProgress());
					}
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			{
				stopDragging();
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				// The click is performed on every release, dragged or not, before the drag ends.
				performClick();
				stopDragging();
				break;
			}
		}

		//true to indicate that you handled the event and no further processing is necessary
		return true;
	}

	/**
	 * Always reports the click as handled.
	 */
	@Override
	public boolean performClick()
	{
		// Calls the super implementation, which generates an AccessibilityEvent
		// and calls the onClick() listener on the view, if any
		super.performClick();

		return true;
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

	protected int getTrackWidth()
	{
		return mTrack.getWidth();
	}
	protected int getTrackHeigth()
	{
		return mTrack.getHeight();
	}

	public int getPreferredWidth()
	{
		return getTrackWidth() + getPaddingLeft() + getPaddingRight();
	}
	public int getPreferredHeigth()
	{
		return getTrackHeigth() + getPaddingTop() + getPaddingBottom();
	}

    /**
     * EXACTLY uses the given size; AT_MOST and UNSPECIFIED start from the preferred size and
     * AT_MOST caps it, e.g. a 270 px track with 10 px padding each side asks for 290 and gets 250
     * under AT_MOST 250.
     */
    private int measureWidth(int measureSpec)
    {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        int result;
        if (mode != MeasureSpec.EXACTLY)
        {
            result = getPreferredWidth();
            if (mode == MeasureSpec.AT_MOST)
            {
                // Respect AT_MOST value if that's what is called for by measureSpec
                result = Math.min(result, size);
            }
        } else
        {
            // Must be this size
            result = size;
        }
        return result;
    }

    /**
     * Same rules as measureWidth, using the track height and vertical padding.
     */
    private int measureHeight(int measureSpec)
    {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        int result;
        if (mode != MeasureSpec.EXACTLY)
        {
            result = getPreferredHeigth();
            if (mode == MeasureSpec.AT_MOST)
            {
                // Respect AT_MOST value if that's what is called for by measureSpec
                result = Math.min(result, size);
            }
        } else
        {
            // Must be this size
            result = size;
        }
        return result;
    }

    /**
     * Stretches the entire track bitmap over the view, ignoring padding.
     */
    protected void onDrawTrack(Canvas canvas)
	{
		// First draw the track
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
	protected void onDrawThumb(Canvas canvas)
	{
		// Now draw the thumb
		mSource.left = 0;
		mSource.top = 0;
		mSource.right = mThumb.getWidth();
		mSource.bottom = mThumb.getHeight();

		setThumbDestination();
		canvas.drawBitmap(mThumb, mSource, mDestination, null);
	}
	/**
	 * The track is drawn before the thumb so the thumb sits on top.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// First draw the track
		onDrawTrack(canvas);
		// Now draw the thumb
		onDrawThumb(canvas);
	}

	/**
	 * Callers can override only the callbacks they need; the default onDoubleTap moves the slider
	 * to its midpoint, which also fires onProgressChanged.
	 */
	public static class OnSliderChangeListener
	{
		public void onProgressChanged(Slider slider, float progress) { }
		public void onDraggingStart(Slider slider, float progress) { }
		public void onDraggingEnd(Slider slider, float progress) { }
		public void onDoubleTap(Slider slider) { slider.setHalfProgress(); }
	}

	/**
	 * Replaces the reference only; the new bitmap is used on the next draw or measure.
	 */
	public void setThumb(Bitmap thumb)
	{
		mThumb = thumb;
	}
	public void setTrack(Bitmap track)
	{
		mTrack = track;
	}
}
