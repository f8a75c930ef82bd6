/*
 * Builds one send-effect panel for a mixer remote. The panel has a strip of drop-down buttons
 * (preset, type, mode) above a colored main area holding a value display, knobs and an on/off
 * button. Subclasses supply the display, knobs, presets, modes and knob images. Values flow both
 * ways through a per-channel OSC dispatcher: user actions update local state and labels, then send
 * a message, and incoming messages arrive through the SendEffectListener callbacks and update the
 * same state. Parameters use 1-based indices into a seven-slot array, and one of them may carry
 * the mode.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.SendEffectType;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobView;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.mixremote.views.LinearValueMapper;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.mixremote.views.TimePopupView;
import com.daldevik.mixremote.views.ValueUnitFormatter;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.util.Locale;

public abstract class SendEffect extends LinearLayout implements OscMessageDispatcher.SendEffectListener {
    /**
     * Fixed layout sizes passed straight to LayoutParams; the main area uses DEFAULT_HEIGHT unless
     * a subclass overrides getUnscaledHeight.
     */
    public static int WIDTH = 780;
    public static int DEFAULT_HEIGHT = 120;
    public static int REVERB_HEIGHT = 180;
    public static int SPACER_HEIGHT = 60;

    /**
     * Shared by every panel's time popup: the delay time shows as whole milliseconds, so 250.6
     * becomes "251", and only digits can be typed.
     */
    protected static ValueUnitFormatter mTimePopupFormatter = new ValueUnitFormatter() {
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER;
        }

        @Override
        public String formatValue(float value) {
            return String.format(Locale.US, "%.0f", value);
        }

        @Override
        public String formatUnit(float value) {
            return "msec";
        }
    };

    /**
     * The BPM field accepts decimals; values above 300 show as "-", so 300 shows "300.0" but 300.5
     * shows "-". The null unit means no unit text is given.
     */
    protected static ValueUnitFormatter mBpmPopupFormatter = new ValueUnitFormatter() {
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }

        @Override
        public String formatValue(float value) {
            if (value > 300f) {
                return "-";
            }
            else {
                return String.format(Locale.US, "%.1f", value);
            }
        }

        @Override
        public String formatUnit(float value) {
            return null;
        }
    };

    protected final OscManager mOscManager;
    protected final EffectsSendView mController;
    protected OscMessageDispatcher.ChannelDispatcher mChannelDispatcher;
    /**
     * Holds parameters 1 to 7 in slots 0 to 6; setParameter and getParameter do the index shift.
     */
    protected float[] mParameter;
    protected int mChannel;
    protected RelativeLayout mSpacer;
    protected RelativeLayout mMainView;
    protected Button mPreset;
    protected Button mType;
    protected Button mMode;
    protected ToggleImageButton mOn;
    protected SendEffectDisplay mDisplay;
    protected int mSpacerBackgroundResource;
    protected int mBackgroundResource;
    /**
     * Index into getPresets(), or -1 when no preset is selected.
     */
    protected int mPresetSelected;
    protected int mTypeSelected;
    /**
     * Stays -1 until a mode is set, either from the mode popup or from an incoming mode parameter.
     */
    protected int mModeSelected = -1;

    public SendEffect(Context context, OscManager oscManager, EffectsSendView controller, int channelIndex, int spacerBackgroundResource, int backgroundResource) {
        super(context);

        mOscManager = oscManager;
        mController = controller;
        mChannel = channelIndex;
        // Every message this panel sends or receives goes through this dispatcher, chosen by the
        // panel's channel index.
        mChannelDispatcher = OscMessageDispatcher.getInstance().getChannel(11, mChannel);
        mSpacerBackgroundResource = spacerBackgroundResource;
        mBackgroundResource = backgroundResource;
        mParameter = new float[7];

        // init runs inside this constructor, so a subclass's addDisplay and addControls execute
        // before that subclass's own field initializers. A field assigned there must not also have
        // an initializer in its declaration, or the initializer would overwrite it afterwards.
        init();
    }

    protected void init() {
        setOrientation(VERTICAL);

        // Order matters: the buttons go inside mSpacer and the display and knobs inside mMainView,
        // so both containers must exist first. The display comes before the controls because knob
        // listeners write to mDisplay.
        addSpacer();
        addMainView();
        addButtons();
        addDisplay();
        addControls();
    }

    protected void addSpacer() {
        mSpacer = new RelativeLayout(getContext());
        mSpacer.setBackgroundResource(mSpacerBackgroundResource);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WIDTH, SPACER_HEIGHT);
        mSpacer.setLayoutParams(params);

        addView(mSpacer);
    }

    protected void addMainView() {
        mMainView = new RelativeLayout(getContext());
        mMainView.setBackgroundResource(mBackgroundResource);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WIDTH, getUnscaledHeight());
        mMainView.setLayoutParams(params);

        addView(mMainView);
    }

    protected void addButtons() {
        addPresetButton();
        // Channel 2 gets both a type and a mode button, channels above 2 only a type button, and
        // channels below 2 only a mode button. hasMode and updateVisibility depend on which of
        // these exist.
        if (mChannel >= 2) {
            addTypeButton();
        }
        if (mChannel <= 2) {
            addModeButton();
        }
        addOnButton();
    }

    protected void addPresetButton() {
        mPreset = addLeftButton();
        mPreset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popup height depends on the channel: 15 rows on channel 0, 9 on channel 1, 4 on
                // any other.
                int visibleItems = (mChannel == 0) ? 15 : ((mChannel == 1) ? 9 : 4);

                float scale = ((Scaled) getContext()).getScale();

                final SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale,
                        getPresets(), mPresetSelected, visibleItems,
                        SimpleScaledListView.MIN_WIDTH_LIST_LONG, null);
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int index) {
                        // The selection is stored before sending so that sendLoadPresetMessage
                        // reads the new index through getPresetId.
                        setPreset(index);
                        sendLoadPresetMessage();
                        popup.dismiss();
                    }
                });

                listView.showPopupScaled(popup, mPreset);
            }
        });
    }

    protected void addTypeButton() {
        mType = addCenterButton();
        mType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final float scale = ((Scaled) getContext()).getScale();

                final SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale,
                        getTypes(), mTypeSelected, 15,
                        SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int index) {
                        // setType also tells the controller about the new type before the message
                        // is sent.
                        setType(index);
                        sendTypeMessage();
                        popup.dismiss();
                    }
                });

                listView.showPopupScaled(popup, mType);
            }
        });
    }

    protected void addModeButton() {
        mMode = addRightButton();
        mMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final float scale = ((Scaled) getContext()).getScale();

                final SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale,
                        getModes(), mModeSelected, 15,
                        SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int index) {
                        // setMode refreshes visibility before the new mode index is sent as the
                        // mode parameter.
                        setMode(index);
                        sendModeMessage();
                        popup.dismiss();
                    }
                });

                listView.showPopupScaled(popup, mMode);
            }
        });
    }

    protected void addOnButton() {
        mOn = addPowerButton(678, 3);
        mOn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state is flipped locally first; sendOnOffMessage then reads it back with
                // getOnOff.
                mOn.toggle();
                sendOnOffMessage();
            }
        });
    }

    protected abstract void addDisplay();

    protected abstract void addControls();

    /**
     * Adds a knob for a continuous parameter with a 1-based index. The knob view is built with 0
     * and 1 as bounds, while the linear formatter gets minValue and maxValue for the display.
     * Whatever progress the knob reports is stored and sent unchanged through
     * onParameterChanged(int, float).
     */
    protected KnobWithLabelView addKnob(final int parameterIndex, String name, float minValue, float maxValue, String unit, String valueFormat, int x, int y) {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knobView, float progress) {
                onParameterChanged(parameterIndex, progress);
            }

            @Override
            public void onDisplay(KnobView knobView, String name, String value) {
                // Only a visible knob may write to the shared display, so hidden knobs do not
                // overwrite it.
                if (knobView.getVisibility() == VISIBLE) {
                    mDisplay.display(name, value);
                }
            }
        };

        KnobView.LinearDisplayFormatter displayFormatter = new KnobView.LinearDisplayFormatter(minValue, maxValue, unit, valueFormat);

        KnobWithLabelView knob = new KnobWithLabelView(getContext(), getKnobResources(),0,1, name, displayFormatter, listener,
                13, Color.WHITE, ApplicationRcf.getSystemTypefaceBold(), 1, 0);
        addKnobView(knob, x, y);

        return knob;
    }

    /**
     * Wired like addKnob, but the knob steps through the given values, with one image set per
     * value from Knob.getResources and the labels used for display.
     */
    public KnobWithLabelView addDiscreteKnob(final int parameterIndex, String name, float[] values, String[] labels, String unit, int x, int y) {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knobView, float progress) {
                onParameterChanged(parameterIndex, progress);
            }

            @Override
            public void onDisplay(KnobView knobView, String name, String value) {
                if (knobView.getVisibility() == VISIBLE) {
                    mDisplay.display(name, value);
                }
            }
        };

        KnobView.DiscreteDisplayFormatter displayFormatter = new KnobView.DiscreteDisplayFormatter(values, labels, unit);

        int[] knobResources = Knob.getResources(getKnobResources(), values);
        KnobWithLabelView knob = new KnobWithLabelView(getContext(), knobResources, values, name, displayFormatter, listener,
                13, Color.WHITE, ApplicationRcf.getSystemTypefaceBold(), 1, 0);
        addKnobView(knob, x, y);

        return knob;
    }

    /**
     * Same as addKnob except the display maps the range through a cubic formatter instead of a
     * linear one.
     */
    protected KnobWithLabelView addDecayKnob(final int parameterIndex, String name, float minValue, float maxValue, String unit, String valueFormat, int x, int y) {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knobView, float progress) {
                onParameterChanged(parameterIndex, progress);
            }

            @Override
            public void onDisplay(KnobView knobView, String name, String value) {
                if (knobView.getVisibility() == VISIBLE) {
                    mDisplay.display(name, value);
                }
            }
        };

        KnobView.CubicDisplayFormatter displayFormatter = new KnobView.CubicDisplayFormatter(minValue, maxValue, unit, valueFormat);

        KnobWithLabelView knob = new KnobWithLabelView(getContext(), getKnobResources(),0,1, name, displayFormatter, listener,
                13, Color.WHITE, ApplicationRcf.getSystemTypefaceBold(), 1, 0);
        addKnobView(knob, x, y);

        return knob;
    }

    /**
     * Adds the SET TIME button. Pressing it opens a popup that edits the given knob directly,
     * using the given mapper and the shared millisecond and BPM formatters.
     */
    protected ToggleButton addSetTimeButton(final KnobWithLabelView knob, final LinearValueMapper mapper) {
        final ToggleButton button = addSetTimeButton();
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                float scale = ((Scaled) getContext()).getScale();

                final TimePopupView timePopup = new TimePopupView(getContext(), "Delay Time:", "BPM:",
                        knob.getKnob(), mapper, mTimePopupFormatter, mBpmPopupFormatter);
                // The popup and its children are scaled by the context's scale before it is shown.
                Utils.scaleViewAndChildren(timePopup, scale);

                timePopup.showPopupScaled(new CustomPopupWindow(timePopup, scale), button, scale);
            }
        });

        return button;
    }

    protected void addKnobView(KnobView knobView, int x, int y) {
        Utils.addView(mMainView, knobView, knobView.getKnobWidth(), knobView.getKnobHeight(), x, y);
    }

    protected SendEffectStandardDisplay addRoundDisplay(int x, int y) {
        return addDisplay(SendEffectStandardDisplay.getRoundBackgroundResource(), x, y);
    }

    protected SendEffectStandardDisplay addSquareDisplay(int x, int y) {
        return addDisplay(SendEffectStandardDisplay.getSquareBackgroundResource(), x, y);
    }

    protected SendEffectStandardDisplay addDisplay(int backgroundResource, int x, int y) {
        SendEffectStandardDisplay display = new SendEffectStandardDisplay(getContext(), 0, backgroundResource);

        Utils.addView(mMainView, display, SendEffectStandardDisplay.WIDTH, SendEffectStandardDisplay.HEIGHT, x, y);

        return display;
    }

    protected ToggleImageButton addPowerButton(int x, int y) {
        return ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_power_off, R.drawable.toggle_button_power_on,
                71, 112, x, y);
    }

    protected TextView addTextView(String text, int x, int y, int width) {
        return Utils.addTextView(mMainView, ApplicationRcf.getSystemTypefaceBold(), 12,
                Color.WHITE, x, y, width, text);
    }

    public Button addLeftButton() {
        return Utils.addButton(mSpacer, R.drawable.button_dropmedium, ApplicationRcf.getSystemTypefaceNormal(), 12f, Color.WHITE, 188, 48, 73, 10, null);
    }

    public Button addCenterButton() {
        return Utils.addButton(mSpacer, R.drawable.button_dropmedium, ApplicationRcf.getSystemTypefaceNormal(), 12f, Color.WHITE, 188, 48, 298, 10, null);
    }

    public Button addRightButton() {
        return Utils.addButton(mSpacer, R.drawable.button_dropmedium, ApplicationRcf.getSystemTypefaceNormal(), 12f, Color.WHITE, 188, 48, 523, 10, null);
    }

    protected ToggleButton addSetTimeButton() {
        return ToggleButton.addButton(mMainView, R.drawable.toggle_button_blu_off,
                R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceNormal(), 12f, Color.WHITE,
                89, 48, 23, 34, "SET TIME");
    }

    /**
     * Listeners are registered first, then refreshVisibility clears the display, so the panel
     * starts with an empty display.
     */
    public void register() {
        registerListeners();
        refreshVisibility();
    }

    public void unregister() {
        unregisterListeners();
    }

    protected void registerListeners() {
        mChannelDispatcher.registerSendEffectListener(mOscManager, this);
    }

    protected void unregisterListeners() {
        mChannelDispatcher.unregisterSendEffectListener(this);
    }

    /**
     * By default this only clears the display. setMode and register both call it, so a subclass
     * override runs on every mode change and on registration.
     */
    protected void refreshVisibility() {
        onInitDisplay();
    }

    protected void onInitDisplay() {
        mDisplay.clear();
    }

    /**
     * Applies only to panels with a type button. The panel is shown when the selected type's
     * channel equals this panel's channel and set to GONE otherwise; panels without a type button
     * keep their visibility.
     */
    public void updateVisibility() {
        if (mType == null) {
            return;
        }

        setVisibility((getType().getChannel() == getChannel()) ? View.VISIBLE : View.GONE);
    }

    protected void setPreset(int id) {
        mPresetSelected = id;
        // id must be -1 or a valid index into getPresets(); -1 restores the placeholder label.
        mPreset.setText((id == -1) ? "Preset" : getPresets()[id].getName());
    }

    // Preset id 666 stands for "no preset selected"
    protected int getPresetIndexFromId(int id) {
        // Maps a 1-based preset id to an array index. With 10 presets, id 3 gives 2 and id 10
        // gives 9, while 0, negatives and 11 give -1.
        return ((id == OscManager.OSC_NO_PRESET_ID) || (id <= 0) || (id > getPresets().length)) ? -1 : (id - 1);
    }

    protected SendEffectType[] getTypes() {
        return OscManager.OSC_SEND_EFFECT_TYPES;
    }

    protected void setType(int id) {
        mTypeSelected = id;
        mType.setText(getTypes()[id].toString());

        // The controller may be null; then the change stays local.
        if (mController != null) {
            mController.onTypeChanged(getType());
        }
    }

    protected int getTypeIndexFromId(int id) {
        // Linear search by type id; an id not in the list falls back to the first type, index 0.
        for (int i = 0; i < getTypes().length; i++) {
            if (getTypes()[i].getId() == id) {
                return i;
            }
        }
        return 0;
    }

    protected SendEffectType getType() {
        // mTypeSelected starts at 0, so this returns the first type until another is set.
        return getTypes()[mTypeSelected];
    }

    protected int getTypeId() {
        return getType().getId();
    }

    protected void setMode(int id) {
        mModeSelected = id;
        mMode.setText(getModes()[id].toString());

        refreshVisibility();
    }

    protected int getModeIndexFromId(int id) {
        // Ids from 1 to the mode count minus one are used as the index unchanged, and anything
        // else maps to 0. With 3 modes, id 2 gives 2 and id 3 gives 0.
        return ((id <= 0) || (id >= getModes().length)) ? 0 : id;
    }

    protected int getModeIndexFromParameterValue(float value) {
        // The mode arrives as a float parameter and is truncated, so 1.9 gives mode 1.
        return getModeIndexFromId((int) value);
    }

    protected int getMode() {
        return mModeSelected;
    }

    /**
     * Mode index and id are the same number, since getModeIndexFromId passes valid ids through
     * unchanged.
     */
    protected int getModeId() {
        return mModeSelected;
    }

    protected void setOnOff(boolean on) {
        mOn.setToggleState(on);
    }

    protected boolean getOnOff() {
        return mOn.isOn();
    }

    protected void setParameter(int index, float value) {
        // Callers pass 1-based indices; any index outside 1 to 7 is ignored entirely.
        index--;
        if ((index >= 0) && (index < mParameter.length)) {
            mParameter[index] = value;

            // The mode parameter updates the mode button and visibility instead of notifying the
            // subclass. Every other parameter is passed to onParameterChanged(int) with its
            // 1-based index.
            if (hasMode() && (index == (getModeParameterIndex() - 1))) {
                setMode(getModeIndexFromParameterValue(value));
            }
            else {
                onParameterChanged(index + 1);
            }
        }
    }

    protected float getParameter(int index) {
        index--;
        // Out-of-range indices read as 0.
        return ((index < 0) || (index >= mParameter.length)) ? 0f : mParameter[index];
    }

    /**
     * Called after a parameter is stored, with its 1-based index, so the subclass can move the
     * matching control.
     */
    public abstract void onParameterChanged(int index);

    /**
     * Knob path: store the value, which also refreshes the control through the subclass, then send
     * it.
     */
    public void onParameterChanged(int index, float value) {
        setParameter(index, value);
        sendParameterMessage(index);
    }

    /**
     * 1-based index of the parameter holding the mode; read by setParameter only when the panel
     * has a mode button.
     */
    protected abstract int getModeParameterIndex();

    @Override
    public void onPresetMessage(int id) {
        setPreset(getPresetIndexFromId(id));
    }

    @Override
    public void onTypeMessage(int id) {
        // Type messages are ignored on panels without a type button.
        if (mType != null) {
            setType(getTypeIndexFromId(id));
        }
    }

    @Override
    public void onOnOffMessage(boolean on) {
        setOnOff(on);
    }

    @Override
    public void onParameterMessage(int index, float value) {
        setParameter(index, value);
    }

    protected abstract Preset[] getPresets();

    protected abstract String[] getModes();

    protected abstract int[] getKnobResources();

    public int getChannel() {
        return mChannel;
    }

    protected int getPresetId() {
        // Inverse of getPresetIndexFromId: index 2 is sent as id 3, and -1 as the no-preset id.
        return (mPresetSelected == -1) ? OscManager.OSC_NO_PRESET_ID : (mPresetSelected + 1);
    }

    public void sendLoadPresetMessage() {
        OscMessageDispatcher.ChannelDispatcher channelDispatcher = (mChannelDispatcher != null) ? mChannelDispatcher : null;
        if (channelDispatcher != null) {
            channelDispatcher.sendSendEffectLoadPresetMessage(mOscManager, this, getPresetId());
        }
    }

    public void sendTypeMessage() {
        OscMessageDispatcher.ChannelDispatcher channelDispatcher = (mChannelDispatcher != null) ? mChannelDispatcher : null;
        if (channelDispatcher != null) {
            channelDispatcher.sendSendEffectTypeMessage(mOscManager, this, getTypeId());
        }
    }

    public void sendModeMessage() {
        OscMessageDispatcher.ChannelDispatcher channelDispatcher = (mChannelDispatcher != null) ? mChannelDispatcher : null;
        if (channelDispatcher != null) {
            // The mode is sent as an ordinary parameter message, with the mode index as its value.
            channelDispatcher.sendSendEffectParameterMessage(mOscManager, this, getModeParameterIndex(), getModeId());
        }
    }

    public void sendOnOffMessage() {
        OscMessageDispatcher.ChannelDispatcher channelDispatcher = (mChannelDispatcher != null) ? mChannelDispatcher : null;
        if (channelDispatcher != null) {
            channelDispatcher.sendSendEffectOnOffMessage(mOscManager, this, getOnOff());
        }
    }

    public void sendParameterMessage(int index) {
        OscMessageDispatcher.ChannelDispatcher channelDispatcher = (mChannelDispatcher != null) ? mChannelDispatcher : null;
        if (channelDispatcher != null) {
            // Sends the value stored by setParameter, read back by its 1-based index.
            channelDispatcher.sendSendEffectParameterMessage(mOscManager, this, index, getParameter(index));
        }
    }

    /**
     * Drawable ids for spacer and main-area backgrounds, which subclasses pass to the constructor.
     */
    public static int getDefaultSpacerBackgroundResource() {
        return R.drawable.effect_send_default_spacer;
    }

    public static int getSelectorSpacerBackgroundResource() {
        return R.drawable.effect_send_selector_spacer;
    }

    public static int getBrownBackgroundResource() {
        return R.drawable.effect_send_brown;
    }

    public static int getVioletBackgroundResource() {
        return R.drawable.effect_send_violet;
    }

    public static int getGreenBackgroundResource() {
        return R.drawable.effect_send_green;
    }

    public static int getBluBackgroundResource() {
        return R.drawable.effect_send_blu;
    }

    public static int getGreyBackgroundResource() {
        return R.drawable.effect_send_grey;
    }

    /**
     * Height of the main area; subclasses may return a different one, such as REVERB_HEIGHT.
     */
    protected int getUnscaledHeight() {
        return DEFAULT_HEIGHT;
    }

    protected boolean hasMode() {
        // True only on panels created with a channel index of 2 or less.
        return mMode != null;
    }
}
