/*
 * Builds a Model B amp panel: it sets the background, places eight knobs for parameters 1 to 8 and
 * a power button, and returns Knob.KnobResourcesB as its knob resources.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;

public class MultiFxAmpCabinetMarkBass extends MultiFxAmpCabinetModelB
{
	public MultiFxAmpCabinetMarkBass(Context context, OscManager oscManager, MultiFxAmpCabinetContainer controller)
	{
		super(context, oscManager, controller);
	}

	@Override
	protected void setMainBackground()
	{
		mMainView.setBackgroundResource(R.drawable.amp_markbass);
	}

	@Override
	protected void addControls()
	{
		// Knobs run along y 199, 65 apart from x 58, with a gap of 64 between the fourth and
		// fifth. The power button goes at (584, 186).
		mDriveKnob = addKnob(1, 58, 199);
		mBassKnob = addKnob(2, 123, 199);
		mMidLowKnob = addKnob(3, 188, 199);
		mMidHighKnob = addKnob(4, 253, 199);
		mHighKnob = addKnob(5, 317, 199);
		mMasterKnob = addKnob(6, 382, 199);
		mVLEKnob = addKnob(7, 447, 199);
		mVPFKnob = addKnob(8, 512, 199);
		addOnButton(584, 186);
	}

	@Override
	protected int[] getKnobResources()
	{
		return Knob.KnobResourcesB;
	}
}
