/*
 * Builds the knob panel for an auto-wah effect and keeps it in step with that effect's parameters
 * held by the controller. addControls creates five continuous knobs and one three-position knob,
 * each bound to a controller parameter number. Turning a knob sends its raw 0.0 to 1.0 position to
 * the controller and its formatted text to the shared display. In the other direction,
 * onParameterChanged and onInitControls read controller values back into knob positions, so
 * addControls must already have assigned the knob fields.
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

public class MultiFxFxAutoWah extends MultiFxEffect {

	/**
	 * Knob fields are assigned only in addControls and read by the refresh methods; they stay null
	 * until addControls has run.
	 */
	private KnobWithLabelView mLFOSpeedKnob;
	private KnobWithLabelView mLFODepthKnob;
	private KnobWithLabelView mEnvSensitivityKnob;
	private KnobWithLabelView mEnvReleaseKnob;
	private KnobWithLabelView mFilterKnob;
	private KnobWithLabelView mModeKnob;

	public MultiFxFxAutoWah(Context context, OscManager oscManager,
			MultiFxEffectContainer effectContainer) {
		super(context, oscManager, effectContainer);
	}

	@Override
	protected void setBackground() {
		setBackgroundResource(R.drawable.pedal_distortion);
	}

	@Override
	protected void addControls() {
		// Knobs sit in two columns at x 59 and 196 and three rows at y 116, 200 and 279; each
		// parameter number here must match the one read back in the matching refresh method and
		// tested in onParameterChanged.
		mLFOSpeedKnob = addKnob(2, "LFO Speed", 0.0f, 100.0f, "%", "%.0f", 59, 116);
		mLFODepthKnob = addKnob(3, "LFO Depth", 0.0f, 100.0f, "%", "%.0f", 196, 116);
		mEnvSensitivityKnob = addKnob(4, "Env Senitivity", 0.0f, 100.0f, "%", "%.0f", 59, 200);
		mEnvReleaseKnob = addKnob(5, "Env Release", 0.0f, 100.0f, "%", "%.0f", 196, 200);
		mFilterKnob = addKnob(1, "Filter", 0.0f, 100.0f, "%", "%.0f", 59, 279);
		// Mode snaps to three positions paired with labels by array index: controller value 0.0
		// shows LPF, 0.5 shows BPF and 1.0 shows HPF.
		mModeKnob = addDiscreteKnob(6, "Mode", new float[] { 0.0f, 0.5f, 1.0f }, new String[] { "LPF", "BPF", "HPF" }, "", 196, 279);

		addName("Auto Wah");
	}

	/**
	 * The knob position always runs from 0.0 to 1.0; minValue, maxValue, unit and format go only
	 * to the formatter that builds the shown text, so a half turn on LFO Speed sends 0.5 for
	 * parameter 2.
	 */
	public KnobWithLabelView addKnob(final int parameter, final String text, float minValue, float maxValue, String unit, String format, int left, int top) {
		/**
		 * Knob view change listener
		 */
		KnobView.OnKnobViewChangeListener onKnobViewChangeListener = new KnobView.OnKnobViewChangeListener() {

			@Override
			public void onValueChanged(KnobView knob, float value) {
				// parameter is captured from the enclosing call, so each knob reports under its
				// own number.
				mController.onParameterChanged(parameter, value);
			}

			@Override
			public void onDisplay(KnobView knob, String title, String value) {
				mDisplay.display(title, value);
			}
		};

		KnobView.LinearDisplayFormatter knobViewDisplayFormatter = new KnobView.LinearDisplayFormatter(minValue, maxValue, unit, format);

		KnobWithLabelView knob = new KnobWithLabelView(getContext(), Knob.KnobResourcesC, 0.0f, 1.0f, text, knobViewDisplayFormatter, onKnobViewChangeListener, 14, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_fx_auto_wah), ApplicationRcf.getIowanOldStyleTypeface(), 3, 75);

		addKnobView(knob, left, top);

		return knob;
	}

	public KnobWithLabelView addDiscreteKnob(final int parameter, final String text, final float [] values, final String[] labels, String unit, int left, int top) {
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

		KnobView.DiscreteDisplayFormatter knobViewDisplayFormatter = new KnobView.DiscreteDisplayFormatter(values, labels, unit);
		// Image resources are derived from the same values array that the formatter and the knob
		// receive.
		int [] resources = Knob.getResources(Knob.KnobResourcesC, values);

		KnobWithLabelView knob = new KnobWithLabelView(getContext(), resources, values, text, knobViewDisplayFormatter, onKnobViewChangeListener, 14, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_fx_auto_wah), ApplicationRcf.getIowanOldStyleTypeface(), 3, 75);

		addKnobView(knob, left, top);

		return knob; 
	}

	protected void addName(String text) {
		float textSize = 25.0f;
		int textColorId = ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_fx_auto_wah);
		int xpos = 0;
		int ypos = 424;
		// The name spans the full panel WIDTH from x 0 and sits at y 424, below the last knob row.
		Utils.addTextView(this, ApplicationRcf.getIowanOldStyleTypeface(), 3, textSize, textColorId, WIDTH, xpos, ypos, text);
	}

	@Override
	public void onInitControls() {
		onLFOSpeedChanged();
		onLFODepthChanged();
		onEnvSensitivityChanged();
		onEnvReleaseChanged();
		onFilterChanged();
		onModeChanged();
	}

	public void onLFOSpeedChanged() {
		mLFOSpeedKnob.setProgress(mController.getParameter(2));
	}

	public void onLFODepthChanged() {
		mLFODepthKnob.setProgress(mController.getParameter(3));
	}

	public void onEnvSensitivityChanged() {
		mEnvSensitivityKnob.setProgress(mController.getParameter(4));
	}

	public void onEnvReleaseChanged() {
		mEnvReleaseKnob.setProgress(mController.getParameter(5));
	}

	public void onFilterChanged() {
		mFilterKnob.setProgress(mController.getParameter(1));
	}

	public void onModeChanged() {
		mModeKnob.setProgress(mController.getParameter(6));
	}

	@Override
	public void onParameterChanged(int parameter) {
		// Parameter numbers with no knob on this panel match no branch and are ignored.
		if (parameter == 2)
			onLFOSpeedChanged();
		else if (parameter == 3)
			onLFODepthChanged();
		else if (parameter == 4)
			onEnvSensitivityChanged();
		else if (parameter == 5)
			onEnvReleaseChanged();
		else if (parameter == 1)
			onFilterChanged();
		else if (parameter == 6)
			onModeChanged();
	}
}
