/*
 * Draws a level meter by revealing a slice of an "on" bitmap whose length follows the signal.
 * Linear levels arrive through the meter listener and raise a held value, which only ever rises.
 * Periodic refresh calls make that value decay exponentially over time. Each update turns the held
 * value into decibels and maps it through a breakpoint table to a value from 0 to 1. That value is
 * then snapped to one of a fixed set of pixel steps scaled to the view, and the view redraws only
 * when the step changes. Steps stay at zero and no scaled bitmap exists until onSizeChanged has
 * run.
 */
package com.daldevik.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.daldevik.osc.manager.OscMessageDispatcher;

public class Meter extends View implements OscMessageDispatcher.MeterListener {

	/**
	 * Decay base per 25 ms: refreshMeter multiplies the held level by 0.85^(ms/25), so after 50 ms
	 * the level keeps 0.7225 of its value.
	 */
	private static final double TIME_CONSTANT = 0.85;
	
	/**
	 * Held levels at or below this become exactly zero, which ends the decay.
	 */
	private static final double EPSILON       = 1E-6;
	
	/**
	 * Ascending dB breakpoints, each gap taking an equal share of the meter; null makes
	 * getNormalizedValue pass the dB value through unchanged.
	 */
	private double[] mTable;

	/**
	 * Null until the first size change, which keeps getDiscreteSize returning 0.
	 */
	protected int[] mScaledDiscreteSizes = null;

	/**
	 * Step lengths in pixels for a 234-pixel meter; onSizeChanged scales them so the last entry
	 * equals the view's length, and getDiscreteSize picks one of these 57 entries by normalized
	 * level.
	 */
	protected static int[] mDiscreteSizes = { 0, 7, 11, 15, 19, 23, 27, 31, 35,
			39, 43, 47, 51, 55, 59, 63, 67, 71, 75, 79, 83, 87, 91, 95,
			99, 103, 107, 111, 115, 119, 123, 127, 131, 135, 139, 143, 147,
			151, 155, 159, 164, 168, 172, 176, 180, 184, 188, 192, 196,
			200, 204, 208, 212, 216, 220, 225, 234 };

	private Bitmap mBitmapOn;
	
	private Bitmap mBitmapOnScaled;
	
	/**
	 * Pixel length of the lit slice that onDraw shows.
	 */
	private int mDiscreteSize;

	private Rect mRect;

	private boolean mIsVertical;

	private long mLastValueTime;

	/**
	 * Last normalized level, compared so that unchanged levels skip the work.
	 */
	private double mValue;

	/**
	 * Held linear level: raised by refreshMeterWithValue, decayed by refreshMeter.
	 */
	private double mLastValue;


	private int mChannels;
	
	private MeterBitmapManager mManager;

	public Meter(Context context, MeterBitmapManager manager, int channels, int index) {
		super(context);
		
		mManager = manager;
		mChannels = channels;
		
		init();
	}

	private final void init() {
		
		mIsVertical = true;

		mTable = new double[] { -90, -60, -50, -40, -35, -30, -25, -20, -15,
				-10, -7.5, -5, -2.5, 0 };

		// A channel count of 1 picks the mono image; any other count picks the stereo image.
		if(mChannels == 1) {
			mBitmapOn = mManager.getMeterMonoImageOn();	
		} else {
			mBitmapOn = mManager.getMeterStereoImageOn();
		}
		
		mValue = 0;
		mDiscreteSize = 0;
		mLastValue = 0;
		mLastValueTime = System.nanoTime();
		
		mRect = new Rect();

		setPadding(0, 0, 0, 0);
	}

	public float getUnscaledDimension(int preferredDimension) {
		// Converts pixels to density-independent units, e.g. 150 px at density 1.5 gives 100.
		return preferredDimension / getResources().getDisplayMetrics().density;
	}

	public float getSuggestedWidth() {
		return getUnscaledDimension(getPreferredWidth());
	}

	public int getPreferredWidth() {
		return mBitmapOn.getWidth() + getPaddingLeft() + getPaddingRight();
	}

	public float getSuggestedHeigth() {
		return getUnscaledDimension(getPreferredHeigth());
	}

	public int getPreferredHeigth() {
		return mBitmapOn.getHeight() + getPaddingTop() + getPaddingBottom();
	}

	/**
	 * Maps dB piecewise linearly to 0..1. For -6 dB the loop stops at index 10 (-7.5 to -5),
	 * giving 10 + 1.5/2.5 = 10.6, and 10.6/13 ≈ 0.815.
	 */
	public double TableValue2Norm(double value) {
		double normValue = 0.0;
		if (value >= mTable[mTable.length - 1]) {
			normValue = 1.0;
		} else if (value <= mTable[0]) {
			normValue = 0.0;
		} else {
			int index = 0;
			for (index = 0; index < (mTable.length - 1); ++index) {
				if (mTable[index + 1] > value)
					break;
			}
			double l_pos;
			// Avoids dividing by zero when two adjacent breakpoints are equal.
			if (mTable[index + 1] != mTable[index]) {
				l_pos = index
						+ ((value - mTable[index]) / (mTable[index + 1] - mTable[index]));
			} else {
				l_pos = index;
			}
			normValue = l_pos / (mTable.length - 1);
		}
		return normValue;
	}

