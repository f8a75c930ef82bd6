/*
 * Pairs an id with a display name, and toString returns the name so list rows and buttons show it.
 */
package com.daldevik.mixremote.views;

public class Entry {
    private final int mId;
    private final String mName;

    public Entry(int id, String name) {
        mId = id;
        mName = name;
    }

    public String toString() {
        return getName();
    }

    public int getId() { return mId; }
    public String getName() { return mName; }
}
