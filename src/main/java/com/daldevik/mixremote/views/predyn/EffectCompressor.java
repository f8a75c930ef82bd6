/*
 * Compressor panel on the red effect background with two layouts chosen through the mode button.
 * Advanced shows the attack, release, threshold, ratio and post gain knobs, while Easy shows only
 * a compression knob in the attack knob's spot. Turning a knob sends the matching compressor
 * message through the channel dispatcher. Incoming messages arrive through the
 * EffectCompressorListener callbacks, which only set knob progress or the on/off and preset state.
 * Readouts go to an EffectDisplay, and only from knobs visible in the current mode. Presets are
 * 0-based list indices here and 1-based ids in messages, with -1 meaning no preset.
 */
package com.daldevik.mixremote.views.predyn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobView;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class EffectCompressor extends Effect implements OscMessageDispatcher.EffectCompressorListener {

    //////////////////////////////////////////////////////////
    // fields
    //////////////////////////////////////////////////////////
    private EffectDisplay mDisplay;
    /**
     * Labels for the mode button; index 0 is Advanced and index 1 is Easy, which is the value
     * setMode() tests.
     */
    protected String[] mModes;
    /**
     * Index of the current mode, passed to the mode popup as its highlighted row.
     */
    protected int mModeSelected;
    protected Button mPreset;
    /**
     * 0-based index into getPresets(), or -1 when no preset is selected; getPresetId() turns it
     * into an id.
     */
    protected int mPresetSelected;
    protected Button mMode;
    /**
     * True in Easy mode; decides which knobs are shown and which knobs may write to the display.
     */
    private boolean mEasy;
    private KnobWithLabelView mAttackKnob;
    private KnobWithLabelView mReleaseKnob;
    private KnobWithLabelView mThresholdKnob;
    private KnobWithLabelView mRatioKnob;
    private KnobWithLabelView mPostGainKnob;
    private KnobWithLabelView mCompressionKnob;
    private ToggleImageButton mOn;

    //////////////////////////////////////////////////////////
    // constructors
    //////////////////////////////////////////////////////////
    public EffectCompressor(Context context, OscManager oscManager) {
        super(context, oscManager, Effect.getRedBackgroundResource());
    }

    //////////////////////////////////////////////////////////
    // ui
    //////////////////////////////////////////////////////////

    /**
     * initialize
     */
    @Override
    protected void init() {
        // Must come first: it builds mSpacer and mMainView, which every add call below places
        // views into.
        super.init();

        // Assigned in init() because init() runs from the Effect constructor; this class's own
        // field initializers would run only after that returns.
        mModes = new String[]{"Advanced", "Easy"};
        mEasy = false;

        addButtons();
        addRcfCompressorLabel();
        addAttackKnob();
        addReleaseKnob();
        addThresholdKnob();
        addRatioKnob();
        addPostGainKnob();
        addCompressionKnob();
        addDisplay();
        addOnButton();

        // These need the views to exist already: setPreset() writes to mPreset, and setMode(0)
        // goes through setEasy() and refreshVisibility(), which touch every knob and clear
        // mDisplay.
        setPreset(-1);
        setMode(0);
        refreshVisibility();
    }

    /**
     * add bottom buttons
     */
    protected void addButtons() {

        // preset
        mPreset = addLeftButton();
        mPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must implement Scaled; otherwise the cast throws.
                final float scale = ((Scaled) getContext()).getScale();

                // Lists the presets the dispatcher holds right now and highlights mPresetSelected,
                // which may be -1 when none is chosen.
                final SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, getPresets(), mPresetSelected, 5, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);

                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int item) {
                        // setPreset() runs before sending because sendLoadPresetMessage() builds
                        // the id from mPresetSelected; picking row 2 stores 2 and sends id 3.
                        setPreset(item);
                        sendLoadPresetMessage();
                        popup.dismiss();
                    }
                });

                listView.showPopupScaled(popup, mPreset);
            }
        });

        // mode
        mMode = addRight2Button();
        mMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final float scale = ((Scaled) getContext()).getScale();

                final SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, mModes, mModeSelected, 5, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);

                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int item) {
                        // Mode is applied locally only: no message is sent and knob values stay as
                        // they were.
                        setMode(item);
                        popup.dismiss();
                    }
                });

                listView.showPopupScaled(popup, mMode);
            }
        });
    }

    /**
     * add compressor label
     */
    protected void addRcfCompressorLabel() {
        Utils.addTextView(mMainView, ApplicationRcf.getMalayalamSangamMNTypefaceBold(), Typeface.BOLD, 20f, Color.WHITE, -2, 96, 13, "ACME AUDIO COMPRESSOR");
    }

    /**
     * add attack knob
     */
    protected void addAttackKnob() {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knobView, float value) {
                // Sends the knob's progress read back through getAttack(), not the formatted text
                // shown on the display.
                sendAttackMessage();
            }

            @Override
            public void onDisplay(KnobView knobView, String value, String unit) {
                // Only Advanced-mode knobs write to the display, so a hidden knob cannot overwrite
                // what the visible one shows.
                if (!mEasy)
                    mDisplay.display(value, unit);
            }
        };
        // The readout spans 10 to 1000 msec with no decimals, while the knob itself is built with
        // bounds 0 and 1.
        KnobView.LinearDisplayFormatter displayFormatter = new KnobView.LinearDisplayFormatter(10f, 1000f, "msec", "%.0f");
        mAttackKnob = new KnobWithLabelView(getContext(), Knob.KnobResourcesB, 0f, 1f, "Attack", displayFormatter, listener);

        addKnobView(mAttackKnob, 199, 14);
    }

    /**
     * add release knob
     */
    protected void addReleaseKnob() {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knobView, float value) {
                sendReleaseMessage();
            }

            @Override
            public void onDisplay(KnobView knobView, String value, String unit) {
                if (!mEasy)
                    mDisplay.display(value, unit);
            }
        };
        // Same readout range as the attack knob; this knob sits 80 further right, at x 279 against
        // 199.
        KnobView.LinearDisplayFormatter displayFormatter = new KnobView.LinearDisplayFormatter(10f, 1000f, "msec", "%.0f");
        mReleaseKnob = new KnobWithLabelView(getContext(), Knob.KnobResourcesB, 0f, 1f, "Release", displayFormatter, listener);
        addKnobView(mReleaseKnob, 279, 14);
    }

    /**
     * add threshold knob
     */
    protected void addThresholdKnob() {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knobView, float value) {
                sendThresholdMessage();
            }

            @Override
            public void onDisplay(KnobView knobView, String value, String unit) {
                if (!mEasy)
                    mDisplay.display(value, unit);
            }
        };
        // Threshold reads from -80 to 0 dB with no decimals.
        KnobView.LinearDisplayFormatter displayFormatter = new KnobView.LinearDisplayFormatter(-80f, 0f, "dB", "%.0f");
        mThresholdKnob = new KnobWithLabelView(getContext(), Knob.KnobResourcesB, 0f, 1f, "Threshold", displayFormatter, listener);
        addKnobView(mThresholdKnob, 359, 14);
    }

    /**
     * add ratio knob
     */
    protected void addRatioKnob() {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knobView, float value) {
                sendRatioMessage();
            }

            @Override
            public void onDisplay(KnobView knobView, String value, String unit) {
                if (!mEasy)
                    mDisplay.display(value, unit);
            }
        };
        // Ratio uses its own formatter instead of a linear range with a unit.
        KnobView.RatioDisplayFormatter displayFormatter = new KnobView.RatioDisplayFormatter();
        mRatioKnob = new KnobWithLabelView(getContext(), Knob.KnobResourcesB, 0f, 1f, "Ratio", displayFormatter, listener);
        addKnobView(mRatioKnob, 439, 14);
    }

    /**
     * add post gain knob
     */
    protected void addPostGainKnob() {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knobView, float value) {
                sendPostGainMessage();
            }

            @Override
            public void onDisplay(KnobView knobView, String value, String unit) {
                if (!mEasy)
                    mDisplay.display(value, unit);
            }
        };
        // Post gain reads from -30 to 30 dB and, unlike the other knobs, shows one decimal place.
        KnobView.LinearDisplayFormatter displayFormatter = new KnobView.LinearDisplayFormatter(-30f, 30f, "dB", "%02.1f");
        mPostGainKnob = new KnobWithLabelView(getContext(), Knob.KnobResourcesB, 0f, 1f, "Post Gain", displayFormatter, listener);
        addKnobView(mPostGainKnob, 519, 14);
    }

    /**
     * add compression knob
     */
    protected void addCompressionKnob() {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knobView, float value) {
                sendCompressionMessage();
            }

            @Override
            public void onDisplay(KnobView knobView, String value, String unit) {
                // The reverse of the other knobs: only Easy mode lets this one write to the
                // display.
                if (mEasy)
                    mDisplay.display(value, unit);
            }
        };
        KnobView.LinearDisplayFormatter displayFormatter = new KnobView.LinearDisplayFormatter(0f, 100f, "%", "%.0f");
        mCompressionKnob = new KnobWithLabelView(getContext(), Knob.KnobResourcesB, 0f, 1f, "Compression", displayFormatter, listener);
        // Same position as the attack knob; refreshVisibility() keeps exactly one of the two
        // visible.
        addKnobView(mCompressionKnob, 199, 14);
    }

    /**
     * add display
     */
    protected void addDisplay() {
        mDisplay = new EffectDisplay(getContext());
        // Sits at x 58, to the left of the knob row that starts at x 199.
        addDisplay(mDisplay, 58, 7);
    }

    /**
     * add on button
     */
    protected void addOnButton() {
        mOn = addPowerButton(617, 3);
        mOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggled first, so getOnOff() inside the send reads the new state rather than the
                // old one.
                mOn.toggle();
                sendOnOffMessage();
            }
        });
    }

    //////////////////////////////////////////////////////////
    // ChannelConfigurable implementation
    //////////////////////////////////////////////////////////

    /**
     * register listeners
     */
    @Override
    protected void registerListeners() {
        // super sets mChannelDispatcher for the new mChannel, which must happen before registering
        // on it.
        super.registerListeners();
        mChannelDispatcher.registerEffectCompressorListener(mOscManager, this);
    }

    /**
     * unregister listeners
     */
    @Override
    protected void unregisterListeners() {
        // super fetches the dispatcher for the channel still in mChannel, so removal targets the
        // channel this panel was bound to.
        super.unregisterListeners();
        mChannelDispatcher.unregisterEffectCompressorListener(this);
    }

    //////////////////////////////////////////////////////////
    // miscellaneous
    //////////////////////////////////////////////////////////

    /**
     * refresh visibility
     */
    @Override
    protected void refreshVisibility() {
        // INVISIBLE, not GONE, hides the knobs that do not belong to the current mode while
        // keeping them laid out.
        mAttackKnob.setVisibility(mEasy ? INVISIBLE : VISIBLE);
        mReleaseKnob.setVisibility(mEasy ? INVISIBLE : VISIBLE);
        mThresholdKnob.setVisibility(mEasy ? INVISIBLE : VISIBLE);
        mRatioKnob.setVisibility(mEasy ? INVISIBLE : VISIBLE);
        mPostGainKnob.setVisibility(mEasy ? INVISIBLE : VISIBLE);
        mCompressionKnob.setVisibility(mEasy ? VISIBLE : INVISIBLE);

        // Clears whatever the previous mode's knob left on the display.
        onInitDisplay();
    }

    /**
     * initialize display
     */
    protected void onInitDisplay() {
        mDisplay.clear();
    }

    //////////////////////////////////////////////////////////
    // getter / setter
    //////////////////////////////////////////////////////////

    /**
     * set easy
     */
    public void setEasy(boolean easy) {
        // Only changes the layout; mModeSelected and the mode button label change only through
        // setMode().
        mEasy = easy;
        refreshVisibility();
    }

    /**
     * set attack
     */
    protected void setAttack(float value) {
        // The knob setters serve the incoming-message callbacks below, and the getters feed the
        // send methods.
        mAttackKnob.setProgress(value);
    }

    /**
     * get attack
     */
    protected float getAttack() {
        return mAttackKnob.getProgress();
    }

    /**
     * set release
     */
    protected void setRelease(float value) {
        mReleaseKnob.setProgress(value);
    }

    /**
     * get release
     */
    protected float getRelease() {
        return mReleaseKnob.getProgress();
    }

    /**
     * set threshold
     */
    protected void setThreshold(float value) {
        mThresholdKnob.setProgress(value);
    }

    /**
     * get threshold
     */
    protected float getThreshold() {
        return mThresholdKnob.getProgress();
    }

    /**
     * set ratio
     */
    protected void setRatio(float value) {
        mRatioKnob.setProgress(value);
    }

    /**
     * get ratio
     */
    protected float getRatio() {
        return mRatioKnob.getProgress();
    }

    /**
     * set post gain
     */
    protected void setPostGain(float value) {
        mPostGainKnob.setProgress(value);
    }

    /**
     * get post gain
     */
    protected float getPostGain() {
        return mPostGainKnob.getProgress();
    }

    /**
     * set compression
     */
    protected void setCompression(float value) {
        mCompressionKnob.setProgress(value);
    }

    /**
     * get compression
     */
    protected float getCompression() {
        return mCompressionKnob.getProgress();
    }

    /**
     * set ON/OFF
     */
    protected void setOnOff(boolean onOff) {
        // Used by onOnOffMessage() to show the on/off state reported by the dispatcher.
        mOn.setToggleState(onOff);
    }

    /**
     * get ON/OFF
     */
    protected boolean getOnOff() {
        return mOn.isOn();
    }

    /**
     * compressor presets
     */
    protected Preset[] getPresets() {
        // Read from the dispatcher singleton on every call, so the list and the index bounds
        // follow whatever presets it holds at that moment.
        return OscMessageDispatcher.getInstance().getCompressorPresets();
    }

    /**
     * set preset
     */
    protected void setPreset(int preset) {
        mPresetSelected = preset;
        // -1 shows the placeholder label Preset; any other index must lie inside getPresets(),
        // which onPresetMessage() ensures through getPresetIndexFromId().
        mPreset.setText(preset == -1 ? "Preset" : getPresets()[preset].getName());
    }

    /**
     * get preset index from preset id
     *
     * @return 0 based index or -1 if not found
     */
    protected int getPresetIndexFromId(int preset) {
        // 666 is the id of the custom (unsaved) preset
        if (preset == OscManager.OSC_NO_PRESET_ID || preset <= 0 || preset > getPresets().length)
            return -1;
        // Ids are 1-based: with 10 presets, id 3 gives index 2, while id 0 or 11 gives -1.
        return preset - 1;
    }

    /**
     * set mode
     */
    protected void setMode(int mode) {
        // mode must be 0 or 1 because it indexes mModes; 1 turns Easy on.
        mModeSelected = mode;
        mMode.setText(mModes[mode]);

        setEasy(mode == 1);
    }

    //////////////////////////////////////////////////////////
    // callback
    //////////////////////////////////////////////////////////
    @Override
    public void onAttackMessage(float value) {
        setAttack(value);
    }

    @Override
    public void onReleaseMessage(float value) {
        setRelease(value);
    }

    @Override
    public void onThresholdMessage(float value) {
        setThreshold(value);
    }

    @Override
    public void onRatioMessage(float value) {
        setRatio(value);
    }

    @Override
    public void onPostGainMessage(float value) {
        setPostGain(value);
    }

    @Override
    public void onCompressionMessage(float value) {
        setCompression(value);
    }

    @Override
    public void onOnOffMessage(boolean value) {
        setOnOff(value);
    }

    @Override
    public void onPresetMessage(int preset) {
        // Preset ids are mapped to list indices, so unknown or no-preset ids show the Preset
        // placeholder.
        setPreset(getPresetIndexFromId(preset));
    }

    //////////////////////////////////////////////////////////
    // sending messages
    //////////////////////////////////////////////////////////
    public void sendAttackMessage() {
        // Each send method below is skipped while no dispatcher is bound, for example after
        // clearChannel().
        if (mChannelDispatcher != null)
            mChannelDispatcher.sendCompressorAttackMessage(mOscManager, this, getAttack());
    }

    public void sendReleaseMessage() {
        if (mChannelDispatcher != null)
            mChannelDispatcher.sendCompressorReleaseMessage(mOscManager, this, getRelease());
    }

    public void sendThresholdMessage() {
        if (mChannelDispatcher != null)
            mChannelDispatcher.sendCompressorThresholdMessage(mOscManager, this, getThreshold());
    }

    public void sendRatioMessage() {
        if (mChannelDispatcher != null)
            mChannelDispatcher.sendCompressorRatioMessage(mOscManager, this, getRatio());
    }

    public void sendPostGainMessage() {
        if (mChannelDispatcher != null)
            mChannelDispatcher.sendCompressorPostGainMessage(mOscManager, this, getPostGain());
    }

    public void sendCompressionMessage() {
        if (mChannelDispatcher != null)
            mChannelDispatcher.sendCompressorCompressionMessage(mOscManager, this, getCompression());
    }

    public void sendOnOffMessage() {
        if (mChannelDispatcher != null)
            mChannelDispatcher.sendCompressorOnOffMessage(mOscManager, this, null, getOnOff());
    }

    public void sendLoadPresetMessage() {
        if (mChannelDispatcher != null)
            mChannelDispatcher.sendCompressorLoadPresetMessage(mOscManager, this, getPresetId());
    }

    protected int getPresetId() {
        // Inverse of getPresetIndexFromId(): -1 becomes OSC_NO_PRESET_ID and index 2 becomes id 3.
        if (mPresetSelected == -1)
            return OscManager.OSC_NO_PRESET_ID;
        else
            return mPresetSelected + 1;
    }

    /**
     * Single-method callback that receives a compressor preset number.
     */
    public interface OnEffectCompressorPresetMessageListener {
        void onEffectCompressorPresetMessage(int preset);
    }

}