	/// Converts linear range to dB range
	protected double getDecibelValue(double value) {
		double val;
		// log10 of zero would give negative infinity, so zero is pinned at -96 dB, below the
		// table's floor; 0.5 gives about -6.02 dB.
		if (value == 0.0) {
			val = -96.0;
		} else {
			val = 20.0 * Math.log10(value);
		}
		return val;
	}

	protected double getNormalizedValue(double value) {
		double val;
		if (mTable != null) {
			val = TableValue2Norm(value);
		} else {
			val = value;
		}
		return val;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The bitmap is scaled to the whole view so onDraw can use one rectangle as both source
		// and destination.
		mBitmapOnScaled = Bitmap.createScaledBitmap(mBitmapOn, w, h, false);
		
		mScaledDiscreteSizes = new int[mDiscreteSizes.length];
		int max = mDiscreteSizes[mDiscreteSizes.length - 1];
		// Steps follow the height when vertical, else the width; e.g. h = 117 gives scale 0.5, so
		// 7 rounds to 4.
		int currentSize = mIsVertical ?  h : w;
		float scale = (float)currentSize / max;
		for(int i=0; i<mDiscreteSizes.length; ++i ) {
			mScaledDiscreteSizes[i] = (int)(mDiscreteSizes[i] * scale + 0.5f);
		}
			
	}
	
	protected int getDiscreteSize(double normValue) {
		if(mScaledDiscreteSizes == null) {
			return 0;
		}
		// Truncates to an index 0..56: 0.815 selects index 45 (184 px unscaled), and only 1.0
		// reaches the last, full-length step.
		int val = (int)(normValue * ( mScaledDiscreteSizes.length -1));
		val = mScaledDiscreteSizes[val];
		return val;
	}
	
	/**
	 *  @param signalValue
	 *            : value of signal
	 */
	public void refreshMeterWithValue(double signalValue) {
		// Only a louder value replaces the held one; quieter values are ignored, and the level
		// falls through refreshMeter instead.
		if (signalValue > mLastValue) {
			setMeterWithValue(signalValue);
		}
	}

	public void setMeterWithValue(double signalValue) {
		mLastValue = signalValue;
		refreshValue();
	}

	/**
	 * set the value fall range slope refresh the painting
	 * 
	 */
	private void refreshValue() {
		// Resets the decay clock, so the next refreshMeter measures its time from this update.
		mLastValueTime = System.nanoTime();
		double val = getDecibelValue(mLastValue);
		val = getNormalizedValue(val);
		boolean valueModified = false;

		if (val != mValue) {
			mValue = val;
			int discreteSize = getDiscreteSize(val);
			
			// Invalidating only when the pixel length changes avoids redraws for level changes too
			// small to show.
			if(discreteSize != mDiscreteSize) {
				mDiscreteSize = discreteSize;
				valueModified = true;
			}

		}
		
		if (valueModified) {
			invalidate();
		}
	}

	public void refreshMeter() {
		// A zero held level has nothing to decay and is skipped.
		if (mLastValue > 0.0) {
			long now = System.nanoTime();
			long timeElapsed = now - mLastValueTime;
			float msElasped = timeElapsed / 1000000.0f;
			
			if(msElasped > 0.0) {
				double current = Math.pow(TIME_CONSTANT, (msElasped / 50.0) * 2.0);
				mLastValue = mLastValue > EPSILON ? mLastValue * current : 0.0f;
				refreshValue();
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureWidth(int widthMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);

		// EXACTLY takes the given size; AT_MOST caps the bitmap-based preferred width; UNSPECIFIED
		// uses that width as is.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = getPreferredWidth();

			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int heightMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);
			
		// Same rules as measureWidth, applied to the bitmap height.
		if(specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = getPreferredHeigth();

			if(specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);	
		
		mRect.left = 0;
		mRect.top = 0;
		mRect.right = getWidth();
		mRect.bottom = getHeight();
		
		if(mIsVertical) {
			// Keeps only the bottom mDiscreteSize pixels, so the lit area grows upward; a size of
			// zero leaves an empty rectangle and nothing is drawn.
			mRect.top =  getHeight() - mDiscreteSize;
			
			if (mRect.top < mRect.bottom) {
				canvas.drawBitmap(mBitmapOnScaled, mRect, mRect, null);
			}
		} else {
			// Horizontal meters show the rightmost slice instead.
			mRect.left =  getWidth() - mDiscreteSize;
			
			if (mRect.left < mRect.right) {
				canvas.drawBitmap(mBitmapOnScaled, mRect, mRect, null);
			}
		}
	}
	
	public void setMeterImageON(Bitmap bitmapImage) {
		// The scaled copy that onDraw uses is rebuilt only on the next size change.
		mBitmapOn = bitmapImage;
	}

	public void setMeterImageOFF(Bitmap bitmapImage) {	
	}

	public void setTable(double[]  table) {
		mTable = table;
		
	}

	@Override
	public void onMeterMessage(float value) {
		// Incoming levels take the rising-only path.
		refreshMeterWithValue(value);
	}

	@Override
	public void onMeterRefresh() {
		// Refresh calls drive the decay of the held level.
		refreshMeter();
		
	}
}
