/*
 * Builds a Model A amp panel with its own background, six knobs for parameters 1 to 6 and the
 * power button, and returns Knob.Amp03 as its knob resources.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;

//amp03
public class MultiFxAmpCabinetModern extends MultiFxAmpCabinetModelA
{
	public MultiFxAmpCabinetModern(Context context, OscManager oscManager, MultiFxAmpCabinetContainer controller)
	{
		super(context, oscManager, controller);
	}

	@Override
	protected void setMainBackground()
	{
		mMainView.setBackgroundResource(R.drawable.amp_modern);
	}

	@Override
	protected void addControls()
	{
		// Knobs run along y 193, about 79 apart from x 38 to 432, with the power button at (608,
		// 215).
		mDriveKnob = addKnob(1, 38, 193);
	    mBassKnob = addKnob(2, 117, 193);
		mMidKnob = addKnob(3, 196, 193);
		mTrebleKnob = addKnob(4, 274, 193);
		mPresenceKnob = addKnob(5, 353, 193);
		mVolumeKnob = addKnob(6, 432, 193);
		addOnButton(608, 215);
	}

	@Override
	protected int[] getKnobResources()
	{
		return Knob.Amp03;
	}
}
