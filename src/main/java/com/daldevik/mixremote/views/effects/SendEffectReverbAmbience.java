/*
 * Builds the ambience reverb panel, which is shown only while the AMBIENCE type is selected. Four
 * knobs cover slots 1, 2, 3 and 5. Two image toggles pick subtype 0 or 1, the modes AMBIENCE 1 and
 * AMBIENCE 2. A custom power button replaces the standard on button. toggleAmbience flips the
 * subtype through setReverbType, which calls refreshVisibility to light the matching toggle.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.view.View;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.ToggleImageButton;

public class SendEffectReverbAmbience extends SendEffectReverb {
	protected KnobWithLabelView mPredelayKnob;
	protected KnobWithLabelView mRichnessKnob;
	protected KnobWithLabelView mDecayKnob;
	protected KnobWithLabelView mDampingKnob;
	protected ToggleImageButton[] mAmbience;

	public SendEffectReverbAmbience(Context context, OscManager oscManager, EffectsSendView effectsSendView) {
		super(context, oscManager, effectsSendView, R.drawable.reverb_ambience_2x);
	}

	@Override protected int[] getKnobResources() {
		return Knob.KnobResourcesA;
	}

	@Override protected void addControls() {
		// Knobs sit at x 26, 104, 182 and 260 with no labels; slot 4 has no knob here.
		final int spacingBetweenKnobs = 78;
		int x = 26;
		int y = 35; 
		
		mPredelayKnob = addKnob(1, null, 1f, 170f, "msec", "%.0f", x, y);
		x += spacingBetweenKnobs;
		mRichnessKnob = addKnob(2, null, 0f, 100f, "%", "%.0f", x, y);
		x += spacingBetweenKnobs;
		// Decay runs from 0.6 to 5 seconds and shows two decimals.
		mDecayKnob = addDecayKnob(3, null, 0.6f, 5f, "sec", "%.2f", x, y);
		x += spacingBetweenKnobs;
		mDampingKnob = addKnob(5, null, 0f, 100f, "%", "%.0f", x, y);
		
		mAmbience = new ToggleImageButton[2];
		mAmbience[0] = addAmbienceButton(592, 69);
		mAmbience[1] = addAmbienceButton(639, 69);

		addMeters(539, 60);
	}
	
	protected ToggleImageButton addAmbienceButton(int x, int y) {
		ToggleImageButton button = ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_reverb_ambience_off, 
				R.drawable.toggle_button_reverb_ambience_on, 45, 63, x, y);
		button.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				toggleAmbience();
			}
		});
		return button;
	}

	@Override protected void addDisplay() {
		mDisplay = addReverbDisplay(442, 37);
	}

	@Override protected void addOnButton() {
		mOn = addAmbiencePowerButton(684, 60);
		mOn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				mOn.toggle();
				sendOnOffMessage();
			}
		});
	}

	protected ToggleImageButton addAmbiencePowerButton(int x, int y) {
		return ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_reverb_ambience_power_off, 
				R.drawable.toggle_button_reverb_ambience_power_on, 46, 54, x, y);
	}

	/**
	 * With two subtypes, 0 becomes 1 and 1 becomes 0. For example, mode 10 (base 10, subtype 0)
	 * becomes mode 11, which is then sent.
	 */
	protected void toggleAmbience() {
		int ambience = getReverbSubType();
		ambience = ambience == 0 ? 1 : 0;
		setReverbType(getReverbType(), ambience);
		sendModeMessage();
	}
	
	/**
	 * mAmbience must already have been created in addControls, or this throws. Only the toggle
	 * whose position equals the subtype is on; e.g. mode 11 lights mAmbience[1].
	 */
	@Override protected void refreshVisibility() {
		int ambience = getReverbSubType();
		for (int i = 0; i < mAmbience.length; i++) {
			mAmbience[i].setToggleState(ambience == i);
		}
		super.refreshVisibility();
	}

	/**
	 * Slot 4 and any other unlisted slot leave the knobs unchanged.
	 */
	@Override public void onParameterChanged(int index) {
		if (index == 1) {
			mPredelayKnob.setProgress(getParameter(1));
		} else if (index == 2) {
			mRichnessKnob.setProgress(getParameter(2));
		} else if (index == 3) {
			mDecayKnob.setProgress(getParameter(3));
		} else if (index == 5) {
			mDampingKnob.setProgress(getParameter(5));
		}
	}

	@Override protected int getEffectReverbType() {
		return REVERB_TYPE_AMBIENCE;
	}
}
