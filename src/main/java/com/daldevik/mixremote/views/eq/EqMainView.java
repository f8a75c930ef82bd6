/*
 * Abstract layout base for the equalizer screen. It holds the value mappers, display formatters
 * and popup input formatters that all subclasses share as static fields. Subclasses implement one
 * callback per band parameter and forward changes to the EqView controller given at construction.
 * The protected init helpers convert a proposed value to a slider position. Only when that
 * position differs from the controller's current one do they push the value derived back from the
 * position to the controller.
 */
package com.daldevik.mixremote.views.eq;

import android.content.Context;
import android.text.InputType;
import android.widget.RelativeLayout;

import com.daldevik.mixremote.views.FrequencyTableMapper;
import com.daldevik.mixremote.views.LinearValueMapper;
import com.daldevik.mixremote.views.QMapper;
import com.daldevik.mixremote.views.ValueFormatter;
import com.daldevik.mixremote.views.ValueUnitFormatter;

import java.util.Locale;

public abstract class EqMainView extends RelativeLayout {
    public static int WIDTH = 714;
    public static int HEIGHT = 558;

    /**
     * Gain range for the controls, -12 to 12, shown in dB with two decimals; Locale.US keeps a dot
     * as the decimal separator whatever the device locale.
     */
    protected static LinearValueMapper mGainMapper = new LinearValueMapper(-12, 12);
    protected static ValueFormatter mGainFormatter = new ValueFormatter() {
        public String format(float value) {
            return String.format(Locale.US, "%.2f dB", value);
        }
    };
    /**
     * Positional %1$d is filled with an integer argument, so 2 gives "Gain 2:".
     */
    protected static String mGainNameFormat = "Gain %1$d:";
    protected static ValueUnitFormatter mGainPopupFormatter = new ValueUnitFormatter() {
        public int getInputType() {
            // Numeric keyboard that allows a sign and a decimal point, since gains can be negative
            // and fractional.
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }

        public String formatValue(float value) {
            return String.format(Locale.US, "%.2f", value);
        }

        public String formatUnit(float value) {
            return "dB";
        }
    };

    /**
     * Frequency steps for each band; bands 2 and 3 use identical tables.
     */
    protected static FrequencyTableMapper mBand1FreqMapper =
            new FrequencyTableMapper(new float[]{40, 80, 160, 320, 400});
    protected static FrequencyTableMapper mBand2FreqMapper =
            new FrequencyTableMapper(new float[]{100, 200, 500, 1000, 2000, 5000, 10000});
    protected static FrequencyTableMapper mBand3FreqMapper =
            new FrequencyTableMapper(new float[]{100, 200, 500, 1000, 2000, 5000, 10000});
    protected static FrequencyTableMapper mBand4FreqMapper =
            new FrequencyTableMapper(new float[]{1000, 2000, 4000, 8000, 16000});
    protected static ValueFormatter mFrequencyFormatter = new ValueFormatter() {
        public String format(float value) {
            // Rounding before the test keeps the unit consistent with the printed digits: 999.4
            // gives "999 Hz", while 999.6 rounds to 1000 and gives "1.00 kHz" instead of "1000
            // Hz".
            if (Math.round(value) < 1000)
                return String.format(Locale.US, "%.0f Hz", value);
            else
                return String.format(Locale.US, "%.2f kHz", value / 1000f);
        }
    };
    protected static String mFrequencyUnit = "Hz";
    protected static String mFrequencyNameFormat = "Freq %1$d:";
    protected static ValueUnitFormatter mFrequencyPopupFormatter = new ValueUnitFormatter() {
        public int getInputType() {
            // Plain digits only: the frequency popup accepts no sign and no decimal point.
            return InputType.TYPE_CLASS_NUMBER;
        }

        public String formatValue(float value) {
            return String.format(Locale.US, "%.0f", value);
        }

        public String formatUnit(float value) {
            return "Hz";
        }
    };

    /**
     * Q steps from 1 to 20, one mapper shared by bands 2 and 3.
     */
    protected static QMapper mQMapper = new QMapper(new double[]{1, 1.3, 3.37, 9, 20});
    /**
     * Q has no unit, so both this field and the popup's formatUnit give null.
     */
    protected static String mQUnit = null;
    protected static String mQNameFormat = "Q %1$d:";
    protected static ValueFormatter mQFormatter = new ValueFormatter() {
        public String format(float value) {
            return String.format(Locale.US, "%.2f", value);
        }
    };
    protected static ValueUnitFormatter mQPopupFormatter = new ValueUnitFormatter() {
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }

        public String formatValue(float value) {
            return String.format(Locale.US, "%.2f", value);
        }

        public String formatUnit(float value) {
            return null;
        }
    };

    /**
     * Receives changes and supplies the current band values; set once in the constructor.
     */
    protected EqView mController;

    public EqMainView(Context context, EqView controller) {
        super(context);
        mController = controller;
    }

    public abstract void onInit();

    public abstract void onBand1GainChanged();

    public abstract void onBand1FreqChanged();

    public abstract void onBand1SmoothChanged();

    public abstract void onBand2GainChanged();

    public abstract void onBand2FreqChanged();

    public abstract void onBand2QChanged();

    public abstract void onBand3GainChanged();

    public abstract void onBand3FreqChanged();

    public abstract void onBand3QChanged();

    public abstract void onBand4GainChanged();

    public abstract void onBand4FreqChanged();

    public abstract void onBand4SmoothChanged();

    /**
     * Converts freq to a slider position and compares it with the position of the controller's
     * current band 1 frequency. Only if they differ is the position mapped back to a mixer value
     * and sent, so a value whose position already matches the controller sends nothing.
     */
    protected void onBand1FreqInitConstrained(float freq) {
        float pos = mBand1FreqMapper.value2progress(freq);
        if (pos != mBand1FreqMapper.mixer2progress(mController.getBand1Freq())) {
            freq = mBand1FreqMapper.progress2mixer(pos);
            mController.onBand1FreqChanged(freq);
        }
    }

    /**
     * Same pattern as onBand1FreqInitConstrained for band 2's Q; the controller receives the Q
     * derived from the position, not the raw argument.
     */
    protected void onBand2QInitConstrained(float Q) {
        float pos = mQMapper.value2progress(Q);
        if (pos != mQMapper.mixer2progress(mController.getBand2Q())) {
            Q = mQMapper.progress2mixer(pos);
            mController.onBand2QChanged(Q);
        }
    }

    /**
     * Band 3 counterpart of onBand2QInitConstrained, checked against getBand3Q.
     */
    protected void onBand3QInitConstrained(float Q) {
        float pos = mQMapper.value2progress(Q);
        if (pos != mQMapper.mixer2progress(mController.getBand3Q())) {
            Q = mQMapper.progress2mixer(pos);
            mController.onBand3QChanged(Q);
        }
    }

    /**
     * Band 4 counterpart of onBand1FreqInitConstrained, using the band 4 frequency table.
     */
    protected void onBand4FreqInitConstrained(float freq) {
        float pos = mBand4FreqMapper.value2progress(freq);
        if (pos != mBand4FreqMapper.mixer2progress(mController.getBand4Freq())) {
            freq = mBand4FreqMapper.progress2mixer(pos);
            mController.onBand4FreqChanged(freq);
        }
    }
}
