/*
 * Builds a Model A amp panel with its own background, six knobs for parameters 1 to 6 and the
 * power button, and returns Knob.Amp04 as its knob resources.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;

//amp04
public class MultiFxAmpCabinetHeavy51 extends MultiFxAmpCabinetModelA
{
	public MultiFxAmpCabinetHeavy51(Context context, OscManager oscManager, MultiFxAmpCabinetContainer controller)
	{
		super(context, oscManager, controller);
	}

	@Override
	protected void setMainBackground()
	{
		mMainView.setBackgroundResource(R.drawable.amp_heavy51);
	}

	@Override
	protected void addControls()
	{
		// Knobs run along y 210, about 79 apart from x 114 to 508, with the power button at (605,
		// 207).
		mDriveKnob = addKnob(1, 114, 210);
		mBassKnob = addKnob(2, 193, 210);
		mMidKnob = addKnob(3, 272, 210);
		mTrebleKnob = addKnob(4, 350, 210);
		mPresenceKnob = addKnob(5, 429, 210);
		mVolumeKnob = addKnob(6, 508, 210);
		addOnButton(605, 207);
	}

	@Override
	protected int[] getKnobResources()
	{
		return Knob.Amp04;
	}
}
