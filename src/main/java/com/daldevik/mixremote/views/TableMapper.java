/*
 * Converts between a normalized position in 0..1 and a value from a lookup table by
 * piecewise-linear interpolation, and unmap inverts map. The array is held by reference, and
 * unmap's scan assumes ascending entries. An empty table makes both methods throw.
 */
package com.daldevik.mixremote.views;

public class TableMapper {
    private float[] mValues;

    public TableMapper(float[] values) {
        mValues = values;
    }

    // Maps a normalized value (0..1) to the table by linear interpolation between entries
    public float map(float value) {
        float result;
        if (value > 1) {
            value = 1;
        } else if (value < 0) {
            value = 0;
        }
        // Scales to a fractional table index; with table {0, 10, 40}, 0.75 becomes 1.5.
        value *= (mValues.length - 1);
        // Also covers a one-entry table, where the index is 0 and that entry is returned.
        if (value >= mValues.length - 1) {
            result = mValues[mValues.length - 1];
        } else {
            int tableValueIdx = (int)value;
            float tableValue = mValues[tableValueIdx];
            float tableNextValue = mValues[(int)(value + 1)];
            // For index 1.5: 10 + 0.5 * (40 - 10) = 25.
            tableValue += ((value - tableValueIdx) * (tableNextValue - tableValue));
            result = (tableValue);
        }
        return result;
    }

    // Inverse of map: finds the normalized position (0..1) of a table value
    public float unmap(float value) {
        float result;
        if (value >= mValues[mValues.length - 1])
            result = 1.0f;
        else if (value <= mValues[0])
            result = 0.0f;
        else {
            int index = 0;
            // Advances to the last segment whose upper entry is still <= value; for 25 in {0, 10,
            // 40} it stops at index 1.
            for (; index < mValues.length - 1 && mValues[index + 1] <= value; ++index)
                ;
            // Equal neighbours give offset 0, which avoids dividing by zero; for 25: (25 - 10) /
            // 30 = 0.5, then (1 + 0.5) / 2 = 0.75.
            float offset = mValues[index + 1] == mValues[index] ? 0 : (value - mValues[index])/(mValues[index + 1] - mValues[index]);
            result = (index + offset)/(mValues.length - 1);
        }
        return result;
    }

    public float[] unmap(float[] values) {
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; ++i) {
            result[i] = unmap(values[i]);
        }
        return result;
    }
}
