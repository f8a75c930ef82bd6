/*
 * Builds a Model B amp panel: it sets the background, places eight knobs for parameters 1 to 8 and
 * a power button, and returns Knob.KnobResourcesB as its knob resources.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;

public class MultiFxAmpCabinetLittleMark extends MultiFxAmpCabinetModelB
{
	public MultiFxAmpCabinetLittleMark(Context context, OscManager oscManager, MultiFxAmpCabinetContainer controller)
	{
		super(context, oscManager, controller);
	}

	@Override
	protected void setMainBackground()
	{
		mMainView.setBackgroundResource(R.drawable.amp_littlemark);
	}

	@Override
	protected void addControls()
	{
		// Knobs run along y 208, 67 apart from x 87 to 556, with the power button at (606, 125).
		// Each first argument is the index that MultiFxAmpCabinetModelB reads for that knob.
		mDriveKnob = addKnob(1, 87, 208);
		mBassKnob = addKnob(2, 154, 208);
		mMidLowKnob = addKnob(3, 221, 208);
		mMidHighKnob = addKnob(4, 288, 208);
		mHighKnob = addKnob(5, 355, 208);
		mMasterKnob = addKnob(6, 422, 208);
		mVLEKnob = addKnob(7, 489, 208);
		mVPFKnob = addKnob(8, 556, 208);
		addOnButton(606, 125);
	}

	@Override
	protected int[] getKnobResources()
	{
		return Knob.KnobResourcesB;
	}
}
