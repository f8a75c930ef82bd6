/*
 * Base view for one master-processor effect strip. The constructor calls init, which builds the
 * label, the value display, the power button and the knobs through hooks that each subclass fills
 * in, and then registers the subclass for incoming OSC messages. User changes leave through the
 * subclass send methods and the channel dispatcher, and incoming messages set the same widgets.
 * Because init runs inside this constructor, the overrides run before any subclass constructor
 * body or field initializer. Subclass fields therefore get their values inside these hooks.
 */
package com.daldevik.mixremote.views.masterprocessor;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.KnobView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public abstract class MasterProcessorEffect extends RelativeLayout {
    public static int WIDTH = 780;
    public static int HEIGHT = 120;

    protected final OscManager mOscManager;
    protected OscMessageDispatcher.ChannelDispatcher mChannelDispatcher;
    protected MasterProcessorEffectDisplay mDisplay;
    private ToggleImageButton mOn;

    public MasterProcessorEffect(Context context, OscManager oscManager, OscMessageDispatcher.ChannelDispatcher channelDispatcher) {
        super(context);
        mOscManager = oscManager;
        mChannelDispatcher = channelDispatcher;
        init();
    }

    /**
     * Registration comes last so that the power button and knobs that the listener methods update
     * already exist. The knobs come after addDisplay, which gives them the mDisplay they write
     * their readout to.
     */
    protected void init() {
        setBackgroundResource(R.drawable.master_processor_effect);
        addRcfLabel();
        addDisplay();
        addOnButton();
        addKnobs();
        registerListeners();
    }

    protected abstract void addDisplay();

    protected abstract void addRcfLabel();

    protected abstract void addKnobs();

    protected abstract void registerListeners();

    protected abstract void refreshVisibility();

    protected abstract void sendOnOffMessage();

    protected void addOnButton() {
        // The power button sits at 678,3 and keeps its own on/off state, which getOnOff and
        // setOnOff read and write.
        mOn = addPowerButton(678, 3);
        mOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle happens before the send, so getOnOff, which sendOnOffMessage reads,
                // reports the new state and not the old one.
                mOn.toggle();
                sendOnOffMessage();
            }
        });
    }

    /**
     * Subclasses call this from their addDisplay override and keep the result in mDisplay. It
     * sizes the display from the display's own constants.
     */
    protected MasterProcessorEffectDisplay addDisplay(int x, int y) {
        MasterProcessorEffectDisplay display = new MasterProcessorEffectDisplay(getContext());
        Utils.addView(this, display, MasterProcessorEffectDisplay.WIDTH, MasterProcessorEffectDisplay.HEIGHT, x, y);
        return display;
    }

    protected ToggleImageButton addPowerButton(int x, int y) {
        return ToggleImageButton.addButton(this, R.drawable.toggle_button_power_off, R.drawable.toggle_button_power_on, 71, 112, x, y);
    }

    protected void addKnobView(KnobView knob, int x, int y) {
        Utils.addView(this, knob, knob.getKnobWidth(), knob.getKnobHeight(), x, y);
    }

    /**
     * This is used for incoming state and only changes the button. Sending happens from the click
     * listener, not from here.
     */
    protected void setOnOff(boolean onoff) {
        mOn.setToggleState(onoff);
    }

    protected boolean getOnOff() {
        return mOn.isOn();
    }
}
