/*
 * Builds a popup panel that lists fixed release notes, a switch row that stores whether the panel
 * should show again, and an OK button that reports dismissal. The constructor runs init, which
 * builds an inner RelativeLayout holding three stacked blocks. The blocks are a vertical message
 * list, the switch row placed below it, and the OK button placed below that row and right-aligned
 * to it. They must be built in that order, because each later block's layout rules point at the id
 * of the block before it. Scaling only replaces the background, and closing the popup is left to
 * the listener.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.SettingsRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Scalable;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class WhatsNewView extends RelativeLayout implements Scalable {
    protected RelativeLayout    mContentView;
    protected LinearLayout      mMessageList;
    protected LinearLayout      mDoNotShowAgain;
    protected ToggleImageButton mDoNotShowAgainButton;
    protected ToggleButton      mDismiss;
    /**
     * Null until setListener is called; the OK handler skips the callback while it is null.
     */
    protected OnWhatsNewPopupViewListener   mListener;
    /**
     * Shared by the switch and its label, so tapping either one toggles the same state.
     */
    protected OnClickListener   mDoNotShowAgainOnClickListener;

    public interface OnWhatsNewPopupViewListener {
        void onDismiss();
    }

    public WhatsNewView(Context context) {
        super(context);

        mListener = null;

        init();
    }

    protected void init() {
        addContentView();
    }

    protected void addContentView() {
        // Children are attached to mContentView before mContentView itself is added to this view.
        mContentView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mContentView.setLayoutParams(params);
        mContentView.setPadding(12, 12, 12, 10);

        addControls();

        addView(mContentView);
    }

    protected void addControls() {
        addMessageList();
        addDoNotShowAgain();
        addDismiss();
    }

    protected void addMessageList() {
        mMessageList = new LinearLayout(getContext());
        mMessageList.setOrientation(LinearLayout.VERTICAL);
        // Ids 1 and 2 only need to be distinct within mContentView, where the RelativeLayout rules
        // look them up.
        mMessageList.setId(1);
        Utils.addView(mContentView, mMessageList, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mMessageList.getLayoutParams();
        params.leftMargin  = 12;
        params.topMargin   = 12;
        params.rightMargin  = 12;
        params.bottomMargin  = 4;

        // Each helper appends to mMessageList, so entries appear top to bottom in call order; this
        // must run after mMessageList exists.
        addTitleTextView("What's New");
        addMessageTextView("Requires firmware ver. 225 or newer");
        addMessageTextView("- Improved managements of WiFi settings (no need to reboot the system)");
        addMessageTextView("- Channel Safes are now available  for all inputs and outputs\n   (see SETTINGS > GLOBAL > CH. SAFE)");
        addMessageTextView("- EQ settings on input channels can now be saved into 10 user locations");
        addMessageTextView("- Wired connection to Android tablets (USB Tethering)");
    }

    protected void addDoNotShowAgain() {
        mDoNotShowAgain = new LinearLayout(getContext());
        mDoNotShowAgain.setOrientation(LinearLayout.HORIZONTAL);
        mDoNotShowAgain.setId(2);
        Utils.addView(mContentView, mDoNotShowAgain, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mDoNotShowAgain.getLayoutParams();
        // Places the row under the message list; without this rule both blocks would sit at the
        // top of mContentView and overlap.
        params.addRule(RelativeLayout.BELOW, mMessageList.getId());
        params.leftMargin  = 12;
        params.topMargin   = 12;
        params.rightMargin  = 12;
        params.bottomMargin  = 24;

        // Must be assigned before the button and label below are built, because both attach this
        // listener when they are created.
        mDoNotShowAgainOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoNotShowAgainButton.toggle();

                // The stored flag is the inverse of the switch: with the switch on,
                // setShowWhatsNew20(false) is stored, and with it off, true.
                SettingsRcf.getInstance().setShowWhatsNew20(!mDoNotShowAgainButton.isOn());
            }
        };

        mDoNotShowAgainButton = addDoNotShowAgainButton();

        addDoNotShowAgainTextView("Do not show this message again");
    }

    protected ToggleImageButton addDoNotShowAgainButton() {
        ToggleImageButton button = ToggleImageButton.buildButton(this, R.drawable.switch_off, R.drawable.switch_on);
        button.setOnClickListener(mDoNotShowAgainOnClickListener);
        // The switch image gets a fixed 51 by 31 size inside the horizontal row.
        button.setLayoutParams(new LinearLayout.LayoutParams(51, 31));
        mDoNotShowAgain.addView(button);

        return button;
    }

    protected TextView addDoNotShowAgainTextView(String text) {
        TextView textView = Utils.buildTextView(getContext(),
                ApplicationRcf.getSystemTypefaceNormal(),
                Typeface.NORMAL,
                13,
                0xffffffff,
                text);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // A zero minimum and an unbounded maximum let the text wrap onto as many lines as it
        // needs; the title and message helpers use the same settings.
        textView.setMinLines(0);
        textView.setMaxLines(Integer.MAX_VALUE);
        // The label also toggles the switch, so a tap on the text works the same as a tap on the
        // switch.
        textView.setOnClickListener(mDoNotShowAgainOnClickListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = 8;
        textView.setLayoutParams(params);

        mDoNotShowAgain.addView(textView);

        return textView;
    }

    protected void addDismiss() {
        // The button is added at 0,0; the rules below then place it under the row with its right
        // edge aligned to the row's right edge.
        mDismiss = addButton("OK", 0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mDismiss.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, mDoNotShowAgain.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, mDoNotShowAgain.getId());
        // Negative margins push the button 17 beyond that right edge and 9 below the bottom.
        params.rightMargin = -17;
        params.bottomMargin = -9;

        mDismiss.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // With no listener set, tapping OK does nothing, because the popup does not close
                // itself.
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
    }

    protected TextView addTitleTextView(String text) {
        TextView textView = Utils.buildTextView(getContext(),
                ApplicationRcf.getSystemTypefaceBold(),
                Typeface.BOLD,
                17,
                ContextCompat.getColor(getContext(), R.color.label_big_accent),
                text);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setMinLines(0);
        textView.setMaxLines(Integer.MAX_VALUE);
        // Bottom padding of 20 separates the title from the first message; messages use 8 between
        // one another.
        textView.setPadding(0, 0, 0, 20);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMessageList.addView(textView);

        return textView;
    }

    protected TextView addMessageTextView(String text) {
        TextView textView = Utils.buildTextView(getContext(),
                ApplicationRcf.getSystemTypefaceNormal(),
                Typeface.NORMAL,
                15,
                0xffffffff,
                text);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setMinLines(0);
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setPadding(0, 0, 0, 8);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMessageList.addView(textView);

        return textView;
    }

    protected ToggleButton addButton(CharSequence label, int x, int y) {
        return ToggleButton.addButton(mContentView,
                R.drawable.toggle_button_blu_off,
                R.drawable.toggle_button_blu_on,
                ApplicationRcf.getTypefaceNormal(),
                13,
                0xffffffff,
                89,
                48,
                x,
                y,
                label);
    }

    @Override
    public void scale(float scale) {
        // Each call rebuilds the popup nine-patch at the given scale; child views are not resized
        // here.
        setBackgroundDrawable(Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.popup, scale));
    }

    public void setListener(OnWhatsNewPopupViewListener listener) {
        mListener = listener;
    }
}
