/*
 * Shared base for reverb send panels, whose twelve modes fall into four types.
 * mReverbTypeModeBaseIndexes gives each type's first mode and mModeReverbTypes gives each mode's
 * type, so mode = base + subtype. Picking a type in the popup and setting a mode both end in
 * setReverbType, which updates the button text, the mode and visibility. Each subclass names its
 * own type, and updateVisibility shows that panel only while its type is selected. Left and right
 * meters are registered and unregistered together with the base listeners.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.daldevik.Preset;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

public abstract class SendEffectReverb extends SendEffect {
	protected static final int REVERB_TYPE_HALL = 0;
	protected static final int REVERB_TYPE_ROOM = 1;
	protected static final int REVERB_TYPE_PLATE = 2;
	protected static final int REVERB_TYPE_AMBIENCE = 3;
	
	protected static final String[] mReverbTypes = {"HALL", "ROOM", "PLATE", "AMBIENCE"};
	/**
	 * Indexes into mModes: HALL starts at 0, ROOM at 4, PLATE at 8 and AMBIENCE at 10. The gaps
	 * give 4, 4, 2 and 2 modes per type.
	 */
	protected static final int[] mReverbTypeModeBaseIndexes = {0, 4, 8, 10};
	/**
	 * Holds one entry per mode, so it must match mModes in length and agree with the base table.
	 * For example, mode 9 is type 2, and 9 - 8 = 1 gives VINTAGE PLATE.
	 */
	protected static final int[] mModeReverbTypes = {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3};
	protected static final  String[] mModes = {"LARGE BRIGHT HALL", "LARGE WARM HALL", "MEDIUM BRIGHT HALL", "MEDIUM WARM HALL", 
        "MEDIUM BRIGHT ROOM", "MEDIUM WARM ROOM", "SMALL BRIGHT ROOM", "SMALL WARM ROOM", 
        "DIGITAL PLATE", "VINTAGE PLATE", 
        "AMBIENCE 1", "AMBIENCE 2"};
	
	protected ReverbMeter mMeterLeft;
	protected ReverbMeter mMeterRight;
	protected Button mReverbType;
	protected int mReverbTypeSelected;
	
	public SendEffectReverb(Context context, OscManager oscManager, EffectsSendView effectsSendView, int backgroundResource) {
		super(context, oscManager, effectsSendView, 0, getDefaultSpacerBackgroundResource(), backgroundResource);
	}
	
	@Override protected int getUnscaledHeight() {
		return REVERB_HEIGHT;
	}
	
	@Override protected void addButtons() {
		addPresetButton();
		addReverbTypeButton();
		addOnButton();
	}
	
	/**
	 * Creates two 12 by 62 meters, with the right one placed 10 units to the right of the left
	 * one.
	 */
	protected void addMeters(int x, int y) {
		mMeterLeft = new ReverbMeter(getContext());
		Utils.addView(mMainView, mMeterLeft, 12, 62, x, y);
		mMeterRight = new ReverbMeter(getContext());
		Utils.addView(mMainView, mMeterRight, 12, 62, x + 10, y);
	}
	
	protected void addReverbTypeButton() {
		mReverbType = addRightButton();
		mReverbType.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				float scale = ((Scaled)getContext()).getScale();
				final SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, getReverbTypes(), mReverbTypeSelected, 
						15, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
				final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
				listView.setListener(new SimpleListViewListener() {
					@Override public void onSelected(int index) {
						// A newly picked type always starts at its first subtype; e.g. picking
						// ROOM sets mode 4, MEDIUM BRIGHT ROOM. The new mode is sent before the
						// popup closes.
						setReverbType(index, 0);
						sendModeMessage();
						popup.dismiss();
					}
				});
				listView.showPopupScaled(popup, mReverbType);
			}
		});
	}
	
	protected SendEffectReverbDisplay addReverbDisplay(int x, int y) {
		SendEffectReverbDisplay display = new SendEffectReverbDisplay(getContext());
		Utils.addView(mMainView, display, SendEffectReverbDisplay.WIDTH, SendEffectReverbDisplay.HEIGHT, x, y);
		return display;
	}

	@Override protected int[] getKnobResources() {
		return Knob.KnobResourcesB;
	}
	
	@Override protected Preset[] getPresets() {
		return OscMessageDispatcher.getInstance().getSendEffectReverbPresets();
	}
	
	@Override protected String[] getModes() {
		return mModes;
	}
	
	@Override protected int getModeParameterIndex() {
		return 7;
	}
	
	protected String[] getReverbTypes() {
		return mReverbTypes;
	}
	
	protected int getReverbType() {
		return mReverbTypeSelected;
	}
	
	/**
	 * type must be 0 to 3 or the array lookups throw. setMode calls setReverbTypeByMode only when
	 * the mode changes, so when this is reached from there, the inner setMode returns early
	 * instead of recursing.
	 */
	protected void setReverbType(int type, int subType) {
		mReverbTypeSelected = type;
		mReverbType.setText(getReverbTypes()[type].toString());
		setMode(mReverbTypeModeBaseIndexes[type] + subType);
		refreshVisibility();
		updateVisibility();
	}
	
	protected void setReverbTypeByMode(int mode) {
		// Reads mModeSelected, which setMode has just assigned, rather than the argument. A mode
		// outside 0 to 11 leaves the type and the button unchanged.
		if (mModeSelected >= 0 && mModeSelected < mModeReverbTypes.length) {
			int type = mModeReverbTypes[mModeSelected];
			int subType = mModeSelected - mReverbTypeModeBaseIndexes[type];
			setReverbType(type, subType);
		}
	}
	
	/**
	 * For example, mode 5 under ROOM (base 4) gives subtype 1.
	 */
	protected int getReverbSubType() {
		return mModeSelected - mReverbTypeModeBaseIndexes[mReverbTypeSelected];
	}
	
	@Override protected void setMode(int index) {
		// The early return stops the setMode, setReverbTypeByMode, setReverbType, setMode cycle
		// once the mode is already stored.
		if (index == mModeSelected) return;
		mModeSelected = index;
		setReverbTypeByMode(index);
	}
	
	@Override protected void registerListeners() {
		super.registerListeners();
		OscMessageDispatcher oscManager = OscMessageDispatcher.getInstance();
		// The left and right meters differ only in the last argument, 0 or 1. unregisterListeners
		// must pass the same arguments to remove them.
		oscManager.registerMeterListener(mMeterLeft, 1, 21, 0);
		oscManager.registerMeterListener(mMeterRight, 1, 21, 1);
	}
	
	@Override protected void unregisterListeners() {
		super.unregisterListeners();
		OscMessageDispatcher oscManager = OscMessageDispatcher.getInstance();
		oscManager.unregisterMeterListener(mMeterLeft, 1, 21, 0);
		oscManager.unregisterMeterListener(mMeterRight, 1, 21, 1);
	}
	
	@Override public void updateVisibility() {
		// Uses GONE rather than INVISIBLE, so a hidden reverb panel takes no layout space.
		setVisibility(mReverbTypeSelected == getEffectReverbType() ? View.VISIBLE : View.GONE);
	}

	protected abstract int getEffectReverbType();

	@Override protected boolean hasMode() {
		return true;
	}
}
