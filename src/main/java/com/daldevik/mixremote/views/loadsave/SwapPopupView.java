/*
 * Builds a fixed-layout dialog for swapping two blocks of presets: a From slot, a number of items
 * and a To slot, with both slots picked from the same Preset array. The constructor stores the
 * array and the starting index for each side, then init lays out the title, legend, fields,
 * description and OK/CANCEL buttons. Every control sits at an absolute position derived from the
 * static size constants. The From and To buttons open a scaled list popup whose choice updates the
 * selected index and the button text. OK turns both indices into 1-based ids, reads the item count
 * and passes all three to the listener. showPopupScaled records the anchor that the list popups
 * are placed against.
 */
package com.daldevik.mixremote.views.loadsave;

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
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

public class SwapPopupView extends RelativeLayout {

	public static int HEIGHT = 315;
	public static int WIDTH = 600;
	/**
	 * The derived constants are computed once when the class loads, so later writes to the public
	 * WIDTH or HEIGHT do not change them. OFFSET_X is -600 and OFFSET_Y is -157, because 315/2
	 * truncates.
	 */
	private static int OFFSET_X = -WIDTH;
	private static int OFFSET_Y = -HEIGHT / 2;
	private static int PADDING_X = 12;
	private static int PADDING_Y = 10;
	/**
	 * 600 - 2*12 - 30 = 546.
	 */
	public static int CLIENT_WIDTH = WIDTH - PADDING_X * 2 - 30;

	private static int LEGEND_TOP = 40;
	private static int FIELDS_TOP = 115;
	private static int DESCRIPTION_TOP = 195;
	private static int VALUE_HEIGHT = 30;
	private static int LEGEND_HEIGHT = 60;
	private static int FROM_WIDTH = 166;
	/**
	 * 166 + 58 = 224, leaving a gap after the From field for the arrow image.
	 */
	private static int ITEMS_LEFT = FROM_WIDTH + 58;
	private static int ITEMS_WIDTH = 100;
	private static int TO_WIDTH = 166;
	/**
	 * 546 - 166 = 380, so the To field ends at the right edge of the client width.
	 */
	private static int TO_LEFT = CLIENT_WIDTH - TO_WIDTH;
	
	protected EditText mItems;
	protected Button mFromPreset;
	protected Button mToPreset;
	/**
	 * ToggleButtons are used as plain push buttons here; only their click listeners are set.
	 */
	protected ToggleButton mOK;
	protected ToggleButton mCancel;
	
	protected final String mTitle;
	protected final String mDescription;
	
	/**
	 * mFromPresets and mToPresets hold the same array reference given to the constructor; only the
	 * selected indices differ.
	 */
	protected final Preset[] mFromPresets;
	/**
	 * A 0-based index into the presets, or -1 for no selection.
	 */
	protected int mFromPresetSelected;
	protected final Preset[] mToPresets;
	protected int mToPresetSelected;
	
	/**
	 * Stays null until setListener is called; the OK and Cancel clicks do nothing until then.
	 */
	protected OnSwapPopupViewListener mListener = null;
	/**
	 * Set only by showPopupScaled; the From and To list popups read it when they open.
	 */
	protected View mAnchor = null;


    public interface OnSwapPopupViewListener {

    	void onOK(int fromPresetId, int items, int toPresetId);
    	void onCancel();

    }
    
	public SwapPopupView(Context context, Preset[] items, int selected, String title, String description) {
		super(context);
		
		mFromPresets = items;
		mFromPresetSelected = selected;
		mToPresets = items;
		mToPresetSelected = selected;
		
		mTitle = title;
		mDescription = description;
		
		init();
	}

	protected void init() {
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setPadding(PADDING_X, PADDING_Y, PADDING_X, PADDING_Y);

		addControls();
	}
	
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
	
	protected void setFromPreset(int value) {
		mFromPresetSelected = value;
		// The button text is refreshed with the new selection, so the index and the label stay in
		// step.
		mFromPreset.setText(getFromPreset());
	}

	protected String getFromPreset() {
		// Only -1 yields null text; any other index must lie inside the array or the lookup
		// throws.
		return mFromPresetSelected == -1 ? null : getFromPresets()[mFromPresetSelected].toString();
	} 

	protected int getFromPresetId() {
		return getFromPresetIdFromIndex(mFromPresetSelected);
	} 

	protected int getFromPresetIdFromIndex(int index) {
		// Any out-of-range index, including -1, gives OSC_NO_PRESET_ID.
		if (index < 0 || index >= getFromPresets().length) {
			return OscManager.OSC_NO_PRESET_ID;
		}
		
		// Ids are 1-based: index 0 gives id 1, and index 4 gives id 5.
		return index + 1;
	} 

