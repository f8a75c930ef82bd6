/*
 * Builds an import dialog as a RelativeLayout with these parts: a list of exported files, a "From"
 * drop button that picks a preset stored in the selected file, a numeric item-count field, a "To"
 * drop button that picks a destination preset, and OK/Cancel buttons. Choosing a file resets the
 * From choice to that file's first item. Both drop buttons open scaled popup lists placed relative
 * to mAnchor, which only showPopupScaled assigns. OK hands the chosen destination id, count, file
 * index and item index to the listener, and the view acts on none of them itself.
 */
package com.daldevik.mixremote.views.loadsave;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.SimpleListView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher.ExportedFile;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;

public class ImportPopupView extends RelativeLayout {

	public static int WIDTH = 600;
	public static int HEIGHT = 500;
	/**
	 * The popup is shifted left by its full width and up by half its height, so showPopupScaled
	 * passes -608 and -205 after its own -8 and +45 tweaks.
	 */
	private static int OFFSET_X = -WIDTH;
	private static int OFFSET_Y = -HEIGHT/2;
	private static int PADDING_X = 12;
	private static int PADDING_Y = 10;

	/**
	 * Usable width inside the padding: 600 - 30 - 2*12 = 546.
	 */
	public static int CLIENT_WIDTH = WIDTH-30 - 2*PADDING_X;	
	/**
	 * Vertical tops of the rows: file label at 40, list at 70 down to 218, legend at 240,
	 * From/items/To labels at 285 and their fields at 315, then the description at 365.
	 */
	private static int FILES_TOP = 40;
	private static int LEGEND_TOP= 240;
	private static int FIELDS_TOP = 285;
	private static int DESCRIPTION_TOP = 365;
	private static int VALUE_HEIGHT = 30;
	private static int LEGEND_HEIGHT = 30;
	private static int FROM_WIDTH = 166;
	/**
	 * Middle column for the item count, shared by the legend arrow image, which is also 100 wide.
	 */
	private static int ITEMS_LEFT = 224;
	private static int ITEMS_WIDTH = 100;
	private static int TO_WIDTH = 166;
	/**
	 * Right-aligns the To column to the client area: 546 - 166 = 380.
	 */
	private static int TO_LEFT = CLIENT_WIDTH - TO_WIDTH;

	public interface OnImportPopupViewListener {

		/**
		 * toPresetId is 1-based or OscManager.OSC_NO_PRESET_ID, and both indexes may be -1 when
		 * nothing was chosen.
		 */
		void onOK(int toPresetId, int items, int exportedFileIndex, int fromItemIndex);
		void onCancel();
	}
	
	/**
	 * While null, OK and Cancel clicks do nothing.
	 */
	protected OnImportPopupViewListener mListener = null;

	/**
	 * Stays null until showPopupScaled runs, and the drop-down popups position themselves relative
	 * to it.
	 */
	protected View 					mAnchor = null;
	//
	protected final String 			mTitle;
	protected final String 			mDescription;
	//
	protected final ArrayList<ExportedFile> mExportedFiles;
	protected final Preset[]		mToPresets;
	//
	protected int					mExportedFileSelected;
	protected int					mFromItemSelected;
	//
	protected int					mToPresetSelected;

	
	// CONTROLS===========================================================================
	//
	protected SimpleListView	 	mExportedFilesListView;
	protected Button				mFromItem;
	protected EditText				mItems;
	protected Button				mToPreset;
	
	protected ToggleButton			mOK;
	protected ToggleButton			mCancel;


	// INTERFACE PUBLIC METHODS ===============================================================================
	//
	public ImportPopupView(Context context, ArrayList<ExportedFile> exportedFiles, Preset[] toPresets, int toPresetSelected, String title, String description) {
		// Every field is assigned before init(), because addControls reads the title, description
		// and selections while building the controls.
		super(context);
		//
		mExportedFiles = exportedFiles;
		mExportedFileSelected = -1;
		mFromItemSelected = -1;
		//
		mToPresets = toPresets;
		mToPresetSelected = toPresetSelected;
		//
		mTitle = title;
		mDescription = description;
		//
		init();
	}
	
	/**
	 * Sets how many rows the file list has, and addExportedFile then fills individual rows.
	 */
	public void setExportedItems(int items) {
		mExportedFilesListView.setItems(items);
	}
	
