/*
 * Extends PopupWindow with a background scaled like the content, outside touches enabled and focus
 * on, plus helpers that place the popup at a pixel offset from an anchor view. The scaled helpers
 * pass offsets through Utils.getScaled first. showAtOffset measures the anchor inside its own
 * window and shows on that window. The relative helper measures the anchor on screen but shows
 * against another view.
 */
package com.daldevik.mixremote.views;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.daldevik.mixremote.R;
import com.daldevik.views.Utils;

public class CustomPopupWindow extends PopupWindow
{
	public CustomPopupWindow(View contentView, float scale)
	{
		this(contentView, scale, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public CustomPopupWindow(View contentView, float scale, int width, int height)
	{
		super(contentView.getContext());
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		setContentView(contentView);
		
		setWidth(width); 
		setHeight(height);
 
		// The background comes from a nine-patch resource scaled by the same factor as the
		// content.
		setBackgroundDrawable(Utils.scaleNinePatchDrawable(contentView.getResources(), R.drawable.popup, scale));
		
		setOutsideTouchable(true); 
        setFocusable(true);
	}
	
	public void showAtOffsetScaled(View anchorView, int offsetX, int offsetY, float scale) {
		showAtOffset(anchorView, Utils.getScaled(offsetX, scale), Utils.getScaled(offsetY, scale));
	}
	
	public void showAtOffsetScaledRelativeToPopup(View anchorView, View scaledFromView, int offsetX, int offsetY, float scale) {
		showAtOffsetRelativeToPopup(anchorView, scaledFromView, Utils.getScaled(offsetX, scale), Utils.getScaled(offsetY, scale));
	}
	
	public void showAtOffsetRelativeToPopup(View anchorView, View reference, int offsetX, int offsetY) {
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		
		// Screen coordinates are used with gravity 0, so x and y count from the top-left corner.
		showAtLocation(reference, 0, location[0] + offsetX, location[1] + offsetY);
	}
	
	public void showAtOffset(View anchorView, int offsetX, int offsetY) {
		int[] location = new int[2];
		// Window coordinates are used here, which fits because the popup is shown against the
		// anchor itself.
		anchorView.getLocationInWindow(location);
		
		showAtLocation(anchorView, 0, location[0] + offsetX, location[1] + offsetY);
	}

	public void showAtCenter(View anchorView) {
		showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}
}
