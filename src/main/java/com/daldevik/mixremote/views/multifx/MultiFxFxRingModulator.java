/*
 * Builds the six-knob panel for a ring modulator and keeps it synchronised with controller
 * parameters 1 to 6, named by the public index constants. addControls lays out five continuous
 * knobs and a three-way waveform selector. Their listeners send raw 0.0 to 1.0 positions to the
 * controller and formatted text to the display. onParameterChanged maps an incoming parameter
 * number to the matching refresh method, and onInitControls refreshes all six; both rely on
 * addControls having set the knob fields first.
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

public class MultiFxFxRingModulator extends MultiFxEffect {

	/**
	 * Assigned only in addControls; the refresh methods read them, so they must not run before it.
	 */
	private KnobWithLabelView mLFORateKnob;
	private KnobWithLabelView mLFOAmountKnob;
	private KnobWithLabelView mOSCFrequencyKnob;
	private KnobWithLabelView mDriveKnob;
	private KnobWithLabelView mMixKnob;
	private KnobWithLabelView mWaveformKnob;

	/**
	 * Each constant is the controller parameter number for one control; addControls, the refresh
	 * methods and onParameterChanged all use it, so changing a constant moves that control
	 * everywhere at once.
	 */
	public static final int OSC_MULTIFX_FX_RING_MODULATOR_LFO_RATE_INDEX = 2;
	public static final int OSC_MULTIFX_FX_RING_MODULATOR_LFO_AMOUNT_INDEX = 3;
	public static final int OSC_MULTIFX_FX_RING_MODULATOR_OSC_FREQUENCY_INDEX = 4;
	public static final int OSC_MULTIFX_FX_RING_MODULATOR_DRIVE_INDEX = 5;
	public static final int OSC_MULTIFX_FX_RING_MODULATOR_MIX_INDEX = 6;
	/**
	 * Waveform is parameter 1 even though its knob is created last.
	 */
	public static final int OSC_MULTIFX_FX_RING_MODULATOR_WAWEFORM_INDEX = 1;

	public MultiFxFxRingModulator(Context context, OscManager oscManager, MultiFxEffectContainer effectContainer) {
		super(context, oscManager, effectContainer);
	}

	@Override
	protected void setBackground() {
		setBackgroundResource(R.drawable.pedal_amp);
	}

	@Override
	protected void addControls() {
		// LFO Rate gives the formatter 0.1 to 2.5 with unit Hz and two decimals, while the other
		// continuous knobs give 0 to 100 percent with no decimals.
		mLFORateKnob = addKnob(OSC_MULTIFX_FX_RING_MODULATOR_LFO_RATE_INDEX, "LFO Rate", 0.1f, 2.5f, "Hz", "%.2f", 59, 116);
		mLFOAmountKnob = addKnob(OSC_MULTIFX_FX_RING_MODULATOR_LFO_AMOUNT_INDEX, "LFO Amount", 0.0f, 100.0f, "%", "%.0f", 196, 116);
		mOSCFrequencyKnob = addKnob(OSC_MULTIFX_FX_RING_MODULATOR_OSC_FREQUENCY_INDEX, "OSC Frequency", 0.0f, 100.0f, "%", "%.0f", 59, 200);
		mDriveKnob = addKnob(OSC_MULTIFX_FX_RING_MODULATOR_DRIVE_INDEX, "Drive", 0.0f, 100.0f, "%", "%.0f", 196, 200);
		mMixKnob = addKnob(OSC_MULTIFX_FX_RING_MODULATOR_MIX_INDEX, "Mix", 0.0f, 100.0f, "%", "%.0f", 59, 279);
		// Waveform has three positions paired with labels by array index: 0.0 is SAW, 0.5 is SQR
		// and 1.0 is TRI.
		mWaveformKnob = addDiscreteKnob(OSC_MULTIFX_FX_RING_MODULATOR_WAWEFORM_INDEX, "Waveform", new float[] { 0.0f, 0.5f, 1.0f }, new String[] { "SAW", "SQR", "TRI" }, "", 196, 279);

		addName("Ring Modulator");
	}

	/**
	 * The knob runs from 0.0 to 1.0 whatever minValue and maxValue are; those values, with unit
	 * and format, only shape the text the formatter produces.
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

		KnobWithLabelView knob = new KnobWithLabelView(getContext(), Knob.KnobResourcesC, 0.0f, 1.0f, text, knobViewDisplayFormatter, onKnobViewChangeListener, 14, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_fx_ring_modulator), ApplicationRcf.getIowanOldStyleTypeface(), 3, 75);

		addKnobView(knob, left, top);

		return knob;
	}

	/**
	 * Works like the linear overload but takes a ready-made formatter, so the caller chooses how
	 * the value is shown; the knob range stays 0.0 to 1.0.
	 */
	public KnobWithLabelView addKnob(final int parameter, final String text, KnobView.DisplayFormatter displayFormatter, int left, int top) {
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

		KnobWithLabelView knob = new KnobWithLabelView(getContext(), Knob.KnobResourcesC, 0.0f, 1.0f, text, displayFormatter, onKnobViewChangeListener, 14, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_fx_ring_modulator), ApplicationRcf.getIowanOldStyleTypeface(), 3, 75);

		addKnobView(knob, left, top);

		return knob;
	}

	public KnobWithLabelView addDiscreteKnob(final int parameter, final String text, final float[] values, final String[] labels, String unit, int left, int top) {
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
		// Image resources are derived from the same values array given to the formatter and the
		// knob, so images and labels follow one list of positions.
		int[] resources = Knob.getResources(Knob.KnobResourcesC, values);

		KnobWithLabelView knob = new KnobWithLabelView(getContext(), resources, values, text, knobViewDisplayFormatter, onKnobViewChangeListener, 14, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_fx_ring_modulator), ApplicationRcf.getIowanOldStyleTypeface(), 3, 75);

		addKnobView(knob, left, top);

		return knob;
	}

	protected void addName(String text) {
		float textSize = 25.0f;
		int textColorId = ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_fx_ring_modulator);
		int xpos = 0;
		int ypos = 424;
		// The name spans the full panel WIDTH from x 0 at y 424, below the lowest knob row at 279.
		Utils.addTextView(this, ApplicationRcf.getIowanOldStyleTypeface(), 3, textSize, textColorId, WIDTH, xpos, ypos, text);
	}

	@Override
	public void onInitControls() {
		onLFORateChanged();
		onLFOAmountChanged();
		onOSCFrequencyChanged();
		onDriveChanged();
		onMixChanged();
		onWaveformChanged();
	}

	public void onLFORateChanged() {
		mLFORateKnob.setProgress(mController.getParameter(OSC_MULTIFX_FX_RING_MODULATOR_LFO_RATE_INDEX));
	}

	public void onLFOAmountChanged() {
		mLFOAmountKnob.setProgress(mController.getParameter(OSC_MULTIFX_FX_RING_MODULATOR_LFO_AMOUNT_INDEX));
	}

	public void onOSCFrequencyChanged() {
		mOSCFrequencyKnob.setProgress(mController.getParameter(OSC_MULTIFX_FX_RING_MODULATOR_OSC_FREQUENCY_INDEX));
	}

	public void onDriveChanged() {
		mDriveKnob.setProgress(mController.getParameter(OSC_MULTIFX_FX_RING_MODULATOR_DRIVE_INDEX));
	}

	public void onMixChanged() {
		mMixKnob.setProgress(mController.getParameter(OSC_MULTIFX_FX_RING_MODULATOR_MIX_INDEX));
	}

	public void onWaveformChanged() {
		mWaveformKnob.setProgress(mController.getParameter(OSC_MULTIFX_FX_RING_MODULATOR_WAWEFORM_INDEX));
	}

	@Override
	public void onParameterChanged(int parameter) {
		// Unknown parameter numbers match no branch and leave every knob unchanged.
		if (parameter == OSC_MULTIFX_FX_RING_MODULATOR_LFO_RATE_INDEX)
			onLFORateChanged();
		else if (parameter == OSC_MULTIFX_FX_RING_MODULATOR_LFO_AMOUNT_INDEX)
			onLFOAmountChanged();
		else if (parameter == OSC_MULTIFX_FX_RING_MODULATOR_OSC_FREQUENCY_INDEX)
			onOSCFrequencyChanged();
		else if (parameter == OSC_MULTIFX_FX_RING_MODULATOR_DRIVE_INDEX)
			onDriveChanged();
		else if (parameter == OSC_MULTIFX_FX_RING_MODULATOR_MIX_INDEX)
			onMixChanged();
		else if (parameter == OSC_MULTIFX_FX_RING_MODULATOR_WAWEFORM_INDEX)
			onWaveformChanged();
	}
}