	public void addExportedFile(ExportedFile exportedFile) {
		// The row used is the file's own id, not the order in which files are added.
		mExportedFilesListView.setValue(exportedFile.getId(), exportedFile);
	}

	
	// INTERNAL METHODS ===============================================================================
	//
	protected void init() {
		//
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setPadding(PADDING_X, PADDING_Y, PADDING_X, PADDING_Y);
		//
		addControls();
	}

	/**
	 * addOK must run before addCancel, since Cancel is laid out LEFT_OF the id that addOK gives
	 * the OK button.
	 */
	protected void addControls() {
		//
		addTitle();
		//
		addExportedFiles();
		//
		addLegend();
		//
		addFrom();
		//
		addItems();
		//
		addTo();
		//
		addDescription();
		//
		addOK();
		addCancel();
	}
	
	protected void setExportedFile(int index) {
		mExportedFileSelected = index;
		// A file with 3 items selects item 0, while a file whose item array is null or empty gives
		// -1 and a blank From button.
		setFromItem(getFromItems() != null && getFromItems().length != 0 ? 0 : -1);
	}
	
	protected Preset[] getFromItems() {
		if (mExportedFileSelected == -1)
			return null;
		// Throws if the index is outside mExportedFiles, so the list row index has to match a
		// position in that list.
		return mExportedFiles.get(mExportedFileSelected).getItems();
	}
	
	protected void setFromItem(int index) {
		mFromItemSelected = index;
		// Keeps the button caption in step with the index. Every change of the From choice goes
		// through here.
		mFromItem.setText(getFromItem());
	}
	
	protected String getFromItem() {
		if (mFromItemSelected == -1)
			return null;
		// The index must lie inside the current file's item array, and a null entry shows as a
		// blank caption.
		Preset item = getFromItems()[mFromItemSelected];
		return item == null ? null : item.toString();
	}
	
	protected void setToPreset(int index) {
		mToPresetSelected = index;
		mToPreset.setText(getToPreset());
	}

	protected String getToPreset() {
		// Index -1 yields null (blank button), and any other index is used directly into
		// mToPresets.
		return mToPresetSelected == -1 ? null : getToPresets()[mToPresetSelected].toString();
	}
	
	protected int getToPresetId() {
		return getToPresetIdToIndex(mToPresetSelected);
	}
	
	protected int getToPresetIdToIndex(int index) {
		// Converts the 0-based list index to a 1-based preset id, for example index 0 gives 1 and
		// index 4 gives 5. An index of -1 or one past the array gives OscManager.OSC_NO_PRESET_ID.
		return index >= 0 && index < getToPresets().length ? index + 1 : OscManager.OSC_NO_PRESET_ID;
	}
	
	protected String getEditTextText(EditText edit) {
		// Treats an empty field the same as a missing one by returning null.
		return edit.getText() == null || edit.getText().length() == 0 ? null : edit.getText().toString();
	}
	
	
	