	protected void setToPreset(int value) {
		mToPresetSelected = value;
		mToPreset.setText(getToPreset());
	}

	protected String getToPreset() {
		return mToPresetSelected == -1 ? null : getToPresets()[mToPresetSelected].toString();
	} 

	protected int getToPresetId() {
		return getToPresetIdToIndex(mToPresetSelected);
	} 

	protected int getToPresetIdToIndex(int index) {
		// Same rule as the From side, checked against the To array's length.
		if (index < 0 || index >= getToPresets().length) {
			return OscManager.OSC_NO_PRESET_ID;
		}
		
		return index + 1;
	} 

	protected String getEditTextText(EditText field) {
    	String text;
    	
    	// An empty field gives null, not an empty string.
    	text = field.getText() == null || field.getText().length() == 0 ? null : field.getText().toString();
    	
    	return text; 
    }
	
	protected void addTitle() {
		TextView textView = addTitleTextView(mTitle, LayoutParams.WRAP_CONTENT, 0, 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		
		// The title is centred across the layout instead of being kept at x 0.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	}
	
	protected void addLegend() {
		int y = LEGEND_TOP;
		
		addLegendTextView("MIXER", FROM_WIDTH, 0, y);
		// The arrow image goes in the gap at ITEMS_LEFT, between the two MIXER legends.
		Utils.addImage(this, R.drawable.loadsave_arrow_left_right, 100, 60, ITEMS_LEFT, y);
		addLegendTextView("MIXER", TO_WIDTH, TO_LEFT, y);
	}

	protected void addFrom() {
		int y = FIELDS_TOP;
		
		addLabelTextView("From", LayoutParams.WRAP_CONTENT, 0, y);
		mFromPreset = addDropMediumButton(0, y + VALUE_HEIGHT);
    	mFromPreset.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
			    	final float scale = ((Scaled)SwapPopupView.this.getContext()).getScale();
					// The list shows the From presets with the current index preselected, at the
					// scale the context reports.
					SimpleScaledListView listView = new SimpleScaledListView(SwapPopupView.this.getContext(), scale, getFromPresets(), mFromPresetSelected, 5, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
					final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
					listView.setListener(new SimpleListViewListener() {
			    			@Override
			    			public void onSelected(int item) {
			    				// Stores the picked index and updates the button text before the
			    				// list is closed.
			    				setFromPreset(item);
			    				popup.dismiss();
			    			}
						});
					
					// Positioned using both the button and the stored anchor, with the same -8 and
					// 45 adjustments that showPopupScaled applies.
					popup.showAtOffsetScaledRelativeToPopup(mFromPreset, mAnchor, -8, 45, scale);
				}
    		});
    	// Gives the button its initial text from the constructor's selection; mFromPreset must
    	// exist before this call.
    	setFromPreset(mFromPresetSelected);
	}
	
	protected int getItems() {
		try {
			// Empty or non-numeric text, or a number beyond int range such as 99999999999, throws
			// and becomes 0.
			return Integer.parseInt(mItems.getText().toString());
		}
		catch (Exception e) {
			return 0;
		}
	}

