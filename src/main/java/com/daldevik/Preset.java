package com.daldevik;

import com.daldevik.osc.manager.OscManager;

/**
 * Preset, snapshot or show slot: 1-based id and name. Buttons show the bare name; lists show
 * toString, e.g. "001 - name". The name changes in place, since views keep the arrays.
 */
public class Preset
{
    protected final int mId;

    /**
     * Not final: np renames change this object in place, and views that keep the preset arrays see
     * the new name.
     */
    protected String mName;

    public Preset(int id, String name)
    {
        mId = id;
        mName = name;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    @Override
    public String toString()
    {
        // A slot without a name is listed with the default name, e.g. "003 - empty".
        final String name = (mName == null || mName.isEmpty()) ? OscManager.OSC_PRESET_DEFAULT_NAME_FORMAT : mName;

        // The id is zero-padded by OSC_PRESET_FORMAT, so every list shows the same column width.
        return String.format(OscManager.OSC_PRESET_FORMAT, mId, name);
    }
}
