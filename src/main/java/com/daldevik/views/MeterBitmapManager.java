/*
 * Supplies the meter bitmaps: on images for mono and stereo, plus off images.
 */
package com.daldevik.views;

import android.graphics.Bitmap;

public interface MeterBitmapManager {

	public abstract Bitmap getMeterMonoImageOn();
	
	public abstract Bitmap getMeterMonoImageOff();
	
	public abstract Bitmap getMeterStereoImageOn();
	
	public abstract Bitmap getMeterStereoImageOffLeft();

	public abstract Bitmap getMeterStereoImageOffRight();
	
}
