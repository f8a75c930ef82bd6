/*
 * A text Button whose background switches between two drawable resources to show an on or off
 * state. Static factories build it with the given font, colour and size, centred text and no
 * padding. They can then add it to a RelativeLayout at a position and size, either directly or
 * scaled through Utils. The state and both resource ids live in fields, and every change to them
 * reapplies the background.
 */
package com.daldevik.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;

public class ToggleButton extends Button implements ToggleableButton {

	private int mOffResourceId;

	private int mOnResourceId;

	private boolean mIsOn;

	public static ToggleButton buildButton(RelativeLayout context,
			int offResourceId, int onResourceId, Typeface tf, float textSize,
			int textColor, int x, int y, int dx, int dy, CharSequence text) {
		ToggleButton button = new ToggleButton(context.getContext(),
				offResourceId, onResourceId);
		button.setText(text);
		button.setPadding(0, 0, 0, 0);
		// The size is divided by the display density and applied in dip units, so textSize ends up
		// as raw pixels: 30 at density 1.5 becomes 20 dip, which is 30 px.
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize
				/ context.getContext().getResources().getDisplayMetrics().density);
		button.setTypeface(tf);
		button.setTextColor(textColor);
		button.setPaintFlags(button.getPaintFlags()
				| Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG);
		button.setGravity(Gravity.CENTER);
		// Clearing the transformation method shows the text exactly as passed, with no all-caps
		// transformation from the theme.
		button.setTransformationMethod(null);
		
		// setOutlineProvider exists from Lollipop on; removing the outline means no elevation
		// shadow is drawn.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			button.setOutlineProvider(null);
		}
		
		return button;
	}
	
	public static ToggleButton addButton(RelativeLayout context,
			int offResourceId, int onResourceId, Typeface tf, float textSize,
			int textColor, int x, int y, int dx, int dy, CharSequence text) {
		ToggleButton button = buildButton(context, offResourceId, onResourceId, tf,
				textSize, textColor, x, y, dx, dy, text);
		Utils.addView(context, button, x, y, dx, dy);
		return button;
	}

	public static ToggleButton addButtonScaled(RelativeLayout context,
			float scale, int offResourceId, int onResourceId, Typeface tf,
			float textSize, int textColor, int x, int y, int dx, int dy,
			CharSequence text) {
		ToggleButton button = buildButton(context, offResourceId, onResourceId,
				tf, textSize, textColor, x, y, dx, dy, text);
		// Unlike addButton, both the text size and the placement go through the scale factor.
		Utils.scaleTextView(button, scale);
		Utils.addViewScaled(context, button, scale, x, y, dx, dy);
		return button;
	}

	public ToggleButton(Context context, int offResourceId, int onResourceId) {
		super(context);
		mOffResourceId = offResourceId;
		mOnResourceId = onResourceId;
		// Starts in the off state, which also applies the off background.
		setToggleState(false);
	}
	
	private void refresh() {
		setBackgroundResource(mIsOn ? mOnResourceId : mOffResourceId);
	}

	@Override
	public void setToggleState(boolean status) {
		mIsOn = status;
		refresh();
	}
	
	public void toggle() {
		setToggleState(!mIsOn);
	}

	/**
	 * Reapplies at once, so the current state shows the new drawable.
	 */
	public void setResources(int offResourceId, int onResourceId) {
		mOffResourceId = offResourceId;
		mOnResourceId = onResourceId;
		refresh();
	}

	public boolean isOn() {
		return mIsOn;
	}

}
