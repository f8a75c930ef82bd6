/*
 * Shows and edits one channel's preamp settings. init builds the knobs, toggle buttons, phantom
 * LED and a value display on the main view, then refreshVisibility shows only the controls the
 * current channel supports. User changes go out through the send methods to the channel
 * dispatcher. Mixer messages arrive through the EffectPreListener callbacks and reach the controls
 * through the matching set methods. The 31-level gain knob carries two mixer values at once, a
 * gain step and a trim, and the cached mGain31LevelsGain and mGain31LevelsTrim link the sending
 * and receiving directions.
 */
package com.daldevik.mixremote.views.predyn;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.FrequencyTableMapper;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobBigView;
import com.daldevik.mixremote.views.KnobView;
import com.daldevik.mixremote.views.ValueMapper;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Led;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.util.Locale;

public class EffectPre extends Effect implements OscMessageDispatcher.EffectPreListener {
    /**
     * Height in pixels of the main view built in addMainView; the spacer uses SPACER_SMALL_HEIGHT
     * instead.
     */
    private static int HEIGHT = 148;
    /**
     * Static, so every instance shares it; built from this table of frequencies in Hz, it converts
     * the frequency knob's progress for the readout, setFreq and getFreq.
     */
    private static FrequencyTableMapper mFreqMapper = new FrequencyTableMapper(new float[]{
            20f, 50f, 100f, 200f, 500f, 1000f});

    private KnobView mFreqKnob;
    private KnobBigView mGain31LevelsKnob;

    private ToggleImageButton mInv;
    private ToggleImageButton mInvRight;
    private ToggleImageButton mHiZ;
    private ToggleImageButton mOn;
    private ToggleImageButton mGain2LevelsButton;
    private ToggleImageButton mBoost;
    private ToggleImageButton mGain2LevelsButtonRight;
    private Led mPhantomLed;
    private PreDisplay mDisplay;
    /**
     * Last gain step and trim known to be in effect, whether received or sent.
     * sendGain31LevelsMessage compares against them to send only what changed, and setTrim uses
     * the gain to place the knob.
     */
    private float mGain31LevelsGain = 0f;
    private float mGain31LevelsTrim = 0f;

    /**
     * Formats the 31-level gain readout in dB. Exactly 0 shows as U; other values are whole
     * numbers zero-padded to two digits, so 6 reads 06 and 24 reads 24.
     */
    private static class Gain31LevelsDisplayFormatter extends KnobView.DisplayFormatter {
        @Override
        public String formatValue(final float value) {
            if (value == 0f) {
                return "U";
            } else {
                return String.format(Locale.US, "%02.0f", value);
            }
        }

        @Override
        public String formatUnit(final float value) {
            return "dB";
        }
    }

    /**
     * Converts knob progress through the mapper, then prints one decimal below 1000 and none from
     * there up. 199.64 reads 199.6, while 999.6 rounds to 1000 and so reads 1000.
     */
    private static class FrequencyDisplayFormatter extends KnobView.DisplayFormatter {
        private final ValueMapper mMapper;

        public FrequencyDisplayFormatter(final ValueMapper mapper) {
            super();
            mMapper = mapper;
        }

        private float getValue(final float progress) {
            return mMapper.progress2value(progress);
        }

        @Override
        public String formatValue(final float progress) {
            final float value = getValue(progress);
            return String.format(Locale.US, Math.round(value) < 1000 ? "%.1f" : "%.0f", value);
        }

        @Override
        public String formatUnit(final float progress) {
            return "Hz";
        }
    }

    public EffectPre(final Context c, final OscManager oscManager) {
        super(c, oscManager, 0);
    }

    @Override
    protected void init() {
        super.init();
        addGain31LevelsKnob();
        addGain2LevelsButton();
        addBoost();
        addGain2LevelsButtonRight();
        addInvButton();
        addInvButtonRight();
        addPhantomLed();
        addHiZButton();
        addDisplay();
        addFreqKnob();
        addOnButton();
        refreshVisibility();
    }

