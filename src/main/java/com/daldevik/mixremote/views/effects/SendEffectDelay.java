/*
 * Builds the control panel for a five-mode digital delay send effect. Several knobs share one
 * screen position and one parameter slot. addControls stacks them, refreshVisibility shows only
 * those the current mode uses through the has* tests, and onParameterChanged copies each slot
 * value into every knob bound to that slot. As a result, a knob that becomes visible after a mode
 * change already shows the current value. Feedback and Width have no mode test and are not hidden
 * by this class.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.mixremote.views.LinearValueMapper;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

public class SendEffectDelay extends SendEffect {
	/**
	 * Each mapper's bounds equal the min and max, in milliseconds, of the time knob it is paired
	 * with in addControls.
	 */
	protected static LinearValueMapper mTimeMapper = new LinearValueMapper(100, 1300);
	protected static LinearValueMapper mTime2Mapper = new LinearValueMapper(100, 2500);
	protected static LinearValueMapper mTime3Mapper = new LinearValueMapper(1, 200);
	/**
	 * Mode names in the order the has* tests number them: 0 is STEREO and 4 is ER.
	 */
	protected static final String[] mModes = {"STEREO", "VINTAGE", "MODERN", "DUAL", "ER"};
	
	protected KnobWithLabelView mTimeKnob;
	protected KnobWithLabelView mTime2Knob;
	protected KnobWithLabelView mTime3Knob;
	protected KnobWithLabelView mFeedbackKnob;
	protected KnobWithLabelView mLoCutKnob;
	protected KnobWithLabelView mOffsetKnob;
	protected KnobWithLabelView mFactorKnob;
	protected KnobWithLabelView mHiCutKnob;
	protected KnobWithLabelView mFilterKnob;
	protected KnobWithLabelView mLoCut2Knob;
	protected KnobWithLabelView mFeedback2Knob;
	protected KnobWithLabelView mWidthKnob;
	protected ToggleButton mSetTimeButton;
	protected ToggleButton mSetTime2Button;
	protected ToggleButton mSetTime3Button;
	
	public SendEffectDelay(Context context, OscManager oscManager, EffectsSendView effectsSendView, int index, int spacerBackgroundResource) {
		super(context, oscManager, effectsSendView, index, spacerBackgroundResource, getBrownBackgroundResource());
	}
	
	@Override protected void addButtons() {
		addPresetButton();
		// The type button is added only when mChannel is 2, so on other channels only the preset,
		// mode and on buttons are added here.
		if (mChannel == 2) addTypeButton();
		addModeButton();
		addOnButton();
	}

	@Override protected void addDisplay() {
		mDisplay = addSquareDisplay(469, 5);
	}
	
	protected void addName() {
		Utils.addTextView(mMainView, ApplicationRcf.getVerdanaTypefaceBold(), Typeface.NORMAL, 17, Color.WHITE, ViewGroup.LayoutParams.WRAP_CONTENT, 514, 8, "Digital Delay");
	}

	@Override protected int[] getKnobResources() {
		return Knob.KnobResourcesB;
	}

	@Override protected void addControls() {
		// Knobs sit in five columns 72 units apart from x 102: 102, 174, 246, 318 and 390. All
		// knobs with the same first argument, the parameter slot, share one column.
		final int spacingBetweenKnobs = 72;
		int x = 102;
		int y = 11; 
		
		// The three time knobs overlap exactly and differ only in range. refreshVisibility shows
		// exactly one of them, together with its set-time button.
		mTimeKnob = addKnob(1, "Time", 100f, 1300f, "msec", "%.0f", x, y);
		mSetTimeButton = addSetTimeButton(mTimeKnob, mTimeMapper);
		mTime2Knob = addKnob(1, "Time", 100f, 2500f, "msec", "%.0f", x, y);
		mSetTime2Button = addSetTimeButton(mTime2Knob, mTime2Mapper);
		mTime3Knob = addKnob(1, "Time", 1f, 200f, "msec", "%.0f", x, y);
		mSetTime3Button = addSetTimeButton(mTime3Knob, mTime3Mapper);
		x += spacingBetweenKnobs;
		mFeedbackKnob = addKnob(2, "Feedback", 0f, 100f, "%", "%.0f", x, y);
		x += spacingBetweenKnobs;
		// Slot 3 shows one knob per mode: LoCut for modes 0 and 4, Offset for modes 1 and 2,
		// Factor for mode 3.
		mLoCutKnob = addKnob(3, "LoCut", 50f, 1000f, "Hz", "%.0f", x, y);
		mOffsetKnob = addKnob(3, "Offset", -100f, 100f, "msec", "%.0f", x, y);
		// Each of the six values, 0.2 apart, is paired with the label at the same position, e.g.
		// 0.6 with 1/4.
		mFactorKnob = addDiscreteKnob(3, "Factor", new float[] {0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f}, new String[] {"1/16", "1/8", "1/6", "1/4", "1/3", "1/2"}, "", x, y);
		x += spacingBetweenKnobs;
		// Slot 4 has four knobs in this column, and each mode shows exactly one: HiCut for modes 0
		// and 4, Filter for 1, LoCut2 for 2, Feedback2 for 3.
		mHiCutKnob = addKnob(4, "HiCut", 1000f, 10000f, "Hz", "%.0f", x, y);
		mFilterKnob = addKnob(4, "Filter", 0f, 100f, "%", "%.0f", x, y);
		mLoCut2Knob = addKnob(4, "LoCut", 50f, 1000f, "Hz", "%.0f", x, y);
		mFeedback2Knob = addKnob(4, "Feedback2", 0f, 100f, "%", "%.0f", x, y);
		x += spacingBetweenKnobs;
		mWidthKnob = addKnob(5, "Width", 0f, 100f, "%", "%.0f", x, y);
		
		addName();
	}

	@Override protected Preset[] getPresets() {
		return OscMessageDispatcher.getInstance().getSendEffectDelayPresets();
	}


	@Override protected String[] getModes() {
		return mModes;
	}
	
	/**
	 * The mode travels in parameter slot 7, outside the knob slots 1 to 5.
	 */
	@Override protected int getModeParameterIndex() {
		return 7;
	}
	
	public boolean hasTime() {
		return getMode() == 0;
	}
	
	/**
	 * Modes 1 to 3 (VINTAGE, MODERN, DUAL) use the longer 100 to 2500 ms time range. Mode 0 uses
	 * the 1300 ms range and mode 4 uses the 200 ms range.
	 */
	public boolean hasTime2() {
		return getMode() == 1 || getMode() == 2 || getMode() == 3;
	}
	
	public boolean hasTime3() {
		return getMode() == 4;
	}
	
	public boolean hasLoCut() {
		return getMode() == 0 || getMode() == 4;
	}
	
	public boolean hasOffset() {
		return getMode() == 1 || getMode() == 2;
	}
	
	public boolean hasFactor() {
		return getMode() == 3;
	}
	
	public boolean hasHiCut() {
		return getMode() == 0 || getMode() == 4;
	}
	
	public boolean hasFilter() {
		return getMode() == 1;
	}
	
	public boolean hasLoCut2() {
		return getMode() == 2;
	}
	
	public boolean hasFeedback2() {
		return getMode() == 3;
	}
	
	/**
	 * Each stacked control is shown only when its has* test passes for the current mode. It is
	 * made INVISIBLE otherwise.
	 */
	@Override protected void refreshVisibility() {
		mTimeKnob.setVisibility(hasTime() ? View.VISIBLE : View.INVISIBLE);
		mSetTimeButton.setVisibility(hasTime() ? View.VISIBLE : View.INVISIBLE);
		mTime2Knob.setVisibility(hasTime2() ? View.VISIBLE : View.INVISIBLE);
		mSetTime2Button.setVisibility(hasTime2() ? View.VISIBLE : View.INVISIBLE);
		mTime3Knob.setVisibility(hasTime3() ? View.VISIBLE : View.INVISIBLE);
		mSetTime3Button.setVisibility(hasTime3() ? View.VISIBLE : View.INVISIBLE);
		mLoCutKnob.setVisibility(hasLoCut() ? View.VISIBLE : View.INVISIBLE);
		mOffsetKnob.setVisibility(hasOffset() ? View.VISIBLE : View.INVISIBLE);
		mFactorKnob.setVisibility(hasFactor() ? View.VISIBLE : View.INVISIBLE);
		mHiCutKnob.setVisibility(hasHiCut() ? View.VISIBLE : View.INVISIBLE);
		mFilterKnob.setVisibility(hasFilter() ? View.VISIBLE : View.INVISIBLE);
		mLoCut2Knob.setVisibility(hasLoCut2() ? View.VISIBLE : View.INVISIBLE);
		mFeedback2Knob.setVisibility(hasFeedback2() ? View.VISIBLE : View.INVISIBLE);
		
		super.refreshVisibility();
	}
	
	/**
	 * One slot value drives every knob sharing that slot, hidden ones included; e.g. slot 1
	 * updates all three time knobs. Slots outside 1 to 5, such as the mode slot 7, are ignored
	 * here.
	 */
	@Override public void onParameterChanged(int index) {
		if (index == 1) {
			mTimeKnob.setProgress(getParameter(1));
			mTime2Knob.setProgress(getParameter(1));
			mTime3Knob.setProgress(getParameter(1));
		} else if (index == 2) {
			mFeedbackKnob.setProgress(getParameter(2));
		} else if (index == 3) {
			mLoCutKnob.setProgress(getParameter(3));
			mOffsetKnob.setProgress(getParameter(3));
			mFactorKnob.setProgress(getParameter(3));
		} else if (index == 4) {
			mHiCutKnob.setProgress(getParameter(4));
			mFilterKnob.setProgress(getParameter(4));
			mLoCut2Knob.setProgress(getParameter(4));
			mFeedback2Knob.setProgress(getParameter(4));
		} else if (index == 5) {
			mWidthKnob.setProgress(getParameter(5));
		}
	}

}
