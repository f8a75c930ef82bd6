/*
 * Builds the vintage advanced equalizer panel, where every parameter is a knob: gain and frequency
 * for all four bands, and Q for bands 2 and 3. Turning a knob converts its progress with the
 * matching mapper and sends the result to the controller. The onBand...Changed callbacks only set
 * the knob back to the controller's value; there is no graph and no text readout. The Q knobs are
 * built from two fixed stops instead of a continuous 0 to 1 range. onInit copies all ten
 * parameters from the controller into the knobs.
 */
package com.daldevik.mixremote.views.eq;

import android.content.Context;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.views.Utils;

public class EqVintageAdvancedView extends EqMainView {

    /**
     * There is one knob per parameter. Band 1 and 4 have no Q knob.
     */
    protected Knob mBand1Gain;
    protected Knob mBand1Freq;

    protected Knob mBand2Gain;
    protected Knob mBand2Freq;
    protected Knob mBand2Q;

    protected Knob mBand3Gain;
    protected Knob mBand3Freq;
    protected Knob mBand3Q;

    protected Knob mBand4Gain;
    protected Knob mBand4Freq;

    /**
     * This field is static, so mQMapper must be a static member of EqMainView. It holds the
     * progress positions of Q 1.40 and 10.00, from which every Q knob is built.
     */
    protected static float[] mQValues = mQMapper.value2progress(new float[]{1.40f, 10.00f});

    /**
     * The images are paired by index with mQValues and taken from the yellow set at positions 2/6
     * and 4/6.
     */
    protected static int[] mQResources = new int[] {
            Knob.getResource(Knob.VintageKnobYellowResources, 2.0f / 6.0f),
            Knob.getResource(Knob.VintageKnobYellowResources, 4.0f / 6.0f)
    };

    /**
     * The background is set before addViews adds the knobs. The knobs are not synced with the
     * controller until onInit.
     */
    public EqVintageAdvancedView(final Context context, final EqView controller) {

        super(context, controller);

        setBackgroundResource(R.drawable.equalizer_vintage);

        addViews();
    }

    protected void addViews() {
        addBand1();
        addBand2();
        addBand3();
        addBand4();
    }

    protected void addBand1() {

        // Band columns use the offsets 57, 209, 360 and 511.
        mBand1Gain = addGainKnob(57);
        mBand1Gain.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                // The listener only forwards the mapped value. The knob is repositioned only when
                // the controller calls back through onBand1GainChanged.
                mController.onBand1GainChanged(mGainMapper.progress2mixer(progress));
            }
        });

        mBand1Freq = addFreqKnob(57);
        mBand1Freq.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                // Band 1 frequency uses the band 1 mapper; each band has its own frequency mapper.
                mController.onBand1FreqChanged(mBand1FreqMapper.progress2mixer(progress));
            }
        });
    }

    protected void addBand2() {

        mBand2Gain = addGainKnob(209);
        mBand2Gain.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                mController.onBand2GainChanged(mGainMapper.progress2mixer(progress));
            }
        });

        mBand2Freq = addFreqKnob(209);
        mBand2Freq.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                mController.onBand2FreqChanged(mBand2FreqMapper.progress2mixer(progress));
            }
        });

        // The Q knob sits 14 further than the band's other knobs: 223 against 209, and 374 against
        // 360 for band 3.
        mBand2Q = addQKnob(223);
        mBand2Q.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                // Q values are converted with the shared mQMapper, the same mapper that produced
                // the knob's stop positions.
                mController.onBand2QChanged(mQMapper.progress2mixer(progress));
            }
        });
    }

    protected void addBand3() {

        mBand3Gain = addGainKnob(360);
        mBand3Gain.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                mController.onBand3GainChanged(mGainMapper.progress2mixer(progress));
            }
        });

        mBand3Freq = addFreqKnob(360);
        mBand3Freq.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                mController.onBand3FreqChanged(mBand3FreqMapper.progress2mixer(progress));
            }
        });

        mBand3Q = addQKnob(374);
        mBand3Q.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                mController.onBand3QChanged(mQMapper.progress2mixer(progress));
            }
        });
    }

    protected void addBand4() {

        mBand4Gain = addGainKnob(511);
        mBand4Gain.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                mController.onBand4GainChanged(mGainMapper.progress2mixer(progress));
            }
        });

        mBand4Freq = addFreqKnob(511);
        mBand4Freq.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                mController.onBand4FreqChanged(mBand4FreqMapper.progress2mixer(progress));
            }
        });
    }

    /**
     * Gain knobs use the plain vintage images on frame 88; frequency knobs use the red set on
     * frame 221.
     */
    protected Knob addGainKnob(final int y) {
        return addKnob(Knob.VintageKnobResources, y, 88);
    }

    protected Knob addFreqKnob(final int y) {
        return addKnob(Knob.VintageKnobRedResources, y, 221);
    }

    protected Knob addQKnob(final int y) {
        // Unlike addKnob, this knob gets the discrete image and value arrays instead of a 0 to 1
        // range. It is smaller, 115 by 124, and sits on frame 369.
        Knob knob = new Knob(getContext(), mQResources, mQValues);
        Utils.addView(this, knob, 115, 124, y, 369, WIDTH, HEIGHT);
        return knob;
    }

    protected Knob addKnob(int[] resources, final int y, final int yFrame) {
        // Gain and frequency knobs span progress 0 to 1 and are 143 by 155.
        Knob knob = new Knob(getContext(), resources, 0.00f, 1.00f);
        Utils.addView(this, knob, 143, 155, y, yFrame, WIDTH, HEIGHT);
        return knob;
    }

    @Override
    public void onInit() {
        // Each knob is filled with the same mapper that its listener uses in the reverse
        // direction, so knob progress and controller value stay on one scale.
        mBand1Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand1Gain()));
        mBand1Freq.setProgressNotifyConstrained(mBand1FreqMapper.mixer2progress(mController.getBand1Freq()));

        mBand2Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand2Gain()));
        mBand2Freq.setProgressNotifyConstrained(mBand2FreqMapper.mixer2progress(mController.getBand2Freq()));
        mBand2Q.setProgressNotifyConstrained(mQMapper.mixer2progress(mController.getBand2Q()));

        mBand3Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand3Gain()));
        mBand3Freq.setProgressNotifyConstrained(mBand3FreqMapper.mixer2progress(mController.getBand3Freq()));
        mBand3Q.setProgressNotifyConstrained(mQMapper.mixer2progress(mController.getBand3Q()));

        mBand4Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand4Gain()));
        mBand4Freq.setProgressNotifyConstrained(mBand4FreqMapper.mixer2progress(mController.getBand4Freq()));
    }

    @Override
    public void onBand1GainChanged() {
        // Change callbacks only reposition the knob with setProgress.
        mBand1Gain.setProgress(mGainMapper.mixer2progress(mController.getBand1Gain()));
    }

    @Override
    public void onBand1FreqChanged() {
        mBand1Freq.setProgress(mBand1FreqMapper.mixer2progress(mController.getBand1Freq()));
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
        // The Q value is mapped to progress; the Knob was built with the two values in mQValues.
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
    public void onBand1SmoothChanged() {
        // do nothing in advanced view
    }

    @Override
    public void onBand4SmoothChanged() {
        // do nothing in advanced view
    }
}
