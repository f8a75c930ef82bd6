/*
 * Converts between slider progress, mixer values and displayed values. Progress and mixer are the
 * same number here, and mixer values become displayed values through a CustomMapper built from the
 * given table.
 */
package com.daldevik.mixremote.views;

public class QMapper implements ValueMapper {

    private final CustomMapper mMixer2ValueMapper; 

    public QMapper(double[] mappedValues) {
        mMixer2ValueMapper = new CustomMapper(mappedValues);
    }

    public float progress2value(float progress) {
        return mixer2value(progress2mixer(progress));
    }

    public float value2progress(float value) {
        return mixer2progress(value2mixer(value));
    }

    /**
     * Converts each value in order into a new array of the same length.
     */
    public float[] value2progress(float[] values) {
        float prog[] = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            prog[i] = value2progress(values[i]);
        }
        return prog;
    }


    public float mixer2value(float mixer) {
        return mMixer2ValueMapper.map(mixer);
    }


    public float value2mixer(float value) {
        return mMixer2ValueMapper.unmap(value);
    }


    public float mixer2progress(float mixer) {
        return mixer;
    }


    public float progress2mixer(float progress) {
        return progress;
    }
  
}
