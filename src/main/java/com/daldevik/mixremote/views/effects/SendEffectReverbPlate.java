/*
 * Builds the plate reverb panel: five knobs on parameters 1 to 5, a pair of plate buttons, meters,
 * a display and a power switch. The plate buttons flip the subtype between the two plates and send
 * the mode. Incoming parameter values move the knobs through onParameterChanged, and
 * refreshVisibility lights the button that matches the current subtype.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.view.View;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.ToggleImageButton;

public class SendEffectReverbPlate extends SendEffectReverb
{
	protected KnobWithLabelView mPredelayKnob;
	protected KnobWithLabelView mERKnob;
	protected KnobWithLabelView mDecayKnob;
	protected KnobWithLabelView mSmoothnessKnob;
	protected KnobWithLabelView mColourKnob;

	protected ToggleImageButton[] mPlate;

	public SendEffectReverbPlate(Context context, OscManager oscManager, EffectsSendView knobListener) 
	{
		super(context, oscManager, knobListener, R.drawable.reverb_plate_2x);
	}

	protected void addControls()
	{
		mPredelayKnob = addKnob(1, null, 1, 170, "msec", "%.0f", 141, 39);
		mERKnob = addKnob(2, null, 0, 100, "%", "%.0f", 210, 39);
		mDecayKnob = addDecayKnob(3, null, 0.6f, 10, "sec", "%.2f", 280, 39);
		mSmoothnessKnob = addKnob(4, null, 0, 100, "%", "%.0f", 349, 39);
		mColourKnob = addKnob(5, null, 0, 100, "%", "%.0f", 419, 39);

		mPlate = new ToggleImageButton[2];
		// The array index is the subtype, not the screen order: subtype 1's button sits on the
		// left at x 48, and subtype 0's is to its right at x 101.
		mPlate[1] = addPlateButton(48, 63);
		mPlate[0] = addPlateButton(101, 62);

		addMeters(625, 62);
	}

	protected ToggleImageButton addPlateButton(int x, int y) 
	{
		ToggleImageButton button = ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_reverb_plate_off, R.drawable.toggle_button_reverb_plate_on, 51, 51, x, y);
		button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Both buttons call the same toggle, so pressing either one, even the lit one,
				// switches to the other plate.
				togglePlate();
			}
		});
		return button;
	}

	protected void addDisplay()
	{
		mDisplay = addReverbDisplay(513, 39);
	}

	protected void addOnButton()
	{
		mOn = addPlatePowerButton(672, 56);
		mOn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				mOn.toggle();
				sendOnOffMessage();
			}
		});
	}

	protected ToggleImageButton addPlatePowerButton(int x, int y) 
	{
		// Unlike the plate selectors, the power switch has its own power drawables at 54 by 67.
		ToggleImageButton button = ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_reverb_plate_power_off, R.drawable.toggle_button_reverb_plate_power_on, 54, 67, x, y);
		return button;
	}

	protected void togglePlate()
	{
		// Subtype 0 becomes 1 and any other value becomes 0, so an unexpected subtype falls back
		// to plate 0.
		int plate = getReverbSubType() == 0 ? 1 : 0;
		setReverbType(getReverbType(), plate);
		sendModeMessage();
	}

	protected int getEffectReverbType()
	{
		return 2;
	}

	protected void refreshVisibility()
	{
		int plate = getReverbSubType();

		// Lights only the button whose index equals the subtype; a value other than 0 or 1 lights
		// neither.
		for (int i = 0; i < mPlate.length; i++) 
			mPlate[i].setToggleState(plate == i);

		super.refreshVisibility();
	}	

	public void onParameterChanged(int param)
	{
		if (param == 1)
			mPredelayKnob.setProgress(getParameter(1));
		else if (param == 2)
			mERKnob.setProgress(getParameter(2));
		else if (param == 3)
			mDecayKnob.setProgress(getParameter(3));
		else if (param == 4)
			mSmoothnessKnob.setProgress(getParameter(4));
		else if (param == 5)
			mColourKnob.setProgress(getParameter(5));
	}	
};