    @Override
    protected void addSpacer() {
        mSpacer = new RelativeLayout(getContext());
        mSpacer.setBackgroundResource(R.drawable.effect_spacer_small);
        MarginLayoutParams leftMarginLayoutParams = new LinearLayout.LayoutParams(WIDTH, SPACER_SMALL_HEIGHT);
        mSpacer.setLayoutParams(leftMarginLayoutParams);

        addView(mSpacer);
    }

    @Override
    protected void addMainView() {
        mMainView = new RelativeLayout(getContext());
        mMainView.setBackgroundResource(R.drawable.effect_pre_a);
        MarginLayoutParams paramMainView = new LinearLayout.LayoutParams(WIDTH, HEIGHT);
        mMainView.setLayoutParams(paramMainView);

        addView(mMainView);
    }

    /**
     * The 31 entries of thetas, 0 to 60 in steps of 2, go to the knob with matching images from
     * Knob.KnobResourcesG_45. Each change sends gain and trim, and each formatted value goes to
     * the shared display.
     */
    protected void addGain31LevelsKnob() {
        final KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {

            @Override
            public void onValueChanged(final KnobView knobView, final float value) {
                sendGain31LevelsMessage();
            }

            @Override
            public void onDisplay(final KnobView knobView, final String value, final String unit) {
                mDisplay.display(value, unit);
            }
        };
        final KnobView.DisplayFormatter formatter = new Gain31LevelsDisplayFormatter();
        final float[] thetas = new float[]{0f, 2f, 4f, 6f, 8f, 10f, 12f, 14f, 16f, 18f,
                20f, 22f, 24f, 26f, 28f, 30f,
                32f, 34f, 36f, 38f, 40f, 42f, 44f, 46f, 48f,
                50f, 52f, 54f, 56f, 58f, 60f};
        final int[] res = Knob.getResources(Knob.KnobResourcesG_45, thetas);

        mGain31LevelsKnob = new KnobBigView(getContext(), res, thetas, formatter, listener);
        addKnobView(mGain31LevelsKnob, 44, 9);
    }

