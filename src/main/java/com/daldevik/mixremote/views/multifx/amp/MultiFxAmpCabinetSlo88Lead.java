/*
 * Builds a Model A amp panel with its own background, six knobs for parameters 1 to 6 and the
 * power button, and returns Knob.Amp04. Slo88Crunch uses exactly this layout.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;

//amp04
public class MultiFxAmpCabinetSlo88Lead extends MultiFxAmpCabinetModelA
{
	public MultiFxAmpCabinetSlo88Lead(Context context, OscManager oscManager, MultiFxAmpCabinetContainer controller)
	{
		super(context, oscManager, controller);
	}

	@Override
	protected void setMainBackground()
	{
		mMainView.setBackgroundResource(R.drawable.amp_slo88lead);
	}

	@Override
	protected void addControls()
	{
		// Knobs run along y 208, 74 apart from x 129 to 499, with the power button at (580, 209).
		mDriveKnob = addKnob(1, 129, 208);
		mBassKnob = addKnob(2, 203, 208);
		mMidKnob = addKnob(3, 277, 208);
		mTrebleKnob = addKnob(4, 351, 208);
		mPresenceKnob = addKnob(5, 425, 208);
		mVolumeKnob = addKnob(6, 499, 208);
		addOnButton(580, 209);
	}

	@Override
	protected int[] getKnobResources()
	{
		return Knob.Amp04;
	}
}