	// CONTROLS ===========================================================================
	//
	protected void addTitle() {

	// Title
		TextView titleText = addTitleTextView(mTitle, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
		// The title has wrap-content width, so this rule centres it across the popup.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	}

	protected void addExportedFiles() {
		
	// "Files in USB mass storage"
		addLabelTextView("Files in USB mass storage", ViewGroup.LayoutParams.WRAP_CONTENT, 0, FILES_TOP);
		
	// Files in USB mass storage
		addExportedFilesListView();
	}
	
	protected void addExportedFilesListView() {
		
		// SimpleListViewListener ==================================================
		//
		SimpleListViewListener listener = new SimpleListViewListener() {
			
			@Override
			public void onSelected(int index) {
				// Clearing first leaves exactly one highlighted row after each tap.
				mExportedFilesListView.clearSelectedItem();
				mExportedFilesListView.setSelectedItem(index, true);
				setExportedFile(index);
			}
		};
		
	// Files in USB mass storage
		mExportedFilesListView = new SimpleListView(getContext(), new ExportedFile[0], mExportedFileSelected, listener);
		// The list is 148 high starting at 70, ending just above the legend row at 240.
		Utils.addView(this, mExportedFilesListView, CLIENT_WIDTH, 148, 0, FILES_TOP + VALUE_HEIGHT);
	}
	
	protected void addLegend() {
		
		// "FILE"
		int left = 0;
		addLegendTextView("FILE", FROM_WIDTH, left, LEGEND_TOP);

		// Arrow
		int top = LEGEND_TOP;
		left = ITEMS_LEFT;
		// A 100x30 arrow between the FILE and MIXER legends, over the item-count column.
		Utils.addImage(this, R.drawable.loadsave_arrow_right, 100, 30, left, top);

		// "MIXER"
		left = TO_LEFT;
		addLegendTextView("MIXER", TO_WIDTH, left, LEGEND_TOP);
	}

	protected void addFrom() {

		int top = FIELDS_TOP;

		// "From"
		addLabelTextView("From", ViewGroup.LayoutParams.WRAP_CONTENT, 0, top);

		// VALUE
		top = FIELDS_TOP + VALUE_HEIGHT;
		mFromItem = addDropMediumButton(0, top);
		mFromItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without a selected file there is nothing to list, so the click is ignored. The
				// next line's cast requires the context to implement Scaled, and any other context
				// throws ClassCastException.
				if (getFromItems() != null) {
					//
					float scale = ((Scaled)getContext()).getScale();
					//
					SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, 
							getFromItems(), mFromItemSelected, 5, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
					//
					final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
					//
					SimpleListViewListener listener = new SimpleListViewListener() {
						
						@Override
						public void onSelected(int index) {
							setFromItem(index);
							popup.dismiss();
						}
					};
					listView.setListener(listener);
					//
					int offsetX = -8;
					int offsetY = 45;
					// The -8/45 offsets match those in showPopupScaled, so the list drops just
					// under the button within the already-shifted dialog.
					popup.showAtOffsetScaledRelativeToPopup(mFromItem, mAnchor, offsetX, offsetY, scale);
				}
			}
		});
		
