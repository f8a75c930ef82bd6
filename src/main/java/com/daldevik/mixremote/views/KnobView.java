/*
 * Wraps a Knob in a layout and turns its progress into text. Each progress change goes to the
 * listener's onValueChanged and then to display, which asks the formatter for value and unit
 * strings and passes them to onDisplay. The nested formatters map progress onto a displayed number
 * linearly, cubically, as a ratio ending in :1, or by exact lookup in a list.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.widget.RelativeLayout;

import com.daldevik.views.Utils;

import java.util.Locale;

public class KnobView extends RelativeLayout {

    /**
     * Default 100 by 100 knob size, returned by the overridable getters below.
     */
    private static int WIDTH = 100;
    private static int HEIGHT = 100;

    protected Knob mKnob;
    protected DisplayFormatter mFormatter;
    protected OnKnobViewChangeListener mListener;

    // Android //////////////////////////////////////////////////////////////////////////////////////

    public KnobView(Context context, int[] knobResourceIds, float min, float max, DisplayFormatter formatter, OnKnobViewChangeListener listener) {
        super(context);

        init(new Knob(getContext(), knobResourceIds, min, max), formatter, listener);
    }

    public KnobView(Context context, int[] knobResourceIds, float[] values, DisplayFormatter formatter, OnKnobViewChangeListener listener) {
        super(context);

        init(new Knob(getContext(), knobResourceIds, values), formatter, listener);
    }

    /**
     * Called from both constructors. The formatter and listener are stored before the Knob
     * listener is attached, and the knob is added last, at whatever size the possibly overridden
     * getters report.
     */
    protected void init(Knob knob, DisplayFormatter formatter, OnKnobViewChangeListener listener) {
        mFormatter = formatter;
        mListener = listener;

        mKnob = knob;

        Knob.OnKnobChangeListener listener1 = new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                // A progress change is reported to the view's listener first, and then the text is
                // refreshed.
                if (KnobView.this.mListener != null) {
                    KnobView.this.mListener.onValueChanged(KnobView.this, progress);
                }

                KnobView.this.display();
            }

            @Override
            protected void onClick(Knob knob) {
                // A click only refreshes the text and reports no value change.
                KnobView.this.display();
            }
        };

        mKnob.setOnKnobChangeListener(listener1);

        addKnob(mKnob);
    }

    protected void addKnob(Knob knob) {
        // Placed at 0,0 with the size from getKnobWidth and getKnobHeight, so subclasses change
        // the size by overriding those getters.
        Utils.addView(this, knob, getKnobWidth(), getKnobHeight(),  0, 0);
    }

    public void display() {
        // Nothing is shown without a listener; when there is one, the formatter must be non-null
        // or this throws.
        if (mListener != null) {
            mListener.onDisplay(this, mFormatter.formatValue(mKnob.getProgress()), mFormatter.formatUnit(mKnob.getProgress()));
        }
    }

    // Accessors ////////////////////////////////////////////////////////////////////////////////////

    public void setProgress(float progress) {
        mKnob.setProgress(progress);
    }

    public float getProgress() {
        return mKnob.getProgress();
    }

    public Knob getKnob() {
        return mKnob;
    }

    public int getKnobWidth() {
        return WIDTH;
    }

    public int getKnobHeight() {
        return HEIGHT;
    }
    
    // Listener /////////////////////////////////////////////////////////////////////////////////////

    public interface OnKnobViewChangeListener {
        void onValueChanged(KnobView knob, float progress);
        void onDisplay(KnobView knob, String valueText, String unitText);
    }

    // Formatter ////////////////////////////////////////////////////////////////////////////////////

    public static abstract class DisplayFormatter {
        /**
         * Formatters receive the knob's progress, not a converted value, and compute their own
         * number from it.
         */
        public abstract String formatValue(float progress);
        public abstract String formatUnit(float progress);
    }

    public static class LinearDisplayFormatter extends DisplayFormatter {

        protected final float mMin;
        protected final float mMax;
        protected final String mUnit;
        protected final String mFormat;

        public LinearDisplayFormatter(float min, float max, String unit, String format) {
            mMin = min;
            mMax = max;
            mUnit = unit;
            mFormat = format;
        }

        @Override
        public String formatValue(float progress) {
            // Locale.US keeps a dot as the decimal separator on every device.
            return String.format(Locale.US, mFormat, getValue(progress));
        }

        @Override
        public String formatUnit(float progress) {
            return mUnit;
        }

        protected float getValue(float progress) {
            // For example, min -10, max 10 and progress 0.75 give -10 + 0.75 * 20 = 5.
            return mMin + progress * (mMax - mMin);
        }
    }

    public static class CubicDisplayFormatter extends DisplayFormatter {

        protected final float mMin;
        protected final float mMax;
        protected final String mUnit;
        protected final String mFormat;

        public CubicDisplayFormatter(float min, float max, String unit, String format) {
            mMin = min;
            mMax = max;
            mUnit = unit;
            mFormat = format;
        }

        @Override
        public String formatValue(float progress) {
            return String.format(Locale.US, mFormat, getValue(progress));
        }

        @Override
        public String formatUnit(float progress) {
            return mUnit;
        }

        protected float getValue(float progress) {
            // Cubing spreads out the low end: min 0, max 100 and progress 0.5 give 0.125 * 100 =
            // 12.5.
            return (float) (mMin + Math.pow(progress, 3.0) * (mMax - mMin));
        }
    }

    public static class RatioDisplayFormatter extends DisplayFormatter {
        @Override
        public String formatValue(float progress) {
            return String.format(Locale.US, "%02.2f", getValue(progress));
        }

        @Override
        public String formatUnit(float progress) {
            return ":1";
        }

        private float getValue(float progress) {
            // Runs from 1 at progress 0 to 20 at progress 1; progress 0.5 gives 1 + 0.125 * 19 =
            // 3.375, which is shown with two decimals and the :1 unit.
            return (float) (1.0 + Math.pow(progress, 3.0) * 19.0);
        }
    }

    public static class DiscreteDisplayFormatter extends DisplayFormatter {

        protected final float[] mValues;
        protected final String[] mTexts;
        protected final String mUnit;

        public DiscreteDisplayFormatter(float values[], String[] texts, String unit) {
            mValues = values;
            mTexts = texts;
            mUnit = unit;
        }

        @Override
        public String formatValue(float progress) {
            return getValue(progress);
        }

        @Override
        public String formatUnit(float progress) {
            return mUnit;
        }

        protected String getValue(float progress) {
            for (int i = 0; i < mValues.length; i++) {
                // Uses exact float equality, so progress must equal an entry exactly, and
                // otherwise the result is null. mTexts needs an entry at every index that can
                // match.
                if (progress == mValues[i]) {
                    return mTexts[i];
                }
            }

            return null;
        }
    }
    
}
