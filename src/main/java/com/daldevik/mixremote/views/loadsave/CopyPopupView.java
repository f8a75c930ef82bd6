/*
 * Builds a fixed-layout popup panel where the user picks a source preset, a number of items and a
 * destination preset, then reports the choice through a listener. The constructor stores one
 * preset array for both lists plus a starting index, and init sets padding before addControls adds
 * the widgets top to bottom. Each drop button opens a scaled list popup placed against the anchor
 * saved by showPopupScaled, and a picked row updates the stored index and the button text. OK
 * turns the stored indices into 1-based preset ids and parses the item count before calling onOK,
 * so showPopupScaled is expected before any drop list is opened.
 */
package com.daldevik.mixremote.views.loadsave;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

public class CopyPopupView extends RelativeLayout {
    /**
     * Layout sizes in unscaled units. Because WIDTH and HEIGHT are non-final, later assignments do
     * not reach OFFSET_X or OFFSET_Y, which are computed once at class initialization.
     */
    public static int WIDTH = 600;
    public static int HEIGHT = 285;
    public static int CLIENT_WIDTH;

    /**
     * With the defaults, OFFSET_X is -600 and OFFSET_Y is -142, since 285 / 2 truncates to 142.
     */
    private static int OFFSET_X = -WIDTH;
    private static int OFFSET_Y = -(HEIGHT / 2);

    /**
     * These evaluate to 12 and 10. Both are applied on every side by init.
     */
    private static int PADDING_X = 60 / 5;
    private static int PADDING_Y = 50 / 5;

    private static int LEGEND_TOP = 40;
    private static int FIELDS_TOP = 85;
    private static int DESCRIPTION_TOP = 165;

    private static int VALUE_HEIGHT = 30;
    private static int LEGEND_HEIGHT = 30;

    private static int FROM_WIDTH = 166;

    /**
     * The items field and the legend arrow both start here, and both are 100 units wide.
     */
    private static int ITEMS_LEFT = 224;
    private static int ITEMS_WIDTH = 100;

    private static int TO_WIDTH = 166;
    private static int TO_LEFT;

    static {
        // This static block runs after the field initializers above it, so PADDING_X is already
        // 12. CLIENT_WIDTH is 600 - 30 - 24 = 546, and TO_LEFT is 546 - 166 = 380, which
        // right-aligns the To column.
        CLIENT_WIDTH = (WIDTH - 30 - PADDING_X * 2);

        TO_LEFT = (CLIENT_WIDTH - TO_WIDTH);
    }

    protected Button mFromPreset;
    protected EditText mItems;
    protected Button mToPreset;

    protected ToggleButton mOK;
    protected ToggleButton mCancel;

    /**
     * Set only by showPopupScaled. The drop lists use it to place their own popups.
     */
    protected View mAnchor = null;

    protected final String mTitle;
    protected final String mDescription;

    /**
     * Both arrays hold the same reference from the constructor, so From and To choose from one
     * list unless a subclass overrides the getters.
     */
    protected final Preset[] mFromPresets;
    protected final Preset[] mToPresets;

    protected int mFromPresetSelected;  // 0 based index or -1 for none
    protected int mToPresetSelected;    // 0 based index or -1 for none

    protected OnCopyPopupViewListener mListener = null;

    /**
     * aSelectedIndex seeds both selections and must be -1 or a valid index into aPresets. Any
     * other value makes the getFromPreset call in addFrom throw ArrayIndexOutOfBoundsException.
     */
    public CopyPopupView(Context context, Preset[] aPresets, int aSelectedIndex, String aTitle, String aDescription) {
        super(context);

        mFromPresets = aPresets;
        mFromPresetSelected = aSelectedIndex;

        mToPresets = aPresets;
        mToPresetSelected = aSelectedIndex;

        mTitle = aTitle;
        mDescription = aDescription;

        // init runs inside the constructor, so subclass overrides of init or addControls execute
        // before the subclass's own field initializers.
        init();
    }

    protected void init() {
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        setPadding(PADDING_X, PADDING_Y, PADDING_X, PADDING_Y);

        addControls();
    }

    /**
     * Order matters because addCancel reads mOK's id for its LEFT_OF rule. Moving addOK after
     * addCancel would break that rule.
     */
    protected void addControls() {
        addTitle();

        addLegend();

        addFrom();
        addItems();
        addTo();

        addDescription();

        addOK();
        addCancel();
    }

    /**
     * Needs mFromPreset to exist, which is why addFrom calls it only after creating the button.
     */
    protected void setFromPreset(int id) {
        mFromPresetSelected = id;
        mFromPreset.setText(getFromPreset());
    }