		// At construction mFromItemSelected is -1, so this only clears the button caption.
		setFromItem(mFromItemSelected);
	}
	
	protected int getItems() {

		try {
			// Any parse failure, such as empty text or a value beyond int range like
			// "99999999999", falls through to 0, while "12" returns 12.
			return Integer.parseInt(mItems.getText().toString());
		} catch (Exception e) {
		}	
		return 0;
	}
	
	protected void addItems() {

		int top = FIELDS_TOP;
		int left = ITEMS_LEFT;
		
		addLabelTextView("No. of items", ITEMS_WIDTH, left, top);

		top = FIELDS_TOP + VALUE_HEIGHT;
		// Starts at 1 item. The two calls below override addEditText's left gravity and text input
		// type with centred numeric entry.
		mItems = addEditText(String.valueOf(1), ITEMS_WIDTH, left, top);
		mItems.setGravity(Gravity.CENTER);
		mItems.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	protected void addTo() {

		int top = FIELDS_TOP;
		int left = TO_LEFT;

		// "To"
		addLabelTextView("To", ViewGroup.LayoutParams.WRAP_CONTENT, left, top);

		// VALUE
		top = FIELDS_TOP + VALUE_HEIGHT;
		mToPreset = addDropMediumButton(left, top);
		mToPreset.setOnClickListener(new View.OnClickListener() {
			// Unlike From, no guard is needed here, since the destination presets are fixed at
			// construction.
			@Override
			public void onClick(View v) {
				//
				float scale = ((Scaled)getContext()).getScale();
				//
				SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, 
						getToPresets(), mToPresetSelected, 5, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
				//
				final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
				//
				SimpleListViewListener listener = new SimpleListViewListener() {
					
					@Override
					public void onSelected(int index) {
						setToPreset(index);
						popup.dismiss();
					}
				};
				listView.setListener(listener);
				//
				int offsetX = -8;
				int offsetY = 45;
				popup.showAtOffsetScaledRelativeToPopup(mToPreset, mAnchor, offsetX, offsetY, scale);
			}
		});
		
		// Shows the destination preset preselected by the caller.
		setToPreset(mToPresetSelected);
	}

	protected void addDescription() {
		
		TextView descriptionText = addDescriptionTextView(mDescription, ViewGroup.LayoutParams.WRAP_CONTENT, 0, DESCRIPTION_TOP);
		// Lets the description wrap onto as many lines as the text needs.
		descriptionText.setMaxLines(Integer.MAX_VALUE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) descriptionText.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	}
	
	protected void addOK() {

		mOK = addButton("OK", 0, 0);
		// Gives OK an id so Cancel can be placed LEFT_OF it.
		mOK.setId(1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mOK.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Negative margins pull both buttons slightly past the layout's padding toward the corner.
		params.rightMargin = -5;
		params.bottomMargin = -8;
		//
		mOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OK neither validates nor dismisses anything. It forwards the raw selections,
				// including -1 indexes and a 0 count from unparsable text.
				if (mListener != null)
					mListener.onOK(getToPresetId(), getItems(), mExportedFileSelected, mFromItemSelected);
			}
		});
	}
	
	protected void addCancel() {

		mCancel = addButton("CANCEL", 0, 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCancel.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.LEFT_OF, mOK.getId());
		params.rightMargin = -5;
		params.bottomMargin = -8;
		//
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onCancel();
			}
		});
	}
	

	// FACTORY METHODS =====================================================================
	//
	protected TextView addTitleTextView(String text, int width, int leftMargin, int topMargin) {
		
		TextView view = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 17, Color.WHITE,
				width, VALUE_HEIGHT, leftMargin, topMargin, text);
		view.setGravity(Gravity.CENTER);
		
		return view;
	}

	protected TextView addDescriptionTextView(String text, int width, int leftMargin, int topMargin) {
		
		TextView view = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 15, Color.WHITE,
				width, ViewGroup.LayoutParams.WRAP_CONTENT, leftMargin, topMargin, text);
		view.setGravity(Gravity.CENTER);
		
		return view;
	}

	
	protected TextView addLabelTextView(String text, int width, int leftMargin, int topMargin) {
		
		TextView view = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 15, Color.WHITE,
				width, ViewGroup.LayoutParams.WRAP_CONTENT, leftMargin, topMargin, text);
		// Wrap-content labels are left-aligned, while fixed-width labels are centred within their
		// column.
		view.setGravity(width == ViewGroup.LayoutParams.WRAP_CONTENT ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER);
		
		return view;
	}

	protected TextView addLegendTextView(String text, int width, int leftMargin, int topMargin) {
		
		TextView view = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 19, Color.WHITE,
				width, LEGEND_HEIGHT, leftMargin, topMargin, text);
		view.setGravity(width == ViewGroup.LayoutParams.WRAP_CONTENT ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER);
		
		return view;
	}

	protected EditText addEditText(String text, int width, int leftMargin, int topMargin) {
		
		EditText view = Utils.addEditText(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 14, ContextCompat.getColor(getContext(), R.color.edittext_textcolor),
				width, VALUE_HEIGHT, leftMargin, topMargin, text);
		view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// Places the caret after the initial text.
		view.setSelection(view.getText().length());
		view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		return view;
	}
	
	protected Button addDropMediumButton(int leftMargin, int topMargin) {

		Button button = Utils.addButton(this, R.drawable.button_dropmedium, ApplicationRcf.getSystemTypefaceNormal(), 12, Color.WHITE,
				188, 48, leftMargin - 7, topMargin - 9, null);
		
		return button;
	}

	protected ToggleButton addButton(CharSequence text, int leftMargin, int topMargin) {

		ToggleButton button = ToggleButton.addButton(this, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, 
				ApplicationRcf.getTypefaceNormal(), 13, Color.WHITE, 
				89, 48, leftMargin, topMargin,
				text);
		
		return button;
	}



	// INTERFACE METHODS ===============================================================================
	//
	public void showPopupScaled(CustomPopupWindow popup, View anchor, float scale) {
		//
		mAnchor = anchor;
		//
		popup.showAtOffsetScaled(anchor, OFFSET_X-8, OFFSET_Y+45, scale);
	}

	protected Preset[] getToPresets() {
		
		// Source of both the To popup list and the bounds check in getToPresetIdToIndex.
		return mToPresets;
	}

	public void setListener(OnImportPopupViewListener listener) {
		// Replaces any earlier listener, and passing null silences OK and Cancel.
		mListener = listener;
	}

}
