/*
 * Builds a four-band equalizer panel of knobs and smoothing buttons and keeps it in step with the
 * controller in both directions. The constructor sets the background and calls addViews. That
 * places gain and frequency knobs on every band, Q knobs on bands 2 and 3, and a three-button
 * smoothing group on bands 1 and 4. Each knob listener converts progress through a mapper and
 * forwards the result to the controller. onInit pulls every current value from the controller into
 * the controls, and each on...Changed override refreshes one control when the controller reports a
 * change.
 */
package com.daldevik.mixremote.views.eq;

import android.content.Context;
import android.view.View;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class EqSmoothAdvancedView extends EqMainView {
	protected Knob mBand1Gain, mBand1Freq;
	/**
	 * Three smoothing buttons for band 1; index 0, 1 and 2 stand for smoothing 0.0, 0.5 and 1.0.
	 */
	protected ToggleImageButton[] mBand1Smooth;

	/**
	 * Only the middle bands get a Q knob; bands 1 and 4 have smoothing buttons instead.
	 */
	protected Knob mBand2Gain, mBand2Freq, mBand2Q;
	protected Knob mBand3Gain, mBand3Freq, mBand3Q;
	
	protected Knob mBand4Gain, mBand4Freq;
	protected ToggleImageButton[] mBand4Smooth;

	public EqSmoothAdvancedView(Context context, EqView controller) {
		super(context, controller);
		setBackgroundResource(R.drawable.equalizer_smooth);

		// Every knob and button field stays null until this returns, so onInit and the change
		// callbacks depend on the constructor having completed.
		addViews();
	}
	
	protected void addViews() {
		addBand1();
		addBand2();
		addBand3();
		addBand4();
	}

	/**
	 * All knobs of a band share one x column; the row comes from addGainKnob, addFreqKnob or
	 * addQKnob.
	 */
	protected void addBand1() {
		mBand1Gain = addGainKnob(56);
		mBand1Gain.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
			@Override
			protected void onProgressChanged(Knob knob, float newProgress) {
				// Progress is converted to a mixer value before reaching the controller; the
				// reverse conversion happens in onInit and onBand1GainChanged.
				mController.onBand1GainChanged(EqMainView.mGainMapper
						.progress2mixer(newProgress));
			}
		});

		mBand1Freq = addFreqKnob(56);
		mBand1Freq.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
			@Override
			protected void onProgressChanged(Knob knob, float newProgress) {
				mController.onBand1FreqChanged(EqMainView.mBand1FreqMapper
						.progress2mixer(newProgress));
			}
		});

		mBand1Smooth = new ToggleImageButton[3];
		for (int b = 0; b < mBand1Smooth.length; b++) {
			// Buttons are 31 units apart starting at 80, giving x = 80, 111, 142.
			mBand1Smooth[b] = addSmoothButton(b * 31 + 80);
			// Copied into a final local so each anonymous listener captures its own index rather
			// than the loop variable.
			final int buttonIndex = b;
			mBand1Smooth[b].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBand1SmoothClick(buttonIndex);
				}
			});
		}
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

		mBand2Freq = addFreqKnob(206);
		mBand2Freq.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
			@Override
			protected void onProgressChanged(Knob knob, float newProgress) {
				mController.onBand2FreqChanged(EqMainView.mBand2FreqMapper
						.progress2mixer(newProgress));
			}
		});

		mBand2Q = addQKnob(206);
		mBand2Q.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
			@Override
			protected void onProgressChanged(Knob knob, float newProgress) {
				mController.onBand2QChanged(EqMainView.mQMapper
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

		mBand3Freq = addFreqKnob(356);
		mBand3Freq.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
			@Override
			protected void onProgressChanged(Knob knob, float newProgress) {
				mController.onBand3FreqChanged(EqMainView.mBand3FreqMapper
						.progress2mixer(newProgress));
			}
		});
		

		mBand3Q = addQKnob(356);
		mBand3Q.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
			@Override
			protected void onProgressChanged(Knob knob, float newProgress) {
				mController.onBand3QChanged(EqMainView.mQMapper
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

		mBand4Freq = addFreqKnob(506);
		mBand4Freq.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
			@Override
			protected void onProgressChanged(Knob knob, float newProgress) {
				mController.onBand4FreqChanged(EqMainView.mBand4FreqMapper
						.progress2mixer(newProgress));
			}
		});

		mBand4Smooth = new ToggleImageButton[3];
		for (int b = 0; b < mBand4Smooth.length; b++) {
			// Same spacing as band 1 but starting at 530: x = 530, 561, 592.
			mBand4Smooth[b] = addSmoothButton(b * 31 + 530);
			final int buttonIndex = b;
			mBand4Smooth[b].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBand4SmoothClick(buttonIndex);
				}
			});
		}
	}

	/**
	 * Rows are 120 units apart: gain at y 114, frequency at 234, Q at 354, each knob 150 square.
	 */
	protected Knob addGainKnob(int x) {
		return addKnob(Knob.SmoothKnobRedResources, x, 114);
	}
	
	protected Knob addFreqKnob(int x) {
		return addKnob(Knob.SmoothKnobGreenResources, x, 234);
	}

	protected Knob addQKnob(int x) {
		return addKnob(Knob.SmoothKnobBlueResources, x, 354);
	}
	
	protected Knob addKnob(int[] resources, int x, int y) {
		// Every knob here spans progress 0 to 1; the static mappers translate between that range
		// and mixer units.
		Knob knob = new Knob(getContext(), resources, 0.0f, 1.0f);
		Utils.addView(this, knob, 150, 150, x, y, WIDTH, HEIGHT);
		return knob; 
	}
	
	protected ToggleImageButton addSmoothButton(int x) {
		// All smoothing buttons sit in one row at y 408, 41 units square, with separate off and on
		// drawables.
		return ToggleImageButton.addButton(this,
				R.drawable.toggle_button_smooth_off,
				R.drawable.toggle_button_smooth_on, 41, 41, x, 408);
	}
	
	/**
	 * Returns the first button that is on, scaled to 0..1: with three buttons, index 1 gives 1 / 2
	 * = 0.5. If none is on, the middle value 0.5 is returned.
	 */
	protected float getBand1Smooth() {
		for (int b = 0; b < mBand1Smooth.length; b++) {
			if (mBand1Smooth[b].isOn()) {
				return (float) b / (float) (mBand1Smooth.length - 1);
			}
		}
		return 0.5f;
	}

	protected void setBand1Smooth(float smooth) {
		// Rounds to the nearest button: smooth 0.3 gives 2 * 0.3 + 0.5 = 1.1, truncated to index
		// 1; 0.8 gives 2.1, index 2. The checks below clamp out-of-range input, e.g. 1.5 gives
		// 3.5, then 3, reduced to 2.
		int index = (int) ((float) (mBand1Smooth.length - 1) * smooth + 0.5f);
		if (index < 0) {
			index = 0;
		}
		if (index > mBand1Smooth.length - 1) {
			index = mBand1Smooth.length - 1;
		}
		// Turns on exactly the chosen button and turns off the rest, so the group acts like radio
		// buttons.
		for (int b = 0; b < mBand1Smooth.length; b++) {
			mBand1Smooth[b].setToggleState(b == index);
		}
	}

	protected void onBand1SmoothClick(int buttonIndex) {
		// Clicking the button that is already on sends nothing to the controller; otherwise the
		// group is updated first, then the new value is reported.
		if (!mBand1Smooth[buttonIndex].isOn()) {
			float smooth = (float) buttonIndex
					/ (float) (mBand1Smooth.length - 1);
			setBand1Smooth(smooth);
			mController.onBand1SmoothChanged(smooth);
		}
	}
	
	/**
	 * Same scheme as band 1, applied to band 4's button group.
	 */
	protected float getBand4Smooth() {
		for (int b = 0; b < mBand4Smooth.length; b++) {
			if (mBand4Smooth[b].isOn()) {
				return (float) b / (float) (mBand4Smooth.length - 1);
			}
		}
		return 0.5f;
	}

	protected void setBand4Smooth(float smooth) {
		int index = (int) ((float) (mBand4Smooth.length - 1) * smooth + 0.5f);
		if (index < 0) {
			index = 0;
		}
		if (index > mBand4Smooth.length - 1) {
			index = mBand4Smooth.length - 1;
		}
		for (int b = 0; b < mBand4Smooth.length; b++) {
			mBand4Smooth[b].setToggleState(b == index);
		}
	}

	protected void onBand4SmoothClick(int buttonIndex) {
		if (!mBand4Smooth[buttonIndex].isOn()) {
			float smooth = (float) buttonIndex
					/ (float) (mBand4Smooth.length - 1);
			setBand4Smooth(smooth);
			mController.onBand4SmoothChanged(smooth);
		}
	}

	/**
	 * Loads every control from the controller with setProgressNotifyConstrained, while the change
	 * callbacks below use setProgress; the smoothing groups go through setBand1Smooth and
	 * setBand4Smooth, which round the controller's value to a button.
	 */
	@Override
	public void onInit() {
		mBand1Gain.setProgressNotifyConstrained(mGainMapper
				.mixer2progress(mController.getBand1Gain()));
		mBand1Freq.setProgressNotifyConstrained(mBand1FreqMapper
				.mixer2progress(mController.getBand1Freq()));
		setBand1Smooth(mController.getBand1Smooth());
		
		mBand2Gain.setProgressNotifyConstrained(mGainMapper
				.mixer2progress(mController.getBand2Gain()));
		mBand2Freq.setProgressNotifyConstrained(mBand2FreqMapper
				.mixer2progress(mController.getBand2Freq()));
		mBand2Q.setProgressNotifyConstrained(mQMapper
				.mixer2progress(mController.getBand2Q()));

		mBand3Gain.setProgressNotifyConstrained(mGainMapper
				.mixer2progress(mController.getBand3Gain()));
		mBand3Freq.setProgressNotifyConstrained(mBand3FreqMapper
				.mixer2progress(mController.getBand3Freq()));
		mBand3Q.setProgressNotifyConstrained(mQMapper
				.mixer2progress(mController.getBand3Q()));

		mBand4Gain.setProgressNotifyConstrained(mGainMapper
				.mixer2progress(mController.getBand4Gain()));
		mBand4Freq.setProgressNotifyConstrained(mBand4FreqMapper
				.mixer2progress(mController.getBand4Freq()));
		setBand4Smooth(mController.getBand4Smooth());
	}

	/**
	 * Each controller callback reads the current value back, maps it to knob progress and updates
	 * only that control.
	 */
	@Override
	public void onBand1GainChanged() {
		mBand1Gain.setProgress(mGainMapper.mixer2progress(mController.getBand1Gain()));
	}

	@Override
	public void onBand1FreqChanged() {
		mBand1Freq.setProgress(mBand1FreqMapper.mixer2progress(mController.getBand1Freq()));
	}
	
	@Override
	public void onBand1SmoothChanged() {
		setBand1Smooth(mController.getBand1Smooth());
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
	public void onBand2QChanged() {
		mBand2Q.setProgress(mQMapper.mixer2progress(mController.getBand2Q()));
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
	public void onBand3QChanged() {
		mBand3Q.setProgress(mQMapper.mixer2progress(mController.getBand3Q()));
	}

	@Override
	public void onBand4GainChanged() {
		mBand4Gain.setProgress(mGainMapper.mixer2progress(mController.getBand4Gain()));
	}

	@Override
	public void onBand4FreqChanged() {
		mBand4Freq.setProgress(mBand4FreqMapper.mixer2progress(mController.getBand4Freq()));
	}

	@Override
	public void onBand4SmoothChanged() {
		setBand4Smooth(mController.getBand4Smooth());
	}

}
