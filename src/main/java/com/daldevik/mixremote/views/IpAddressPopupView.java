/*
 * Builds a popup for choosing the mixer's network address from a title, four toggle buttons that
 * each fill the edit field with a preset address, the edit field itself and an OK button. The
 * constructor stores the current and preset addresses before init runs, because addControls
 * compares them to pick which toggle starts on. The toggle click handlers act as one radio group,
 * switching the pressed button on and the others off, and only the LAN choice leaves the field
 * visible for typing. OK hands the field's text, or null when it is empty, to the listener set
 * with setListener.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

public class IpAddressPopupView extends RelativeLayout {

    // Sizes
    public static int VALUE_WIDTH = 160;
    /**
     * This gives 265, which leaves a 15 pixel gap before the value column at 280.
     */
    public static int LABEL_WIDTH = 280 - 15;
    public static int VALUE_LEFT = 280;
    public static int LABEL_LEFT = 0;
    public static int VALUE_HEIGHT = 30;
    /**
     * With the 30 pixel value height this is 40, and with LINE_PADDING 10 the toggle row lands at
     * 30, the OK button at 70 and the edit field at 80.
     */
    public static int LINE_HEIGHT = VALUE_HEIGHT + 10;
    public static int LINE_PADDING = 10;

    // Views
    protected EditText mValue;
    protected ToggleButton mSet;
    protected ToggleButton mLan;
    protected ToggleButton mWLan;
    protected ToggleButton mTethering;
    protected ToggleButton mTethering2;

    // Logic
    protected OnIpAddressPopupViewListener mListener = null;
    protected View mAnchor = null;

    // Data
    protected final String mCurrentValue;
    protected final String mLanValue;
    protected final String mWLanValue;
    protected final String mTetheringValue;
    protected final String mTethering2Value;

    public IpAddressPopupView(Context context, String value, String name, String unit) {
        super(context);

        // Must not be null, since addControls calls equals on it.
        mCurrentValue = value;

        mLanValue = "192.168.0.18";
        mWLanValue = "192.168.20.1";
        mTetheringValue = "192.168.42.1";
        mTethering2Value = "192.168.0.1";

        // Runs last so that the presets above are set when addControls matches against them.
        init();
    }

    protected void init() {
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setPadding(12, 10, 12, 2);
        addControls();
    }

    protected void addControls() {
        int y = 0;
        addTitle(y);
        // The toggle buttons share one y and are spread horizontally by RelativeLayout rules.
        // addTethering must run before addLan, and addLan before addWLan, because each later
        // button is placed LEFT_OF the earlier one's id and would hit a null field otherwise.
        addSet(y + LINE_HEIGHT * 2 - LINE_PADDING);
        addValue(y + LINE_HEIGHT * 2);
        addTethering2(y + LINE_HEIGHT - LINE_PADDING);
        addTethering(y + LINE_HEIGHT - LINE_PADDING);
        addLan(y + LINE_HEIGHT - LINE_PADDING);
        addWLan(y + LINE_HEIGHT - LINE_PADDING);

        // Clears every toggle first so at most one ends up on; TETHER 2 stays hidden but can still
        // start selected if the current value matches its preset.
        mLan.setToggleState(false);
        mWLan.setToggleState(false);
        mTethering.setToggleState(false);
        mTethering2.setToggleState(false);
        mTethering2.setVisibility(View.INVISIBLE);

        // An exact string match decides the initial choice. If the value matches no preset, all
        // toggles stay off and nothing here hides the edit field, so a custom address can be
        // edited.
        if (mCurrentValue.equals(mLanValue)) {
            mLan.setToggleState(true);
            mValue.setVisibility(View.VISIBLE);
        } else if (mCurrentValue.equals(mWLanValue)) {
            mWLan.setToggleState(true);
            mValue.setVisibility(View.INVISIBLE);
        } else if (mCurrentValue.equals(mTetheringValue)){
            mTethering.setToggleState(true);
            mValue.setVisibility(View.INVISIBLE);
        } else if (mCurrentValue.equals(mTethering2Value)){
            mTethering2.setToggleState(true);
            mValue.setVisibility(View.INVISIBLE);
        }

    }

    protected void addTitle(int y) {
        // Add title
        TextView text = addTitleTextView("Mixer Connection Settings", LayoutParams.WRAP_CONTENT, 0, y);

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
        // Centering overrides the x of 0 passed in, so the title sits in the middle of the popup.
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    }

    protected void addSet(int y) {
        // Add button
        mSet = addButton("OK", 0, y);

        // The fixed ids 1 to 6 give the views something RelativeLayout rules can refer to; in this
        // class only ids 4 and 5 are used, for placing LAN and WI-FI.
        mSet.setId(2);

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mSet.getLayoutParams();
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParams.rightMargin = 0;

        // Listener
        mSet.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener the press is ignored.
                if (mListener != null) {
                    String value = null;

                    // Reads the field even when it is hidden, because the preset buttons write
                    // their address into it and OK then sends the chosen preset. An empty field is
                    // reported as null rather than as an empty string.
                    if ((mValue.getText() != null) && (mValue.getText().length() != 0)) {
                        value = mValue.getText().toString();
                    }

                    mListener.onSet(value);
                }
            }
        });
    }

    protected void addValue(int y) {
        // Add edit text
        mValue = addEditText(mCurrentValue, VALUE_WIDTH, 0, y);

        mValue.setId(1);

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mValue.getLayoutParams();
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    }

    protected void addTethering2(int y) {
        // Add button
        mTethering2 = addButton("TETHER 2", 0, y);

        mTethering2.setId(3);

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mTethering2.getLayoutParams();
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The 10 pixel margin shifts this hidden button slightly left of USB TETHERING, which
        // shares the right edge.
        rlParams.rightMargin = 10;

        // Listener
        mTethering2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                    // Writes the preset before touching the toggles, so pressing an already
                    // selected button still restores its address in the field.
                    mValue.setText(mTethering2Value);
                    mValue.setVisibility(View.INVISIBLE);

                    // States change only when this button is not already on; it is then switched
                    // on and the other three off, keeping a single selection.
                    if (!mTethering2.isOn()) {
                        mTethering2.setToggleState(true);
                        mTethering.setToggleState(false);
                        mWLan.setToggleState(false);
                        mLan.setToggleState(false);
                    }
            }
        });

    }

    protected void addTethering(int y) {
        // Add button
        mTethering = addButton("USB TETHERING", 0, y);

        mTethering.setId(4);

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mTethering.getLayoutParams();
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParams.rightMargin = 0;

        // Listener
        mTethering.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                    // Follows the same pattern as TETHER 2 with the two tethering choices swapped;
                    // the field is hidden and its enabled state is left as it is.
                    mValue.setText(mTetheringValue);
                    mValue.setVisibility(View.INVISIBLE);

                    if (!mTethering.isOn()) {
                        mTethering.setToggleState(true);
                        mTethering2.setToggleState(false);
                        mWLan.setToggleState(false);
                        mLan.setToggleState(false);
                    }
            }
        });

    }

    protected void addLan(int y) {
        // Add button
        mLan = addButton("LAN", 0, y);

        mLan.setId(5);

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mLan.getLayoutParams();

        // Placed left of USB TETHERING by that button's id, which is why addTethering runs first.
        rlParams.addRule(LEFT_OF, mTethering.getId());
        rlParams.rightMargin = 0;

        // Listener
        mLan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                    mValue.setText(mLanValue);
                    // Puts the cursor at the end of the restored address, ready for editing.
                    mValue.setSelection(mValue.getText().length());
                    mValue.setVisibility(View.VISIBLE);
                    // Re-enables the field, which the WI-FI handler disables.
                    mValue.setEnabled(true);

                    if (!mLan.isOn()){
                        mLan.setToggleState(true);
                        mWLan.setToggleState(false);
                        mTethering.setToggleState(false);
                        mTethering2.setToggleState(false);
                    }
            }
        });
    }

    protected void addWLan(int y) {
        // Add button
        mWLan = addButton("WI-FI", 0, y);

        mWLan.setId(6);

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mWLan.getLayoutParams();
        // Placed left of LAN, which gives the row WI-FI, LAN, USB TETHERING from left to right.
        rlParams.addRule(RelativeLayout.LEFT_OF, mLan.getId());
        rlParams.rightMargin = 0;

        // Listener
        mWLan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                    mValue.setText(mWLanValue);
                    mValue.setVisibility(View.INVISIBLE);
                    // The field is disabled as well as hidden; only the LAN handler enables it
                    // again.
                    mValue.setEnabled(false);

                    if (!mWLan.isOn()) {
                        mWLan.setToggleState(true);
                        mTethering.setToggleState(false);
                        mTethering2.setToggleState(false);
                        mLan.setToggleState(false);
                    }
            }
        });
    }

    protected TextView addTitleTextView(String text, int width, int x, int y) {
        TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceBold(),
                Typeface.BOLD, 15, Color.WHITE, width, VALUE_HEIGHT, x, y, text);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    protected TextView addLabelTextView(String text, int width, int x, int y) {
        TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(),
                Typeface.NORMAL, 13, Color.WHITE, width, VALUE_HEIGHT, x, y, text);
        textView.setGravity(Gravity.RIGHT);
        return textView;
    }

    protected EditText addEditText(String text, int width, int x, int y) {
        // Get color
        int color = ContextCompat.getColor(getContext(), R.color.edittext_textcolor);

        // Create view
        EditText editText = Utils.addEditText(this, ApplicationRcf.getSystemTypefaceNormal(),
                Typeface.NORMAL, 14, color, width, VALUE_HEIGHT, x, y, text);
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Cursor at end
        editText.setSelection(editText.getText().length());

        // Create input type
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        return editText;
    }

    public Button addDropLongButton(int x, int y) {
        // Shifts the requested position by -7 in x and -9 in y and uses a fixed size of 296 by 48.
        return Utils.addButton(this, R.drawable.button_droplong, ApplicationRcf.getSystemTypefaceNormal(),
                12, Color.WHITE, 296, 48, x - 7, y - 9, null);
    }

    protected ToggleButton addButton(CharSequence text, int x, int y) {
        // Every toggle in the popup is 150 by 48, with blue off and on drawables.
        return ToggleButton.addButton(this, R.drawable.toggle_button_blu_off,
                R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceNormal(), 13,
                Color.WHITE, 150, 48, x, y, text);
    }

    public Button addVeryLargeButton(CharSequence text, int x, int y) {
        return Utils.addButton(this, R.drawable.button_verylarge, ApplicationRcf.getSystemTypefaceNormal(),
                13, Color.WHITE, 200, 48, x, y, text);
    }

    // Listener ////////////////////////////////////////////////////////////////////////////////////

    public interface OnIpAddressPopupViewListener {
        /**
         * value is the edit field's text, or null when the field was empty.
         */
        void onSet(String value);
    }

    // Accessors ///////////////////////////////////////////////////////////////////////////////////

    public void showPopupScaled(CustomPopupWindow window, View anchor, float scale) {
        // Keeps the anchor and shows the popup at a fixed offset of -190, -160 from it, scaled by
        // scale.
        mAnchor = anchor;
        window.showAtOffsetScaled(anchor, -190, -160, scale);
    }

    /**
     * The click handler reads mListener on each press, so a replaced listener takes effect on the
     * next OK.
     */
    public void setListener(OnIpAddressPopupViewListener listener) {
        mListener = listener;
    }
}
