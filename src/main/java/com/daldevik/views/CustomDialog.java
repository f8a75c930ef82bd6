/*
 * Shows a given view in a dialog without title bar, with a transparent background and a window
 * sized to its content.
 */
package com.daldevik.views;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

public class CustomDialog extends Dialog {
	public CustomDialog(View contentView) {
		super(contentView.getContext());
		// Must precede setContentView, as Dialog requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		getWindow().setLayout(FrameLayout.LayoutParams.WRAP_CONTENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		setContentView(contentView);
		// Back key won't close it, so callers must dismiss it.
		setCancelable(false);
	}	
}
