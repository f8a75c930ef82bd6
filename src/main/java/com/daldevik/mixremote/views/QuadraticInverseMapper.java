/*
 * map and unmap are inverses over [min, max]: with min 0 and max 100, map(0.5) squares to 0.25 and
 * gives 25, and unmap(25) gives 0.25, whose square root is 0.5.
 */
package com.daldevik.mixremote.views;

// Maps a normalized value onto [min, max] through a square; unmap applies the square root.
public class QuadraticInverseMapper {

    private float mMinY;
    private float mMaxY;

    public QuadraticInverseMapper(float min, float max) {
        mMinY = min;
        mMaxY = max;
    }

    private float x2norm(float x) {
        return (float) Math.sqrt(x);
    }

    public float map(float norm) {
        return x2y(norm2x(norm));
    }

    public float unmap(float y) {
        return x2norm(y2x(y));
    }

    /**
     * Applies unmap to each element and returns the results in a new array.
     */
    public float[] unmap(float[] y) {
        float[] fnorm = new float[y.length];
        for (int i = 0; i < y.length; i++) {
            fnorm[i] = unmap(y[i]);
        }
        return fnorm;
    }

    private float norm2x(float norm) {
        return norm * norm;
    }

    private float x2y(float x) {
        return mMinY + x * (mMaxY - mMinY);
    }

    /**
     * Inverse of x2y; a y below mMinY gives a negative x, and x2norm then returns NaN as its
     * square root.
     */
    private float y2x(float y) {
        return (y - mMinY) / (mMaxY - mMinY);
    }
  
}
