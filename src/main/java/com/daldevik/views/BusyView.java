/*
 * Builds a popup body with an indeterminate spinner centred above a wrapping white message, both
 * held in an inner padded RelativeLayout. The constructor runs init, which creates the inner
 * layout, adds the spinner and then the message, and only then attaches the layout; the message
 * must come after the spinner because its placement refers to the spinner's id. setMessage changes
 * the text afterwards, and scale sets a popup nine-patch background sized by the factor.
 */
package com.daldevik.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;

public class BusyView extends RelativeLayout implements Scalable {
	/**
	 * Width handed to the message text view; being static and public, a change affects every
	 * instance built afterwards.
	 */
	public static int WIDTH = 290;
	
	protected RelativeLayout mContentView;
	protected TextView mMessage;
	protected ProgressBar mActivityIndicator;	
	
	public BusyView(Context context) {
		super(context);		
		init();
	}	
	protected void init() {
		addContentView();		
	}
	protected void addContentView() {
		mContentView = new RelativeLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mContentView.setLayoutParams(lp);
		mContentView.setPadding(12, 10, 12, 10);		
		addControls();			
		addView(mContentView);		
	}
	protected void addControls() {
		addActivityIndicator();		
		addMessage();		
	}
	protected void addActivityIndicator() {
		mActivityIndicator = new ProgressBar(getContext());
		mActivityIndicator.setIndeterminate(true);		
		// Id 1 is the id this view's message text view is placed below.
		mActivityIndicator.setId(1);
		Utils.addView(mContentView, mActivityIndicator, 
				37, 37, 0, 0);
		LayoutParams lp = (LayoutParams) mActivityIndicator.getLayoutParams();
		// Centres the spinner horizontally in the inner layout, with 12 px margins above and
		// below.
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.topMargin = 12;
		lp.bottomMargin = 12;
	}
	protected void addMessage() {
		mMessage = addMessageTextView();
	}		
	public void setMessage(CharSequence message) {
		mMessage.setText(message);
	}		
	protected TextView addMessageTextView() {
		TextView tv = Utils.addTextView(mContentView,					
				ApplicationRcf.getSystemTypefaceNormal(), 0, 17, Color.WHITE, WIDTH, 
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				0, 0, null);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tv.setMinLines(0);
		// No line limit, so long messages wrap instead of being cut off.
		tv.setMaxLines(Integer.MAX_VALUE);
		
		LayoutParams lp = (LayoutParams) tv.getLayoutParams();
		// Places the message under the spinner, which must already exist with id 1.
		lp.addRule(RelativeLayout.BELOW, mActivityIndicator.getId());
		lp.leftMargin = 12;
		lp.topMargin = 14;
		lp.rightMargin = 12;
		lp.bottomMargin = 14;
		return tv;
	}	
	protected ToggleButton addButton(CharSequence text, int width, int height) {
		return ToggleButton.addButton(mContentView, 
				R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, 
				ApplicationRcf.getTypefaceNormal(), 13, Color.WHITE, 89, 48, width, height, text);
	}	
	public void showPopupScaled(CustomModalPopupWindow window, View anchor) {
		window.showAtCenter(anchor);
	}	
	@Override
	public void scale(float scale) {
		setBackgroundDrawable(Utils.scaleNinePatchDrawable(
				getContext().getResources(), R.drawable.popup, scale));		
	}	
}
