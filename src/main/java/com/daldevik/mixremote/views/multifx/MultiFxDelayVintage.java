/*
 * Builds the vintage delay pedal face with four labelled knobs for time, feedback, filter and
 * level, a set-time button tied to the time knob, and a name strip. Each knob passes its value
 * straight to the owning container under a fixed parameter number (1, 2, 4 or 6) and echoes its
 * formatted reading to the shared display. In the other direction, the container calls
 * onParameterChanged with a number, and the matching knob reloads its position from the
 * container's cached value.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;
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

public class MultiFxDelayVintage extends MultiFxEffect {
    /**
     * Shares its 100 to 2500 bounds with the time knob's display formatter and reaches the
     * set-time popup through getTimeMapper.
     */
    protected static LinearValueMapper mTimeMapper = new LinearValueMapper(100.0f, 2500.0f);

    private KnobWithLabelView mTimeKnob;
    private KnobWithLabelView mFeedbackKnob;
    private KnobWithLabelView mFilterKnob;
    private KnobWithLabelView mLevelKnob;

    public MultiFxDelayVintage(Context context, OscManager oscManager, MultiFxEffectContainer controller) {
        super(context, oscManager, controller);
    }





    /*-----------------------------------------------------------------------------------------------*/
    /* inizializzazione */
    @Override
    protected void setBackground() {
        setBackgroundResource(R.drawable.pedal_vintage_delay);
    }

    @Override
    protected void addControls() {
        // Runs from the base class constructor, before this class's constructor body. The
        // parameter numbers here must match the ones read back in onParameterChanged and the
        // on...Changed methods, or a knob would load another parameter's value.
        mTimeKnob = addKnob(1, "TIME", 100.0f, 2500.0f, "msec", "%.0f", 59, 155);
        mFeedbackKnob = addKnob(2, "FEEDBACK", 0.0f, 100.0f, "%", "%.0f", 196, 155);
        mFilterKnob = addKnob(4, "FILTER", 50.0f, 1000.0f, "Hz", "%.0f", 59, 239);
        mLevelKnob = addKnob(6, "LEVEL", 0.0f, 100.0f, "%", "%.0f", 196, 239);
        addSetTimeButton(mTimeKnob);
        addName("Vintage Delay".toUpperCase(Locale.US));
    }

    /**
     * The knob is created with the bounds 0 and 1, while min, max, unit and format go only to the
     * display formatter. The container therefore stores and sends whatever the knob reports, not a
     * value in msec or Hz.
     */
    public KnobWithLabelView addKnob(final int parameter, String label, float min, float max, String displayUnit, String displayFormat, int dX, int dY) {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knob, float value) {
                // User turns go through the container, which caches the value and sends it out,
                // then calls back into onParameterChanged so the knob reloads it.
                MultiFxDelayVintage.this.mController.onParameterChanged(parameter, value);
            }

            @Override
            public void onDisplay(KnobView knob, String value, String unit) {
                MultiFxDelayVintage.this.mDisplay.display(value, unit);
            }
        };
        KnobView.LinearDisplayFormatter formatter = new KnobView.LinearDisplayFormatter(min, max, displayUnit, displayFormat);
        KnobWithLabelView knob = new KnobWithLabelView(getContext(), Knob.KnobResourcesC, 0.0f, 1.0f, label, formatter, listener, 13.0f,
                ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_delay_vintage),
                ApplicationRcf.getTypefaceBoldItalic(), 3, 77);
        addKnobView(knob, dX, dY);
        return knob;
    }

    protected void addName(String label) {
        Utils.addTextView(this, ApplicationRcf.getTypefaceBoldItalic(), 3, 25.0f, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_delay_vintage), WIDTH, 0, 433, label);
    }

    @Override
    protected void addPowerLed() {
        addPowerLed(413);
    }





    /*-----------------------------------------------------------------------------------------------*/
    /* methods */

    @Override
    public void onInitControls() {
        // Reloads all four knobs from the container's cache, and is reached through onInit when
        // the container installs this view.
        onTimeChanged();
        onFeedbackChanged();
        onFilterChanged();
        onLevelChanged();
    }

    public void onTimeChanged() {
        mTimeKnob.setProgress(mController.getParameter(1));
    }

    public void onFeedbackChanged() {
        mFeedbackKnob.setProgress(mController.getParameter(2));
    }

    public void onFilterChanged() {
        mFilterKnob.setProgress(mController.getParameter(4));
    }

    public void onLevelChanged() {
        mLevelKnob.setProgress(mController.getParameter(6));
    }

    @Override
    public void onParameterChanged(int parameter) {
        // Only the four knob parameters are handled here. Any other number, including the type
        // parameter that the container intercepts, is ignored.
        if (parameter == 1) onTimeChanged();
        else if (parameter == 2) onFeedbackChanged();
        else if (parameter == 4) onFilterChanged();
        else if (parameter == 6) onLevelChanged();
    }

    @Override
    protected ValueMapper getTimeMapper() {
        // Overrides the base class's null so the set-time popup gets the same 100 to 2500 range as
        // the time knob.
        return mTimeMapper;
    }

}
