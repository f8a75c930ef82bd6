package com.daldevik.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ToggleImageButton extends ImageButton implements ToggleableButton {

	private int mOffResourceId;

	private int mOnResourceId;

	private boolean mIsOn;

	/**
	 * Passing -1 means no separate image resource is set.
	 */
	public static ToggleImageButton addButton(RelativeLayout context,
			int offResourceId, int onResourceId, int x, int y, int dx, int dy) {
		return addButton(context, offResourceId, onResourceId, -1, x, y, dx, dy);
	}
	
	public static ToggleImageButton addButton(RelativeLayout context,
			int offResourceId, int onResourceId, int imageResource, int x, int y, int dx, int dy) {
		ToggleImageButton button = buildButton(context, offResourceId, onResourceId, imageResource);
		Utils.addView(context, button, x, y, dx, dy);
		return button;
	}

	public static ToggleImageButton buildButton(RelativeLayout context, int offResourceId, int onResourceId) {
		return buildButton(context, offResourceId, onResourceId, -1);
	}
		
	public static ToggleImageButton buildButton(RelativeLayout context, int offResourceId, int onResourceId, int imageResource) {		
		ToggleImageButton button = new ToggleImageButton(context.getContext(),
				offResourceId, onResourceId);
		// -1 is the sentinel that means no image. Note that the constructor has already set the
		// off image, and refresh later replaces any image set here.
		if(imageResource != -1) {
			button.setImageResource(imageResource);
		}
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
		button.setPadding(0, 0, 0, 0);
		button.setAdjustViewBounds(true);				
		return button;
	}
	
	public ToggleImageButton(Context context, int offResourceId, int onResourceId) {
		super(context);
		mOffResourceId = offResourceId;
		mOnResourceId = onResourceId;
		// Transparent so that only the state image is visible, without the default button
		// background.
		setBackgroundColor(Color.TRANSPARENT);
		setToggleState(false);
	}
	
	/**
	 * The foreground image reflects the state, so it is reapplied after every state or resource
	 * change.
	 */
	private void refresh() {
		setImageResource(mIsOn ? mOnResourceId : mOffResourceId);
	}

	@Override
	public void setToggleState(boolean status) {
		mIsOn = status;
		refresh();
	}
	
	public void toggle() {
		setToggleState(!mIsOn);
	}

	public void setResources(int offResourceId, int onResourceId) {
		mOffResourceId = offResourceId;
		mOnResourceId = onResourceId;
		refresh();
	}

	public boolean isOn() {
		return mIsOn;
	}

}
