/*
 * Builds a popup form for saving a patch: a centred title, a "Save as:" text field, a "Replace
 * patch:" drop button and a SAVE button, given top offsets of 0, 40, 80 and 120. The drop button
 * opens a SimpleScaledListView of the presets in a CustomPopupWindow, and picking a row updates
 * mPresetSelected and the button label. SAVE hands the typed name and mPresetSelected to the
 * registered listener. The name field starts with the selected preset's name, or "Patch" when the
 * index is -1. showPopupScaled must run before the drop button is pressed, because the preset list
 * is placed relative to the anchor it stores.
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
import com.daldevik.Preset;
import com.daldevik.mixremote.R;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

public class SavePatchPopupView extends RelativeLayout {
  public static int LINE_PADDING = 10;
  public static int VALUE_HEIGHT = 30;
  public static int VALUE_LEFT = 110;
  public static int VALUE_WIDTH = 282;
  public static int LABEL_LEFT = 0;
  /**
   * 110 - 15 = 95, which leaves a 15-wide gap between each right-aligned label and the value
   * column.
   */
  public static int LABEL_WIDTH = VALUE_LEFT - 15;
  /**
   * Row pitch is 30 + 10 = 40, so addControls places rows at tops 0, 40, 80 and 120.
   */
  public static int LINE_HEIGHT = VALUE_HEIGHT+LINE_PADDING;

  protected final Preset[] mPresets;
  protected TextView mName;
  protected Button mPreset;
  /**
   * Index into mPresets of the preset to replace, or -1 when none is chosen.
   */
  protected int mPresetSelected;
  protected ToggleButton mSave;

  protected OnSavePatchPopupViewListener mListener;
  protected View mAnchor = null;

  public SavePatchPopupView(Context context, Preset[] presets, int presetSelected) {
    super(context);
    mListener = null;
    mPresets = presets;
    mPresetSelected = presetSelected;
    init();
  }

  protected void init() {
    this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    this.setPadding(12, 10, 12, 10);

    addControls();
  }

  protected void addControls() {
    int top = 0;
    addTitle(top);
    top += LINE_HEIGHT;
    addName(top);
    top += LINE_HEIGHT;
    addPreset(top);
    top += LINE_HEIGHT;
    // addSave must come after addPreset because it aligns SAVE to mPreset's id; in the other order
    // mPreset would still be null.
    addSave(top);
  }

  protected void addTitle(int top) {
    TextView title = addTitleTextView("Save Patch", LayoutParams.WRAP_CONTENT, 0, top);
    ((LayoutParams)title.getLayoutParams()).addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
  }

  protected void addName(int top) {
    addLabelTextView("Save as:", LABEL_WIDTH, LABEL_LEFT, top);

    mName = addEditText(getPreset(), VALUE_WIDTH, VALUE_LEFT, top);
  }

  protected void setPreset(int i) {
    mPresetSelected = i;
    mPreset.setText(getPreset());
  }

  protected String getPreset() {
    // -1 yields the default "Patch"; any other value must be a valid index into mPresets.
    return (mPresetSelected == -1) ? "Patch" : getPresets()[mPresetSelected].getName();
  }

  protected void addPreset(final int top) {
    addLabelTextView("Replace patch:", LABEL_WIDTH, LABEL_LEFT, top);

    mPreset = addDropLongButton(VALUE_LEFT, top);
    // The id gives addSave a RelativeLayout target, so SAVE can be right-aligned with this button.
    mPreset.setId(1);
    mPreset.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View anchor) {
        // The context must implement Scaled, or this cast throws ClassCastException.
        final float scale = ((Scaled)getContext()).getScale();

        // The list shows at most 5 rows before scrolling and highlights the current index; -1
        // highlights none.
        final SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, getPresets(), mPresetSelected, 5, SimpleScaledListView.MIN_WIDTH_LIST_LONG, null);
        final CustomPopupWindow window = new CustomPopupWindow(listView, scale);
        listView.setListener(new SimpleListViewListener() {
          @Override
          public void onSelected(int selected) {
            setPreset(selected);
            window.dismiss();
          }
        });
        // For the preset row (top 80) this gives offsets of 117 and 179 relative to mAnchor, which
        // showPopupScaled must already have set.
        int offsetX = (VALUE_LEFT + 7);
        int offsetY = (top + 99);
        window.showAtOffsetScaled(mAnchor, offsetX, offsetY, scale);
      }
    });
    // Gives the button its first label from the index passed to the constructor.
    setPreset(mPresetSelected);
  }

  protected void addSave(int top) {
    mSave = addButton("SAVE", 0, top);
    ((LayoutParams)mSave.getLayoutParams()).addRule(ALIGN_RIGHT, mPreset.getId());
    mSave.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        if (mListener != null) {
          // Null or empty text is reported as a null name; the index is passed as it is and may be
          // -1.
          String name = (mName.getText()==null || mName.getText().length()==0) ? null : mName.getText().toString();
          mListener.onSave(name, mPresetSelected);
        }
      }
    });
  }

  protected TextView addTitleTextView(String text, int width, int left, int top) {
    TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 15, Color.WHITE, width, VALUE_HEIGHT, left, top, text);
    textView.setGravity(Gravity.CENTER);
    return textView;
  }

  protected TextView addLabelTextView(String text, int width, int left, int top) {
    TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 13, Color.WHITE, width, VALUE_HEIGHT, left, top, text);
    textView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
    return textView;
  }

  protected EditText addEditText(String text, int width, int left, int top) {
    EditText editText = Utils.addEditText(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 14, ContextCompat.getColor(getContext(), R.color.edittext_textcolor), width, VALUE_HEIGHT, left, top, text);
    editText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    // Puts the cursor after the prefilled name.
    editText.setSelection(editText.getText().length());
    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    return editText;
  }

  public Button addDropLongButton(int left, int top) {
    // The 296x48 button sits at left-7, top-9, so it overhangs the 282x30 value slot by 7 on each
    // side and by 9 above and below.
    Button button = Utils.addButton(this, R.drawable.button_droplong, ApplicationRcf.getSystemTypefaceNormal(), 12, Color.WHITE, 296, 48, left-7, top-9, null);
    return button;
  }

  protected ToggleButton addButton(CharSequence text, int left, int top) {
    ToggleButton button = ToggleButton.addButton(this, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceNormal(), 13, Color.WHITE, 89, 48, left, top, text);
    return button;
  }

  public void showPopupScaled(CustomPopupWindow window, View anchor, float scale) {
    // The preset list popup reuses this stored anchor.
    mAnchor = anchor;
    window.showAtOffsetScaled(anchor, -8, 45, scale);
  }

  protected Preset[] getPresets() {
    return mPresets;
  }

  public void setListener(OnSavePatchPopupViewListener listener) {
    mListener = listener;
  }

  public interface OnSavePatchPopupViewListener {
    public abstract void onSave(String text, int presetIndex);
  }
}
