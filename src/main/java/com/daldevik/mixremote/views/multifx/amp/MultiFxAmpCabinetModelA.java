/*
 * Base for amp panels with six knobs, for drive, bass, mid, treble, presence and volume, tied to
 * controller parameters 1 to 6. Subclasses assign the knob fields in addControls. onInitControls
 * copies every value from the controller into the knobs, and onParameterChanged refreshes one knob
 * by index. The power button toggles the local on state, then reports it to the controller.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;
import android.view.View;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.ToggleImageButton;

public abstract class MultiFxAmpCabinetModelA extends MultiFxAmpCabinetView
{
	/**
	 * Only a subclass's addControls assigns these. The update methods dereference them, so
	 * addControls must run before onInitControls or onParameterChanged.
	 */
	protected Knob mDriveKnob;
	protected Knob mBassKnob;
	protected Knob mMidKnob;
	protected Knob mTrebleKnob;
	protected Knob mPresenceKnob;
	protected Knob mVolumeKnob;

	public MultiFxAmpCabinetModelA(Context context, OscManager oscManager, MultiFxAmpCabinetContainer controller)
	{
		super(context, oscManager, controller);
	}

	@Override
	protected void addOnButton(int x, int y)
	{
		// Adds a 51 by 60 toggle drawn with the multifx amp power images. Overange120 overrides
		// this with its own button.
		mOn = ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_multifx_amp_power_off, R.drawable.toggle_button_multifx_amp_power_on, 51, 60, x, y);
		mOn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The state is toggled first, so getOnOff returns the new value and the controller
				// is told the state just set.
				setOnOff(!getOnOff());
				mController.onOnOffChanged(getOnOff());
			}
		});
	}

	@Override
	protected void display()
	{
	}

	@Override
	public void onInitControls()
	{
		// Loads all six knobs from the controller's current values, in index order 1 to 6.
		onDriveChanged();
		onBassChanged();
		onMidChanged();
		onTrebleChanged();
		onPresenceChanged();
		onVolumeChanged();
	}

	public void onDriveChanged()
	{
		mDriveKnob.setProgress(mController.getParameter(1));
	}

	public void onBassChanged()
	{
		mBassKnob.setProgress(mController.getParameter(2));
	}

	public void onMidChanged()
	{
		mMidKnob.setProgress(mController.getParameter(3));
	}

	public void onTrebleChanged()
	{
		mTrebleKnob.setProgress(mController.getParameter(4));
	}

	public void onPresenceChanged()
	{
		mPresenceKnob.setProgress(mController.getParameter(5));
	}

	public void onVolumeChanged()
	{
		mVolumeKnob.setProgress(mController.getParameter(6));
	}

	@Override
	public void onParameterChanged(int index)
	{
		// Any index outside 1 to 6, such as 0 or 7, is ignored.
		if (index == 1)
			onDriveChanged();
		else if (index == 2)
			onBassChanged();
		else if (index == 3)
			onMidChanged();
		else if (index == 4)
			onTrebleChanged();
		else if (index == 5)
			onPresenceChanged();
		else if (index == 6)
			onVolumeChanged();
	}
};
