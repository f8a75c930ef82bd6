/*
 * Converts between knob progress, mixer position and value, where knob progress and mixer position
 * are always equal and the value is linear between the given minimum and maximum. For min 20 and
 * max 100, progress 0.25 gives 20 + 0.25 * 80 = 40, and value 60 gives (60 - 20) / 80 = 0.5.
 */
package com.daldevik.mixremote.views;

/**
 * Linear value mapping where knob progress and mixer value are the same.
 */
public class LinearValueMapper implements ValueMapper {

    private final LinearMapper mMixer2ValueMapper;
    
    // Constructor ////////////////////////////////////////////////////////////////

    public LinearValueMapper(float minValue, float maxValue) {
        super();

        mMixer2ValueMapper = new LinearMapper(minValue, maxValue);
    }

    // Public /////////////////////////////////////////////////////////////////////

    @Override
    public float progress2value(float progress) {
        return mixer2value(progress2mixer(progress));
    }

    @Override
    public float value2progress(float value) {
        return mixer2progress(value2mixer(value));
    }

    @Override
    public float[] value2progress(float[] values) {
        float[] result = new float[values.length];

        for (int i = 0; i < values.length; i++) {
            result[i] = value2progress(values[i]);
        }

        return result;
    }

    @Override
    public float mixer2value(float progress) {
        return mMixer2ValueMapper.map(progress);
    }

    @Override
    public float value2mixer(float value) {
        // An equal minimum and maximum make this divide by zero, which gives NaN or infinity
        // rather than an exception.
        return mMixer2ValueMapper.unmap(value);
    }

    @Override
    public float mixer2progress(float progress) {
        return progress;
    }

    @Override
    public float progress2mixer(float progress) {
        return progress;
    }
}
