/*
 * A knob view variant whose knob is laid out at 145 by 138 instead of the base size of 100 by 100.
 */
package com.daldevik.mixremote.views;

import android.content.Context;

public class KnobBigView extends KnobView {

    /**
     * These are static, so the size is already set when KnobView's constructor calls the
     * overridden getters during construction; instance fields would still be 0 at that point.
     */
    private static int WIDTH = 145;
    private static int HEIGHT = 138;

    public KnobBigView(Context context, int[] imageResourceIds, float min, float max, DisplayFormatter formatter, OnKnobViewChangeListener listener) {
        super(context, imageResourceIds, min, max, formatter, listener);
    }

    public KnobBigView(Context context, int[] imageResourceIds, float[] values, DisplayFormatter formatter, OnKnobViewChangeListener listener) {
        super(context, imageResourceIds, values, formatter, listener);
    }

    @Override
    public int getKnobWidth() {
        return WIDTH;
    }

    @Override
    public int getKnobHeight() {
        return HEIGHT;
    }

}
