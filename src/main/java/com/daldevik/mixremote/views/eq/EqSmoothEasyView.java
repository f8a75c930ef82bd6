/*
 * Builds a reduced four-band equalizer panel with gain knobs on all bands and frequency knobs only
 * on bands 2 and 3. Those two frequency knobs are confined to a progress span derived from fixed
 * frequency limits. Knob moves are converted through the mappers and sent to the controller.
 * onInit loads the controller's values into the knobs and supplies fixed values for parameters
 * that have no control here. Change notifications for those parameters are empty overrides, so
 * such controller changes leave the panel untouched.
 */
package com.daldevik.mixremote.views.eq;

import android.content.Context;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.views.Utils;

public class EqSmoothEasyView extends EqMainView {
	
	/**
	 * Bands 1 and 4 get only a gain knob in this view.
	 */
	protected Knob mBand1Gain;

	protected Knob mBand2Gain, mBand2Freq;
	protected Knob mBand3Gain, mBand3Freq;
	
	protected Knob mBand4Gain;

	public EqSmoothEasyView(Context context, EqView controller) {
		super(context, controller);
		setBackgroundResource(R.drawable.equalizer_smooth_easy);

		addViews();
	}
	
	protected void addViews() {
		addBand1();
		addBand2();
		addBand3();
		addBand4();
	}

	protected void addBand1() {
		mBand1Gain = addGainKnob(56);
		mBand1Gain.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
			@Override
			protected void onProgressChanged(Knob knob, float newProgress) {
				mController.onBand1GainChanged(EqMainView.mGainMapper
						.progress2mixer(newProgress));
			}
		});
	}

	protected void addBand2() {
		mBand2Gain = addGainKnob(206);
		mBand2Gain.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
			@Override
			protected void onProgressChanged(Knob knob, float newProgress) {
				mController.onBand2GainChanged(EqMainView.mGainMapper
						.progress2mixer(newProgress));
			}
		});

		// Progress is limited to the span between 150 and 2200 converted through the band 2
		// frequency mapper, instead of the full 0..1 the gain knobs use.
		mBand2Freq = addFreqKnob(206, EqMainView.mBand2FreqMapper.value2progress(150.0f), EqMainView.mBand2FreqMapper.value2progress(2200.0f));
		mBand2Freq.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
			@Override
			protected void onProgressChanged(Knob knob, float newProgress) {
				mController.onBand2FreqChanged(EqMainView.mBand2FreqMapper
						.progress2mixer(newProgress));
			}
		});
	}
	
	protected void addBand3() {
		mBand3Gain = addGainKnob(356);
		mBand3Gain.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
			@Override
			protected void onProgressChanged(Knob knob, float newProgress) {
				mController.onBand3GainChanged(EqMainView.mGainMapper
						.progress2mixer(newProgress));
			}
		});

		// Band 3 uses its own mapper, with limits 1000 and 9800.
		mBand3Freq = addFreqKnob(356, EqMainView.mBand3FreqMapper.value2progress(1000.0f), EqMainView.mBand3FreqMapper.value2progress(9800.0f));
		mBand3Freq.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
			@Override
			protected void onProgressChanged(Knob knob, float newProgress) {
				mController.onBand3FreqChanged(EqMainView.mBand3FreqMapper
						.progress2mixer(newProgress));
			}
		});
	}

	protected void addBand4() {
		mBand4Gain = addGainKnob(506);
		mBand4Gain.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
			@Override
			protected void onProgressChanged(Knob knob, float newProgress) {
				mController.onBand4GainChanged(EqMainView.mGainMapper
						.progress2mixer(newProgress));
			}
		});
	}

	protected Knob addGainKnob(int x) {
		return addKnob(Knob.SmoothKnobRedResources, x, 114);
	}
	
	/**
	 * Differs from addKnob only by taking explicit min and max progress; the frequency row is
	 * fixed at y 234.
	 */
	protected Knob addFreqKnob(int x, float minProgress, float maxProgress) {
		Knob knob = new Knob(getContext(), Knob.SmoothKnobGreenResources, minProgress, maxProgress);
		Utils.addView(this, knob, 150, 150, x, 234, WIDTH, HEIGHT);
		return knob; 
	}

	/**
	 * Used by the gain knobs, which span progress 0 to 1.
	 */
	protected Knob addKnob(int[] resources, int x, int y) {
		Knob knob = new Knob(getContext(), resources, 0.0f, 1.0f);
		Utils.addView(this, knob, 150, 150, x, y, WIDTH, HEIGHT);
		return knob; 
	}
	
	@Override
	public void onInit() {
		mBand1Gain.setProgressNotifyConstrained(mGainMapper
				.mixer2progress(mController.getBand1Gain()));
		// Band 1's frequency has no knob here, so a fixed 100.0f goes to the inherited helper
		// rather than a value read from the controller.
		onBand1FreqInitConstrained(100.0f);
		
		mBand2Gain.setProgressNotifyConstrained(mGainMapper
				.mixer2progress(mController.getBand2Gain()));
		mBand2Freq.setProgressNotifyConstrained(mBand2FreqMapper
				.mixer2progress(mController.getBand2Freq()));
		// Q for bands 2 and 3 is fixed at 1.4f in this view.
		onBand2QInitConstrained(1.4f);

		mBand3Gain.setProgressNotifyConstrained(mGainMapper
				.mixer2progress(mController.getBand3Gain()));
		mBand3Freq.setProgressNotifyConstrained(mBand3FreqMapper
				.mixer2progress(mController.getBand3Freq()));
		onBand3QInitConstrained(1.4f);

		mBand4Gain.setProgressNotifyConstrained(mGainMapper
				.mixer2progress(mController.getBand4Gain()));
		// Band 4's frequency likewise has no knob and is given a fixed 10000.0f.
		onBand4FreqInitConstrained(10000.0f);
	}

	/**
	 * Like the advanced view, each callback maps the controller's current value back to progress
	 * for one knob.
	 */
	@Override
	public void onBand1GainChanged() {
		mBand1Gain.setProgress(mGainMapper.mixer2progress(mController
				.getBand1Gain()));
	}

	@Override
	public void onBand2GainChanged() {
		mBand2Gain.setProgress(mGainMapper.mixer2progress(mController.getBand2Gain()));
	}

	@Override
	public void onBand2FreqChanged() {
		mBand2Freq.setProgress(mBand2FreqMapper.mixer2progress(mController.getBand2Freq()));
	}

	@Override
	public void onBand3GainChanged() {
		mBand3Gain.setProgress(mGainMapper.mixer2progress(mController.getBand3Gain()));
	}

	@Override
	public void onBand3FreqChanged() {
		mBand3Freq.setProgress(mBand3FreqMapper.mixer2progress(mController.getBand3Freq()));
	}

	@Override
	public void onBand4GainChanged() {
		mBand4Gain.setProgress(mGainMapper.mixer2progress(mController.getBand4Gain()));
	}

	/**
	 * The overrides from here down cover parameters without a control in this view, so their
	 * bodies are empty.
	 */
	@Override
	public void onBand1FreqChanged() {
	}

	@Override
	public void onBand1SmoothChanged() {
	}

	@Override
	public void onBand2QChanged() {
	}

	@Override
	public void onBand3QChanged() {
	}

	@Override
	public void onBand4FreqChanged() {
	}

	@Override
	public void onBand4SmoothChanged() {
	}

}
