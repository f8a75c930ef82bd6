/*
 * An ImageButton that shows an on or off state with two drawable resources, optionally with a
 * fixed image drawn over it. Factories build it with fit-centre scaling, no padding and bounds
 * adjusted to the image. They can then add it to a RelativeLayout through Utils. The state and
 * resource ids are kept in fields, and refresh reapplies the drawables after each change.
 */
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
	 * Set only by buildButton; while it stays -1, the state drawable itself is the foreground
	 * image.
	 */
	private int mImageResourceId = -1;

	public static ToggleImageButton addButton(RelativeLayout context,
			int offResourceId, int onResourceId, int x, int y, int dx, int dy) {
		// Delegates with -1, giving a button whose image is the state drawable.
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
		// -1 is the sentinel that means no image. An image set here stays in front, and refresh
		// then shows the state behind it.
		if(imageResource != -1) {
			button.mImageResourceId = imageResource;
			// The constructor already ran refresh with no separate image, which put the state
			// drawable in front; refreshing again moves it behind the new image.
			button.refresh();
		}
		// Fit-centre with adjusted bounds keeps the image's aspect ratio within the layout box.
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
		button.setPadding(0, 0, 0, 0);
		button.setAdjustViewBounds(true);				
		return button;
	}
	
	public ToggleImageButton(Context context, int offResourceId, int onResourceId) {
		super(context);
		mOffResourceId = offResourceId;
		mOnResourceId = onResourceId;
		// A transparent background leaves only the image visible while no separate image is set.
		setBackgroundColor(Color.TRANSPARENT);
		setToggleState(false);
	}
	
	/**
	 * The state image is reapplied after every state or resource change: as the foreground, or
	 * behind the separate image when one is set.
	 */
	private void refresh() {
		if (mImageResourceId == -1) {
			setImageResource(mIsOn ? mOnResourceId : mOffResourceId);
		} else {
			setBackgroundResource(mIsOn ? mOnResourceId : mOffResourceId);
			setImageResource(mImageResourceId);
		}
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
	 * New ids take effect at once for the current state.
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
