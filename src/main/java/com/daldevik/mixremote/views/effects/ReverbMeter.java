/*
 * Draws a level meter by revealing part of a bitmap, growing from the bottom. Incoming linear
 * levels only raise the held level, and refreshMeter, driven by refresh callbacks, decays it
 * exponentially with elapsed time. Each level is converted to dB, mapped through the breakpoint
 * table to 0..1, then snapped to one of 16 bar lengths scaled to the view. The view is invalidated
 * only when that length changes.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.daldevik.mixremote.views.BitmapManager;
import com.daldevik.osc.manager.OscMessageDispatcher.MeterListener;

public class ReverbMeter	extends View
	implements	MeterListener
{
	/**
	 * During decay, levels at or below this are snapped to 0 instead of shrinking forever.
	 */
	private static final double EPSILON = 0.000001;
	/**
	 * The fraction of the linear level kept per 25 ms of decay, as refreshMeter applies it with
	 * speed 2.
	 */
	private static final double TIME_CONSTANT = 0.85;
	
	private BitmapManager	mManager;
	private Bitmap		mBitmapOn;

	private Rect		mRect;
	private boolean		mIsVertical;
	/**
	 * Ascending dB breakpoints spread evenly over 0..1; the default maps -90, -18, -6, -3 and 0 dB
	 * to 0, 0.25, 0.5, 0.75 and 1.
	 */
	private double[]    	mTable;
	private double		mValue;					// [0-1]
	private double		mLastValue;				// Linear level, converted to dB before the table normalisation
	private long		mLastValueTime;			// Time (ns) of last value refresh
	/**
	 * Current bar length in view pixels, one of mScaledDiscreteSizes.
	 */
	private int			mDiscreteSize;
	private Bitmap		mBitmapOnScaled;
	
	/**
	 * Sixteen bar lengths on a 62 pixel scale; onSizeChanged stretches them to the view's actual
	 * length.
	 */
	protected static int [ ] mDiscreteSizes = new int []
					 { 0, 5, 9, 13, 17, 21, 25, 29, 33, 37, 41, 45, 49, 53, 57, 62};
	protected int [ ] mScaledDiscreteSizes			= null;

	public ReverbMeter(Context context)
	{
		super(context);
		init();
	}

	private final void init()
	{
		mManager	= BitmapManager.getInstance();

		mIsVertical	= true;
		mTable		= new double [] { -90.0, -18.0, -6.0, -3.0, 0.0};

		mBitmapOn	= mManager.getMeterReverbImageOn();

		mValue		= 0.0;
		mDiscreteSize	= 0;
		mLastValue	= 0.0;
		mLastValueTime	= System.nanoTime();

		mRect		= new Rect();

		setPadding(0,0,0,0);
	}

	/**
	 * Converts pixels to density-independent units, so 300 pixels at density 2 give 150.
	 */
	public float getUnscaledDimension(int in_dimension)
	{
		DisplayMetrics metrics;
		metrics = getResources().getDisplayMetrics();
		return in_dimension/metrics.density;
	}

	public float getSuggestedWidth()
	{
		return getUnscaledDimension(getPreferredWidth());
	}

	public int getPreferredWidth()
	{
		// The natural size is the bitmap size plus padding, which init sets to zero.
		int paddingWidth;
		paddingWidth = getPaddingLeft() + getPaddingRight();
		return paddingWidth + mBitmapOn.getWidth();
	}

	public float getSuggestedHeigth()
	{
		return getUnscaledDimension(getPreferredHeigth());
	}

	public int getPreferredHeigth()
	{
		int paddingHeigth;
		paddingHeigth = getPaddingTop() + getPaddingBottom();
		return (paddingHeigth + mBitmapOn.getHeight());
	}

	/**
	 * Finds the segment whose lower breakpoint is at or below the value, interpolates inside it,
	 * then divides by the segment count; for -12 dB the segment is -18..-6, giving 1 + 6/12 = 1.5,
	 * and 1.5/4 = 0.375.
	 */
	public double TableValue2Norm(double in_TableValue)
	{
		int count = mTable.length;
		double val1, val2, val3;
		
		if (in_TableValue >= mTable[count - 1] )
			return 1.0;

		if ( in_TableValue <= mTable[0] )
			return 0.0;
		
		int last = 0;
		
		while ( last < (count-1) )
		{
			if (mTable[last+1] > in_TableValue)
				break;
			last = last + 1;
		}

		val1 = mTable[last + 1];
		val2 = mTable[last];
		val3 = val1 - val2;
		if (val3 != 0)
			val1 = (double)last + ((in_TableValue - val2)
					/ val3);
		else
			val1 = (double)last;
		val1 = val1/(count - 1);
		
		return val1;
	}

	protected double getDecibelValue(double value)
	{
		// A zero level becomes -96 dB, below the table's -90 floor, so it maps to 0; a level of
		// 0.5 gives about -6.02 dB.
		return (value != 0.0) ? 20.0*Math.log10(value) : -96.0;
	}

	protected double getNormalizedValue(double value)
	{
		return mTable != null ? TableValue2Norm(value) : value;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w,h,oldw,oldh);
		// onDraw copies pixels one to one from the same rectangle in source and view, so the
		// bitmap and the lengths are scaled here; with a height of 124 the factor is 2 and the top
		// step of 62 becomes 124.
		mBitmapOnScaled = Bitmap.createScaledBitmap(mBitmapOn,w,h,false);
		mScaledDiscreteSizes = new int[mDiscreteSizes.length];
		int maxSize = mDiscreteSizes[mDiscreteSizes.length-1];
		float factor = (float)(mIsVertical ? h : w)/(float)maxSize;
		for (int i=0; i<mDiscreteSizes.length; i++)
			mScaledDiscreteSizes[i] = (int) (mDiscreteSizes[i] * factor + 0.5f);
	}

	/**
	 * The fraction is truncated to an index, so 0.375 gives index 5 and the 21 step before
	 * scaling; only a value of 1 reaches the top step.
	 */
	protected int getDiscreteSize(double value)
	{
		// value: [0..1]
		if (mScaledDiscreteSizes == null)
			return 0;
			
		double maxIndex = mScaledDiscreteSizes.length - 1;
		return mScaledDiscreteSizes[(int)(value * maxIndex)];
	}

	public void refreshMeterWithValue(double meterValue)
	{
		// Only rises are taken here; falls come from the decay in refreshMeter.
		if (meterValue > mLastValue)
			setMeterWithValue(meterValue);
	}

	public void setMeterWithValue(double meterValue)
	{
		mLastValue = meterValue;
		refreshValue();
	}
	
	private void refreshValue()
	{
		// Resetting the time makes each decay step measure from the previous refresh or message.
		mLastValueTime = System.nanoTime();
		
		double value = getNormalizedValue(getDecibelValue(mLastValue));
		if (value != mValue)
		{
			mValue = value;
			int discrete = getDiscreteSize(value);
			// Invalidating only on a change of step keeps small level changes from causing
			// redraws.
			if (discrete != mDiscreteSize)
			{
				mDiscreteSize = discrete;
				invalidate();
			}
		}
	}
	
	public void refreshMeter()
	{
		// There is nothing to decay once the level is at 0.
		if (mLastValue <= 0)
			return;
		
		float deltaTimeMs = (System.nanoTime()-mLastValueTime)/1000000f;
		if (deltaTimeMs <= 0)
			return;
		
		double speed = 2;
		double coef = deltaTimeMs/50.0*speed;						// Ratio time (supposed to be) 50ms
		// After 50 ms, coef is 2 and j is 0.85 squared, 0.7225, a drop of about 2.8 dB.
		double j = Math.pow(TIME_CONSTANT, coef);
		mLastValue= mLastValue > EPSILON  ? (mLastValue * j) : 0.0;	
		refreshValue();
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(measureWidth(widthMeasureSpec),
		                     measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec)
	{
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY)
			result = specSize;
		else
		{
			result = getPreferredWidth();
			if (specMode == MeasureSpec.AT_MOST)
				result = Math.min(result, specSize);
		}
		return result;
	}

	private int measureHeight(int measureSpec)
	{
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY)
			result = specSize;
		else
		{
			result = getPreferredHeigth();
			if (specMode == MeasureSpec.AT_MOST)
				result = Math.min(result,specSize);
		}
		return result;
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		mRect.left = 0;
		mRect.top = 0;
		mRect.right = getWidth();
		mRect.bottom = getHeight();
		if (mIsVertical)
		{
			// A length of 0 leaves an empty rectangle and nothing is drawn, which also covers the
			// time before onSizeChanged creates mBitmapOnScaled.
			mRect.top = getHeight() - mDiscreteSize;
			if (mRect.top < mRect.bottom)
				canvas.drawBitmap(mBitmapOnScaled,mRect,mRect,null);
		}
		else
		{
			// The horizontal branch fills from the right edge; init sets mIsVertical true and no
			// method here changes it.
			mRect.left = getWidth()-mDiscreteSize;
			if (mRect.left < mRect.right)
				canvas.drawBitmap(mBitmapOnScaled,mRect,mRect,null);
		}
	}
	

	//Listener
	@Override
	public void onMeterMessage(float value)
	{
		refreshMeterWithValue(value);
	}

	
	@Override
	public void onMeterRefresh()
	{
		refreshMeter();
	}

	public void setMeterImageON(Bitmap meterImage)
	{
		mBitmapOn	= meterImage;
	}

	/**
	 * A null table makes getNormalizedValue pass the dB value through unchanged.
	 */
	public void setTable(double[] table)
     	{	mTable = table;  }
}
