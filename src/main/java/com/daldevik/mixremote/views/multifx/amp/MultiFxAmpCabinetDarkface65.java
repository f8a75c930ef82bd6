/*
 * Builds one Model A amp panel: it sets the panel background, places the six tone knobs in a
 * single row with the power button after them, and returns Knob.Amp04 as its knob resources.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;

//amp04
public class MultiFxAmpCabinetDarkface65 extends MultiFxAmpCabinetModelA
{
	public MultiFxAmpCabinetDarkface65(Context context, OscManager oscManager, MultiFxAmpCabinetContainer controller)
	{
		super(context, oscManager, controller);
	}

	@Override
	protected void setMainBackground()
	{
		mMainView.setBackgroundResource(R.drawable.amp_darkface65);
	}

	@Override
	protected void addControls()
	{
		// Knobs sit at y 49, about 79 apart from x 118 to 512. Each first argument equals the
		// parameter index that MultiFxAmpCabinetModelA reads for that knob, so drive is 1 and
		// volume is 6.
		mDriveKnob = addKnob(1, 118, 49);
		mBassKnob = addKnob(2, 197, 49);
		mMidKnob = addKnob(3, 276, 49);
		mTrebleKnob = addKnob(4, 354, 49);
		mPresenceKnob = addKnob(5, 433, 49);
		mVolumeKnob = addKnob(6, 512, 49);
		addOnButton(608, 58);
	}

	@Override
	protected int[] getKnobResources()
	{
		return Knob.Amp04;
	}
}
