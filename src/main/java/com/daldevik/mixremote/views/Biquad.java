package com.daldevik.mixremote.views;

/**
 * EQ band filters as EqGraph sets them: gain in dB, frequency in Hz and, for the peak bands, Q.
 * EqGraph draws the response itself and only checks whether a band has been set.
 */
public class Biquad {
    protected final float mGain;
    protected final float mFreq;

    protected Biquad(float gain, float freq) {
        mGain = gain;
        mFreq = freq;
    }

    public static class LowShelf extends Biquad {
        public LowShelf(float gain, float freq) {
            super(gain, freq);
        }
    }

    public static class Peak extends Biquad {
        protected final float mQ;

        public Peak(float gain, float freq, float q) {
            super(gain, freq);
            mQ = q;
        }
    }

    public static class HighShelf extends Biquad {
        public HighShelf(float gain, float freq) {
            super(gain, freq);
        }
    }
}
