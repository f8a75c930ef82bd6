package com.daldevik;

/**
 * Multi-FX selectable value: the id sent to the mixer with the text shown for it; toString
 * returns the text so buttons and list rows show it.
 */
public class MultiFxValue
{
    protected final int mId;

    protected final String mText;

    public MultiFxValue(int valueId, String text)
    {
        mId = valueId;
        mText = text;
    }

    public int getId()
    {
        return mId;
    }

    /**
     * Returns the display text, which is the same string toString gives. There is no separate name
     * field.
     */
    public String getName()
    {
        return mText;
    }

    @Override
    public String toString()
    {
        return mText;
    }
}
