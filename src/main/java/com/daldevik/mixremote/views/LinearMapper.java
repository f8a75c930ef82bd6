package com.daldevik.mixremote.views;

/**
 * Linear mapping between normalized [0..1] and the range [minY..maxY].
 * y2x: Y axis to X axis (identity)
 * norm2x: normalized [0..1] to X axis
 * map: normalized to X axis. Uses norm2x.
 * unmap: Y axis to normalized [0..1].
 */
public class LinearMapper {

    private float mMinY;
    private float mMaxY;
    private float mMinX;
    private float mMaxX;

    // Private ////////////////////////////////////////////////////////////////////

    private float norm2x(float norm) {
        return mMinX + norm * (mMaxX - mMinX);
    }

    private float y2x(float y) {
        return y;
    }
    
    // Constructor ////////////////////////////////////////////////////////////////

    public LinearMapper(float minY, float maxY) {
        super();

        mMinY = minY;
        mMaxY = maxY;
        mMinX = y2x(minY);
        mMaxX = y2x(maxY);
    }

    // Public /////////////////////////////////////////////////////////////////////

    public float map(float value) {
        return norm2x(value);
    }

    public float unmap(float value) {
        float x = y2x(value);

        // This divides by zero when minY equals maxY. Values outside the range give results
        // outside 0..1. For example, with a range of 20..40, 30 gives 0.5.
        return (x - mMinX) / (mMaxX - mMinX);
    }

    /**
     * Returns a new array of the same length, and an empty input gives an empty result.
     */
    public float[] unmap(float[] values) {
        float[] result = new float[values.length];

        for (int i = 0; i < values.length; i++) {
            result[i] = unmap(values[i]);
        }

        return result;
    }

}
