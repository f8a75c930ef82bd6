/*
 * Shows the ER delay variant of the delay slot as a pedal with five knobs (time, feedback, low
 * cut, high cut and level) bound to parameter indices 1, 2, 3, 4 and 6 of the owning container.
 * Knob turns send normalized values up through the container's onParameterChanged(int, float), and
 * value text goes to the inherited display. Changes reported back by the container are routed by
 * index to a per-knob refresh that reads getParameter, and onInitControls runs all five refreshes
 * at once. A set-time button is attached to the time knob, and getTimeMapper supplies a 1 to 200
 * range matching that knob.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobView;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.mixremote.views.LinearValueMapper;
import com.daldevik.mixremote.views.ValueMapper;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.Utils;

import java.util.Locale;

public class MultiFxDelayEr extends MultiFxEffect {

    private KnobWithLabelView mTimeKnob;
    private KnobWithLabelView mFeedbackKnob;
    private KnobWithLabelView mLoCutKnob;
    private KnobWithLabelView mHiCutKnob;
    private KnobWithLabelView mLevelKnob;

    /**
     * Static, so every ER delay pedal shares one mapper; its bounds of 1 and 200 equal the TIME
     * knob's display range.
     */
    protected static LinearValueMapper mTimeMapper = new LinearValueMapper(1, 200);

    public MultiFxDelayEr(Context context, OscManager oscManager, MultiFxEffectContainer controller) {
        super(context, oscManager, controller);
    }

    @Override
    protected void setBackground() {
        this.setBackgroundResource(R.drawable.pedal_modern_delay);
    }

    @Override
    protected void addControls() {
        // Display ranges: time 1 to 200 msec, low cut 50 to 1000 Hz, high cut 1 to 10 kHz with two
        // decimals, feedback and level 0 to 100 %; the last two numbers are pixel positions.
        mTimeKnob = addKnob(1, "TIME", 1, 200, "msec", "%.0f", 59,116);
        mFeedbackKnob = addKnob(2, "FEEDBACK", 0, 100, "%", "%.0f", 196,116);
        mLoCutKnob = addKnob(3, "LO CUT", 50, 1000, "Hz", "%.0f", 59,196);
        mHiCutKnob = addKnob(4, "HI CUT", 1, 10, "kHz", "%.2f", 196,196);
        mLevelKnob = addKnob(6, "LEVEL", 0, 100, "%", "%.0f", 127,272);
        // Must run after the TIME knob is created, since the button is tied to that knob.
        addSetTimeButton(mTimeKnob);
        addName("ER Delay".toUpperCase(Locale.US));
    }

    /**
     * Each knob holds a normalized 0..1 value and the formatter only changes how it is shown; the
     * captured parameter index tells the container which setting moved.
     */
    public KnobWithLabelView addKnob(final int parameter, String label, float min, float max, String unit, String format, int leftPx, int topPx) {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knobView, float normalizedValue) {
                mController.onParameterChanged(parameter, normalizedValue);
            }

            @Override
            public void onDisplay(KnobView knobView, String type, String value) {
                mDisplay.display(type, value);
            }
        };
        KnobView.LinearDisplayFormatter formatter = new KnobView.LinearDisplayFormatter(min, max, unit, format);
        KnobWithLabelView o = new KnobWithLabelView(getContext(), Knob.KnobResourcesB, 0, 1, label, formatter, listener, 13, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_delay_er), ApplicationRcf.getGillSansTypefaceBold(), Typeface.BOLD, 0x4D);
        addKnobView(o, leftPx, topPx);
        return o;
    }

    protected void addName(String name) {
        Utils.addTextView(this, ApplicationRcf.getGillSansTypefaceSemiBold(), Typeface.BOLD, 25, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_delay_er_name), MultiFxEffect.WIDTH, 0, 433, name);
    }

    @Override
    protected void addPowerLed() {
        addPowerLed(413);
    }

    @Override
    public void onInitControls() {
        onTimeChanged();
        onFeedbackChanged();
        onLoCutChanged();
        onHiCutChanged();
        onLevelChanged();
    }

    public void onTimeChanged() {
        mTimeKnob.setProgress(mController.getParameter(1));
    }

    public void onFeedbackChanged() {
        mFeedbackKnob.setProgress(mController.getParameter(2));
    }

    public void onLoCutChanged() {
        mLoCutKnob.setProgress(mController.getParameter(3));
    }

    public void onHiCutChanged() {
        mHiCutKnob.setProgress(mController.getParameter(4));
    }

    public void onLevelChanged() {
        mLevelKnob.setProgress(mController.getParameter(6));
    }

    @Override
    public void onParameterChanged(int parameter) {
        // Index 5 has no knob on this pedal and index 7, the delay type, is read by
        // MultiFxDelayView, so neither changes anything here.
        if (parameter == 1) {
            onTimeChanged();
        } else if (parameter == 2) {
            onFeedbackChanged();
        }
        else if (parameter == 3) {
            onLoCutChanged();
        }
        else if (parameter == 4) {
            onHiCutChanged();
        }
        else if (parameter == 6) {
            onLevelChanged();
        }
    }

    @Override
    protected ValueMapper getTimeMapper() {
        return mTimeMapper;
    }

}