    protected String getFromPreset() {
        // An index of -1 yields null, which shows an empty button text.
        return (mFromPresetSelected == -1 ? null : getFromPresets()[mFromPresetSelected].toString());
    }

    protected int getFromPresetId() {
        return getFromPresetIdFromIndex(mFromPresetSelected);
    }

    /**
     * Converts a 0-based index to a 1-based preset id. For example, index 0 gives 1 and index 4 of
     * a 5-entry array gives 5. Anything negative or at least the array length gives
     * OscManager.OSC_NO_PRESET_ID.
     */
    protected int getFromPresetIdFromIndex(int id) {
        return ((id >= 0 && id < getFromPresets().length) ? (id + 1) : OscManager.OSC_NO_PRESET_ID);
    }

    protected void setToPreset(int id) {
        mToPresetSelected = id;
        mToPreset.setText(getToPreset());
    }

    protected String getToPreset() {
        return (mToPresetSelected == -1 ? null : getToPresets()[mToPresetSelected].toString());
    }

    protected int getToPresetId() {
        return getToPresetIdToIndex(mToPresetSelected);
    }

    /**
     * Same mapping as the From side, but checked against getToPresets.
     */
    protected int getToPresetIdToIndex(int id) {
        return ((id >= 0 && id < getToPresets().length) ? (id + 1) : OscManager.OSC_NO_PRESET_ID);
    }

    /**
     * Empty, non-numeric or out-of-int-range text such as "abc" or "99999999999" makes parseInt
     * throw, and the method then returns 0.
     */
    protected int getItems() {
        int ret = 0;
        try {
            ret = Integer.parseInt(mItems.getText().toString());
        }
        catch (Exception ex) {
        }

        return ret;
    }

    /**
     * Returns null rather than "" when the field is empty.
     */
    protected String getEditTextText(EditText editText) {
        String ret = null;
        if (editText.getText() != null && editText.getText().length() != 0) {
            ret = editText.getText().toString();
        }

        return ret;
    }

