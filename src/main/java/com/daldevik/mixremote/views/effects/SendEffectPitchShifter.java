/*
 * Builds a fixed-layout pitch shifter send panel with a round display, a name label and five
 * knobs, one for each parameter slot 1 to 5. It has no modes, so getModes returns null and
 * getModeParameterIndex returns -1. onParameterChanged copies each incoming slot value to its
 * single knob.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Utils;

public class SendEffectPitchShifter extends SendEffect {
	protected KnobWithLabelView mPitch1Knob;
	protected KnobWithLabelView mPitch2Knob;
	protected KnobWithLabelView mCent1Knob;
	protected KnobWithLabelView mCent2Knob;
	protected KnobWithLabelView mMixKnob;
	
	public SendEffectPitchShifter(Context context, OscManager oscManager, EffectsSendView effectsSendView) {
		// Always passes index 5 and the selector spacer, unlike the delay, which takes both from
		// its caller.
		super(context, oscManager, effectsSendView, 5, getSelectorSpacerBackgroundResource(), getGreenBackgroundResource());
	}

	@Override protected void addDisplay() {
		mDisplay = addRoundDisplay(49, 5);
	}
	
	protected void addName() {
		Utils.addTextView(mMainView, ApplicationRcf.getAvenirNextCondensedMediumItalicTypeface(), Typeface.NORMAL, 21, Color.WHITE, ViewGroup.LayoutParams.WRAP_CONTENT, 94, 8, "Pitch Shifter");
	}

	@Override protected int[] getKnobResources() {
		return Knob.KnobResourcesC;
	}

	@Override protected void addControls() {
		// Knobs are placed 76 units apart from x 264: 264, 340, 416, 492 and 568.
		final int spacingBetweenKnobs = 76;
		int x = 264;
		int y = 11; 
		
		// The pitch knobs run from -12 to 12 with no unit, and the cent knobs run from 0 to 100.
		mPitch1Knob = addKnob(1, "Pitch1", -12f, 12f, "", "%.0f", x, y);
		x += spacingBetweenKnobs;
		mPitch2Knob = addKnob(2, "Pitch2", -12f, 12f, "", "%.0f", x, y);
		x += spacingBetweenKnobs;
		mCent1Knob = addKnob(3, "Cent1", 0f, 100f, "", "%.0f", x, y);
		x += spacingBetweenKnobs;
		mCent2Knob = addKnob(4, "Cent2", 0f, 100f, "", "%.0f", x, y);
		x += spacingBetweenKnobs;
		mMixKnob = addKnob(5, "Mix", 0f, 100f, "%", "%.0f", x, y);
		
		addName();
	}

	@Override protected Preset[] getPresets() {
		return OscMessageDispatcher.getInstance().getSendEffectPitchShifterPresets();
	}
	
	@Override protected String[] getModes() {
		return null;
	}
	
	@Override protected int getModeParameterIndex() {
		return -1;
	}
	
	/**
	 * Slots other than 1 to 5 leave every knob unchanged.
	 */
	@Override public void onParameterChanged(int index) {
		if (index == 1) {
			mPitch1Knob.setProgress(getParameter(1));
		} else if (index == 2) {
			mPitch2Knob.setProgress(getParameter(2));
		} else if (index == 3) {
			mCent1Knob.setProgress(getParameter(3));
		} else if (index == 4) {
			mCent2Knob.setProgress(getParameter(4));
		} else if (index == 5) {
			mMixKnob.setProgress(getParameter(5));
		}
	}
}
