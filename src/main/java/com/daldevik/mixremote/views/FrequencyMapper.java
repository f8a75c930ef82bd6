/*
 * Converts between knob progress, the physical value and the mixer's own position, using two
 * mappers built over the same value range. Knob conversions go through LogMapper and mixer
 * conversions through QuadraticInverseMapper, and any progress-to-mixer conversion passes through
 * the value so the two scales agree on it.
 */
package com.daldevik.mixremote.views;

public class FrequencyMapper implements ValueMapper {

    private final LogMapper mProgress2ValueMapper;
    private final QuadraticInverseMapper mMixer2ValueMapper;

    public FrequencyMapper(float minValue, float maxValue) {
        mProgress2ValueMapper = new LogMapper(minValue, maxValue);
        mMixer2ValueMapper = new QuadraticInverseMapper(minValue, maxValue);
    }

    // Knob: interaction with knob

    @Override
    public float progress2value(float progress) {
        return mProgress2ValueMapper.map(progress);
    }

    @Override
    public float value2progress(float value) {
        return mProgress2ValueMapper.unmap(value);
    }

    @Override
    public float[] value2progress(float[] values) {
        return mProgress2ValueMapper.unmap(values);
    }

    // Mixer: interaction with mixer

    @Override
    public float mixer2value(float progress) {
        return mMixer2ValueMapper.map(progress);
    }

    @Override
    public float value2mixer(float value) {
        return mMixer2ValueMapper.unmap(value);
    }

    @Override
    public float progress2mixer(float progress) {
        // Goes progress to value to mixer, so the knob and the mixer may use different curves yet
        // land on the same value.
        return value2mixer(progress2value(progress));
    }

    @Override
    public float mixer2progress(float progress) {
        return value2progress(mixer2value(progress));
    }

}
