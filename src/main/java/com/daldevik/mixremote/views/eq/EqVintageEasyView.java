/*
 * Draws a four-band vintage-style equaliser panel over a fixed background and keeps its knobs in
 * step with an EqView controller in both directions. Each knob's change listener converts the
 * knob's progress to a mixer value with that band's mapper and passes it to the controller. The
 * controller's onBandN... callbacks read the value back, convert it to progress and move the knob.
 * onInit loads every knob from the controller and supplies fixed values for the band 1 frequency
 * and the band 2 and 3 Q, which have no knob here. The static tables fix the detent positions of
 * the three frequency knobs.
 */
package com.daldevik.mixremote.views.eq;

import android.content.Context;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.views.Utils;

public class EqVintageEasyView extends EqMainView {
    /**
     * Progress positions of the twelve band 2 frequency detents, filled in by the static block
     * below.
     */
    protected static float[] mBand2FreqValues = null;

    static {
        float[] values = {
                150, 180, 220,
                270, 330, 390, 470, 560,
                680, 820, 1000, 1200
        };
        // Static initialisers run in textual order, so this array is set before the resource field
        // below reads it. Moving that field above this block would hand it null.
        mBand2FreqValues = mBand2FreqMapper.value2progress(values);
    }

    /**
     * Red knob images derived from the detent progress positions, passed with them to the band 2
     * frequency knob.
     */
    protected static int[] mBand2FreqResources = Knob.getResources(Knob.VintageKnobRedResources, mBand2FreqValues);

    protected static float[] mBand3FreqValues = null;

    static {
        float[] values = {
                1000, 1200, 1500,
                1800, 2200, 2700, 3300, 3900,
                4700, 5600, 6800, 8200
        };
        mBand3FreqValues = mBand3FreqMapper.value2progress(values);
    }

    protected static int[] mBand3FreqResources = Knob.getResources(Knob.VintageKnobRedResources, mBand3FreqValues);

    protected static float[] mBand4FreqValues = null;

    static {
        // Band 4 has only three frequency detents.
        float[] values = {2000, 5000, 10000};
        mBand4FreqValues = mBand4FreqMapper.value2progress(values);
    }

    /**
     * Unlike bands 2 and 3, these images are taken at fixed fractions of the knob range (1/3, 1/2,
     * 2/3), not at the mapped positions of the three frequencies.
     */
    protected static int[] mBand4FreqResources = {
            Knob.getResource(Knob.VintageKnobRedResources, 1 / 3F),
            Knob.getResource(Knob.VintageKnobRedResources, 1 / 2F),
            Knob.getResource(Knob.VintageKnobRedResources, 2 / 3F)};

    protected Knob mBand1Gain;

    protected Knob mBand2Gain;

    protected Knob mBand2Freq;

    protected Knob mBand3Gain;

    protected Knob mBand3Freq;

    protected Knob mBand4Gain;

    protected Knob mBand4Freq;

    public EqVintageEasyView(Context context, EqView controller) {
        super(context, controller);
        setBackgroundResource(R.drawable.equalizer_vintage_easy);
        // Runs after super() so that mController, the mappers and WIDTH/HEIGHT from the parent are
        // available to the knob builders.
        addViews();
    }

    protected void addViews() {
        addBand1();
        addBand2();
        addBand3();
        addBand4();
    }

    protected void addBand1() {
        // Band 1 gets only a gain knob. Its frequency is fixed in onInit and its frequency and
        // smooth callbacks do nothing.
        mBand1Gain = addGainKnob(57);
        mBand1Gain.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                mController.onBand1GainChanged(mGainMapper.progress2mixer(progress));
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

        // The frequency knob shares the gain knob's x, so each band forms one column. Gain sits at
        // y 88 and frequency at y 221.
        mBand2Freq = addFreqKnob(209, mBand2FreqResources, mBand2FreqValues);
        mBand2Freq.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                mController.onBand2FreqChanged(mBand2FreqMapper.progress2mixer(progress));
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

        mBand3Freq = addFreqKnob(360, mBand3FreqResources, mBand3FreqValues);
        mBand3Freq.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                mController.onBand3FreqChanged(mBand3FreqMapper.progress2mixer(progress));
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

        mBand4Freq = addFreqKnob(511, mBand4FreqResources, mBand4FreqValues);
        mBand4Freq.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                mController.onBand4FreqChanged(mBand4FreqMapper.progress2mixer(progress));
            }
        });
    }

    /**
     * Gain knobs use the plain vintage images over a continuous 0 to 1 progress range, 143x155 at
     * y 88. WIDTH and HEIGHT are passed so Utils can place the knob relative to the panel's
     * reference size.
     */
    protected Knob addGainKnob(int x) {
        return addKnob(Knob.VintageKnobResources, x, 88);
    }

    protected Knob addFreqKnob(int x, int[] resources, float[] values) {
        final int width = 143;
        final int height = 155;
        final int y = 221;

        // Frequency knobs are built from the detent table rather than a 0 to 1 range.
        Knob knob = new Knob(getContext(), resources, values);
        Utils.addView(this, knob, width, height, x, y, WIDTH, HEIGHT);

        return knob;
    }

    protected Knob addKnob(int[] resources, int x, int y) {
        final int width = 143;
        final int height = 155;

        Knob knob = new Knob(getContext(), resources, 0F, 1F);
        Utils.addView(this, knob, width, height, x, y, WIDTH, HEIGHT);

        return knob;
    }

    @Override
    public void onInit() {
        mBand1Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand1Gain()));
        // No knob exists for band 1 frequency, so a fixed 100 goes to the inherited init helper.
        onBand1FreqInitConstrained(100F);

        mBand2Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand2Gain()));
        mBand2Freq.setProgressNotifyConstrained(mBand2FreqMapper.mixer2progress(mController.getBand2Freq()));
        // Band 2 Q has no knob either and is initialised to a fixed 1.4. Band 3 gets the same
        // below.
        onBand2QInitConstrained(1.4F);

        mBand3Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand3Gain()));
        mBand3Freq.setProgressNotifyConstrained(mBand3FreqMapper.mixer2progress(mController.getBand3Freq()));
        onBand3QInitConstrained(1.4F);

        mBand4Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand4Gain()));
        mBand4Freq.setProgressNotifyConstrained(mBand4FreqMapper.mixer2progress(mController.getBand4Freq()));
    }

    @Override
    public void onBand1GainChanged() {
        // Controller-to-knob direction: reads the current mixer value and converts it back to
        // progress with the same mapper the listener uses in the other direction.
        mBand1Gain.setProgress(mGainMapper.mixer2progress(mController.getBand1Gain()));
    }

    @Override
    public void onBand1FreqChanged() {
    }

    @Override
    public void onBand1SmoothChanged() {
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
    }
}
