/*
 * Builds in code a popup form that collects a snapshot name and a choice of whether to also save
 * the Main Mix Bus, and reports both on SAVE. The constructor stores the initial name, then init
 * lays out four rows, LINE_HEIGHT apart: title, "Save as:" field, mix-bus switch and SAVE button.
 * The switch flips its own state on each click, and that state is read only at the moment SAVE is
 * pressed. The listener set through setListener receives the name, or null when the field is
 * empty, together with the switch state.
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
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class SaveSnapshotPopupView extends RelativeLayout
{
    protected EditText mName;
    protected ToggleButton mSave;
    /**
     * Holds the mix-bus choice. Its isOn() value is read only inside SAVE's click handler.
     */
    protected ToggleImageButton mSavesMixBus;
    /**
     * Pre-filled name. It is assigned before init() because addName reads it.
     */
    protected final String mNameText;

    /**
     * Mutable statics shared by every instance. The derived ones are fixed when the class loads.
     */
    public static int LINE_PADDING = 10;
    public static int VALUE_HEIGHT = 30;
    public static int VALUE_LEFT = 165;
    public static int VALUE_WIDTH = 227;
    public static int LABEL_LEFT = 0;
    /**
     * 165 - 15 = 150, wide enough for the right-aligned "Save also Main Mix Bus:" label with a
     * 15-unit gap before the value column.
     */
    public static int LABEL_WIDTH = VALUE_LEFT - 15;

    /**
     * 30 + 10 = 40, which gives rows at top 0, 40, 80 and 120.
     */
    public static int LINE_HEIGHT = VALUE_HEIGHT + LINE_PADDING;

    //---------------------------------------------------------------------
    // OnSaveSnapshotPopupViewListener
    public interface OnSaveSnapshotPopupViewListener
    {
        /**
         * show carries the typed name, or null when the field is empty. includesMainMixBus is the
         * switch state when SAVE was pressed.
         */
        void onSave(String show, boolean includesMainMixBus);
    }

    //#####################################################################
    protected OnSaveSnapshotPopupViewListener mListener = null;
    protected View mAnchor = null;

    public SaveSnapshotPopupView(Context context, String showName)
    {
        super(context);
        mNameText = showName;
        // Runs during construction, so subclass fields are not yet initialised when an overridden
        // addControls executes.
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
        addName(LINE_HEIGHT);
        addSavesMixBus(LINE_HEIGHT*2);
        // Order matters: addSave reads mName's id and mSavesMixBus is read in its click handler,
        // so both must be created first.
        addSave(LINE_HEIGHT*3);
    }

    //---------------------------------------------------------------------
    protected String getEditTextText(EditText editText)
    {
        // Returns null for a null or zero-length text instead of "". Whitespace-only input is
        // passed on untrimmed.
        return editText.getText() == null || editText.getText().length() == 0 ? null : editText.getText().toString();
    }

    //---------------------------------------------------------------------
    protected void addTitle(int top)
    {
        TextView textView = addTitleTextView("Save Snapshot", LayoutParams.WRAP_CONTENT, LABEL_LEFT, top);
        LayoutParams layoutParams = (LayoutParams)textView.getLayoutParams();
        // -1 is RelativeLayout.TRUE, enabling horizontal centring of the title.
        layoutParams.addRule(CENTER_HORIZONTAL,-1);
    }

    //---------------------------------------------------------------------
    protected void addName(int top)
    {
        addLabelTextView("Save as:", LABEL_WIDTH, LABEL_LEFT,top);
        mName = addEditText(mNameText,VALUE_WIDTH,VALUE_LEFT,top);
        // Id 1 is the reference used by the SAVE button's ALIGN_RIGHT rule. It needs to be unique
        // only within this layout.
        mName.setId(1);
    }

    //---------------------------------------------------------------------
    protected void addSavesMixBus(int top)
    {
        addLabelTextView("Save also Main Mix Bus:", LABEL_WIDTH, LABEL_LEFT,top);
        mSavesMixBus = addSwitch(VALUE_LEFT,top);
        mSavesMixBus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The switch is flipped by this handler calling toggle(). Each click inverts the
                // state, so two clicks return it to where it started.
                SaveSnapshotPopupView.this.mSavesMixBus.toggle();
            }
        });
    }

    //---------------------------------------------------------------------
    protected void addSave(final int top)
    {
        mSave = addButton("SAVE",LABEL_LEFT,top);
        LayoutParams layoutParams = (LayoutParams)mSave.getLayoutParams();
        // Lines up the button's right edge with the name field's right edge, even though it was
        // added at LABEL_LEFT.
        layoutParams.addRule(ALIGN_RIGHT,mName.getId());

        mSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener set, the click has no effect.
                if(SaveSnapshotPopupView.this.mListener != null)
                {
                    // Both values are sampled at click time: the current field text and the
                    // current switch state.
                    SaveSnapshotPopupView.this.mListener.onSave(getEditTextText(SaveSnapshotPopupView.this.mName),SaveSnapshotPopupView.this.mSavesMixBus.isOn());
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
        // Places the cursor at the end of the pre-filled name.
        editText.setSelection(editText.getText().length());
        // Plain text input. The no-suggestions flag asks the keyboard not to offer word
        // completions.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        return editText;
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
    protected ToggleImageButton addSwitch(int left, int top)
    {
        // Switch images are sized 51 by 31 and placed at the value column on the row's top.
        ToggleImageButton toggleButton =  ToggleImageButton.addButton(this, R.drawable.switch_off, R.drawable.switch_on, 51, 31, left, top);
        return toggleButton;
    }

    //---------------------------------------------------------------------
    public void showPopupScaled(CustomPopupWindow popup, View anchor, float scale)
    {
        mAnchor = anchor;
        // The offsets and scale go to showAtOffsetScaled unchanged, and the anchor is kept in
        // mAnchor.
        popup.showAtOffsetScaled(anchor,-142,-203,scale);
    }

    //---------------------------------------------------------------------
    public void setListener(OnSaveSnapshotPopupViewListener listener)
    {
        mListener = listener;
    }
}
//#########################################################################
