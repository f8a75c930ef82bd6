/*
 * Edits a graphic equalizer reached through the dispatcher channel from getChannel(0, 0). The
 * screen has a header of buttons above two equalizer views stacked in the same place, the 31-fader
 * normal view and the wider scrolling 2x view, and the 2x toggle picks which one is visible. Local
 * edits go through sendBandMessage, which updates both views and then sends the value. Values
 * arriving from the dispatcher update both views through the listener callbacks. Presets are held
 * as a 0-based index (-1 for none) and exchanged as a 1-based id.
 */
package com.daldevik.mixremote.views.masterprocessor;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.SavePatchPopupView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class MasterProcessorEqEditView extends RelativeLayout implements
		OscMessageDispatcher.GraphicEqualizerListener {

	public static int MAIN_WIDTH = 816;
	public static int MAIN_HEIGHT = 556;

	public static int HEADER_WIDTH = 816;
	public static int HEADER_HEIGHT = 50;

	public static int CONTAINER_WIDTH = MAIN_WIDTH;
	/**
	 * 50 + 556 = 606, the header stacked over the equalizer area.
	 */
	public static int CONTAINER_HEIGHT = HEADER_HEIGHT + MAIN_HEIGHT;

	public static int WIDTH = 1024;
	public static int HEIGHT = 650;

	public static int SPACING = 13;

	public interface OnMasterProcessorEqEditViewListener {

		void onEditDone();

	}

	public MasterProcessorEqEditView(Context context, OscManager manager,
			OnMasterProcessorEqEditViewListener listener) {
		super(context);

		mOscManager = manager;
		mListener = listener;

		// The dispatcher is fetched before init because registerListeners, called at the end of
		// init, uses it.
		mChannelDispatcher = OscMessageDispatcher.getInstance().getChannel(
				0, 0);

		init();
	}

	private void init() {
		mContainerView = new RelativeLayout(getContext());
		Utils.addView(this, mContainerView, CONTAINER_WIDTH, CONTAINER_HEIGHT,
				103, 7, WIDTH, HEIGHT);

		addHeader();

		// Buttons are created before the equalizer views, and refreshEqVisibility later reads m2x,
		// mLeft and mRight, so this order is required.
		addButtons();

		addEqView();
		addEq2xView();
		
		refreshEqVisibility();

		// Registered last, once every widget exists, so incoming messages always find the faders
		// and buttons built.
		registerListeners();
	}

	protected void addHeader() {
		mHeader = new RelativeLayout(getContext());
		mHeader.setBackgroundResource(R.drawable.master_processor_eq_header);

		Utils.addView(mContainerView, mHeader, HEADER_WIDTH, HEADER_HEIGHT, 0,
				0, CONTAINER_WIDTH, CONTAINER_HEIGHT);
	}

	protected void addButtons() {
		addBackButton();

		addPresetButton();
		addSavePresetButton();

		addDrawButton();
		add2xButton();
		addFlatButton();
		addOnButton();

		addScrollButtons();
	}

	protected void addBackButton() {
		mBack = ToggleImageButton.addButton(mHeader,
				R.drawable.toggle_button_back_off,
				R.drawable.toggle_button_back_on, 89, 48, 5, 0);

		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onEditDone();
				}
			}

		});
	}

	protected void addPresetButton() {
		mPreset = addDropLongButton(82 + SPACING);

		mPreset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context must implement Scaled, or this cast throws.
				final float scale = ((Scaled) getContext()).getScale();

				SimpleScaledListView listView = new SimpleScaledListView(
						getContext(), scale, getPresets(), mPresetSelected, 15,
						SimpleScaledListView.MIN_WIDTH_LIST_LONG, null);

				final CustomPopupWindow popup = new CustomPopupWindow(
						listView, scale);

				listView.setListener(new SimpleListViewListener() {

					@Override
					public void onSelected(int position) {
						// setPreset runs first because sendLoadPresetMessage reads the id from
						// mPresetSelected.
						setPreset(position);

						sendLoadPresetMessage();

						popup.dismiss();
					}

				});

				listView.showPopupScaled(popup, mPreset);
			}

		});
	}

	protected void addSavePresetButton() {
		mSavePreset = ToggleImageButton.addButton(mHeader,
				R.drawable.toggle_button_savemini_off,
				R.drawable.toggle_button_savemini_on, 54, 48, 367 + SPACING
						+ SPACING, 0);

		mSavePreset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final float scale = ((Scaled) getContext()).getScale();

				final CustomPopupWindow popup;

				int selected = mPresetSelected;

				// With no preset selected, the save popup preselects the first entry.
				if (selected == -1) {
					selected = 0;
				}

				SavePatchPopupView view = new SavePatchPopupView(getContext(),
						getPresets(), selected);

				Utils.scaleViewAndChildren(view, scale);

				popup = new CustomPopupWindow(view, scale);

				view.setListener(new SavePatchPopupView.OnSavePatchPopupViewListener() {

					@Override
					public void onSave(String name, int index) {
						// An index of -1 saves nothing and leaves the popup open.
						if (index == -1) {
							return;
						}

						// The index becomes a 1-based id, so index 0 is saved as id 1, and the new
						// entry then becomes the selection.
						sendSavePresetMessage(getPresetIdFromIndex(index), name);

						setPreset(index);

						popup.dismiss();
					}

				});

				// The save popup is anchored on the preset button, not on the save button.
				view.showPopupScaled(popup, mPreset, scale);
			}

		});
	}

	protected void addDrawButton() {
		// Header x positions add widths and SPACING: preset at 95, save at 393, DRAW at 449, 2x at
		// 540, FLAT at 631 and ON at 722, so the 89-pixel ON button ends at 811, inside the
		// 816-pixel header.
		mDraw = addButton(mHeader, "DRAW", 367 + SPACING + SPACING + 43
				+ SPACING);

		mDraw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle flips first, so the views receive the new state.
				mDraw.toggle();

				setDraw(mDraw.isOn());
			}

		});
	}

	protected void add2xButton() {
		m2x = addButton(mHeader, "2x", 367 + SPACING + SPACING + 43 + SPACING
				+ 78 + SPACING);

		m2x.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m2x.toggle();
				
				refreshEqVisibility();
			}

		});
	}

	protected void addFlatButton() {
		mFlat = addButton(mHeader, "FLAT", 367 + SPACING + SPACING + 43
				+ SPACING + 78 + SPACING + 78 + SPACING);

		mFlat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onFlat();
			}

		});
	}

	protected void addOnButton() {
		mOn = addButton(mHeader, "ON", 367 + SPACING + SPACING + 43 + SPACING
				+ 78 + SPACING + 78 + SPACING + 78 + SPACING);

		mOn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mOn.toggle();

				// The toggle flips before sending because sendOnOffMessage reads the state from
				// mOn.
				sendOnOffMessage();
			}

		});
	}

	protected void addEqView() {
		// Routing through sendBandMessage echoes each change into both views, so the hidden view
		// stays in step with the visible one.
		MasterProcessorEq.MasterProcessorEqListener listener = new MasterProcessorEq.MasterProcessorEqListener() {

			@Override
			public void onBandChanged(int band, float exc) {
				sendBandMessage(band, exc);
			}

		};

		mEqView = new MasterProcessorEq(getContext(), listener);

		// Both equalizer views occupy the same rectangle under the header; refreshEqVisibility
		// decides which one shows.
		Utils.addView(mContainerView, mEqView, MAIN_WIDTH, MAIN_HEIGHT, 0,
				HEADER_HEIGHT, CONTAINER_WIDTH, CONTAINER_HEIGHT);
	}

	protected void addEq2xView() {
		MasterProcessorEq.MasterProcessorEqListener listener = new MasterProcessorEq.MasterProcessorEqListener() {

			@Override
			public void onBandChanged(int band, float exc) {
				sendBandMessage(band, exc);
			}

		};

		mEq2xView = new MasterProcessorEq2x(getContext(), listener);

		Utils.addView(mContainerView, mEq2xView, MAIN_WIDTH, MAIN_HEIGHT, 0,
				HEADER_HEIGHT, CONTAINER_WIDTH, CONTAINER_HEIGHT);
	}

	private void scrollEq2xViewLeft() {
		// pageScroll moves the 2x strip by about one visible width per press.
		mEq2xView.pageScroll(FOCUS_LEFT);
	}

	private void scrollEq2xViewRight() {
		mEq2xView.pageScroll(FOCUS_RIGHT);
	}

	private void addScrollButtons() {
		mLeft = addScrollButton(R.drawable.button_left,
				80, 80, 9, 562);

		mLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollEq2xViewLeft();
			}

		});

		mRight = addScrollButton(R.drawable.button_right,
				80, 80, 935, 562);

		mRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollEq2xViewRight();
			}

		});
	}
	
	private ImageButton addScrollButton(int resid, int width, int height, int left, int top) {
		return Utils.addImageButton(this, resid, -1, width, height, left, top);
	}
	
	protected void refreshEqVisibility() {
		// The scroll arrows appear only with the 2x view, the only one of the two that scrolls.
		mEqView.setVisibility(m2x.isOn() ? INVISIBLE : VISIBLE);
		mEq2xView.setVisibility(m2x.isOn() ? VISIBLE : INVISIBLE);
		mLeft.setVisibility(m2x.isOn() ? VISIBLE : INVISIBLE);
		mRight.setVisibility(m2x.isOn() ? VISIBLE : INVISIBLE);
	}

	public Button addDropLongButton(int left) {
		return Utils.addButton(mHeader, R.drawable.button_droplong,
				ApplicationRcf.getSystemTypefaceNormal(), 12, Color.WHITE, 296,
				48, left, 0, null);
	}

	protected ToggleButton addButton(RelativeLayout layout, CharSequence text,
			int left) {
		return ToggleButton.addButton(layout,
				R.drawable.toggle_button_green_off,
				R.drawable.toggle_button_green_on,
				ApplicationRcf.getTypefaceNormal(), 13, Color.WHITE, 89, 48,
				left, 0, text);
	}

	protected void registerListeners() {
		mChannelDispatcher.registerGraphicEqualizerListener(mOscManager, this);
	}

	protected void unregisterListeners() {
		mChannelDispatcher.unregisterGraphicEqualizerListener(this);
	}

	protected Preset[] getPresets() {
		return OscMessageDispatcher.getInstance().getGraphicEqualizerPresets();
	}

	protected String getPresetName() {
		// -1 shows the placeholder "Preset"; any other index must be valid for getPresets().
		return mPresetSelected == -1 ? "Preset" : getPresets()[mPresetSelected]
				.getName();
	}

	protected void setPreset(int index) {
		mPresetSelected = index;

		mPreset.setText(getPresetName());
	}

	protected int getPresetIndexFromId(int presetId) {
		// Valid ids run 1 to the preset count and map to id - 1, so id 3 gives index 2;
		// OSC_NO_PRESET_ID, zero, negatives and ids past the end give -1.
		if (presetId == OscManager.OSC_NO_PRESET_ID || presetId <= 0 || presetId > getPresets().length) {
			return -1;
		} else {
			return presetId - 1;
		}
	}

	protected int getPresetIdFromIndex(int index) {
		// Reverses getPresetIndexFromId; an index of 2 gives id 3, and an out-of-range index gives
		// OSC_NO_PRESET_ID.
		if (index < 0 || index >= getPresets().length) {
			return OscManager.OSC_NO_PRESET_ID;
		} else {
			return index + 1;
		}
	}

	protected void setOnOff(boolean onoff) {
		mOn.setToggleState(onoff);
	}

	protected boolean getOnOff() {
		return mOn.isOn();
	}

	protected void setDraw(boolean draw) {
		mEqView.setDraw(draw);
		mEq2xView.setDraw(draw);
	}

	protected void onFlat() {
		// Sets all 31 bands to the midpoint 0.5, sending each one and showing it locally.
		for (int i = 0; i < 31; ++i) {
			sendBandMessage(i, 0.5f);

			onBandMessage(i, 0.5f);
		}
	}

	@Override
	public void onPresetMessage(int presetId) {
		// An id that maps to no preset clears the selection, so the button reads "Preset".
		setPreset(getPresetIndexFromId(presetId));
	}

	@Override
	public void onOnOffMessage(boolean onoff) {
		setOnOff(onoff);
	}

	@Override
	public void onBandMessage(int band, float excursion) {
		// Both views are updated, hidden or not, so switching 2x on or off never shows stale
		// values.
		mEqView.onBandMessage(band, excursion);
		mEq2xView.onBandMessage(band, excursion);
	}

	public void sendOnOffMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendGraphicEqualizerOnOffMessage(mOscManager,
					this, getOnOff());
		}
	}

	public void sendLoadPresetMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendGraphicEqualizerLoadPresetMessage(
					mOscManager, this, getPresetId());
		}
	}

	public void sendSavePresetMessage(int presetId, String name) {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendGraphicEqualizerSavePresetMessage(
					mOscManager, this, presetId, name);
		}
	}

	public void sendBandMessage(int band, float excursion) {
		/* Update the local faders before sending */
		onBandMessage(band, excursion);

		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendGraphicEqualizerBandMessage(mOscManager,
					this, band, excursion);
		}
	}

	public OscManager getManager() {
		return mOscManager;
	}

	/**
	 * Uses the same mapping as getPresetIdFromIndex without the range check; -1 gives
	 * OSC_NO_PRESET_ID and 4 gives 5.
	 */
	protected int getPresetId() {
		int presetId = mPresetSelected;

		if (presetId == -1) {
			presetId = OscManager.OSC_NO_PRESET_ID;
		} else {
			presetId++;
		}

		return presetId;
	}

	protected OscMessageDispatcher.ChannelDispatcher mChannelDispatcher;

	private final OnMasterProcessorEqEditViewListener mListener;

	private final OscManager mOscManager;

	protected RelativeLayout mContainerView;
	protected RelativeLayout mHeader;

	protected ToggleImageButton mBack;
	protected Button mPreset;
	private ToggleButton m2x;
	private ToggleButton mDraw;
	protected ToggleImageButton mSavePreset;
	private ToggleButton mFlat;
	private ToggleButton mOn;
	private ImageButton mLeft;
	private ImageButton mRight;

	/**
	 * Holds a 0-based index into getPresets() or -1; as an int field it starts at 0 until a
	 * selection or a preset message sets it.
	 */
	protected int mPresetSelected;

	protected MasterProcessorEq mEqView;
	protected MasterProcessorEq2x mEq2xView;

}
