package com.daldevik;

/**
 * Send effect type: the type value sent to the mixer, its name and the send effect channel whose
 * strip shows it.
 */
public class SendEffectType
{
    protected final int mId;

    protected final String mName;

    /**
     * Only chooses which strip shows this type. The type itself is sent as mId.
     */
    protected final int mChannel;

    public SendEffectType(int id, String name, int channel)
    {
        mId = id;
        mName = name;
        mChannel = channel;
    }

    public int getId()
    {
        return mId;
    }

    public int getChannel()
    {
        return mChannel;
    }

    /**
     * Shows the name alone, without the type value.
     */
    @Override
    public String toString()
    {
        return mName;
    }
}
