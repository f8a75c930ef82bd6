/*
 * Shows a view as a modal popup: the view is centred in a full-screen container with a translucent
 * black overlay, and that container becomes the popup's content. The popup fills the screen and
 * takes focus, and a key listener on the container swallows the back key.
 */
package com.daldevik.views;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

public class CustomModalPopupWindow extends PopupWindow {
	public static class CustomModalPopupWindowContainer extends RelativeLayout {
		public CustomModalPopupWindowContainer(View contentView) {			
			super(contentView.getContext());
			setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			setBackgroundColor(0x7f000000);	/*	translucent overlay	*/		
			setGravity(Gravity.CENTER);
			addContent(contentView);
		}
		private void addContent(View contentView) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			contentView.setLayoutParams(lp);			
			addView(contentView);
		}		
	}	
	@SuppressWarnings("deprecation")
	public CustomModalPopupWindow(View contentView, float animations) {
		super(new CustomModalPopupWindowContainer(contentView), 
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);		
		// The window resizes when the soft keyboard appears.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);		
		// The container must be able to hold focus for its key listener to receive key events.
		getContentView().setFocusableInTouchMode(true);
		getContentView().setOnKeyListener(new View.OnKeyListener() {				
			public boolean onKey(View v, int keyCode, KeyEvent event){					
				// Returning true for back consumes it, so back never closes the popup; every other
				// key passes on.
				return (keyCode == KeyEvent.KEYCODE_BACK);
			}
		});
	}
	public void showAtCenter(View anchor) {
		showAtLocation(anchor, Gravity.CENTER, 0, 0);		
	}
	public void setCancelable(boolean cancelable) {
	}	
}
