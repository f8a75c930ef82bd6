/*
 * Abstract base for one effect pedal face. It builds the common parts (display, power toggle, LED
 * and an optional set-time popup button) and leaves the background and knobs to subclasses. init
 * fixes the build order and runs inside the constructor, so subclass overrides execute before the
 * subclass's own field initializers. The container owns all state: user actions go to it, and
 * onInit and onParameterChanged pull values back from it into the widgets.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.KnobView;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.mixremote.views.TimePopupView;
import com.daldevik.mixremote.views.ValueMapper;
import com.daldevik.mixremote.views.ValueUnitFormatter;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.Led;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.util.Locale;

public abstract class MultiFxEffect extends RelativeLayout {

    public static int WIDTH = 357;
    public static int HEIGHT = 555;

    /**
     * Shows popup times as whole milliseconds and limits typing to digits.
     */
    protected static ValueUnitFormatter mTimePopupFormatter = new ValueUnitFormatter() {
        @Override
        public String formatValue(float millisec) {
            return String.format(Locale.US, "%.0f", millisec);
        }

        @Override
        public String formatUnit(float millisec) {
            return "msec";
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER;
        }
    };


    /**
     * Any tempo above 300 shows as a dash, so 350 gives "-" and 120 gives "120.0". Decimal input
     * is allowed, and there is no unit.
     */
    protected static ValueUnitFormatter mBpmPopupFormatter = new ValueUnitFormatter() {
        @Override
        public String formatValue(float bpm) {
            if (bpm > 300) return "-";
            else return String.format(Locale.US, "%.1f", bpm);
        }

        @Override
        public String formatUnit(float bpm) {
            return null;
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
    };


    protected final OscManager mOscManager;
    protected final MultiFxEffectContainer mController;
    protected MultiFxDisplay mDisplay;
    protected ToggleImageButton mOn;
    protected Led mPowerLed;

    public MultiFxEffect(Context context, OscManager oscManager, MultiFxEffectContainer controller) {
        super(context);
        mOscManager = oscManager;
        mController = controller;
        init();
    }


    /**
     * The on button and LED must both exist before setOnOff is reached through onInit, and
     * subclasses' addControls may use mDisplay only in callbacks, not while building.
     */
    protected void init() {
        setBackground();
        addDisplay();
        addControls();
        addOnButton();
        addPowerLed();
    }


    protected abstract void setBackground();


    protected void addDisplay() {
        mDisplay = new MultiFxDisplay(getContext());
        Utils.addView(this, mDisplay, MultiFxDisplay.WIDTH, MultiFxDisplay.HEIGHT, 123, 94);
    }

    protected void addOnButton() {
        mOn = ToggleImageButton.addButton(this, R.drawable.toggle_button_multifx_power_off, R.drawable.toggle_button_multifx_power_on, 196, 75, 77, 470);
        mOn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the local toggle first, then reports it. The container stores the flag and
                // calls back onOnOffChanged, which reapplies the same state and sends it out.
                setOnOff(!getOnOff());
                mController.onOnOffChanged(getOnOff());
            }
        });
    }

    protected void addPowerLed() {
        addPowerLed(380);
    }

    protected void addPowerLed(int y) {
        mPowerLed = new Led(getContext());
        Utils.addView(this, mPowerLed, Led.WIDTH, Led.HEIGHT, 168, y);
    }


    protected abstract void addControls();

    protected void addKnobView(KnobView knob, int x, int y) {
        Utils.addView(this, knob, knob.getKnobWidth(), knob.getKnobHeight(), x, y);
    }

    protected ToggleButton addSetTimeButton() {
        return ToggleButton.addButton(this,
                R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on,
                ApplicationRcf.getTypefaceNormal(), 12.0f, Color.WHITE,
                89, 48, 133, 360, "SET TIME");
    }


    protected ToggleButton addSetTimeButton(final KnobWithLabelView timeKnob) {
        final ToggleButton button = addSetTimeButton();
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the hosting Context to Scaled. A new popup is built on every click, bound
                // to the time knob's knob and this pedal's time mapper, then scaled to match the
                // pedal.
                float scale = ((Scaled)getContext()).getScale();
                TimePopupView popup = new TimePopupView(getContext(), "Delay Time:", "BPM:",
                        timeKnob.getKnob(), getTimeMapper(), mTimePopupFormatter, mBpmPopupFormatter);
                Utils.scaleViewAndChildren(popup, scale);
                popup.showPopupScaled(new CustomPopupWindow(popup, scale), button, scale);
            }
        });
        return button;
    }

    /**
     * Returns null unless a subclass overrides it; the vintage delay overrides it with its 100 to
     * 2500 mapper.
     */
    protected ValueMapper getTimeMapper() { return null; }




    /**
     * Syncs every widget from the container in order: knobs, then on/off state, then an empty
     * display so no stale reading shows.
     */
    public void onInit() {
        onInitControls();
        onOnOffChanged();
        onInitDisplay();
    }

    public abstract void onInitControls();

    public abstract void onParameterChanged(int param);

    public void onOnOffChanged() {
        setOnOff(mController.getOnOff());
    }

    protected void onInitDisplay() {
        mDisplay.clear();
    }

    protected void setOnOff(boolean on) {
        // Keeps the power button and the LED in the same state.
        mOn.setToggleState(on);
        mPowerLed.setToggleState(on);
    }

    /**
     * Reads the button rather than the container, so the click handler sees the state it has just
     * flipped.
     */
    protected boolean getOnOff() {
        return mOn.isOn();
    }

}
