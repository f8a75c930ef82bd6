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
public class MultiFxAmpCabinetJazzChorus extends MultiFxAmpCabinetModelA
{
	public MultiFxAmpCabinetJazzChorus(Context context, OscManager oscManager, MultiFxAmpCabinetContainer controller)
	{
		super(context, oscManager, controller);
	}

	@Override
	protected void setMainBackground()
	{
		mMainView.setBackgroundResource(R.drawable.amp_jazzchorus);
	}

	@Override
	protected void addControls()
	{
		// Knobs run along y 49, about 79 apart from x 39 to 433. Each sits one step left of the
		// matching Darkface65 knob. The power button goes at (531, 58).
		mDriveKnob = addKnob(1, 39, 49);
		mBassKnob = addKnob(2, 118, 49);
		mMidKnob = addKnob(3, 197, 49);
		mTrebleKnob = addKnob(4, 275, 49);
		mPresenceKnob = addKnob(5, 354, 49);
		mVolumeKnob = addKnob(6, 433, 49);
		addOnButton(531, 58);
	}

	@Override
	protected int[] getKnobResources()
	{
		return Knob.Amp04;
	}
}
