/*
 * Builds a Model A amp panel with six knobs for parameters 1 to 6 and Knob.Amp05 knob resources.
 * It replaces the base power button with a narrow 30 by 75 toggle that uses its own images. The
 * click handler still toggles the local state before reporting it to the controller.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;
import android.view.View;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.ToggleImageButton;

//amp05
public class MultiFxAmpCabinetOverange120 extends MultiFxAmpCabinetModelA
{
	public MultiFxAmpCabinetOverange120(Context context, OscManager oscManager, MultiFxAmpCabinetContainer controller)
	{
		super(context, oscManager, controller);
	}

	@Override
	protected void setMainBackground()
	{
		mMainView.setBackgroundResource(R.drawable.amp_overange120);
	}

	@Override
	protected void addControls()
	{
		// All six knobs sit at y 197, but the spacing is uneven. The gaps are 63, 60 and 62
		// between the first four knobs, then 91 and 72.
		mDriveKnob = addKnob(1, 121, 197);
		mBassKnob = addKnob(2, 184, 197);
		mMidKnob = addKnob(3, 244, 197);
		mTrebleKnob = addKnob(4, 306, 197);
		mPresenceKnob = addKnob(5, 397, 197);
	    mVolumeKnob = addKnob(6, 469, 197);
		addOnButton(581, 210);
	}

	@Override
	protected void addOnButton(int x, int y)
	{
	    mOn = ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_multifx_amp_overange_power_off, R.drawable.toggle_button_multifx_amp_overange_power_on, 30, 75, x, y);
		mOn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggling first makes getOnOff return the new state, which the next line sends to
				// the controller.
				setOnOff(!getOnOff());
				mController.onOnOffChanged(getOnOff());
			}
		});
	}

	@Override
	protected int[] getKnobResources()
	{
		return Knob.Amp05;
	}
}
