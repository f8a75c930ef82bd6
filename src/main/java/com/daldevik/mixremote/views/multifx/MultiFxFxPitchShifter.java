/*
 * Builds the three-knob panel for a pitch shifter: pitch, cent and dry/wet, tied to controller
 * parameters 1, 3 and 6. Turning a knob forwards its raw 0.0 to 1.0 position to the controller and
 * its formatted text to the display. onParameterChanged and onInitControls work the other way and
 * set knob positions from controller values, using the fields that addControls assigns.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobView;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.Utils;

import java.util.Locale;

public class MultiFxFxPitchShifter extends MultiFxEffect {

	private KnobWithLabelView mDryWetKnob;
	private KnobWithLabelView mCentKnob;
	private KnobWithLabelView mPitchKnob;

	public MultiFxFxPitchShifter(Context context, OscManager oscManager,
			MultiFxEffectContainer effectContainer) {
		super(context, oscManager, effectContainer);
	}

	@Override
	protected void setBackground() {
		setBackgroundResource(R.drawable.pedal_pitch_shifter);
	}

	@Override
	protected void addControls() {
		// Pitch gives the formatter -12 to 12 and a null unit, unlike the percentage knobs, yet
		// the position it sends to the controller still lies in 0.0 to 1.0.
		mPitchKnob = addKnob(1, "PITCH", -12, 12, null, "%.0f", 59, 155);
		mCentKnob = addKnob(3, "CENT", 0.0f, 100.0f, "%", "%.0f", 196, 155);
		// DRY/WET sits alone on the second row at x 127, between the two upper columns at 59 and
		// 196.
		mDryWetKnob = addKnob(6, "DRY/WET", 0.0f, 100.0f, "%", "%.0f", 127, 239);
		addName("Pitch Shifter".toUpperCase(Locale.US));
	}

	/**
	 * The knob position range is fixed at 0.0 to 1.0; only the formatter sees minValue, maxValue,
	 * unit and format.
	 */
	public KnobWithLabelView addKnob(final int parameter, final String text, float minValue, float maxValue, String unit, String format, int left, int top) {
		/**
		 * Knob view change listener
		 */
		KnobView.OnKnobViewChangeListener onKnobViewChangeListener = new KnobView.OnKnobViewChangeListener() {

			@Override
			public void onValueChanged(KnobView knob, float value) {
				mController.onParameterChanged(parameter, value);
			}

			@Override
			public void onDisplay(KnobView knob, String title, String value) {
				mDisplay.display(title, value);
			}
		};

		KnobView.LinearDisplayFormatter knobViewDisplayFormatter = new KnobView.LinearDisplayFormatter(minValue, maxValue, unit, format);

		KnobWithLabelView knob = new KnobWithLabelView(getContext(), Knob.KnobResourcesC, 0.0f, 1.0f, text, knobViewDisplayFormatter, onKnobViewChangeListener, 14, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_fx_pitch_shifter), ApplicationRcf.getIowanOldStyleTypeface(), 3, 75);

		addKnobView(knob, left, top);

		return knob;
	}

	protected void addName(String text) {
		float textSize = 25.0f;
		int textColorId = ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_fx_pitch_shifter);
		int xpos = 0;
		int ypos = 424;
		Utils.addTextView(this, ApplicationRcf.getIowanOldStyleTypeface(), 3, textSize, textColorId, WIDTH, xpos, ypos, text);
	}

	@Override
	public void onInitControls() {
		onPitchChanged();
		onCentChanged();
		onDryWetChanged();
	}
	
	public void onPitchChanged() {
		mPitchKnob.setProgress(mController.getParameter(1));
	}
	
	public void onCentChanged() {
		mCentKnob.setProgress(mController.getParameter(3));
	}
	
	public void onDryWetChanged() {
		mDryWetKnob.setProgress(mController.getParameter(6));
	}

	@Override
	public void onParameterChanged(int parameter) {
		// Parameters 2, 4 and 5 have no knob on this panel and are ignored.
		if( parameter == 1)
			onPitchChanged();
		else if( parameter == 3)
			onCentChanged();
		else if( parameter == 6)
			onDryWetChanged();
	}
}
