/*
 * Extends the base value (id and text) with an integer icon value returned by getIcon.
 */
package com.daldevik;

public class MultiFxAmpModelValue
        extends MultiFxValue
{
    protected final int mIcon;

    public MultiFxAmpModelValue(int valueId, String text, int icon)
    {
        super(valueId, text);

        mIcon = icon;
    }

    public int getIcon()
    {
        return mIcon;
    }
}
