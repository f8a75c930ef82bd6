/*
 * Builds the hall reverb panel at fixed pixel positions: five parameter knobs, four hall-size
 * buttons, meters, a display and a power switch. Button presses go out through setReverbType and
 * sendModeMessage. Incoming values come back through onParameterChanged to move the knobs.
 * refreshVisibility makes the four hall buttons act as one radio group. It also decides which of
 * the two decay knobs is shown; both are bound to parameter 3.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.view.View;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.ToggleImageButton;

public class SendEffectReverbHall extends SendEffectReverb
{
	protected KnobWithLabelView mPredelayKnob;
	protected KnobWithLabelView mERKnob;
	protected KnobWithLabelView mDecayMediumKnob;
	protected KnobWithLabelView mDecayLargeKnob;
	protected KnobWithLabelView mSpacenessKnob;
	protected KnobWithLabelView mDampingKnob;

	/**
	 * One button per hall subtype; the array index is the subtype number that refreshVisibility
	 * compares against.
	 */
	protected ToggleImageButton[] mHall;

	public SendEffectReverbHall(Context context, OscManager oscManager, EffectsSendView knobListener) 
	{
		super(context, oscManager, knobListener, R.drawable.reverb_hall_2x);
	}

	protected void addControls()
	{
		mPredelayKnob = addKnob(1, null, 1, 170, "msec", "%.0f", 20, 36);
		mERKnob = addKnob(2, null, 0, 100, "%", "%.0f", 86, 36);

		// Both decay knobs sit at the same spot and drive parameter 3. Only their ranges differ,
		// 1.4 to 13 s here against 1 to 9 s on the next line, and refreshVisibility shows just one
		// of them.
		mDecayLargeKnob = addDecayKnob(3, null, 1.4f, 13, "sec", "%.2f", 151, 36);
		mDecayMediumKnob = addDecayKnob(3, null, 1, 9, "sec", "%.2f", 151, 36);

		mSpacenessKnob = addKnob(4, null, 0, 100, "%", "%.0f", 217, 36);
		mDampingKnob = addKnob(5, null, 0, 100, "%", "%.0f", 283, 36);

		mHall = new ToggleImageButton[4];
		mHall[0] = addHallButton(0, 373, 54);
		mHall[1] = addHallButton(1, 410, 54);
		mHall[2] = addHallButton(2, 448, 54);
		mHall[3] = addHallButton(3, 486, 54);

		addMeters(633, 57);
	}

	protected ToggleImageButton addHallButton(final int hall, int x, int y) 
	{
		ToggleImageButton button = ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_reverb_hall_off, R.drawable.toggle_button_reverb_hall_on, 55, 67, x, y);
		button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// The captured index becomes the new subtype. The button is not toggled here; its
				// lit state is set only in refreshVisibility.
				setHall(hall);
			}
		});
		return button;

	}

	protected void addDisplay()
	{
		mDisplay = addReverbDisplay(534, 33);
	}

	protected void addOnButton()
	{
		mOn = addHallPowerButton(680, 54);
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

	protected ToggleImageButton addHallPowerButton(int x, int y) 
	{
		ToggleImageButton button = ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_reverb_hall_off, R.drawable.toggle_button_reverb_hall_on, 55, 67, x, y);
		return button;
	}

	protected void setHall(int hall) 
	{
		// Keeps the current reverb type and replaces only the subtype before the mode message is
		// sent.
		setReverbType(getReverbType(), hall);
		sendModeMessage();
	}

	protected int getEffectReverbType()
	{
		return 0;
	}

	protected void refreshVisibility()
	{
		int hall = getReverbSubType();

		// Exactly one button lights when the subtype is 0 to 3; any other value leaves all four
		// off.
		for (int i = 0; i < mHall.length; i++) 
			mHall[i].setToggleState(hall == i);

		// Halls 0 and 1 use the long-range decay knob and halls 2 and 3 the shorter one, so a
		// subtype outside 0 to 3 hides both. INVISIBLE keeps the knob's layout space.
		mDecayLargeKnob.setVisibility(hall == 0 || hall == 1 ? View.VISIBLE : View.INVISIBLE);
		mDecayMediumKnob.setVisibility(hall == 2 || hall == 3 ? View.VISIBLE : View.INVISIBLE);

		super.refreshVisibility();
	}	

	public void onParameterChanged(int param)
	{
		if (param == 1)
			mPredelayKnob.setProgress(getParameter(1));
		else if (param == 2)
			mERKnob.setProgress(getParameter(2));
		else if (param == 3)
		{
			// Both knobs are updated, so the hidden one already shows the current value when a
			// hall change makes it visible.
			mDecayLargeKnob.setProgress(getParameter(3));
			mDecayMediumKnob.setProgress(getParameter(3));
		}
		else if (param == 4)
			mSpacenessKnob.setProgress(getParameter(4));
		else if (param == 5)
			mDampingKnob.setProgress(getParameter(5));
	}	
};
