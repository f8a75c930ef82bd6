/*
 * Builds in code a small form that asks for a show name and reports it when SAVE is pressed. The
 * constructor stores the initial name, then init lays out three rows, LINE_HEIGHT apart: a centred
 * title, a "Save as:" label with an edit field, and the SAVE button. The click handler reads the
 * field and gives its text, or null when empty, to the listener set through setListener.
 * showPopupScaled shows the view inside a CustomPopupWindow at a fixed offset from an anchor view.
 */
package com.daldevik.mixremote.views.loadsave;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

public class SaveShowPopupView extends RelativeLayout
{
    protected EditText mName;
    protected ToggleButton mSave;
    /**
     * Initial text for the name field. It must be assigned before init(), because addName reads
     * it.
     */
    protected final String mNameText;

    /**
     * These static fields are mutable and shared by all instances. The derived ones below are
     * computed only once, when the class loads.
     */
    public static int LINE_PADDING = 10;
    public static int VALUE_HEIGHT = 30;
    public static int VALUE_LEFT = 110;
    public static int VALUE_WIDTH = 282;
    public static int LABEL_LEFT = 0;
    /**
     * 110 - 15 = 95, so the label stops 15 units before the field starts. Changing VALUE_LEFT
     * later leaves this value as it was.
     */
    public static int LABEL_WIDTH = VALUE_LEFT - 15;

    /**
     * 30 + 10 = 40, which gives addControls rows at top 0, 40 and 80.
     */
    public static int LINE_HEIGHT = VALUE_HEIGHT + LINE_PADDING;

    //---------------------------------------------------------------------
    // OnSaveShowPopupViewListener
    public interface OnSaveShowPopupViewListener
    {
        /**
         * Receives the typed name, or null when the field is empty.
         */
        void onSave(String show);
    }

    //#####################################################################
    protected OnSaveShowPopupViewListener mListener = null;
    protected View mAnchor = null;

    public SaveShowPopupView(Context context,String showName)
    {
        super(context);
        mNameText = showName;
        // init runs inside the constructor, so a subclass overriding addControls would run before
        // that subclass's own fields are initialised.
        init();
    }

    //---------------------------------------------------------------------
    protected void init()
    {
        this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.setPadding(12, 10, 12, 10);
        addControls();
    }

    //---------------------------------------------------------------------
    protected void addControls()
    {
        addTitle(0);
        // addName must come before addSave. The button's alignment rule reads mName's id and would
        // throw if mName were still null.
        addName(LINE_HEIGHT);
        addSave(LINE_HEIGHT*2);
    }

    //---------------------------------------------------------------------
    protected String getEditTextText(EditText editText)
    {
        // A null Editable and an empty text both map to null, so "" never reaches the listener.
        // Text made only of spaces is passed on untrimmed, and "Show 1" is returned as is.
        return editText.getText() == null || editText.getText().length() == 0 ? null : editText.getText().toString();
    }

    //---------------------------------------------------------------------
    protected void addTitle(int top)
    {
        TextView textView = addTitleTextView("Save Show", LayoutParams.WRAP_CONTENT, LABEL_LEFT, top);
        LayoutParams layoutParams = (LayoutParams)textView.getLayoutParams();
        // -1 is RelativeLayout.TRUE, which turns on horizontal centring for the title.
        layoutParams.addRule(CENTER_HORIZONTAL,-1);
    }

    //---------------------------------------------------------------------
    protected void addName(int top)
    {
        addLabelTextView("Save as:", LABEL_WIDTH, LABEL_LEFT,top);
        mName = addEditText(mNameText,VALUE_WIDTH,VALUE_LEFT,top);
        // Id 1 is what addSave's ALIGN_RIGHT rule refers to. It only needs to be unique among this
        // layout's children.
        mName.setId(1);
    }

    //---------------------------------------------------------------------
    protected void addSave(final int top)
    {
        mSave = addButton("SAVE",LABEL_LEFT,top);
        LayoutParams layoutParams = (LayoutParams)mSave.getLayoutParams();
        // Aligns the button's right edge with the name field's right edge, even though it was
        // added at LABEL_LEFT.
        layoutParams.addRule(ALIGN_RIGHT,mName.getId());

        mSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener set, pressing SAVE has no effect.
                if(SaveShowPopupView.this.mListener != null)
                {
                    SaveShowPopupView.this.mListener.onSave(getEditTextText(SaveShowPopupView.this.mName));
                }
            }
        });
    }

    //---------------------------------------------------------------------
    protected TextView addTitleTextView(String name, int width, int left, int top)
    {
        TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceBold(),
                Typeface.BOLD, 15, -1,width,VALUE_HEIGHT,
                left, top, name);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    //---------------------------------------------------------------------
    protected TextView addLabelTextView(String name, int width, int left, int top)
    {
        TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(),
                Typeface.NORMAL, 13, -1,width,VALUE_HEIGHT,
                left, top, name);
        textView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        return textView;
    }

    //---------------------------------------------------------------------
    protected EditText addEditText(String name, int width, int left, int top)
    {
        EditText editText = Utils.addEditText(this, ApplicationRcf.getSystemTypefaceNormal(),
                Typeface.NORMAL, 14, ContextCompat.getColor(this.getContext(), R.color.edittext_textcolor),width,VALUE_HEIGHT,
                left, top, name);
        editText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // Places the cursor after the pre-filled name, so typing appends to it.
        editText.setSelection(editText.getText().length());
        // Single-line text input. The no-suggestions flag asks the keyboard not to offer word
        // completions.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        return editText;
    }

    //---------------------------------------------------------------------
    protected ToggleButton addMiniGreenButton(CharSequence text, int left, int top)
    {
        ToggleButton toggleButton =  ToggleButton.addButton(this, R.drawable.toggle_button_mini_green_off, R.drawable.toggle_button_mini_green_on,  ApplicationRcf.getTypefaceNormal(),
                                                            13,-1,54,48,
                                                            left,top,text);
        return toggleButton;
    }

    //---------------------------------------------------------------------
    protected ToggleButton addButton(CharSequence text, int left, int top)
    {
        ToggleButton toggleButton =  ToggleButton.addButton(this, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on,  ApplicationRcf.getTypefaceNormal(),
                13,-1,89,48,
                left,top,text);
        return toggleButton;
    }

    //---------------------------------------------------------------------
    public void showPopupScaled(CustomPopupWindow popup, View anchor, float scale)
    {
        mAnchor = anchor;
        // Both offsets and the scale are passed unchanged to showAtOffsetScaled. The anchor is
        // also kept in mAnchor.
        popup.showAtOffsetScaled(anchor,-142,-163,scale);
    }

    //---------------------------------------------------------------------
    public void setListener(OnSaveShowPopupViewListener listener)
    {
        mListener = listener;
    }
}
//#########################################################################
