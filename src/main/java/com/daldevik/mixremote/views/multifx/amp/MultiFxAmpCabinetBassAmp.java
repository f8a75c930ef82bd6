/*
 * Builds the panel for one amp model on top of the model A amp panel. It sets its own background
 * image, adds six knobs numbered 1 to 6 plus an on button, and draws the knobs with the Amp03
 * image set.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;

public class MultiFxAmpCabinetBassAmp extends MultiFxAmpCabinetModelA {

	public MultiFxAmpCabinetBassAmp(Context context, OscManager oscManager, MultiFxAmpCabinetContainer container) {
		super(context, oscManager, container);
	}

	protected void setMainBackground() {
		mMainView.setBackgroundResource(R.drawable.amp_bassamp);
	}
		
	/**
	 * Each knob goes into the base-class field for that control. The other panels in this package
	 * pass the same knob numbers and first offsets, and change only the third arguments and the
	 * on-button values.
	 */
	protected void addControls() {
		mDriveKnob = addKnob(1, 40, 52);
		mBassKnob = addKnob(2, 119, 52);
		mMidKnob = addKnob(3, 198, 52);
		mTrebleKnob = addKnob(4, 276, 52);
		mPresenceKnob = addKnob(5, 355, 52);
		mVolumeKnob = addKnob(6, 434, 52);
		addOnButton(608, 65);
	}

	protected int[] getKnobResources() {
		return Knob.Amp03;
	}
	
}
