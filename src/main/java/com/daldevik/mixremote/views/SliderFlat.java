/*
 * A Slider whose track is two bitmaps split at the current progress: the min-side bitmap fills the
 * view left of the split and the max-side bitmap fills the rest, each cropped in proportion. The
 * base track bitmap stays null while both track hooks are overridden, and thumb drawing and touch
 * handling are inherited.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class SliderFlat extends Slider
{
	public static int WIDTH = 270;
	public static int HEIGHT = 30;
	public static int WIDTH_LARGE = 415;
	public static int HEIGHT_LARGE = 30;

	private Bitmap mMaxTrack;
	private Bitmap mMinTrack;

	public SliderFlat(Context context, Bitmap minTrack, Bitmap maxTrack, Bitmap thumb)
	{
		this(context, minTrack, maxTrack, thumb, 0, 1);
	}

	public SliderFlat(Context context, Bitmap minTrack, Bitmap maxTrack, Bitmap thumb, float min, float max)
	{
		super(context, null, thumb, min, max);
		mMinTrack = minTrack;
		mMaxTrack = maxTrack;
	}

	/**
	 * The wider of the two track bitmaps sets the preferred width, and the taller sets the
	 * preferred height.
	 */
	@Override
	protected int getTrackWidth()
	{
		return (mMinTrack.getWidth() > mMaxTrack.getWidth() ? mMinTrack : mMaxTrack).getWidth();
	}

	@Override
	protected int getTrackHeigth()
	{
		return (mMinTrack.getHeight() > mMaxTrack.getHeight() ? mMinTrack : mMaxTrack).getHeight();
	}

	/**
	 * For progress 0.25 with 200 px wide bitmaps in a 400 px view, columns 0..50 of the min bitmap
	 * fill 0..100 and columns 50..200 of the max bitmap fill 100..400, each edge rounded to the
	 * nearest pixel.
	 */
	@Override
	protected void onDrawTrack(Canvas canvas)
	{
		float progressPercent = (mProgress - mMin) / (mMax - mMin);
		mSource.left = 0;
		mSource.top = 0;
		mSource.right = (int) (mMinTrack.getWidth() * progressPercent + 0.5f);
		mSource.bottom = mMinTrack.getHeight();
		mDestination.left = 0;
		mDestination.top = 0;
		mDestination.right = (int) (progressPercent * getWidth() + 0.5f);
		mDestination.bottom = getHeight();
		canvas.drawBitmap(mMinTrack, mSource, mDestination, null);

		mSource.left = (int) (mMaxTrack.getWidth() * progressPercent + 0.5f);
		mSource.top = 0;
		mSource.right = mMaxTrack.getWidth();
		mSource.bottom = mMaxTrack.getHeight();
		mDestination.left = (int) (progressPercent * getWidth() + 0.5f);
		mDestination.top = 0;
		mDestination.right = getWidth();
		mDestination.bottom = getHeight();
		canvas.drawBitmap(mMaxTrack, mSource, mDestination, null);
	}

	public void setMaxTrack(Bitmap maxTrack)
	{
		mMaxTrack = maxTrack;
	}

	public void setMinTrack(Bitmap minTrack)
	{
		mMinTrack = minTrack;
	}
}
