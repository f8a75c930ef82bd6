/*
 * Lets callers set the on or off state of either toggle button.
 */
package com.daldevik.views;

public interface ToggleableButton {

	public void setToggleState(boolean status);
}
