/*
 * Maps a normalised position onto a logarithmic scale between the two constructor bounds and back:
 * map exponentiates a linear blend of their natural logs and unmap inverts it. For bounds 20 and
 * 20000, map(0) is 20, map(1) is 20000 and map(0.5) is about 632.
 */
package com.daldevik.mixremote.views;

public class LogMapper {
	
	private float mMinY;
	private float mMaxY;

	private float mMinX;
	private float mMaxX;
	
	public LogMapper(float x1, float x2) {
		
		mMinY = x1;
		mMaxY = x2;
		
		mMinX = y2x(mMinY);
		mMaxX = y2x(mMaxY);
	}
	
	private float y2x(float y) {
		return (float) Math.log(y);
	}
	
	private float norm2x(float yNorm) {
		return mMinX + yNorm * (mMaxX - mMinX);
	}
	
	public float map(float xNorm) {
		return (float) Math.exp(norm2x(xNorm));
	}
	
	
	public float unmap(float y) {
		return (y2x(y) - mMinX) / (mMaxX - mMinX);
	}
	
	
	public float[] unmap(float[] y) {
		float[] res = new float[y.length];
		
		for (int i = 0; i < y.length; ++i) {
			res[i] = unmap(y[i]);
		}
		
		return res;
	}
}
