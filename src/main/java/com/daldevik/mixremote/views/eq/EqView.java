/*
 * Shows and edits one mixer channel's four-band equalizer: a header row of preset, save-preset,
 * type, mode and ON controls sits above one child EqMainView chosen from the selected type and
 * mode. Values flow both ways through the same fields. The EqualizerListener callbacks store each
 * incoming value and notify the active child, while the onBand…Changed methods and popup handlers
 * store a value and then send it through the channel's dispatcher. configure must run before
 * anything is sent, because it looks up and registers with the dispatcher for the chosen page and
 * channel; until then, and after clearPageAndChannel, every send method and requestUpdate does
 * nothing. Factory presets use indexes from 0 and user presets are kept as 100 plus their slot,
 * with getPresetId adding 1 to either to form the id that is sent.
 */
package com.daldevik.mixremote.views.eq;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.PageAndChannelConfigurable;
import com.daldevik.mixremote.views.SaveEqPresetPopupView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

/**
 * Listener callbacks may arrive while no child view exists, so every band setter checks
 * mActiveView before notifying it.
 */
public class EqView extends LinearLayout implements PageAndChannelConfigurable,
		OscMessageDispatcher.EqualizerListener, UpdateableView {
	/**
	 * A type's position here is its value in mTypeSelected, and refreshVisibility maps 0, 1 and 2
	 * to the Standard, Vintage and Smooth child views.
	 */
	protected static final String[] mTypes = new String[] { "Standard",
			"Vintage", "Smooth" };

	/**
	 * Position 0 selects an Advanced child view and position 1 an Easy one in refreshVisibility.
	 */
	protected static final String[] mModes = new String[] { "Advanced", "Easy" };

	/**
	 * Height of the header row, matching the 48 used for every header control.
	 */
	public static int HEADER_HEIGHT = 48;

	/**
	 * The header takes the child view's width so the two rows line up.
	 */
	public static int WIDTH = EqMainView.WIDTH;

	private ToggleButton mOn;
	protected Button mType;
	protected Button mMode;
	protected Button mPreset;
	protected RelativeLayout mHeader;

	/**
	 * Cached band values, written both by incoming messages and by local edits and read through
	 * the getters that the send methods use; bands 1 and 4 carry a smooth value where bands 2 and
	 * 3 carry Q.
	 */
	protected float mBand1Gain;
	protected float mBand1Freq;
	protected float mBand1Smooth;
	protected float mBand2Gain;
	protected float mBand2Freq;
	protected float mBand2Q;
	protected float mBand3Gain;
	protected float mBand3Freq;
	protected float mBand3Q;
	protected float mBand4Gain;
	protected float mBand4Freq;
	protected float mBand4Smooth;

	/**
	 * These start at 0, so the first refreshVisibility shows the Standard Advanced view.
	 */
	protected int mTypeSelected;
	protected int mModeSelected;
	/**
	 * -1 means no preset, 0 and up index getPresets(), and 100 and up mark a user preset whose
	 * slot is the value minus 100.
	 */
	protected int mPresetSelected;

	protected final OscManager mOscManager;
	protected final OscMessageDispatcher mOscMessageDispatcher;
	/**
	 * Child view currently added below the header, or null before the first refreshVisibility.
	 */
	private EqMainView mActiveView;

	protected int mPage;
	protected int mChannel;
	/**
	 * Non-null only between registerListeners and the next unregisterListeners; the send methods
	 * test it to decide whether to send.
	 */
	protected OscMessageDispatcher.ChannelDispatcher mChannelDispatcher;

	protected ToggleImageButton mSavePreset;

	public EqView(Context context, OscManager oscManager) {
		super(context);
		mOscManager = oscManager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();
		mPage = 0;
		mChannel = 0;
		mChannelDispatcher = null;
		init();
	}

	protected void init() {
		setOrientation(LinearLayout.VERTICAL);
		addHeader();
		addButtons();
		mActiveView = null;
	}

	protected void addHeader() {
		mHeader = new RelativeLayout(getContext());
		mHeader.setBackgroundResource(R.drawable.equalizer_header);
		LayoutParams params = new LayoutParams(WIDTH, HEADER_HEIGHT);
		mHeader.setLayoutParams(params);
		addView(mHeader);
	}

	protected void addButtons() {
		addPresetButton();
		addSavePresetButton();
		addTypeButton();
		addModeButton();
		addOnButton();
	}

	protected void addPresetButton() {
		mPreset = addDropLongButton(5);
		mPreset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				float scale = ((Scaled) getContext()).getScale();
				Preset[] presets = getPresets();
				int selected = mPresetSelected;

				final SimpleScaledListView popupView = new SimpleScaledListView(
						getContext(), scale, presets, selected, 15,
						SimpleScaledListView.MIN_WIDTH_LIST_LONG,
						null);

				final CustomPopupWindow popup = new CustomPopupWindow(
						popupView, scale);
				popupView.setListener(new SimpleListViewListener() {
					@Override
					public void onSelected(int index) {
						// user presets (index 100 and up) need firmware 2.25 or newer
						if ((index < 100 || mOscMessageDispatcher
								.is225OrNewer(getManager()))) {
							setPreset(index);
							sendLoadPresetMessage();
						}
						// The popup is dismissed even when a user preset is refused on older
						// firmware, and the selection then stays unchanged.
						popup.dismiss();
					}
				});
				popupView.showPopupScaled(popup, mPreset);
			}
		});
	}

	protected void addSavePresetButton() {
		// A 54 by 48 image toggle placed right after the preset button, which ends at 5 + 240 =
		// 245, so it spans 245 to 299 before the type button at 301.
		mSavePreset = ToggleImageButton.addButton(mHeader, R.drawable.toggle_button_savemini_off, R.drawable.toggle_button_savemini_on, 54, 48, 245, 0);
		mSavePreset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole save dialog opens only when the connected firmware passes the
				// 2.25-or-newer check.
				Utils.runIf225OrNewer(
						(DialogFragmentSafe) EqView.this.getContext(),
						getManager(), new Runnable() {
							@Override
							public void run() {
								final float scale = ((Scaled) getContext())
										.getScale();
								// Preselects the user slot of the current preset: a selection of
								// 103 opens slot 3, and a factory preset or no preset opens slot
								// 0.
								int cur = EqView.this.mPresetSelected >= 100 ? mPresetSelected - 100
										: 0;
								final SaveEqPresetPopupView popupView = new SaveEqPresetPopupView(
										getContext(), getUserPresets(), cur);
								Utils.scaleViewAndChildren(popupView, scale);
								final CustomPopupWindow popup = new CustomPopupWindow(
										popupView, scale);

								popupView
										.setListener(new SaveEqPresetPopupView.OnSaveEqPresetPopupViewListener() {
											@Override
											public void onSave(String name,
													int index) {
												// -1 means no slot was chosen; the popup stays open
												// and nothing is stored or sent.
												if (index == -1) {
													return;
												}
												mOscMessageDispatcher
														.setEqualizerUserPresetName(
																index, name);
												// If the saved slot is the one currently selected,
												// the selection is applied again so the button label
												// is rebuilt after the rename.
												if (mPresetSelected == index + 100) {
													setPreset(mPresetSelected);
												}
												// Save uses the slot's id, 101 for slot 0, which is
												// the same value getPresetId yields when that slot
												// is selected (100 + 0 + 1).
												sendSaveEqPresetMessage(
														index + 101, name);
												popup.dismiss();
											}

											@Override
											public void onLoad(String name,
													int index) {
												if (index == -1) {
													return;
												}
												// Loading stores 100 plus the slot before sending,
												// so sendLoadPresetMessage sends slot + 101.
												setUserPreset(index);
												sendLoadPresetMessage();
												popup.dismiss();
											}
										});
								popupView.showPopupScaled(popup, mPreset, scale);
							}
						});
			}
		});
	}

	protected void addTypeButton() {
		// 188 wide from x 301, so it ends exactly where the mode button starts at 489.
		mType = addDropMediumButton(301);
		mType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final float scale = ((Scaled) getContext()).getScale();
				final SimpleScaledListView typesView = new SimpleScaledListView(
						getContext(), scale, getTypes(), mTypeSelected, 15,
						SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
				final CustomPopupWindow popup = new CustomPopupWindow(
						typesView, scale);
				typesView.setListener(new SimpleListViewListener() {
					@Override
					public void onSelected(int index) {
						// setType may replace the child view before the new type is sent.
						setType(index);
						sendTypeMessage();
						popup.dismiss();
					}
				});
				typesView.showPopupScaled(popup, mType);
			}
		});
	}

	protected void addModeButton() {
		// 130 wide from x 489, ending where the ON button begins at 619.
		mMode = addDropShortButton(489);
		mMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final float scale = ((Scaled) getContext()).getScale();
				final SimpleScaledListView modesView = new SimpleScaledListView(
						getContext(), scale, getModes(), mModeSelected,
						15, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM,
						null);
				final CustomPopupWindow popup = new CustomPopupWindow(
						modesView, scale);
				modesView.setListener(new SimpleListViewListener() {
					@Override
					public void onSelected(int index) {
						setMode(index);
						sendModeMessage();
						popup.dismiss();
					}
				});
				modesView.showPopupScaled(popup, mMode);
			}
		});
	}

	protected void addOnButton() {
		mOn = addButton("ON", 619);
		mOn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle flips first so sendOnOffMessage reads the new state through getOnOff.
				mOn.toggle();
				sendOnOffMessage();
			}
		});
	}

	/**
	 * The three drop buttons differ only in background and width (240, 188 and 130); each is 48
	 * high at y 0 in the header.
	 */
	public Button addDropLongButton(int x) {
		return Utils.addButton(mHeader, R.drawable.button_droplong,
				ApplicationRcf.getSystemTypefaceNormal(), 12, Color.WHITE,
				240, 48, x, 0, null);
	}

	public Button addDropMediumButton(int x) {
		return Utils.addButton(mHeader, R.drawable.button_dropmedium,
				ApplicationRcf.getSystemTypefaceNormal(), 12, Color.WHITE,
				188, 48, x, 0, null);
	}

	public Button addDropShortButton(int x) {
		return Utils.addButton(mHeader, R.drawable.button_dropshort,
				ApplicationRcf.getSystemTypefaceNormal(), 12, Color.WHITE,
				130, 48, x, 0, null);
	}

	/**
	 * ON button, 89 wide from its x; as a ToggleButton its state can also be set from messages
	 * without a click.
	 */
	protected ToggleButton addButton(CharSequence text, int x) {
		return ToggleButton.addButton(mHeader,
				R.drawable.toggle_button_green_off,
				R.drawable.toggle_button_green_on,
				ApplicationRcf.getTypefaceNormal(), 13, Color.WHITE, 89,
				48, x, 0, text);
	}

	/**
	 * The old child is removed first; a new one is initialised, sized to EqMainView.WIDTH by
	 * HEIGHT and scaled by the context scale before being added. Passing null only removes the
	 * current child.
	 */
	private void setChildView(EqMainView view) {
		if (mActiveView != null) {
			removeView(mActiveView);
			mActiveView = null;
		}
		if (view != null) {
			view.onInit();
			float scale = ((Scaled) getContext()).getScale();
			setChildViewParams(view);
			Utils.scaleViewAndChildren(view, scale, true);
			addView(view);
		}
		mActiveView = view;
	}

	private void setChildViewParams(EqMainView view) {
		view.setLayoutParams(new LinearLayout.LayoutParams(EqMainView.WIDTH,
				EqMainView.HEIGHT));
		view.setGravity(Gravity.CENTER);
	}

	@Override
	public void setPageAndChannel(int page, int channel, boolean reset) {
		if (mPage == page && mChannel == channel) {
			return;
		}

		configure(page, channel);
	}

	@Override
	public void clearPageAndChannel() {
		// Unregister before zeroing, since unregisterListeners finds its dispatcher from the
		// current page and channel.
		unregisterListeners();
		mChannel = mPage = 0;
	}

	/**
	 * Order matters: unregister from the old page and channel, switch fields, register with the
	 * new pair, then rebuild the header visibility and child view.
	 */
	public void configure(int page, int channel) {
		unregisterListeners();
		mPage = page;
		mChannel = channel;
		registerListeners();
		refreshVisibility();
	}

	/**
	 * After this call the dispatcher for mPage and mChannel delivers equalizer messages to this
	 * view, and the send methods become active.
	 */
	protected void registerListeners() {
		OscMessageDispatcher dispatcher = OscMessageDispatcher.getInstance();
		mChannelDispatcher = dispatcher.getChannel(mPage, mChannel);
		mChannelDispatcher.registerEqualizerListener(mOscManager, this);
	}

	/**
	 * Fetches the dispatcher again from the current page and channel rather than using
	 * mChannelDispatcher, so it works when that field is already null; it leaves the field null so
	 * sends stop.
	 */
	protected void unregisterListeners() {
		OscMessageDispatcher dispatcher = OscMessageDispatcher.getInstance();
		mChannelDispatcher = dispatcher.getChannel(mPage, mChannel);
		mChannelDispatcher.unregisterEqualizerListener(this);
		mChannelDispatcher = null;
	}

	/**
	 * The preset, save, type and mode controls show only on page 1; the ON button is not touched
	 * and stays visible on every page.
	 */
	protected void refreshVisibility() {
		int visibility = View.INVISIBLE;
		if (mPage == 1) {
			visibility = View.VISIBLE;
		}

		mPreset.setVisibility(visibility);
		mSavePreset.setVisibility(visibility);
		mType.setVisibility(visibility);
		mMode.setVisibility(visibility);

		// A new child is built only when the active one is not already the class for the current
		// type and mode, so repeated calls keep the existing view. For example type 2 and mode 1
		// gives EqSmoothEasyView; a pair outside the six cases leaves the child as it is.
		if (mTypeSelected == 0 && mModeSelected == 0
				&& !(mActiveView instanceof EqStandardAdvancedView)) {
			setChildView(new EqStandardAdvancedView(getContext(), this));
		} else if (mTypeSelected == 0 && mModeSelected == 1
				&& !(mActiveView instanceof EqStandardEasyView)) {
			setChildView(new EqStandardEasyView(getContext(), this));
		} else if (mTypeSelected == 1 && mModeSelected == 0
				&& !(mActiveView instanceof EqVintageAdvancedView)) {
			setChildView(new EqVintageAdvancedView(getContext(), this));
		} else if (mTypeSelected == 1 && mModeSelected == 1
				&& !(mActiveView instanceof EqVintageEasyView)) {
			setChildView(new EqVintageEasyView(getContext(), this));
		} else if (mTypeSelected == 2 && mModeSelected == 0
				&& !(mActiveView instanceof EqSmoothAdvancedView)) {
			setChildView(new EqSmoothAdvancedView(getContext(), this));
		} else if (mTypeSelected == 2 && mModeSelected == 1
				&& !(mActiveView instanceof EqSmoothEasyView)) {
			setChildView(new EqSmoothEasyView(getContext(), this));
		}
	}

	protected Preset[] getPresets() {
		return OscMessageDispatcher.getInstance().getEqualizerPresets();
	}

	/**
	 * -1 shows the placeholder label Preset; any other index is read from getPresets() to label
	 * the button.
	 */
	protected void setPreset(int index) {
		mPresetSelected = index;
		mPreset.setText(mPresetSelected == -1 ? "Preset" : getPresets()[mPresetSelected].getName());
	}

	protected Preset[] getUserPresets() {
		return OscMessageDispatcher.getInstance().getEqualizerUserPresets();
	}

	/**
	 * Stores the slot offset by 100 so getPresetId later yields slot + 101: slot 2 becomes 102 and
	 * sends 103.
	 */
	protected void setUserPreset(int index) {
		mPresetSelected = index + 100;
		mPreset.setText(index == -1 ? "Preset" : getUserPresets()[index].getName());
	}

	/**
	 * Converts a received preset id to a factory index: with 20 presets, id 1 gives 0 and id 20
	 * gives 19, while 0, 21 or OSC_NO_PRESET_ID give -1.
	 */
	protected int getPresetIndexFromId(int id) {
		int index = -1;
		// 666 - means no preset
		if (id != OscManager.OSC_NO_PRESET_ID && id > 0 && id <= getPresets().length) {
			index = id - 1;
		}
		return index;
	}

	/**
	 * The index must lie within getTypes(); incoming ids are bounded first by getTypeIndexFromId.
	 */
	protected void setType(int index) {
		mTypeSelected = index;
		mType.setText(getTypes()[index].toString());
		refreshVisibility();
	}

	/**
	 * Ids from 1 to length - 1 map to themselves and any other id, including 0 and negatives, maps
	 * to 0; with three types, 2 stays 2 and 5 becomes 0.
	 */
	protected int getTypeIndexFromId(int id) {
		int index = 0;
		if (id > 0 && id < getTypes().length) {
			index = id;
		}
		return index;
	}

	protected void setMode(int index) {
		mModeSelected = index;
		mMode.setText(getModes()[index].toString());
		refreshVisibility();
	}

	/**
	 * Same mapping for modes: 1 stays 1, and anything else becomes 0 (Advanced).
	 */
	protected int getModeIndexFromId(int id) {
		int index = 0;
		if (id > 0 && id < getModes().length) {
			index = id;
		}
		return index;
	}

	/**
	 * Sets the toggle without sending, for state that came from a message.
	 */
	protected void setOnOff(boolean on) {
		mOn.setToggleState(on);
	}

	protected boolean getOnOff() {
		return mOn.isOn();
	}

	/**
	 * Each band setter stores the value and, when a child exists, tells it which single parameter
	 * changed; none of these setters sends anything.
	 */
	protected void setBand1Gain(float gain) {
		mBand1Gain = gain;
		if (mActiveView != null) {
			mActiveView.onBand1GainChanged();
		}
	}

	protected void setBand1Freq(float freq) {
		mBand1Freq = freq;
		if (mActiveView != null) {
			mActiveView.onBand1FreqChanged();
		}
	}

	protected void setBand1Smooth(float smooth) {
		mBand1Smooth = smooth;
		if (mActiveView != null) {
			mActiveView.onBand1SmoothChanged();
		}
	}

	protected void setBand2Gain(float gain) {
		mBand2Gain = gain;
		if (mActiveView != null) {
			mActiveView.onBand2GainChanged();
		}
	}

	protected void setBand2Freq(float freq) {
		mBand2Freq = freq;
		if (mActiveView != null) {
			mActiveView.onBand2FreqChanged();
		}
	}

	protected void setBand2Q(float q) {
		mBand2Q = q;
		if (mActiveView != null) {
			mActiveView.onBand2QChanged();
		}
	}

	protected void setBand3Gain(float gain) {
		mBand3Gain = gain;
		if (mActiveView != null) {
			mActiveView.onBand3GainChanged();
		}
	}

	protected void setBand3Freq(float freq) {
		mBand3Freq = freq;
		if (mActiveView != null) {
			mActiveView.onBand3FreqChanged();
		}
	}

	protected void setBand3Q(float q) {
		mBand3Q = q;
		if (mActiveView != null) {
			mActiveView.onBand3QChanged();
		}
	}

	protected void setBand4Gain(float gain) {
		mBand4Gain = gain;
		if (mActiveView != null) {
			mActiveView.onBand4GainChanged();
		}
	}

	protected void setBand4Freq(float freq) {
		mBand4Freq = freq;
		if (mActiveView != null) {
			mActiveView.onBand4FreqChanged();
		}
	}

	protected void setBand4Smooth(float smooth) {
		mBand4Smooth = smooth;
		if (mActiveView != null) {
			mActiveView.onBand4SmoothChanged();
		}
	}

	/**
	 * Incoming callbacks only update local state and the controls; none of them sends a message
	 * back.
	 */
	@Override
	public void onTypeMessage(int type) {
		setType(getTypeIndexFromId(type));
	}

	@Override
	public void onModeMessage(int mode) {
		setMode(getModeIndexFromId(mode));
	}

	@Override
	public void onOnOffMessage(boolean on) {
		setOnOff(on);
	}

	@Override
	public void onB1GainMessage(float gain) {
		setBand1Gain(gain);
	}

	@Override
	public void onB1FreqMessage(float freq) {
		setBand1Freq(freq);
	}

	@Override
	public void onB1SmoothMessage(float smooth) {
		setBand1Smooth(smooth);
	}

	@Override
	public void onB2GainMessage(float gain) {
		setBand2Gain(gain);
	}

	@Override
	public void onB2FreqMessage(float freq) {
		setBand2Freq(freq);
	}

	@Override
	public void onB2QMessage(float q) {
		setBand2Q(q);
	}

	@Override
	public void onB3GainMessage(float gain) {
		setBand3Gain(gain);
	}

	@Override
	public void onB3FreqMessage(float freq) {
		setBand3Freq(freq);
	}

	@Override
	public void onB3QMessage(float q) {
		setBand3Q(q);
	}

	@Override
	public void onB4GainMessage(float gain) {
		setBand4Gain(gain);
	}

	@Override
	public void onB4FreqMessage(float freq) {
		setBand4Freq(freq);
	}

	@Override
	public void onB4SmoothMessage(float smooth) {
		setBand4Smooth(smooth);
	}

	/**
	 * Only factory ids map to an index here; any other id gives -1 and the placeholder label.
	 */
	@Override
	public void onPresetMessage(int preset) {
		setPreset(getPresetIndexFromId(preset));
	}

	/**
	 * The onBand…Changed(float) methods store and notify just as an incoming message would, then
	 * send the stored value.
	 */
	public void onBand1GainChanged(float value) {
		setBand1Gain(value);
		sendBand1GainMessage();
	}

	public void onBand1FreqChanged(float value) {
		setBand1Freq(value);
		sendBand1FreqMessage();
	}

	public void onBand1SmoothChanged(float value) {
		setBand1Smooth(value);
		sendBand1SmoothMessage();
	}

	public void onBand2GainChanged(float value) {
		setBand2Gain(value);
		sendBand2GainMessage();
	}

	public void onBand2FreqChanged(float value) {
		setBand2Freq(value);
		sendBand2FreqMessage();
	}

	public void onBand2QChanged(float value) {
		setBand2Q(value);
		sendBand2QMessage();
	}

	public void onBand3GainChanged(float value) {
		setBand3Gain(value);
		sendBand3GainMessage();
	}

	public void onBand3FreqChanged(float value) {
		setBand3Freq(value);
		sendBand3FreqMessage();
	}

	public void onBand3QChanged(float value) {
		setBand3Q(value);
		sendBand3QMessage();
	}

	public void onBand4GainChanged(float value) {
		setBand4Gain(value);
		sendBand4GainMessage();
	}

	public void onBand4FreqChanged(float value) {
		setBand4Freq(value);
		sendBand4FreqMessage();
	}

	public void onBand4SmoothChanged(float value) {
		setBand4Smooth(value);
		sendBand4SmoothMessage();
	}

	/**
	 * Every send method does nothing while no dispatcher is registered, and passes this view
	 * together with the value.
	 */
	public void sendTypeMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerTypeMessage(mOscManager, this,
					getTypeId());
		}
	}

	public void sendModeMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerModeMessage(mOscManager, this,
					getModeId());
		}
	}

	public void sendOnOffMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerOnOffMessage(mOscManager, this,
					null, getOnOff());
		}
	}

	public void sendBand1GainMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerB1GainMessage(mOscManager, this,
					getBand1Gain());
		}
	}

	public void sendBand1FreqMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerB1FreqMessage(mOscManager, this,
					getBand1Freq());
		}
	}

	public void sendBand1SmoothMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerB1SmoothMessage(mOscManager, this,
					getBand1Smooth());
		}
	}

	public void sendBand2GainMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerB2GainMessage(mOscManager, this,
					getBand2Gain());
		}
	}

	public void sendBand2FreqMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerB2FreqMessage(mOscManager, this,
					getBand2Freq());
		}
	}

	public void sendBand2QMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerB2QMessage(mOscManager, this,
					getBand2Q());
		}
	}

	public void sendBand3GainMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerB3GainMessage(mOscManager, this,
					getBand3Gain());
		}
	}

	public void sendBand3FreqMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerB3FreqMessage(mOscManager, this,
					getBand3Freq());
		}
	}

	public void sendBand3QMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerB3QMessage(mOscManager, this,
					getBand3Q());
		}
	}

	public void sendBand4GainMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerB4GainMessage(mOscManager, this,
					getBand4Gain());
		}
	}

	public void sendBand4FreqMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerB4FreqMessage(mOscManager, this,
					getBand4Freq());
		}
	}

	public void sendBand4SmoothMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerB4SmoothMessage(mOscManager, this,
					getBand4Smooth());
		}
	}

	public void sendLoadPresetMessage() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerLoadPresetMessage(mOscManager,
					this, getPresetId());
		}
	}

	/**
	 * type is the id of the user slot (slot + 101), not an equalizer type.
	 */
	public void sendSaveEqPresetMessage(int type, String name) {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqualizerSavePresetMessage(mOscManager,
					this, type, name);
		}
	}

	/**
	 * Type and mode indexes are sent as they are, the inverse of getTypeIndexFromId and
	 * getModeIndexFromId for ids in range.
	 */
	protected int getTypeId() {
		return mTypeSelected;
	}

	protected int getModeId() {
		return mModeSelected;
	}

	/**
	 * Example: factory index 4 sends 5, user slot 0 (stored as 100) sends 101, and -1 sends
	 * OSC_NO_PRESET_ID.
	 */
	protected int getPresetId() {
		return mPresetSelected == -1 ? OscManager.OSC_NO_PRESET_ID : mPresetSelected + 1;
	}

	@Override
	public void requestUpdate() {
		if (mChannelDispatcher != null) {
			mChannelDispatcher.sendEqUpdate(mOscManager);
		}
	}

	/**
	 * The send methods read through these getters, so each send carries the last stored value.
	 */
	protected float getBand1Gain() {
		return mBand1Gain;
	}

	protected float getBand1Freq() {
		return mBand1Freq;
	}

	protected float getBand1Smooth() {
		return mBand1Smooth;
	}

	protected float getBand2Gain() {
		return mBand2Gain;
	}

	protected float getBand2Freq() {
		return mBand2Freq;
	}

	protected float getBand2Q() {
		return mBand2Q;
	}

	protected float getBand3Gain() {
		return mBand3Gain;
	}

	protected float getBand3Freq() {
		return mBand3Freq;
	}

	protected float getBand3Q() {
		return mBand3Q;
	}

	protected float getBand4Gain() {
		return mBand4Gain;
	}

	protected float getBand4Freq() {
		return mBand4Freq;
	}

	protected float getBand4Smooth() {
		return mBand4Smooth;
	}

	/**
	 * Protected and non-final, so subclasses may supply other lists; refreshVisibility still knows
	 * only type indexes 0 to 2 and mode indexes 0 and 1.
	 */
	protected String[] getTypes() {
		return mTypes;
	}

	protected String[] getModes() {
		return mModes;
	}

	public OscManager getManager() {
		return mOscManager;
	}

	/**
	 * Returns the same value as getModeId.
	 */
	protected int getMode() {
		return mModeSelected;
	}
}