    protected void addTitle() {
        TextView tv = addTitleTextView(mTitle, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0);
        ((RelativeLayout.LayoutParams) tv.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    }

    protected void addLegend() {
        int top = LEGEND_TOP;

        addLegendTextView("MIXER", FROM_WIDTH, 0, top);
        // The arrow sits between the two legends at ITEMS_LEFT with the items field's width, so it
        // centres over the count.
        Utils.addImage(this, R.drawable.loadsave_arrow_right, 100, 30, ITEMS_LEFT, top);
        addLegendTextView("MIXER", TO_WIDTH, TO_LEFT, top);

    }

    protected void addFrom() {
        int top = FIELDS_TOP;

        addLabelTextView("From", WindowManager.LayoutParams.WRAP_CONTENT, 0, top);

        mFromPreset = addDropMediumButton(0, top + VALUE_HEIGHT);
        mFromPreset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must implement Scaled, or this cast throws ClassCastException.
                final float scale = ((Scaled) getContext()).getScale();

                Preset[] presets = getFromPresets();
                final SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, presets, mFromPresetSelected, 5, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int which) {
                        // which is an index into presets, so the selected state keeps the 0-based
                        // form that getFromPresetId later converts.
                        setFromPreset(which);
                        popup.dismiss();
                    }
                });
                // The -8 and 45 offsets are the same adjustments showPopupScaled adds to the
                // panel's own position.
                popup.showAtOffsetScaledRelativeToPopup(mFromPreset, mAnchor, -8, 45, scale);
            }
        });

        setFromPreset(mFromPresetSelected);
    }

    protected void addItems() {
        int top = FIELDS_TOP;
        int left = ITEMS_LEFT;

        addLabelTextView("No. of items", ITEMS_WIDTH, left, top);

        // Starts at 1, so pressing OK without editing copies one item.
        mItems = addEditText(String.valueOf(1), ITEMS_WIDTH, left, top + VALUE_HEIGHT);
        mItems.setGravity(Gravity.CENTER);
        // Replaces the text input type that addEditText set, limiting the keyboard to digits.
        mItems.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    protected void addTo() {
        int top = FIELDS_TOP;
        int left = TO_LEFT;

        addLabelTextView("To", WindowManager.LayoutParams.WRAP_CONTENT, left, top);

        mToPreset = addDropMediumButton(left, top + VALUE_HEIGHT);
        mToPreset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final float scale = ((Scaled) getContext()).getScale();

                Preset[] presets = getToPresets();
                final SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, presets, mToPresetSelected, 5, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int which) {
                        // Mirrors the From list: the index is stored as-is and the popup closes
                        // after a pick.
                        setToPreset(which);
                        popup.dismiss();
                    }
                });
                popup.showAtOffsetScaledRelativeToPopup(mToPreset, mAnchor, -8, 45, scale);
            }
        });

        setToPreset(mToPresetSelected);
    }

    protected void addDescription() {
        TextView tv = addDescriptionTextView(mDescription, WindowManager.LayoutParams.WRAP_CONTENT, 0, DESCRIPTION_TOP);
        // Lifting the line limit lets a long description wrap instead of being cut off.
        tv.setMaxLines(Integer.MAX_VALUE);
        ((RelativeLayout.LayoutParams) tv.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    }

    protected void addOK() {
        mOK = addButton("OK", 0, 0);
        // Id 1 is only used as the anchor for CANCEL's LEFT_OF rule. Changing it means CANCEL must
        // still reference the same id.
        mOK.setId(1);

        // Negative margins push the button slightly past the parent's padded right and bottom
        // edges.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mOK.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.rightMargin = -5;
        lp.bottomMargin = -8;

        mOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Values are read only at click time, so edits made after a drop list closes
                    // are included.
                    mListener.onOK(getFromPresetId(), getItems(), getToPresetId());
                }
            }
        });
    }

    protected void addCancel() {
        mCancel = addButton("CANCEL", 0, 0);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCancel.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Places CANCEL to the left of OK on the same bottom edge. It relies on the id set in
        // addOK.
        lp.addRule(RelativeLayout.LEFT_OF, mOK.getId());
        lp.rightMargin = -5;
        lp.bottomMargin = -8;

        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
    }

    protected TextView addTitleTextView(String text, int width, int x, int y) {
        TextView tv = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 17, Color.WHITE, width, VALUE_HEIGHT, x, y, text);
        tv.setGravity(Gravity.CENTER);

        return tv;
    }

    protected TextView addDescriptionTextView(String text, int width, int x, int y) {
        TextView tv = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 15, Color.WHITE, width, WindowManager.LayoutParams.WRAP_CONTENT, x, y, text);
        tv.setGravity(Gravity.CENTER);

        return tv;
    }

    protected TextView addLabelTextView(String text, int width, int x, int y) {
        TextView tv = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 15, Color.WHITE, width, WindowManager.LayoutParams.WRAP_CONTENT, x, y, text);
        // Auto-width labels are left-aligned, and fixed-width ones such as "No. of items" are
        // centred within their width.
        tv.setGravity((width == WindowManager.LayoutParams.WRAP_CONTENT ? Gravity.LEFT : Gravity.CENTER) | Gravity.CENTER_VERTICAL);

        return tv;
    }

    protected TextView addLegendTextView(String text, int width, int x, int y) {
        TextView tv = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 19, Color.WHITE, width, LEGEND_HEIGHT, x, y, text);
        tv.setGravity((width == WindowManager.LayoutParams.WRAP_CONTENT ? Gravity.LEFT : Gravity.CENTER) | Gravity.CENTER_VERTICAL);

        return tv;
    }

    protected EditText addEditText(String text, int width, int x, int y) {
        EditText et = Utils.addEditText(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 14, ContextCompat.getColor(getContext(), R.color.edittext_textcolor), width, VALUE_HEIGHT, x, y, text);
        et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Puts the cursor after the initial text so typing appends to it.
        et.setSelection(et.getText().length());
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        return et;
    }

    protected Button addDropMediumButton(int x, int y) {
        // The drawable is drawn at 188x48 and shifted by -7 and -9, so its visible field lines up
        // with the label at x, y.
        return Utils.addButton(this, R.drawable.button_dropmedium, ApplicationRcf.getSystemTypefaceNormal(), 12, Color.WHITE, 188, 48, (x - 7), (y - 9), null);
    }

    protected ToggleButton addButton(CharSequence text, int x, int y) {
        return ToggleButton.addButton(this, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceNormal(), 13, Color.WHITE, 89, 48, x, y, text);
    }

    public void showPopupScaled(CustomPopupWindow popup, View anchor, float scale) {
        mAnchor = anchor;
        // With the defaults, the panel is shown at offset (-608, -97) from the anchor, which puts
        // it to the anchor's left and roughly centred on it vertically.
        popup.showAtOffsetScaled(anchor, (OFFSET_X - 8), (OFFSET_Y + 45), scale);
    }

    /**
     * The preset getters are the single access point for both lists, so a subclass can supply
     * different source and destination sets by overriding them.
     */
    protected Preset[] getFromPresets() {
        return mFromPresets;
    }

    protected Preset[] getToPresets() {
        return mToPresets;
    }

    public void setListener(OnCopyPopupViewListener listener) {
        mListener = listener;
    }

    public interface OnCopyPopupViewListener {
        void onOK(int fromPresetId, int items, int toPresetId);
        void onCancel();
    }
}
