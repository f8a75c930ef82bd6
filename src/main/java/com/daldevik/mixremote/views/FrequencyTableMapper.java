/*
 * Works like the range-based frequency mapper, except that knob progress is mapped through a
 * TableMapper over a list of values. Mixer conversions use QuadraticInverseMapper over the table's
 * first and last entries, and progress and mixer positions are converted into each other through
 * the value.
 */
package com.daldevik.mixremote.views;

public class FrequencyTableMapper implements ValueMapper {

    private final TableMapper mProgress2ValueMapper;
    private final QuadraticInverseMapper mMixer2ValueMapper;

    public FrequencyTableMapper(float[] values) {
        mProgress2ValueMapper = new TableMapper(values);
        // The mixer range ends come from the first and last table entries, so a null or empty
        // array cannot get past this line.
        mMixer2ValueMapper = new QuadraticInverseMapper(values[0], values[values.length - 1]);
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
        return value2mixer(progress2value(progress));
    }

    @Override
    public float mixer2progress(float progress) {
        return value2progress(mixer2value(progress));
    }

}
