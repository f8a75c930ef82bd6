/*
 * Builds the four-knob panel for an octaver effect: two octave levels, a dry level and a tone,
 * each a 0.0 to 1.0 knob bound to a controller parameter number and labelled as a percentage. Knob
 * turns flow out to the controller and the display, while onParameterChanged and onInitControls
 * pull controller values back into knob positions. addControls fills the knob fields, so it must
 * run before either of those is used.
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

public class MultiFxFxOctaver extends MultiFxEffect {

	private KnobWithLabelView mOct1Knob;
	private KnobWithLabelView mOct2Knob;
	private KnobWithLabelView mDryKnob;
	private KnobWithLabelView mToneKnob;

	public MultiFxFxOctaver(Context context, OscManager oscManager,
			MultiFxEffectContainer effectContainer) {
		super(context, oscManager, effectContainer);
	}

	@Override
	protected void setBackground() {
		setBackgroundResource(R.drawable.pedal_octaver);
	}

	@Override
	protected void addControls() {
		// Two rows at y 155 and 239 with columns at x 59 and 196; Dry Level is parameter 1 even
		// though it sits on the second row.
		mOct1Knob = addKnob(2, "Oct1 Level", 0.0f, 100.0f, "%", "%.0f", 59, 155);
		mOct2Knob = addKnob(3, "Oct2 Level", 0.0f, 100.0f, "%", "%.0f", 196, 155);
		
		mDryKnob = addKnob(1, "Dry Level", 0.0f, 100.0f, "%", "%.0f", 59, 239);
		mToneKnob = addKnob(4, "Tone", 0.0f, 100.0f, "%", "%.0f", 196, 239);
		
		// Locale.US keeps the upper-casing independent of the device locale, so language-specific
		// case rules such as the Turkish dotted i cannot change the title.
		addName("Octaver".toUpperCase(Locale.US));
	}

	/**
	 * The knob range is fixed at 0.0 to 1.0; minValue, maxValue, unit and format are passed only
	 * to the display formatter.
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

		KnobWithLabelView knob = new KnobWithLabelView(getContext(), Knob.KnobResourcesC, 0.0f, 1.0f, text, knobViewDisplayFormatter, onKnobViewChangeListener, 14, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_fx_octaver), ApplicationRcf.getIowanOldStyleTypeface(), 3, 75);

		addKnobView(knob, left, top);

		return knob;
	}

	protected void addName(String text) {
		float textSize = 25.0f;
		int textColorId = ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_fx_octaver);
		int xpos = 0;
		int ypos = 424;
		Utils.addTextView(this, ApplicationRcf.getIowanOldStyleTypeface(), 3, textSize, textColorId, WIDTH, xpos, ypos, text);
	}

	@Override
	public void onInitControls() {
		onOct1Changed();
		onOct2Changed();
		onDryChanged();
		onToneChanged();
	}
	
	public void onOct1Changed() {
		mOct1Knob.setProgress(mController.getParameter(2));
	}
	
	public void onOct2Changed() {
		mOct2Knob.setProgress(mController.getParameter(3));
	}
	
	public void onDryChanged() {
		mDryKnob.setProgress(mController.getParameter(1));
	}
	
	public void onToneChanged() {
		mToneKnob.setProgress(mController.getParameter(4));
	}

	@Override
	public void onParameterChanged(int parameter) {
		// Numbers other than 1 to 4 match no branch and leave every knob unchanged.
		if( parameter == 2)
			onOct1Changed();
		else if( parameter == 3)
			onOct2Changed();
		else if( parameter == 1)
			onDryChanged();
		else if( parameter == 4)
			onToneChanged();
	}
}
