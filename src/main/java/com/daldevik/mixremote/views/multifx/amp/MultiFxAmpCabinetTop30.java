/*
 * Builds a Model A amp panel with its own background, six knobs for parameters 1 to 6 and the
 * power button, and returns Knob.Amp05 as its knob resources.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;

//amp05
public class MultiFxAmpCabinetTop30 extends MultiFxAmpCabinetModelA
{
	public MultiFxAmpCabinetTop30(Context context, OscManager oscManager, MultiFxAmpCabinetContainer controller)
	{
		super(context, oscManager, controller);
	}

	@Override
	protected void setMainBackground()
	{
		mMainView.setBackgroundResource(R.drawable.amp_top30);
	}

	@Override
	protected void addControls()
	{
		// Knobs run along y 68, about 79 apart from x 117 to 511, with the power button at (609,
		// 66).
		mDriveKnob = addKnob(1, 117, 68);
		mBassKnob = addKnob(2, 196, 68);
		mMidKnob = addKnob(3, 275, 68);
		mTrebleKnob = addKnob(4, 353, 68);
		mPresenceKnob = addKnob(5, 432, 68);
		mVolumeKnob = addKnob(6, 511, 68);
		addOnButton(609, 66);
	}

	@Override
	protected int[] getKnobResources()
	{
		return Knob.Amp05;
	}
}
