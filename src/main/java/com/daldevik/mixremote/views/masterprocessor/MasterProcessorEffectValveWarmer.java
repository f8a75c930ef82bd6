/*
 * Valve Warmer strip with a power button and a single Drive knob that writes to the strip's value
 * display. Turning the knob sends its current progress through the channel dispatcher. Drive and
 * power values from the mixer arrive through the ValveWarmerListener methods and set the knob and
 * button directly. refreshVisibility just blanks the display.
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

public class MasterProcessorEffectValveWarmer extends MasterProcessorEffect implements OscMessageDispatcher.ValveWarmerListener {
    protected KnobWithLabelView mDriveKnob;

    public MasterProcessorEffectValveWarmer(Context context, OscManager oscManager, OscMessageDispatcher.ChannelDispatcher channelDispatcher) {
        super(context, oscManager, channelDispatcher);
    }

    @Override
    protected void addRcfLabel() {
        Utils.addTextView(this, ApplicationRcf.getPapyrusTypeface(), 0, 25.0F, -1, -2, 170, -4, "Valve Warmer");
    }

    @Override
    protected void addDisplay() {
        // This display sits at x 121. Each effect strip places its display at a different offset
        // beside its label.
        mDisplay = addDisplay(121,2);
    }

    @Override
    protected void addKnobs() {
        addDriveKnob();
    }

    protected void addDriveKnob() {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            // The value argument is ignored. sendDriveMessage takes the progress from mDriveKnob.
            @Override
            public void onValueChanged(KnobView knob, float value) {
                sendDriveMessage();
            }

            @Override
            public void onDisplay(KnobView knob, String value, String unit) {
                mDisplay.display(value, unit);
            }
        };
        // Shows the knob as 0 to 100 with a % unit and no decimals. For example, 66.4 reads as 66.
        KnobView.LinearDisplayFormatter formatter = new KnobView.LinearDisplayFormatter(0, 100, "%", "%.0f");
        KnobWithLabelView knob = new KnobWithLabelView(getContext(), Knob.KnobResourcesB, 0, 1, "Drive", formatter, listener, 13, -1, ApplicationRcf.getSystemTypefaceBold(), 1, 0);
        mDriveKnob = knob;
        addKnobView(knob, 337, 10);
    }

    @Override
    protected void registerListeners() {
        // This is called during construction and uses the dispatcher without a null check, so it
        // must be non-null at that point.
        mChannelDispatcher.registerValveWarmerListener(mOscManager, this);
    }

    @Override
    protected void refreshVisibility() {
        onInitDisplay();
    }

    protected void onInitDisplay() {
        mDisplay.clear();
    }

    protected void setDrive(float drive) {
        mDriveKnob.setProgress(drive);
    }

    protected float getDrive() {
        return mDriveKnob.getProgress();
    }

    @Override
    public void onOnOffMessage(boolean onoff) {
        setOnOff(onoff);
    }

    @Override
    public void onDriveMessage(float value) {
        // The received value goes straight to the knob's progress.
        setDrive(value);
    }

    @Override
    protected void sendOnOffMessage() {
        if (mChannelDispatcher != null) {
            mChannelDispatcher.sendValveWarmerOnOffMessage(mOscManager, this, getOnOff());
        }
    }

    /**
     * Skips sending when the dispatcher is null. Otherwise it sends the Drive knob's current
     * progress along with this strip.
     */
    public void sendDriveMessage() {
        if (mChannelDispatcher != null) {
            mChannelDispatcher.sendValveWarmerDriveMessage(mOscManager, this, getDrive());
        }
    }
}
