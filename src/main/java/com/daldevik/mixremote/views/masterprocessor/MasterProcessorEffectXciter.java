/*
 * Xciter strip with a power button and two knobs, Focus and Process, that share one value display.
 * A knob change triggers its listener, which sends that knob's progress through the channel
 * dispatcher. The display callback shows the formatted value and unit. Incoming XciterListener
 * messages set the power button or a knob's progress without sending anything. refreshVisibility
 * clears the readout.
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

public class MasterProcessorEffectXciter extends MasterProcessorEffect implements OscMessageDispatcher.XciterListener {
    protected KnobWithLabelView mFocusKnob;
    protected KnobWithLabelView mProcessKnob;

    public MasterProcessorEffectXciter(Context context, OscManager oscManager, OscMessageDispatcher.ChannelDispatcher channelDispatcher) {
        super(context, oscManager, channelDispatcher);
    }

    @Override
    protected void addRcfLabel() {
        // The label sits at x 218, after the display, which this strip places at 171.
        Utils.addTextView(this, ApplicationRcf.getTypefaceBoldItalic(), 3, 25.0F, -1, -2, 218, 2, "Xciter");
    }

    @Override
    protected void addDisplay() {
        mDisplay = addDisplay(171,2);
    }

    @Override
    protected void addKnobs() {
        addFocusKnob();
        addProcessKnob();
    }

    protected void addFocusKnob() {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knob, float value) {
                // The callback's value is discarded. sendFocusMessage reads getFocus, which is the
                // knob's progress.
                sendFocusMessage();
            }

            @Override
            public void onDisplay(KnobView knob, String value, String unit) {
                // Focus and Process share mDisplay, so it shows the last knob changed until the
                // timeout blanks it.
                mDisplay.display(value, unit);
            }
        };
        // Shows 0 to 100 with a % unit. The %.0f pattern drops the decimals, so 12.5 prints as 13.
        KnobView.LinearDisplayFormatter formatter = new KnobView.LinearDisplayFormatter(0, 100, "%", "%.0f");
        KnobWithLabelView knob = new KnobWithLabelView(getContext(), Knob.KnobResourcesB, 0, 1, "Focus", formatter, listener, 13, -1, ApplicationRcf.getSystemTypefaceBold(), 1, 0);
        mFocusKnob = knob;
        // Focus sits at x 64, left of the display, while Process sits at x 390, to its right.
        addKnobView(knob, 64, 10);
    }

    protected void addProcessKnob() {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knob, float value) {
                sendProcessMessage();
            }

            @Override
            public void onDisplay(KnobView knob, String value, String unit) {
                mDisplay.display(value, unit);
            }
        };
        KnobView.LinearDisplayFormatter formatter = new KnobView.LinearDisplayFormatter(0, 100, "%", "%.0f");
        KnobWithLabelView knob = new KnobWithLabelView(getContext(), Knob.KnobResourcesB, 0, 1, "Process", formatter, listener, 13, -1, ApplicationRcf.getSystemTypefaceBold(), 1, 0);
        mProcessKnob = knob;
        addKnobView(knob, 390, 10);
    }

    @Override
    protected void registerListeners() {
        // This runs from the base constructor and dereferences mChannelDispatcher directly, so a
        // dispatcher must be supplied.
        mChannelDispatcher.registerXciterListener(mOscManager, this);
    }

    @Override
    protected void refreshVisibility() {
        onInitDisplay();
    }

    protected void onInitDisplay() {
        mDisplay.clear();
    }

    protected void setFocus(float focus) {
        mFocusKnob.setProgress(focus);
    }

    protected float getFocus() {
        return mFocusKnob.getProgress();
    }

    protected void setProcess(float process) {
        mProcessKnob.setProgress(process);
    }

    protected float getProcess() {
        return mProcessKnob.getProgress();
    }

    @Override
    public void onOnOffMessage(boolean onoff) {
        setOnOff(onoff);
    }

    @Override
    public void onFocusMessage(float value) {
         // The incoming Focus value is set on the knob as is.
         setFocus(value);
    }

    @Override
    public void onProcessMessage(float value) {
        setProcess(value);
    }

    @Override
    protected void sendOnOffMessage() {
        // No message goes out while the dispatcher is null. The power state is read after the
        // click has toggled it.
        if (mChannelDispatcher != null) {
            mChannelDispatcher.sendXciterOnOffMessage(mOscManager, this, getOnOff());
        }
    }

    public void sendFocusMessage() {
        if (mChannelDispatcher != null) {
            // The strip itself is passed with the Focus knob's current progress.
            mChannelDispatcher.sendXciterFocusMessage(mOscManager,this, getFocus());
        }
    }

    public void sendProcessMessage() {
        if (mChannelDispatcher != null) {
            // Same pattern as Focus: it sends the Process knob's current progress together with
            // this strip.
            mChannelDispatcher.sendXciterProcessMessage(mOscManager,this, getProcess());
        }
    }
}
