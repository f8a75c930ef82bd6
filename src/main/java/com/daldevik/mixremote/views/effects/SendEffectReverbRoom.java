/*
 * Builds the room reverb panel at fixed positions on the room background: five knobs, four
 * room-size buttons, meters, a display and a power switch. A room button keeps the reverb type,
 * swaps the subtype and sends the mode. onParameterChanged moves the knobs when values arrive.
 * refreshVisibility lights the matching room button and picks one of two decay knobs that share
 * parameter 3.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.view.View;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.ToggleImageButton;

public class SendEffectReverbRoom extends SendEffectReverb
{
	protected KnobWithLabelView mPredelayKnob;
	protected KnobWithLabelView mERKnob;
	protected KnobWithLabelView mDecayMediumKnob;
	protected KnobWithLabelView mDecayLargeKnob;
	protected KnobWithLabelView mSpacenessKnob;
	protected KnobWithLabelView mDampingKnob;

	/**
	 * One button per room subtype, indexed by the subtype value that refreshVisibility checks.
	 */
	protected ToggleImageButton[] mRoom;

	public SendEffectReverbRoom(Context context, OscManager oscManager, EffectsSendView knobListener) 
	{
		super(context, oscManager, knobListener, R.drawable.reverb_room_2x);
	}

	protected void addControls()
	{
		mPredelayKnob = addKnob(1, null, 1, 170, "msec", "%.0f", 32, 51);
		mERKnob = addKnob(2, null, 0, 100, "%", "%.0f", 95, 51);

		// The two decay knobs overlap at x 158 and both drive parameter 3. This one spans 1 to 11
		// s and the next 1 to 9 s; only one is ever visible.
		mDecayLargeKnob = addDecayKnob(3, null, 1, 11, "sec", "%.2f", 158, 51);
		mDecayMediumKnob = addDecayKnob(3, null, 1, 9, "sec", "%.2f", 158, 51);

		mSpacenessKnob = addKnob(4, null, 0, 100, "%", "%.0f", 221, 51);
		mDampingKnob = addKnob(5, null, 0, 100, "%", "%.0f", 284, 51);

		mRoom = new ToggleImageButton[4];
		mRoom[0] = addRoomButton(0, 371, 56);
		mRoom[1] = addRoomButton(1, 409, 56);
		mRoom[2] = addRoomButton(2, 449, 56);
		mRoom[3] = addRoomButton(3, 487, 56);

		addMeters(532, 60);
	}

	protected ToggleImageButton addRoomButton(final int room, int x, int y) 
	{
		ToggleImageButton button = ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_reverb_room_off, R.drawable.toggle_button_reverb_room_on, 50, 72, x, y);
		button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// The room index is fixed when the button is created. Lighting the button is left
				// to refreshVisibility.
				setRoom(room);
			}
		});
		return button;

	}

	protected void addDisplay()
	{
		mDisplay = addReverbDisplay(572, 37);
	}

	protected void addOnButton()
	{
		mOn = addRoomPowerButton(679, 56);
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

	protected ToggleImageButton addRoomPowerButton(int x, int y) 
	{
		// The power switch reuses the room selector drawables and their 50 by 72 size instead of
		// separate power images.
		ToggleImageButton button = ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_reverb_room_off, R.drawable.toggle_button_reverb_room_on, 50, 72, x, y);
		return button;
	}

	protected void setRoom(int room) 
	{
		// Only the subtype changes; getReverbType passes the current type through unchanged.
		setReverbType(getReverbType(), room);
		sendModeMessage();
	}

	protected int getEffectReverbType()
	{
		return 1;
	}

	protected void refreshVisibility()
	{
		int room = getReverbSubType();

		// Radio-group behaviour: only the button at the subtype index is on, and all stay off for
		// a value outside 0 to 3.
		for (int i = 0; i < mRoom.length; i++) 
			mRoom[i].setToggleState(room == i);

		// Rooms 0 and 1 show the 11 s knob and rooms 2 and 3 the 9 s knob. Any other subtype hides
		// both, and INVISIBLE still reserves their space.
		mDecayLargeKnob.setVisibility(room == 0 || room == 1 ? View.VISIBLE : View.INVISIBLE);
		mDecayMediumKnob.setVisibility(room == 2 || room == 3 ? View.VISIBLE : View.INVISIBLE);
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
			// Each value goes to both decay knobs, so switching rooms never reveals a stale
			// reading.
			mDecayLargeKnob.setProgress(getParameter(3));
			mDecayMediumKnob.setProgress(getParameter(3));
		}
		else if (param == 4)
			mSpacenessKnob.setProgress(getParameter(4));
		else if (param == 5)
			mDampingKnob.setProgress(getParameter(5));
	}	
};
