/*
 * Lets a view be pointed at a channel number or detached from it.
 */
package com.daldevik.mixremote.views;

public interface ChannelConfigurable {
    public void setChannel(int channel, boolean loadNewData);
    public void clearChannel();
}
