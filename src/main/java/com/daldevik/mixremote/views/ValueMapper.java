/*
 * Converts among slider progress, the displayed value and a mixer form in each direction, plus an
 * array form of value to progress.
 */
package com.daldevik.mixremote.views;

public interface ValueMapper
{
    public float progress2value(float progress);

    public float progress2mixer(float progress);

    public float value2progress(float value);

    public float mixer2progress(float mixer);

    public float value2mixer(float value);

    public float mixer2value(float mixer);

    public float[] value2progress(float[] values);
}
