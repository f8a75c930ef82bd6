/*
 * Maps a normalised position n to y = min + n³·(max−min), and maps back with a cube root. For 0 to
 * 100, map(0.5) gives 12.5 and unmap(12.5) gives 0.5. Equal bounds make unmap divide by zero.
 */
package com.daldevik.mixremote.views;

public class CubicInverseMapper {
    public CubicInverseMapper(float yMin, float yMax) {
        mMinY = yMin;
        mMaxY = yMax;
    }

    public float unmap(float y) {
        return x2norm(y2x(y));
    }

    public float map(float x) {
        return x2y(norm2x(x));
    }

    public float[] unmap(float[] yy) {
        float[] nn = new float[yy.length];

        for(int i = 0; i < yy.length; i++)
            nn[i] = unmap(yy[i]);

        return nn;
    }

    private float x2norm(float x) {
        return (float) Math.cbrt(x);
    }

    private float norm2x(float n) {
        return n * n * n;
    }

    private float x2y(float x) {
        return mMinY + x * (mMaxY - mMinY);
    }

    private float y2x(float y) {
        return (y - mMinY)/(mMaxY - mMinY);
    }

    private float mMinY, mMaxY;
}
