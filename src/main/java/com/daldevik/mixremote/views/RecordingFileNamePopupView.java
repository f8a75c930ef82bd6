/*
 * Builds a popup for entering a recording file name: a centered title, a labelled text field
 * limited to 32 characters, and a SET button. Rows are stacked by adding LINE_HEIGHT to y for each
 * control. A SET click passes the typed name to the listener's onSet, or null when the field is
 * empty. showPopupScaled records the anchor view and shows the given popup at a fixed offset from
 * it.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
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

public class RecordingFileNamePopupView extends RelativeLayout {

    public interface OnRecordingFileNamePopupViewListener {
        void onSet(String currentName);
    }

    /**
     * The label column is 95 wide, which leaves a 15-pixel gap before the value column that starts
     * at VALUE_LEFT 110.
     */
    public static int LABEL_WIDTH = 110 - 15;
    public static int VALUE_WIDTH = 282;
    public static int VALUE_HEIGHT = 30;
    public static int VALUE_LEFT = 110;
    public static int LABEL_LEFT = 0;
    public static int LINE_PADDING = 10;
    /**
     * A row pitch of 40: the 30-pixel control height plus 10 of spacing.
     */
    public static int LINE_HEIGHT = VALUE_HEIGHT + 10;

    protected final String mCurrentFileName;

    protected TextView mFileName;
    protected ToggleButton mSave;

    protected OnRecordingFileNamePopupViewListener mListener;

    protected View mAnchor;

    public RecordingFileNamePopupView(Context context, String currentName) {
        super(context);
        // Stored before init because addFilename fills the field with it.
        mCurrentFileName = currentName; 
        mListener = null; 
        mAnchor = null;
        init();
    }

    protected void init() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setPadding(12, 10, 12, 10);
        addControls();
    }

    protected void addControls() {
        // Rows land at y 0, 40 and 80. addFilename must run before addSet, because the SET button
        // aligns to the field's id.
        int y = 0;
        addTitle(y);

        y += LINE_HEIGHT;
        addFilename(y);

        y += LINE_HEIGHT;
        addSet(y);
    }

    protected void addTitle(int y) {
        TextView title = addTitleTextView("Recording File Name", LayoutParams.WRAP_CONTENT, 0, y);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    }

    protected void addFilename(int y) {
        addLabelTextView("File name:", LABEL_WIDTH, LABEL_LEFT, y);
        mFileName = addEditText(mCurrentFileName, VALUE_WIDTH, VALUE_LEFT, y);
        mFileName.setId(1);
        // Caps input at 32 characters; setFilters replaces any filters set earlier on the field.
        InputFilter mLengthFilter = new InputFilter.LengthFilter(32);
        InputFilter[] mFilters = {mLengthFilter};
        mFileName.setFilters(mFilters);
    }

    protected void addSet(int y) {
        mSave = addButton("SET", 0, y);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSave.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_RIGHT, mFileName.getId());
        // The small negative margin pushes the button 5 pixels past the field's right edge.
        params.rightMargin = -5;
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Empty or null text becomes null, so the listener can tell a missing name
                    // from a typed one.
                    String fileName = mFileName.getText() != null && mFileName.getText().length() != 0 ? mFileName.getText().toString() : null;
                    mListener.onSet(fileName);
                }
            }
        });
    }

    protected TextView addTitleTextView(String text, int width, int x, int y) {
        TextView m = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 15.0f, 0xFFFFFFFF, width, VALUE_HEIGHT, x, y, text);
        m.setGravity(Gravity.CENTER);
        return m;
    }

    protected TextView addLabelTextView(String text, int width, int x, int y) {
        TextView m = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 13.0f, 0xFFFFFFFF, width, VALUE_HEIGHT, x, y, text);
        m.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        return m;
    }

    protected EditText addEditText(String text, int width, int x, int y) {
        EditText e = Utils.addEditText(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 14.0f, ContextCompat.getColor(getContext(), R.color.edittext_textcolor), width, VALUE_HEIGHT, x, y, text);
        e.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // Puts the cursor after the prefilled name.
        e.setSelection(e.getText().length());
        // The text class with the flag that turns off suggestions.
        e.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return e;
    }

    /**
     * Shifts the requested position by -7 and -9 before passing it to Utils.addButton, with no
     * text.
     */
    public Button addDropLongButton(int x, int y) { return Utils.addButton(this, R.drawable.button_droplong, ApplicationRcf.getSystemTypefaceNormal(), 12.0f, 0xFFFFFFFF, 296, 48, x-7, y-9, null); }

    /**
     * Adds a toggle button with the blue off and on drawables to this layout, and returns it so
     * callers can add layout rules.
     */
    protected ToggleButton addButton(CharSequence text, int left, int top) {
        ToggleButton b = ToggleButton.addButton(this, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceNormal(), 13, 0xFFFFFFFF, 89, 48, left, top, text);
        return b;
    }

    public void showPopupScaled(CustomPopupWindow popup, View parent, float scale) {
        // Remembers parent as mAnchor, then shows the popup at offset -8, -153 scaled by scale.
        mAnchor = parent;
        popup.showAtOffsetScaled(parent, -8, -153, scale);
    }

    public void setListener(OnRecordingFileNamePopupViewListener listener) {
        mListener = listener;
    }

}
