/*
 * A callback that receives the Strip whose editing has finished.
 */
package com.daldevik.mixremote.views;

public interface OnEditViewListener {
	public void onEditDone(Strip editedStrip);
}
