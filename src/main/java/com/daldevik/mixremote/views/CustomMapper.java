/*
 * Converts a normalized 0..1 position to a value by linear interpolation between entries of the
 * held table, and back again. The reverse search walks up from index 0, so it gives consistent
 * results only for a non-decreasing table.
 */
package com.daldevik.mixremote.views;

public class CustomMapper
{
    private double mTable[];
	
	public CustomMapper(double[] table)
	{
		super();
		mTable = table;
	}
	
	public float map(float normval)
	{
		double ret;
		double fi, fa, x = normval;
		int i, len = mTable.length;
		
		if (x > 1.0)
            x = 1.0;
        else if (x < 0.0)
            x = 0.0;
		
		// With 5 entries and 0.3, fi is 1.2, so the result is table[1] plus 0.2 of the step to
		// table[2].
		fi = x * (len - 1);
        if (fi >= len - 1)
            ret = mTable[len - 1];
        else
        {
            i = (int)fi;
            fa = fi - i;
            ret = mTable[i];
            ret = ret + fa * (mTable[i + 1] - ret);
        }
        return (float)ret;
	}
	
	public float unmap(float value)
	{
		double ret;
		int i = 0, len = mTable.length;
	
        if (value >= mTable[len - 1])
            ret = 1.0;
        else if (value <= mTable[0])
            ret = 0.0;
        else
        {
            double fi, f1, f2;
            while (i < len - 1 && mTable[i + 1] <= value)
                i++;
            f1 = mTable[i];
            f2 = mTable[i + 1];
            fi = i;
            // A flat run would divide by zero, so the index stays at the run's start.
            if (f2 != f1)
                fi += (value - f1) / (f2 - f1);
            ret = fi / (len - 1);
        }
        return (float)ret;
	}
	
	public float[] unmap(float []value)
	{
		float ret[] = new float[value.length];
		for (int i=0; i<value.length; ++i)
			ret[i] = unmap(value[i]);
		return ret;
	}
}
