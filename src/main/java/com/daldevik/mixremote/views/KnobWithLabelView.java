/*
 * Adds a name label to a knob view, built after the base constructor has already created and added
 * the knob. The short constructors forward to the full ones with size 13, white, the bold system
 * typeface and a top of 80. This init takes different parameters from KnobView's, so it overloads
 * rather than overrides it, and the base constructor's call still reaches KnobView.init.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.views.Utils;

public class KnobWithLabelView extends KnobView {

    protected float mSize;
    protected int mColor;
    protected Typeface mTypeface;
    protected int mTypefaceStyle;
    protected int mTop;

    protected TextView mName;

    // Android //////////////////////////////////////////////////////////////////////////////////////

    public KnobWithLabelView(Context context, int[] knobResourceIds, float min, float max, String name, DisplayFormatter formatter,
                             OnKnobViewChangeListener listener) {
        this(context, knobResourceIds, min, max, name, formatter, listener, 13, Color.WHITE, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 80);
    }

    public KnobWithLabelView(Context context, int[] knobResourceIds, float[] values, String name, DisplayFormatter formatter,
                             OnKnobViewChangeListener listener) {
        this(context, knobResourceIds, values, name, formatter, listener, 13, Color.WHITE, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 80);
    }

    public KnobWithLabelView(Context context, int[] knobResourceIds, float min, float max, String name, DisplayFormatter formatter,
                             OnKnobViewChangeListener listener, float size, int color, Typeface typeface, int typefaceStyle, int top) {
        super(context, knobResourceIds, min, max, formatter, listener);

        // Stores the style fields before addName reads them.
        init(name, size, color, typeface, typefaceStyle, top);
    }

    public KnobWithLabelView(Context context, int[] knobResourceIds, float[] values, String name, DisplayFormatter formatter,
                             OnKnobViewChangeListener listener, float size, int color, Typeface typeface, int typefaceStyle, int top) {
        super(context, knobResourceIds, values, formatter, listener);

        init(name, size, color, typeface, typefaceStyle, top);
    }

    protected void init(String name, float size, int color, Typeface typeface, int typefaceStyle, int top) {
        mSize = size;
        mColor = color;
        mTypeface = typeface;
        mTypefaceStyle = typefaceStyle;
        mTop = top;

        addName(name);
    }

    protected void addName(String name) {
        // The label width matches getKnobWidth, so a subclass with a bigger knob gets a wider
        // label; mTop is passed along for placement.
        mName = Utils.addTextView(this, mTypeface, mTypefaceStyle, mSize, mColor, getKnobWidth(), 0, mTop, name);
    }

    // Accessors ////////////////////////////////////////////////////////////////////////////////////

    public void setTextColor(int color) {
        // Only the label changes; the knob is left untouched.
        mName.setTextColor(color);
    }

    public void setTextTypeface(Typeface typeface) {
        // Always applies the normal style, whatever style was given at construction.
        mName.setTypeface(typeface, Typeface.NORMAL);
    }

    public void setText(CharSequence text) {
        mName.setText(text);
    }

}
