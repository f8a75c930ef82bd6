/*
 * A contract for views that can be bound to a page and channel with a linked flag, and unbound
 * again.
 */
package com.daldevik.mixremote.views;

public interface PageAndChannelConfigurable {
	public void setPageAndChannel(int page, int channel, boolean linked);
	public void clearPageAndChannel();
}
