/*
 * Builds popup content holding a message text with an OFFLINE button beneath it, all inside an
 * inner padded RelativeLayout. Pressing the button calls the registered listener's onOffline.
 * scale replaces the background with the popup nine-patch scaled by the given factor. The
 * constructor stores the message before init, because building the controls reads it.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Scalable;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

public class ReconnectView extends RelativeLayout implements Scalable {

    public interface OnReconnectPopupViewListener {
        void onOffline();
    }

    public static int WIDTH = 290;

    protected ToggleButton mOffline;

    protected final String mMessageText;

    protected RelativeLayout mContentView;
    protected TextView mMessage;

    /**
     * Stays null until setListener is called, and clicks made before then do nothing.
     */
    protected OnReconnectPopupViewListener mListener;

    public ReconnectView(Context context, String message) {
        super(context);
        mMessageText = message;
        mListener = null; 
        init();
    }

    protected void init() {
        addContentView();
    }

    protected void addContentView() {
        mContentView = new RelativeLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mContentView.setLayoutParams(params);
        mContentView.setPadding(12, 10, 12, 10);
        // Controls are added to mContentView before it joins this view, and mContentView must
        // exist first because the helpers attach to it.
        addControls();
        addView(mContentView);
    }

    protected void addControls() {
        // The message goes first because the OFFLINE button's layout rules refer to its id.
        addMessage();
        addOffline();
    }

    protected void addMessage() {
        mMessage = addMessageTextView(mMessageText);
        // The id gives the RelativeLayout rules a target to place the button against.
        mMessage.setId(1);
    }

    protected void addOffline() {
        mOffline = addButton("OFFLINE", 0, 0);
        mOffline.setId(2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mOffline.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, mMessage.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, mMessage.getId());
        // The negative right margin places the button 17 pixels past the message's right edge.
        params.rightMargin = -17;
        params.bottomMargin = -9;
        mOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOffline();
                }
            }
        });
    }

    protected TextView addMessageTextView(String text) {
        // Fixed at WIDTH with no line limit, so long messages wrap downward instead of widening
        // the popup.
        TextView m = com.daldevik.views.Utils.addTextView(mContentView,  ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 17.0f, 0xFFFFFFFF, WIDTH, LayoutParams.WRAP_CONTENT, 0, 0, text);
        m.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        m.setMinLines(0);
        m.setMaxLines(Integer.MAX_VALUE); 
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m.getLayoutParams();
        params.leftMargin = 12;
        params.topMargin = 14;
        params.rightMargin = 12;
        params.bottomMargin = 24;
        return m;
    }

    protected ToggleButton addButton(CharSequence text, int left, int top) {
        ToggleButton b = ToggleButton.addButton(mContentView, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceNormal(), 13, 0xFFFFFFFF, 89, 48, left, top, text);
        return b;
    }

    @Override
    public void scale(float scale) {
        // Called with the display scale, and only the background is rescaled here.
        setBackgroundDrawable(com.daldevik.views.Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.popup, scale));
    }

    public void setListener(OnReconnectPopupViewListener listener) {
        this.mListener = listener;
    }

}