    /**
     * Left level button: on selects -10 dBV, off +4 dBu, as displayGain2Levels shows. Together
     * with mBoost it forms gain values 0 to 3 in getGain.
     */
    protected void addGain2LevelsButton() {
        mGain2LevelsButton = addPreButton(50, 51);
        mGain2LevelsButton.setToggleState(false);
        mGain2LevelsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Toggle first so the display and the sent gain both read the new state; the other
                // buttons follow the same order.
                mGain2LevelsButton.toggle();
                displayGain2Levels(mGain2LevelsButton.isOn(), mBoost.isOn());
                sendGain2LevelsMessage();
            }
        });
    }

    protected void addBoost() {
        // Boost adds 1 to the gain from getGain and a trailing * to the readout; it shares the
        // gain message with mGain2LevelsButton.
        mBoost = addPreButton(134, 51);
        mBoost.setToggleState(false);
        mBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mBoost.toggle();
                displayGain2Levels(mGain2LevelsButton.isOn(), mBoost.isOn());
                sendGain2LevelsMessage();
            }
        });
    }

    protected void addGain2LevelsButtonRight() {
        // On the right channel of a pair this single button is the whole gain control, so its gain
        // is 0 or 1 and the readout is never marked as boosted.
        mGain2LevelsButtonRight = addPreButton(98, 51);
        mGain2LevelsButtonRight.setToggleState(false);
        mGain2LevelsButtonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mGain2LevelsButtonRight.toggle();
                displayGain2Levels(mGain2LevelsButtonRight.isOn(), false);
                sendGain2LevelsMessage();
            }
        });
    }

    protected void addInvButton() {
        // Phase invert for channels that are not the right one of a pair; both phase buttons send
        // through getPhase, which reads whichever one the channel uses.
        mInv = addPreButton(222, 51);
        mInv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mInv.toggle();
                sendPhaseMessage();
            }
        });
    }

    protected void addInvButtonRight() {
        mInvRight = addPreButton(271, 51);
        mInvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mInvRight.toggle();
                sendPhaseMessage();
            }
        });
    }

    protected void addPhantomLed() {
        // Display only: no click handler is attached, so it changes only through setPhantom when a
        // message arrives.
        mPhantomLed = addLed(316, 66);
    }

    protected void addHiZButton() {
        mHiZ = addPreButton(308, 51);
        mHiZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mHiZ.toggle();
                sendHiZMessage();
            }
        });
    }

    protected void addDisplay() {
        mDisplay = new PreDisplay(getContext());
        Utils.addView(mMainView, mDisplay, PreDisplay.WIDTH, PreDisplay.HEIGHT, 376, 61);
    }

    protected void addFreqKnob() {
        final KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {

            @Override
            public void onValueChanged(final KnobView knobView, final float value) {
                sendFreqMessage();
            }

            @Override
            public void onDisplay(final KnobView knobView, final String value, final String unit) {
                mDisplay.display(value, unit);
            }
        };
        final KnobView.DisplayFormatter formatter = new FrequencyDisplayFormatter(mFreqMapper);
        // Progress runs from 0 to 1; FrequencyDisplayFormatter, setFreq and getFreq all convert
        // through the same static mFreqMapper.
        mFreqKnob = new KnobView(getContext(), Knob.KnobResourcesB, 0f, 1f, formatter, listener);
        addKnobView(mFreqKnob, 505, 19);
    }

    protected void addOnButton() {
        mOn = addPreButton(614, 51);
        mOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mOn.toggle();
                sendOnOffMessage();
            }
        });
    }

    private boolean isRight() {
        return OscManager.isRight(mChannel);
    }

    /**
     * The three gain modes are exclusive and one always applies. A channel with gain support uses
     * the knob; otherwise the right channel of a pair gets the single button, and any other
     * channel gets the button pair with boost.
     */
    private boolean hasGain31Levels() {
        return OscManager.hasGain(mChannel);
    }

    private boolean hasGain2Levels() {
        return !OscManager.hasGain(mChannel) && !isRight();
    }

    private boolean hasGain2LevelsRight() {
        return !OscManager.hasGain(mChannel) && isRight();
    }

    /**
     * Exactly one of the two phase buttons applies to any channel.
     */
    private boolean hasInv() {
        return !isRight();
    }

    private boolean hasInvRight() {
        return isRight();
    }

    private boolean hasPhantom() {
        return OscManager.hasPhantom(mChannel);
    }

    private boolean hasHiZ() {
        return OscManager.hasHiZ(mChannel);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        mChannelDispatcher.registerEffectPreListener(this);
    }

    @Override
    protected void unregisterListeners() {
        super.unregisterListeners();
        mChannelDispatcher.unregisterEffectPreListener(this);
    }

    protected int getPreBackgroundResource() {
        // Artwork by channel number: up to 6 gives a, 7 and 8 give b, 9 and 10 give c, anything
        // higher gives d.
        if (mChannel <= 6) {
            return R.drawable.effect_pre_a;
        } else if (mChannel <= 8) {
            return R.drawable.effect_pre_b;
        } else if (mChannel <= 10) {
            return R.drawable.effect_pre_c;
        } else {
            return R.drawable.effect_pre_d;
        }
    }

    @Override
    protected void refreshVisibility() {
        mMainView.setBackgroundResource(getPreBackgroundResource());
        mGain31LevelsKnob.setVisibility(hasGain31Levels() ? View.VISIBLE : View.INVISIBLE);
        mGain2LevelsButton.setVisibility(hasGain2Levels() ? View.VISIBLE : View.INVISIBLE);
        mBoost.setVisibility(hasGain2Levels() ? View.VISIBLE : View.INVISIBLE);
        mGain2LevelsButtonRight.setVisibility(hasGain2LevelsRight() ? View.VISIBLE : View.INVISIBLE);
        mPhantomLed.setVisibility(hasPhantom() ? View.VISIBLE : View.INVISIBLE);
        mInv.setVisibility(hasInv() ? View.VISIBLE : View.INVISIBLE);
        mInvRight.setVisibility(hasInvRight() ? View.VISIBLE : View.INVISIBLE);
        mHiZ.setVisibility(hasHiZ() ? View.VISIBLE : View.INVISIBLE);
        onInitDisplay();
    }

    /**
     * dbv selects -10 dBV or +4 dBu, and boost appends an asterisk, so both on shows -10* dBV.
     */
    protected void displayGain2Levels(final boolean dbv, final boolean boost) {
        final String valWithoutBoost = dbv ? ("-10") : ("+4");

        final String value = boost ? (valWithoutBoost.concat("*")) : valWithoutBoost;
        final String unit = dbv ? "dBV" : "dBu";
        mDisplay.display(value, unit);
    }

    protected void onInitDisplay() {
        mDisplay.clear();
    }

    /**
     * With the knob, only the cached gain changes; the knob moves on the next setTrim, which adds
     * the trim to this gain. For the button pair, 0 is +4, 1 is +4 boosted, 2 is -10 and 3 is -10
     * boosted. The right button is on only for 1.
     */
    protected void setGain(final float value) {
        if (hasGain31Levels()) {
            mGain31LevelsGain = value;
        } else if (hasGain2Levels()) {
            mGain2LevelsButton.setToggleState(value >= 2f);
            mBoost.setToggleState(value == 1f || value == 3f);
        } else if (hasGain2LevelsRight()) {
            mGain2LevelsButtonRight.setToggleState(value == 1f);
        }
    }

    protected float getGain() {
        if (hasGain31Levels()) {
            // The gain step is the tens digit of the rounded progress, capped at 5: progress 37
            // gives 3, and 60 gives 5 rather than 6.
            final int div10 = Math.round(mGain31LevelsKnob.getProgress()) / 10;
            if (div10 > 5) {
                return 5f;
            } else {
                return (float) div10;
            }
        } else if (hasGain2Levels()) {
            // Same encoding that setGain decodes: the level button is worth 2 and boost is worth
            // 1.
            return (mGain2LevelsButton.isOn() ? 2f : 0f) + (mBoost.isOn() ? 1f : 0f);
        } else if (hasGain2LevelsRight()) {
            return mGain2LevelsButtonRight.isOn() ? 1f : 0f;
        } else {
            return 0f;
        }
    }

    /**
     * Puts the knob at (gain + trim) times 10, using the gain cached by setGain, so gain 3 with
     * trim 0.7 lands at 37. Channels without the knob ignore trim.
     */
    protected void setTrim(final float value) {
        if (hasGain31Levels()) {
            mGain31LevelsTrim = value;
            mGain31LevelsKnob.setProgress((mGain31LevelsGain + mGain31LevelsTrim) * 10f);
        }
    }

    /**
     * Inverse of setTrim: the part of the rounded progress above the capped gain step, in tenths.
     * Progress 37 gives 0.7; at 60 the gain caps at 5, so trim reads 1.0.
     */
    protected float getTrim() {
        final int progressInt = Math.round(mGain31LevelsKnob.getProgress());
        final int div10 = progressInt / 10;
        final int mul10 = (div10 > 5 ? 5 : div10) * 10;
        return (float) (progressInt - mul10) / 10f;
    }

    protected void setFreq(final float value) {
        // Frequency travels as the mixer's own value and is converted to and from knob progress by
        // the shared mapper.
        mFreqKnob.setProgress(mFreqMapper.mixer2progress(value));
    }

    protected float getFreq() {
        return mFreqMapper.progress2mixer(mFreqKnob.getProgress());
    }

    protected void setOnOff(final boolean value) {
        mOn.setToggleState(value);
    }

    protected boolean getOnOff() {
        return mOn.isOn();
    }

    protected void setHiZ(final boolean value) {
        mHiZ.setToggleState(value);
    }

    protected boolean getHiZ() {
        return mHiZ.isOn();
    }

    protected void setPhase(final boolean value) {
        // the right channel of a pair uses its own phase button, as in getPhase()
        if (hasInvRight()) {
            mInvRight.setToggleState(value);
        } else {
            mInv.setToggleState(value);
        }
    }

    protected boolean getPhase() {
        if (hasInv()) {
            return mInv.isOn();
        } else if (hasInvRight()) {
            return mInvRight.isOn();
        } else {
            return false;
        }
    }

    /**
     * The LED only mirrors the mixer's phantom state; nothing in this view sends it.
     */
    protected void setPhantom(final boolean value) {
        mPhantomLed.setToggleState(value);
    }

    /**
     * Dispatcher callbacks; each applies the incoming value to the controls through its setter.
     */
    @Override
    public void onPreGainMessage(final float value) {
        setGain(value);
    }

    @Override
    public void onTrimMessage(final float value) {
        setTrim(value);
    }

    @Override
    public void onFreqMessage(final float value) {
        setFreq(value);
    }

    @Override
    public void onOnOffMessage(final boolean value) {
        setOnOff(value);
    }

    @Override
    public void onHiZMessage(final boolean value) {
        setHiZ(value);
    }

    @Override
    public void onPhaseMessage(final boolean value) {
        setPhase(value);
    }

    @Override
    public void onPhantomMessage(final boolean value) {
        setPhantom(value);
    }

    /**
     * Sends gain only when its step changed, and trim when either changed, since a trim is
     * relative to its step. Then it caches both so an unchanged value is not sent again. Going
     * from progress 29 to 30 moves gain 2 to 3 and trim 0.9 to 0.0, so both go out; 31 to 32 sends
     * only trim. Nothing is sent or cached while no dispatcher is set.
     */
    public void sendGain31LevelsMessage() {
        if (mChannelDispatcher != null) {
            final float gain = getGain();
            if (gain != mGain31LevelsGain) {
                mChannelDispatcher.sendPreGainMessage(mOscManager, this, getGain());
            }
            final float trim = getTrim();
            if (gain != mGain31LevelsGain || trim != mGain31LevelsTrim) {
                mChannelDispatcher.sendPreTrimMessage(mOscManager, this, getTrim());
            }
            mGain31LevelsGain = gain;
            mGain31LevelsTrim = trim;
        }
    }

    /**
     * Both two-level modes share this message; getGain picks the encoding for the channel.
     */
    public void sendGain2LevelsMessage() {
        if (mChannelDispatcher != null) {
            mChannelDispatcher.sendPreGainMessage(mOscManager, this, getGain());
        }
    }

    /**
     * Like every send method here, this is skipped while no channel dispatcher is set.
     */
    public void sendFreqMessage() {
        if (mChannelDispatcher != null) {
            mChannelDispatcher.sendPreFreqMessage(mOscManager, this, getFreq());
        }
    }

    public void sendOnOffMessage() {
        if (mChannelDispatcher != null) {
            mChannelDispatcher.sendPreOnOffMessage(mOscManager, this, getOnOff());
        }
    }

    public void sendHiZMessage() {
        if (mChannelDispatcher != null) {
            mChannelDispatcher.sendPreHiZMessage(mOscManager, this, getHiZ());
        }
    }

    public void sendPhaseMessage() {
        if (mChannelDispatcher != null) {
            mChannelDispatcher.sendPrePhaseMessage(mOscManager, this, getPhase());
        }
    }

}
