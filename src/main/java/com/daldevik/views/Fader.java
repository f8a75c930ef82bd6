/*
 * Draws a vertical fader: a track bitmap stretched over the whole view and a thumb bitmap scaled
 * to the view width, placed by a progress from 0 to 1 where 1 is the top. Touches on the thumb
 * drag it, taps above or below it report up or down to the listener, and two thumb presses within
 * 300 ms report a double tap. Progress converts to and from a value table by linear interpolation
 * over evenly spaced entries. The track must be set before measuring and drawing, and the thumb
 * before drawing or touch handling.
 */
package com.daldevik.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Fader extends View {
	
	public static double[] getDefaultTable() {
		return mDefaultTable;
	}
	
	/**
	 * Eighteen ascending entries, so progress spans 17 equal segments; both conversions rely on
	 * the ascending order.
	 */
	private static double[] mDefaultTable = new double [] {
		-90.0, 
		-60.0, 
		-50.0,
		-40.0,		
		-35.0,
		-30.0,
		-25.0,
		-20.0,
		-15.0,
		-10.0,
		 -7.5,
		 -5,
		 -2.5,
		 
		 0,
		 
		 2.5,
		 5,
		 7.5,
		 10
	};
	
	private Bitmap mTrack = null;	
	private Bitmap mThumb = null;
	private Rect mSource = new Rect();
	private Rect mDestination = new Rect();
	private OnFaderChangeListener mOnChangeListener = null;
	private double[] mTable;
	private float mProgress = 0.0f;
	/**
	 * Upper bound for progress; both the clamping in setProgress and the drag rate use it.
	 */
	private float mMax = 1.0f;
	private boolean mIsDragging = false;
	/**
	 * Set by the first move after a thumb press; that move only records the drag anchor.
	 */
	private boolean mIsDraggingStarted = false;	
	private float mTouchDownY;
	private float mTouchDownProgress;	
	/**
	 * True after a thumb press; a second press within 300 ms of mFirstTouchTime counts as a double
	 * tap.
	 */
	private boolean mFirstTouch = false;
	private long mFirstTouchTime = 0L;
	/**
	 * Keeps the release that follows a double tap from being read as a tap above or below the
	 * thumb.
	 */
	private boolean mDoubleTapped = false;
	
	/**
	 * onUp and onDown come from taps off the thumb; onProgressChanged comes from drags and from
	 * any setProgress call marked as user input.
	 */
	public static interface OnFaderChangeListener {
		void onProgressChanged(Fader seekBar, float progress);
		void onDown(Fader seekBar);
		void onUp(Fader seekBar);
		void onDoubleTap(Fader seekBar);
	}	
	public Fader(Context context) {
		super(context);
		init();
	}
	public Fader(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);		
		init();
	}	
	public Fader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public void init() {
		mTable = getDefaultTable();
	}		
	public void setTrack(Bitmap drawable) {			
		mTrack = drawable;
		invalidate();
	}	
	public void setThumb(Bitmap drawable) {			
		mThumb = drawable;
		invalidate();
	}
	/**
	 * Marked as not from the user, so the listener is not called.
	 */
	public boolean setProgress(float progress) {		
		return setProgress(progress, false);
	}	
	public boolean setProgressValue(float progressValue) {		
		// Marked as user input, so the listener hears the change.
		return setProgress((float) TableValue2Norm(progressValue), true);
	}		
	public void setProgressUp() {
		// Steps one table unit up from the rounded value: -12.5 becomes round(-11.5) = -11, which
		// maps back to progress (8 + 4/5) / 17, about 0.518.
		setProgressValue((int) Math.round(getValue() + 1));
	}	
	public void setProgressDown() {
		setProgressValue((int) Math.round(getValue() - 1));
	}
	/**
	 * Clamps to 0..mMax and returns false without redrawing or notifying when the clamped value
	 * equals the current one.
	 */
	public boolean setProgress(float progress, boolean fromUser) {		
		if(progress < 0) {
			progress = 0;
		}
		if(progress > mMax) {
			progress = mMax;
		}
		if(progress == mProgress) {
			return false;
		}		
		mProgress = progress;
		invalidate();
		if(mOnChangeListener != null && fromUser) {
			mOnChangeListener.onProgressChanged(this, progress);
		}
		return true;
	}
	/**
	 * Factor that stretches the thumb to the view width; a 40 px view and a 20 px thumb give 2.
	 */
	private float getScale() {
		return (float) getWidth() / (float) mThumb.getWidth();
	}
	private float getThumbHeight() {
		return getScale() * (float) mThumb.getHeight();
	}
	private float getAvailableTrackHeight() {
		// Distance the thumb's top can travel; with height 400 and a 20 px scaled thumb it is 380.
		return (float) getHeight() - getThumbHeight();
	}
	private void setThumbDestination() {
		// Progress 1 puts the thumb at the top and 0 at the bottom; progress 0.25 over a 380 px
		// span gives top 285 and, with a 20 px thumb, bottom 305.
		float thumbTop = (1.0f - mProgress) * getAvailableTrackHeight();
		int thumbHeight = (int) (getThumbHeight() + 0.5f);
		mDestination.left = 0;
		mDestination.top = (int) thumbTop;
		mDestination.right = getWidth();
		mDestination.bottom = mDestination.top + thumbHeight;
	}	
	public float y2progress(int y) {
		return y2progress((float) y);
	}	
	public float y2progress(float y) {
		return (y - getThumbHeight() / 2.0f) / getAvailableTrackHeight();
	}		
	/**
	 * Clears the press state and lets the parent intercept touches again; does nothing when no
	 * drag is active.
	 */
	private void stopDragging() {
		if(mIsDragging) {
			mIsDragging = false;
			mIsDraggingStarted = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			setPressed(false);
			setSelected(false);		
		}
	}
	
	/**
	 * Returns true for every event while enabled, so the rest of the gesture keeps arriving here.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if(!isEnabled()) {
			return false;
		}
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:				
			mDoubleTapped = false;
			// Thumb bounds are recomputed because onDraw also writes into mDestination.
			setThumbDestination();
			if(mDestination.top <= event.getY() && event.getY() <= mDestination.bottom) {									
				if(mIsDragging == false) {
					mIsDragging = true;
					// Stops a scrolling parent from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
					setPressed(true);
					setSelected(true);					
				}				
				// Event times are in milliseconds; a second thumb press within 300 ms of the first
				// is a double tap, which ends the drag at once.
				if(mFirstTouch && event.getEventTime() - mFirstTouchTime <= 300) {
					mFirstTouch = false;					
					if(mOnChangeListener != null) {
						mOnChangeListener.onDoubleTap(this);
					}
					stopDragging();
					mDoubleTapped = true;					
				} else {
					mFirstTouch = true;
					mFirstTouchTime = event.getEventTime(); 					
				}				
			}			
			break;
		case MotionEvent.ACTION_MOVE:				
			if(mIsDragging) {					
				if(mIsDraggingStarted) {										
					// Progress follows the finger's travel from the anchor, upward being positive:
					// over a 380 px span, dragging 38 px up adds 0.1.
					setProgress(mTouchDownProgress + 
							(mTouchDownY - event.getY()) * (mMax / getAvailableTrackHeight()), 
							true);
				} else {
					// The first move only records the anchor, so the thumb does not jump by the
					// distance moved since the press.
					mTouchDownY = event.getY();
					mTouchDownProgress = mProgress;
					mIsDraggingStarted = true;
				}				
			}			
			break;
		case MotionEvent.ACTION_UP:
			if(mIsDragging) {
				stopDragging();
			} else if(!mDoubleTapped) {
				// A release off the thumb is a step request: above it while below max reports
				// onUp, below it while above zero reports onDown; progress itself is left for the
				// listener to change.
				setThumbDestination();
				if(mDestination.top > event.getY() && mProgress < mMax) {					
					if(mOnChangeListener != null) {
						mOnChangeListener.onUp(this);
					}
					performClick();			
				}
				else if(event.getY() > mDestination.bottom && mProgress > 0) {					
					if(mOnChangeListener != null) {
						mOnChangeListener.onDown(this);
					}
					performClick();
				}										
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDragging();
			break;
		}
		return true;
	}	
	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int measuredWidth = measureWidth(widthMeasureSpec);
	    int measuredHeight = measureHeight(heightMeasureSpec);
	    setMeasuredDimension(measuredWidth, measuredHeight);
	}	
	public int getPreferredWidth() {
		return mTrack.getWidth() + getPaddingLeft() + getPaddingRight(); 
	}	
	public int getPreferredHeigth() {
		return mTrack.getHeight() + getPaddingTop() + getPaddingBottom();
	}		
	/**
	 * Takes the exact size when given, otherwise the track bitmap's width plus padding, capped by
	 * an AT_MOST limit; measureHeight does the same with heights.
	 */
	private int measureWidth(int measureSpec) {
	    int result = 0;
	    int specMode = MeasureSpec.getMode(measureSpec);
	    int specSize = MeasureSpec.getSize(measureSpec);
	    
	    if (specMode == MeasureSpec.EXACTLY) {
	        // We were told how big to be
	        result = specSize;
	    } else {
	        // Preferred size, including padding
	        result = getPreferredWidth();            
	        // Respect AT_MOST value if that was what is called for by measureSpec
	        if (specMode == MeasureSpec.AT_MOST) {
	            result = Math.min(result, specSize);
	        }
	    }

	    return result;
	}	
	private int measureHeight(int measureSpec) {
	    int result = 0;
	    int specMode = MeasureSpec.getMode(measureSpec);
	    int specSize = MeasureSpec.getSize(measureSpec);
	    
	    if (specMode == MeasureSpec.EXACTLY) {
	        // We were told how big to be
	        result = specSize;
	    } else {
	        // Preferred size, including padding
	        result = getPreferredHeigth();            
	        // Respect AT_MOST value if that was what is called for by measureSpec
	        if (specMode == MeasureSpec.AT_MOST) {
	            result = Math.min(result, specSize);
	        }
	    }

	    return result;
	}	
	@Override
	protected void onDraw(Canvas canvas) {				
		super.onDraw(canvas);
		
	    // The two Rect fields serve both bitmaps in turn; the track is stretched over the whole
	    // view.
	    mSource.left = 0;
	    mSource.top = 0;
	    mSource.right = mTrack.getWidth();
	    mSource.bottom = mTrack.getHeight();
	    
	    mDestination.left = 0;
	    mDestination.top = 0;
	    mDestination.right = getWidth();
	    mDestination.bottom = getHeight();
		
		canvas.drawBitmap(mTrack, mSource, mDestination, null);
		
		mSource.left = 0;
	    mSource.top = 0;
	    mSource.right = mThumb.getWidth();
	    mSource.bottom = mThumb.getHeight();
		// Overwrites mDestination with the thumb bounds for the second draw.
		setThumbDestination();		
		canvas.drawBitmap(mThumb, mSource, mDestination, null);	
	}
	/**
	 * With the default table, norm 0.5 gives index 8.5, halfway between -15 and -10, so -12.5;
	 * norm 1 gives index 17 and returns the last entry directly, never reading past the end.
	 */
	private double Norm2TableValue(double norm)  {
		if(norm > 1.0) {
			norm = 1.0;
		} else if(norm < 0.0) {
			norm = 0.0;
		}
		double index = norm * (double) (mTable.length - 1);
		if(index >= mTable.length - 1) {
			return mTable[mTable.length - 1];
		} else {
			return mTable[(int) index] + 
				(index - ((int) index)) * 
				(
					mTable[(int) (index + 1)] - 
					mTable[(int) index]
				);
		}
	}
	public double getValue() {
		return Norm2TableValue(mProgress);
	}
	/**
	 * Inverse of Norm2TableValue: values at or past either end give 1 or 0; otherwise the loop
	 * finds the segment whose upper entry exceeds the value, so -12.5 stops at i = 8 and gives (8
	 * + 2.5/5) / 17 = 0.5. Equal neighbouring entries fall back to the segment start.
	 */
	public double TableValue2Norm(double tableValue)  
	{
		if(tableValue >= mTable[mTable.length - 1]) {
			return 1.0;
		} else if(tableValue <= mTable[0]) {
			return 0.0;
		} else {
			int i = 0;
			while(i<mTable.length-1) {
				if(mTable[i+1] > tableValue) {
					break;										
				}
				i++;
			}
			double a;
			if(mTable[i+1] != mTable[i]) {
				a = (double) i + 
					(tableValue - mTable[i]) / (mTable[i+1] - mTable[i]);
			} else {
				a = (double) i;
			}	
			return a / (double) (mTable.length - 1);
		}
	}
	public float getProgress() {
		return mProgress;
	}	
	public Bitmap getThumb() {
		return mThumb;
	}
	public void setOnFaderChangeListener(OnFaderChangeListener listener) {
		mOnChangeListener = listener;
	}	
}
