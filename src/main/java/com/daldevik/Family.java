package com.daldevik;

/**
 * Multi-FX effect family: the OSC family id (one digit of the order value) with its short name.
 */
public class Family
{
    /**
     * The id is sent to the mixer as is. toString shows only mName, so the id never appears in
     * lists.
     */
    protected final int mId;

    protected final String mName;

    public Family(int id, String name)
    {
        mId = id;
        mName = name;
    }

    public int getId()
    {
        return mId;
    }

    public String getName()
    {
        return mName;
    }

    @Override
    public String toString()
    {
        return mName;
    }
}
