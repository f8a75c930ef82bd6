/*
 * Base for amp panels with eight knobs, for drive, bass, mid low, mid high, high, master, VLE and
 * VPF, tied to controller parameters 1 to 8. Subclasses assign the knobs in addControls.
 * onInitControls loads all eight from the controller, and onParameterChanged refreshes one knob by
 * index. Compared with MultiFxAmpCabinetModelA, it uses a larger power toggle and sizes each knob
 * itself.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;
import android.view.View;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public abstract class MultiFxAmpCabinetModelB extends MultiFxAmpCabinetView
{
	/**
	 * A subclass's addControls assigns these, and each onXxxChanged method dereferences them, so
	 * all eight must be set before any update arrives.
	 */
	protected Knob mDriveKnob;
	protected Knob mBassKnob;
	protected Knob mMidLowKnob;
	protected Knob mMidHighKnob;
	protected Knob mHighKnob;
	protected Knob mMasterKnob;
	protected Knob mVLEKnob;
	protected Knob mVPFKnob;

	public MultiFxAmpCabinetModelB(Context context, OscManager oscManager, MultiFxAmpCabinetContainer controller)
	{
		super(context, oscManager, controller);
	}

	@Override
	protected void addOnButton(int x, int y)
	{
		// A 71 by 112 toggle drawn with the general power images, larger than the 51 by 60 Model A
		// button.
		mOn = ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_power_off, R.drawable.toggle_button_power_on, 71, 112, x, y);
		mOn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The local state flips first, then the new state read back by getOnOff goes to
				// the controller.
				setOnOff(!getOnOff());
				mController.onOnOffChanged(getOnOff());
			}
		});
	}

	@Override
	protected void addKnob(Knob knob, int x, int y)
	{
		// Each Model B knob goes into mMainView as a 100 by 100 view at the given position.
		Utils.addView(mMainView, knob, 100, 100, x, y);
	}

	@Override
	protected void display()
	{
	}

	@Override
	public void onInitControls()
	{
		// Loads all eight knobs in index order 1 to 8 from the controller's current parameters.
		onDriveChanged();
		onBassChanged();
		onMidLowChanged();
		onMidHighChanged();
		onHighChanged();
		onMasterChanged();
		onVLEChanged();
		onVPFChanged();
	}

	public void onDriveChanged()
	{
		mDriveKnob.setProgress(mController.getParameter(1));
	}

	public void onBassChanged()
	{
		mBassKnob.setProgress(mController.getParameter(2));
	}

	public void onMidLowChanged()
	{
		mMidLowKnob.setProgress(mController.getParameter(3));
	}

	public void onMidHighChanged()
	{
		mMidHighKnob.setProgress(mController.getParameter(4));
	}

	public void onHighChanged()
	{
		mHighKnob.setProgress(mController.getParameter(5));
	}

	public void onMasterChanged()
	{
		mMasterKnob.setProgress(mController.getParameter(6));
	}

	public void onVLEChanged()
	{
		mVLEKnob.setProgress(mController.getParameter(7));
	}

	public void onVPFChanged()
	{
		mVPFKnob.setProgress(mController.getParameter(8));
	}

	@Override
	public void onParameterChanged(int index)
	{
		// Indices outside 1 to 8 fall through and change nothing.
		if (index == 1)
			onDriveChanged();
		else if (index == 2)
			onBassChanged();
		else if (index == 3)
			onMidLowChanged();
		else if (index == 4)
			onMidHighChanged();
		else if (index == 5)
			onHighChanged();
		else if (index == 6)
			onMasterChanged();
		else if (index == 7)
			onVLEChanged();
		else if (index == 8)
			onVPFChanged();
	}
};
