/*
 * Builds a popup body with a fixed message text and an OK button under its right edge, inside a
 * padded inner RelativeLayout. The constructor stores the text before init, because addControls
 * reads it when creating the text view; the message is added before the button since the button's
 * layout rules refer to the message's id. Pressing OK only informs the listener set through
 * setListener; the view does not hide itself. scale sets a popup nine-patch background sized by
 * the factor.
 */
package com.daldevik.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;

public class MessageView extends RelativeLayout implements Scalable {
	/**
	 * Width given to the message text view; shared by every instance.
	 */
	public static int WIDTH = 290;
	public interface OnMessagePopupViewListener {
		void onDismiss();
	}
	
	protected RelativeLayout mContentView;
	protected TextView mMessage;	
	protected ToggleButton mDismiss;	
	protected final String mMessageText;
	
	protected OnMessagePopupViewListener mListener;
	
	public MessageView(Context context, String message) {
		super(context);
		this.mMessageText = message;
		
		mListener = null;
		
		init();
	}	
	protected void init() {
		addContentView();		
	}
	protected void addContentView() {
		mContentView = new RelativeLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mContentView.setLayoutParams(lp);
		mContentView.setPadding(12, 12, 12, 10);		
		addControls();			
		addView(mContentView);
	}
	protected void addControls() {
		addMessage();
		addDismiss();
	}
	protected void addMessage() {
		mMessage = addMessageTextView(mMessageText);
		// Id 1 is what the button's BELOW and ALIGN_RIGHT rules point at.
		mMessage.setId( 1 );
	}	
	protected void addDismiss() {
		mDismiss = addButton("OK", 0, 0);
		mDismiss.setId( 2 );
		
		LayoutParams layoutParams = (LayoutParams)mDismiss.getLayoutParams();
		layoutParams.addRule(RelativeLayout.BELOW, mMessage.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, mMessage.getId());
		// A right margin of -17 puts the button's right edge 17 px beyond the message's; the -9
		// bottom margin trims 9 px from the space reserved below it.
		layoutParams.rightMargin = -17;
		layoutParams.bottomMargin = -9;
		
		mDismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no listener set, OK does nothing.
				if(mListener != null) {
					mListener.onDismiss();
				}
			}
		});
	}
	protected TextView addMessageTextView(String message) {
		TextView tv = Utils.addTextView(mContentView,					
				ApplicationRcf.getSystemTypefaceNormal(), 0, 17, Color.WHITE, WIDTH, 
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				0, 0, message);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setMinLines(0);
		tv.setMaxLines(Integer.MAX_VALUE);
		
		LayoutParams lp = (LayoutParams) tv.getLayoutParams();
		lp.leftMargin = 12;
		lp.topMargin = 12;
		lp.rightMargin = 12;
		// The larger bottom margin leaves room between text and button.
		lp.bottomMargin = 24;
		
		return tv;
	}	
	protected ToggleButton addButton(CharSequence text, int width, int height) {
		return ToggleButton.addButton(mContentView, 
				R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, 
				ApplicationRcf.getTypefaceNormal(), 13, Color.WHITE, 89, 48, width, height, text);
	}	
	public void scale(float scale) {
		setBackgroundDrawable(Utils.scaleNinePatchDrawable(
				getContext().getResources(), R.drawable.popup, scale));		
	}
	public void setListener(OnMessagePopupViewListener listener) {
		this.mListener = listener;
	}
}
