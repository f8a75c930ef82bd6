/*
 * A view showing one of two drawable resources as its background, chosen by an on/off state; the
 * default constructor uses the LED drawables, and every state change reapplies the background at
 * once.
 */
package com.daldevik.views;

import android.content.Context;
import android.view.View;

import com.daldevik.mixremote.R;

public class Led extends View {
	public static int WIDTH = 20;
	public static int HEIGHT = 20;

	private boolean mIsOn;
	protected final int mResourceOff;
	protected final int mResourceOn;
	
	public Led(Context context) {
		this(context, 
				R.drawable.led_x2_off, R.drawable.led_x2_on);
	}	
	public Led(Context context, int resourceOff, int resourceOn) {
		super(context);		
		mResourceOff = resourceOff;
		mResourceOn = resourceOn;
		// Starts off, which also sets the first background.
		setToggleState(false);	
	}	
	
	private void refresh() {
		setBackgroundResource(mIsOn ? mResourceOn : mResourceOff);
	}

	public void setToggleState(boolean on) {
		mIsOn = on;		
		refresh();
	}
	
	public void toggle() {
		setToggleState(!mIsOn);
	}
	
	public boolean isOn() {
		return mIsOn;
	}	

}