	protected void addItems() {
		int y = FIELDS_TOP;
		int x = ITEMS_LEFT;
		
		addLabelTextView("No. of items", ITEMS_WIDTH, x, y);
		// The count starts at 1.
		mItems = addEditText(String.valueOf(1), ITEMS_WIDTH, x, y + VALUE_HEIGHT);
		mItems.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		// This replaces the text input type set in addEditText with a numeric one.
		mItems.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	protected void addTo() {
		int y = FIELDS_TOP;
		int x = TO_LEFT;
		
		addLabelTextView("To", LayoutParams.WRAP_CONTENT, x, y);
		mToPreset = addDropMediumButton(x, y + VALUE_HEIGHT);
    	mToPreset.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
			    	final float scale = ((Scaled)SwapPopupView.this.getContext()).getScale();
					// Mirrors the From list, but reads the To presets and updates
					// mToPresetSelected.
					SimpleScaledListView listView = new SimpleScaledListView(SwapPopupView.this.getContext(), scale, getToPresets(), mToPresetSelected, 5, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
					final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
					listView.setListener(new SimpleListViewListener() {
			    			@Override
			    			public void onSelected(int item) {
			    				setToPreset(item);
			    				popup.dismiss();
			    			}
						});
					
					popup.showAtOffsetScaledRelativeToPopup(mToPreset, mAnchor, -8, 45, scale);
				}
    		});
    	// Sets the To button's initial text from the constructor's selection.
    	setToPreset(mToPresetSelected);
	}

	protected void addDescription() {
		TextView textView = addDescriptionTextView(mDescription, LayoutParams.WRAP_CONTENT, 0, DESCRIPTION_TOP);

		// Removes the line limit so the long description can wrap over as many lines as it needs.
		textView.setMaxLines(Integer.MAX_VALUE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	}
	
	protected void addOK() {
		mOK = addButton("OK", 0, 0);
		// The id lets addCancel's LEFT_OF rule refer to this button, so addOK must run before
		// addCancel.
		mOK.setId(1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mOK.getLayoutParams();
		
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// The negative margins push the buttons slightly past the padded right and bottom edges.
		params.rightMargin = -5;
		params.bottomMargin = -8;
		
		mOK.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null) {
						// Both ids and the count are read at click time, so unset fields arrive as
						// OSC_NO_PRESET_ID or 0.
						mListener.onOK(getFromPresetId(), getItems(), getToPresetId());
					}
				}
			});
	}

	protected void addCancel() {
		mCancel = addButton("CANCEL", 0, 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCancel.getLayoutParams();
		
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Places Cancel directly to the left of OK on the bottom row.
		params.addRule(RelativeLayout.LEFT_OF, mOK.getId());
		params.rightMargin = -5;
		params.bottomMargin = -8;
		
		mCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null) {
						mListener.onCancel();
					}
				}
			});
	}

	//
	// CUSTOM DEFAULTS
	//
	
    protected TextView addTitleTextView(String text, int width, int x, int y) {
		// Titles use bold 17pt white text in a row VALUE_HEIGHT (30) tall.
		TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 
				17.0f, Color.WHITE, width, VALUE_HEIGHT, x, y, text);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		
		return textView;
	}

    protected TextView addDescriptionTextView(String text, int width, int x, int y) {
		TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 
				15.0f, Color.WHITE, width, LayoutParams.WRAP_CONTENT, x, y, text);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		
		return textView;
	}

    protected TextView addLabelTextView(String text, int width, int x, int y) {
		TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 
				15.0f, Color.WHITE, width, LayoutParams.WRAP_CONTENT, x, y, text);
		// Auto-width labels are left-aligned; fixed-width labels are centred in their width.
		textView.setGravity((width == LayoutParams.WRAP_CONTENT ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL) | Gravity.CENTER_VERTICAL);
		
		return textView;
	}

    protected TextView addLegendTextView(String text, int width, int x, int y) {
		TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 
				19.0f, Color.WHITE, width, LEGEND_HEIGHT, x, y, text);
		textView.setGravity((width == LayoutParams.WRAP_CONTENT ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL) | Gravity.CENTER_VERTICAL);
		
		return textView;
	}
	
    protected EditText addEditText(String text, int width, int x, int y) {
		EditText editText = Utils.addEditText(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 
				14.0f, ContextCompat.getColor(getContext(), R.color.edittext_textcolor), 
				width, VALUE_HEIGHT, x, y, text);
		editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Puts the caret after the initial text.
        editText.setSelection(editText.getText().length());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        
        return editText;
    }

    protected Button addDropMediumButton(int x, int y) {
    	Button button = Utils.addButton(this, R.drawable.button_dropmedium, ApplicationRcf.getSystemTypefaceNormal(), 
				12.0f, Color.WHITE, 
				188, 48, x - 7, y - 9, null);
		
		return button;
	}

    protected ToggleButton addButton(CharSequence title, int x, int y) {
		return ToggleButton.addButton(this, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceNormal(), 
				13.0f, Color.WHITE, 
				89, 48, x, y, title);
	}

    public void showPopupScaled(CustomPopupWindow popup, View anchor, float scale) {
    	mAnchor = anchor;

    	// With the defaults, the offsets passed are -608 and -112.
    	popup.showAtOffsetScaled(anchor, OFFSET_X - 8, OFFSET_Y + 45, scale);
    }

	protected Preset[] getFromPresets() {
		return mFromPresets;
	} 

	/**
	 * Overridable, so a subclass can give the To side a different array from the From side.
	 */
	protected Preset[] getToPresets() {
		return mToPresets;
	} 

	// OnSwapPopupViewListener
	
	public void setListener(OnSwapPopupViewListener listener) {
		// Replaces any earlier listener; passing null turns off the OK and Cancel callbacks.
		mListener = listener;
	}
}
