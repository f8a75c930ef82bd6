/*
 * Maximizer strip with a power button and two knobs, Boost and OutCeiling, that share one value
 * display. Turning a knob calls its listener, which sends the knob's current progress through the
 * channel dispatcher. The listener's display callback writes the formatted value and unit to
 * mDisplay. Values from the mixer come back through the MaximizerListener methods and set the
 * power button or knob progress directly. refreshVisibility only blanks the display.
 */
package com.daldevik.mixremote.views.masterprocessor;

import android.content.Context;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobView;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Utils;

public class MasterProcessorEffectMaximizer extends MasterProcessorEffect implements OscMessageDispatcher.MaximizerListener {
    protected KnobWithLabelView mBoostKnob;
    protected KnobWithLabelView mOutCeilingKnob;

    public MasterProcessorEffectMaximizer(Context context, OscManager oscManager, OscMessageDispatcher.ChannelDispatcher channelDispatcher) {
        super(context, oscManager, channelDispatcher);
    }

    @Override
    protected void addRcfLabel() {
        Utils.addTextView(this, ApplicationRcf.getKailasaTypefaceBold(), 1, 23.0F, -1, -2, 116, 5, "Maximizer");
    }

    @Override
    protected void addDisplay() {
        mDisplay = addDisplay(71, 2);
    }

    @Override
    protected void addKnobs() {
        addBoostKnob();
        addOutCeilingKnob();
    }

    protected void addBoostKnob() {
        // The value argument is not used. sendBoostMessage reads the progress back from mBoostKnob
        // instead.
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knob, float value) {
                sendBoostMessage();
            }

            @Override
            public void onDisplay(KnobView knob, String value, String unit) {
                // Both knobs write to the same display, so it shows whichever knob changed last
                // until the five-second timeout clears it.
                mDisplay.display(value, unit);
            }
        };
        // Display range 0 to 100 with a % unit. The %.0f pattern prints no decimals, so 42.7 shows
        // as 43.
        KnobView.LinearDisplayFormatter formatter = new KnobView.LinearDisplayFormatter(0, 100, "%", "%.0f");
        KnobWithLabelView knob = new KnobWithLabelView(getContext(), Knob.KnobResourcesB, 0, 1, "Boost", formatter, listener, 13, -1, ApplicationRcf.getSystemTypefaceBold(), 1, 0);
        // This field has to be set before any incoming boost message, since setBoost and getBoost
        // use it without a check.
        mBoostKnob = knob;
        addKnobView(knob, 290, 10);
    }

    protected void addOutCeilingKnob() {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knob, float value) {
                sendOutCeilingMessage();
            }

            @Override
            public void onDisplay(KnobView knob, String value, String unit) {
                mDisplay.display(value, unit);
            }
        };
        KnobView.LinearDisplayFormatter formatter = new KnobView.LinearDisplayFormatter(0, 100, "%", "%.0f");
        KnobWithLabelView knob = new KnobWithLabelView(getContext(), Knob.KnobResourcesB, 0, 1, "OutCeiling", formatter, listener, 13, -1, ApplicationRcf.getSystemTypefaceBold(), 1, 0);
        mOutCeilingKnob = knob;
        addKnobView(knob, 390, 10);
    }

    @Override
    protected void registerListeners() {
        // This runs from the base constructor and dereferences the dispatcher directly, so the
        // strip needs a non-null dispatcher when it is built.
        mChannelDispatcher.registerMaximizerListener(mOscManager, this);
    }

    @Override
    protected void refreshVisibility() {
        onInitDisplay();
    }

    protected void onInitDisplay() {
        mDisplay.clear();
    }

    protected void setBoost(float boost) {
        mBoostKnob.setProgress(boost);
    }

    protected float getBoost() {
        return mBoostKnob.getProgress();
    }

    protected void setOutCeiling(float outceiling) {
        mOutCeilingKnob.setProgress(outceiling);
    }

    protected float getOutCeiling() {
        return mOutCeilingKnob.getProgress();
    }

    @Override
    public void onOnOffMessage(boolean onoff) {
        // An incoming power state only moves the button. Nothing is sent back from here.
        setOnOff(onoff);
    }

    @Override
    public void onBoostMessage(float value) {
        setBoost(value);
    }

    @Override
    public void onOutCeilingMessage(float value) {
        setOutCeiling(value);
    }

    @Override
    protected void sendOnOffMessage() {
        // Nothing is sent while the dispatcher is null. The power state read here has already been
        // toggled by the click.
        if (mChannelDispatcher != null) {
            mChannelDispatcher.sendMaximizerOnOffMessage(mOscManager, this, getOnOff());
        }
    }

    protected void sendBoostMessage() {
        if (mChannelDispatcher != null) {
            // The strip passes itself to the dispatcher together with the Boost knob's current
            // progress.
            mChannelDispatcher.sendMaximizerBoostMessage(mOscManager,this, getBoost());
        }
    }

    protected void sendOutCeilingMessage() {
        if (mChannelDispatcher != null) {
            mChannelDispatcher.sendMaximizerOutCeilingMessage(mOscManager,this, getOutCeiling());
        }
    }
}
