/*
 * Builds a popup for saving an EQ user preset: a title, a read-only name field, a drop-down button
 * listing the presets and a SAVE button, stacked in rows LINE_HEIGHT apart. The selection index
 * mPresetSelected drives both the drop-down's text and the name field through setPreset, and -1 is
 * shown as Patch. Choosing from the drop-down opens a scaled list popup anchored to mAnchor, which
 * showPopupScaled sets. SAVE sends the name and the index to the listener's onSave.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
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
import com.daldevik.Preset;
import com.daldevik.mixremote.R;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

public class SaveEqPresetPopupView extends RelativeLayout {

    public interface OnSaveEqPresetPopupViewListener {
        void onSave(String name, int selectedPreset);        
        void onLoad(String name, int selectedPreset);        
    }

    public static int LABEL_WIDTH = 110 - 15;
    public static int VALUE_WIDTH = 282;
    public static int VALUE_HEIGHT = 30;
    public static int VALUE_LEFT = 110;
    public static int LABEL_LEFT = 0;
    public static int LINE_PADDING = 10;
    public static int LINE_HEIGHT = VALUE_HEIGHT + 10;

    /**
     * Indexed by mPresetSelected, so any index other than -1 must lie within this array.
     */
    protected final Preset[] mPresets;

    protected TextView mName;
    protected Button mPreset;
    protected ToggleButton mLoad;
    protected ToggleButton mSave;

    protected OnSaveEqPresetPopupViewListener mListener;
    /**
     * An index into mPresets, or -1, which getPreset shows as Patch.
     */
    protected int mPresetSelected;

    /**
     * Set by showPopupScaled, and the drop-down's list popup is positioned against it, so that
     * method must run before the drop-down is pressed.
     */
    protected View mAnchor;

    public SaveEqPresetPopupView(Context context, Preset[] presets, int selectedPreset) {
        super(context);
        mPresets = presets; 
        mPresetSelected = selectedPreset; 
        mListener = null; 
        mAnchor = null;
        // mPresets and mPresetSelected are set before init because building the controls reads
        // both.
        init();
    }

    protected void init() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setPadding(12, 10, 12, 10);
        addControls();
    }

    protected void addControls() {
        // Rows land at y 0, 40, 80 and 120. addName must precede addPreset, because setPreset at
        // the end of addPreset writes to mName. addSave comes last because it aligns to mPreset's
        // id.
        int y = 0;
        addTitle(y);

        y += LINE_HEIGHT;
        addName(y);

        y += LINE_HEIGHT;
        addPreset(y);

        y += LINE_HEIGHT;
        addSave(y);
    }

    protected void addTitle(int y) {
        TextView title = addTitleTextView("Eq User Preset", LayoutParams.WRAP_CONTENT, 0, y);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    }

    protected void addName(int y) {
        addLabelTextView("Name:", LABEL_WIDTH, LABEL_LEFT, y);
        mName = addEditText(getPreset(), VALUE_WIDTH, VALUE_LEFT, y);
        // Disabled, so the shown name changes only through setPreset.
        mName.setEnabled(false);
    }

    /**
     * Stores the index and writes that preset's name into both the drop-down button and the name
     * field, so addPreset and addName must have created both first.
     */
    protected void setPreset(int selectedPreset) {
        mPresetSelected = selectedPreset;
        mPreset.setText(getPreset());
        mName.setText(getPreset());
    }

    protected String getPreset() {
        // For example, index 2 returns mPresets[2].getName(), while -1 returns Patch without
        // touching the array.
        return mPresetSelected == -1 ? "Patch" : getPresets()[mPresetSelected].getName();
    }

    protected Preset[] getPresets() {
        return mPresets;
    }

    protected void addPreset(int y) {
        addLabelTextView("Preset Id:", LABEL_WIDTH, LABEL_LEFT, y);
        mPreset = addDropLongButton(VALUE_LEFT, y);
        mPreset.setId(1);
        mPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting context must implement Scaled, or this cast throws
                // ClassCastException. The list popup is then shown against mAnchor at x 117 and y
                // 179 for the row at 80, both scaled.
                float scale = ((Scaled) getContext()).getScale();
                // Create my listview
                SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, getPresets(), mPresetSelected, 5, SimpleScaledListView.MIN_WIDTH_LIST_LONG, null);

                // Put it in a popup
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);

                //Set listener
                listView.setListener(new SimpleListViewListener() {
                    // On a pick, the new index is shown in both the button and the name field, and
                    // then the popup closes.
                    @Override
                    public void onSelected(int selected) {
                        setPreset(selected);
                        popup.dismiss();
                    }
                });

                // Show
                popup.showAtOffsetScaled(mAnchor, 0 + VALUE_LEFT+7, y + 99, scale);
            }
        });
        // Fills the button and the name field for the initial selection once both exist.
        setPreset(mPresetSelected);
    }

    protected void addSave(int y) {
        mSave = addButton("SAVE", 0, y);
        mSave.setId(2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSave.getLayoutParams();
        // Right-aligns SAVE with the preset drop-down, which has id 1.
        params.addRule(RelativeLayout.ALIGN_RIGHT, mPreset.getId());
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Empty name text becomes null before onSave is called, and the index is
                    // passed as it is, including -1.
                    String name = mName.getText() != null && mName.getText().length() != 0 ? mName.getText().toString() : null;
                    mListener.onSave(name, mPresetSelected);
                }
            }
        });
    }

    /**
     * Set up like SAVE, but left-aligned with the drop-down and calling onLoad; mPreset must
     * already exist so its id can be used.
     */
    protected void addLoad(int y) {
        mLoad = addButton("LOAD", 0, y);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLoad.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_LEFT, mPreset.getId());
        mLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    String name = mName.getText() != null && mName.getText().length() != 0 ? mName.getText().toString() : null;
                    mListener.onLoad(name, mPresetSelected);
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
        // Puts the cursor after the prefilled name; input is plain text with suggestions turned
        // off.
        e.setSelection(e.getText().length());
        e.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        return e;
    }

    /**
     * The position is shifted by -7 and -9 before it is handed to Utils.addButton.
     */
    public Button addDropLongButton(int x, int y) { return Utils.addButton(this, R.drawable.button_droplong, ApplicationRcf.getSystemTypefaceNormal(), 12.0f, 0xFFFFFFFF, 296, 48, x-7, y-9, null); }

    protected ToggleButton addButton(CharSequence text, int left, int top) {
        ToggleButton b = ToggleButton.addButton(this, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceNormal(), 13, 0xFFFFFFFF, 89, 48, left, top, text);
        return b;
    }

    public void showPopupScaled(CustomPopupWindow popup, View parent, float scale) {
        mAnchor = parent;
        // Remembers parent as mAnchor for the drop-down, then shows this popup at offset -8, 45
        // scaled by scale.
        popup.showAtOffsetScaled(parent, -8, 45, scale);
    }

    public void setListener(OnSaveEqPresetPopupViewListener listener) {
        mListener = listener;
    }

}
