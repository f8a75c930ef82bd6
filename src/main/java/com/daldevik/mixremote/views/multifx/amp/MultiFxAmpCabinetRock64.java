/*
 * Builds a Model A amp panel with its own background, six knobs for parameters 1 to 6 and the
 * power button, and returns Knob.Amp06. Rock800 and Rock900 use the same layout.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;

//amp06
public class MultiFxAmpCabinetRock64 extends MultiFxAmpCabinetModelA
{
	public MultiFxAmpCabinetRock64(Context context, OscManager oscManager, MultiFxAmpCabinetContainer controller)
	{
		super(context, oscManager, controller);
	}

	@Override
	protected void setMainBackground()
	{
		mMainView.setBackgroundResource(R.drawable.amp_rock64);
	}

	@Override
	protected void addControls()
	{
		// Knobs run along y 208, about 79 apart from x 117 to 512, with the power button at (609,
		// 210).
		mDriveKnob = addKnob(1, 117, 208);
		mBassKnob = addKnob(2, 196, 208);
		mMidKnob = addKnob(3, 275, 208);
		mTrebleKnob = addKnob(4, 354, 208);
		mPresenceKnob = addKnob(5, 433, 208);
		mVolumeKnob = addKnob(6, 512, 208);
		addOnButton(609, 210);
	}

	@Override
	protected int[] getKnobResources()
	{
		return Knob.Amp06;
	}
}
