/*
 * Builds the panel for another amp model on top of the model A amp panel. It has its own
 * background image, six knobs numbered 1 to 6 plus an on button, and the Amp04 knob images.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;

public class MultiFxAmpCabinetBassMate extends MultiFxAmpCabinetModelA {

	public MultiFxAmpCabinetBassMate(Context context, OscManager oscManager, MultiFxAmpCabinetContainer container) {
		super(context, oscManager, container);
	}

	protected void setMainBackground() {
		mMainView.setBackgroundResource(R.drawable.amp_bassmate);
	}
		
	/**
	 * These are the same knob numbers and second arguments as the bass-amp panel. Only the third
	 * knob arguments (37 instead of 52) and the on-button values differ.
	 */
	protected void addControls() {
		mDriveKnob = addKnob(1, 40, 37);
		mBassKnob = addKnob(2, 119, 37);
		mMidKnob = addKnob(3, 198, 37);
		mTrebleKnob = addKnob(4, 276, 37);
		mPresenceKnob = addKnob(5, 355, 37);
		mVolumeKnob = addKnob(6, 434, 37);
		addOnButton(608, 58);
	}

	protected int[] getKnobResources() {
		return Knob.Amp04;
	}
	
}
