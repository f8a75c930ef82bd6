/*
 * Extends the base value (id and text) with two extra fields set once at construction: an integer
 * background resource and a label string, each returned by its getter.
 */
package com.daldevik;

public class MultiFxCabinetModelValue
        extends MultiFxValue
{
    protected final int mBackgroundResource;

    protected final String mLabel;

    public MultiFxCabinetModelValue(int valueId, String text, int backgroundResource, String label)
    {
        super(valueId, text);

        mBackgroundResource = backgroundResource;
        mLabel = label;
    }

    public int getBackgroundResource()
    {
        return mBackgroundResource;
    }

    public String getLabel()
    {
        return mLabel;
    }
}
