package com.daldevik.mixremote.views;

/**
 * EQ band filters as EqGraph sets them: gain in dB, frequency in Hz and, for the peak bands, Q.
 * EqGraph draws the response itself and only checks whether a band has been set, so the values
 * are not kept.
 */
public class Biquad {

    /**
     * The arguments are not stored. An instance only marks that the band was set.
     */
    public static class LowShelf extends Biquad {
        public LowShelf(float gain, float freq) {
        }
    }

    public static class Peak extends Biquad {
        public Peak(float gain, float freq, float q) {
        }
    }

    public static class HighShelf extends Biquad {
        public HighShelf(float gain, float freq) {
        }
    }
}
