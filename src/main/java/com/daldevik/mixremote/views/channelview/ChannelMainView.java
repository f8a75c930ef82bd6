/*
 * Shows the processing controls for one mixer channel: gate, compressor, EQ and boost switches, an
 * embedded multi-FX view, and preset load and save buttons. setChannel binds the view to a channel
 * by registering it with per-channel dispatchers from the shared OscMessageDispatcher. Incoming
 * messages arrive through the listener callbacks and only update button states. User taps toggle a
 * button and then send its new state through the same dispatchers. Boost and preset controls apply
 * only when the channel maps to a multi-FX unit, and refreshVisibility hides them otherwise;
 * switching channels unregisters the previous channel's listeners first.
 */
package com.daldevik.mixremote.views.channelview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.ChannelConfigurable;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.SavePatchPopupView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.osc.manager.OscMessageDispatcher.ChannelDispatcher;
import com.daldevik.osc.manager.OscMessageDispatcher.ChannelViewListener;
import com.daldevik.osc.manager.OscMessageDispatcher.MultiFxBoostListener;
import com.daldevik.osc.manager.OscMessageDispatcher.MultiFxListener;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Scalable;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class ChannelMainView extends RelativeLayout implements Scalable, ChannelConfigurable, MultiFxBoostListener, MultiFxListener, ChannelViewListener {

    static public int HEIGHT = 106;

    protected final OscManager              mOscManager;
    protected final OscMessageDispatcher    mOscMessageDispatcher;
    protected ToggleButton                  mGateOn;
    protected ToggleButton                  mCompressorOn;
    protected ToggleButton                  mEqualizerOn;
    protected MultiFxView                   mMultiFxView;
    protected ToggleButton                  mBoostOn;
    /**
     * Zero means no channel is bound; setChannel and clearChannel both use it as that marker.
     */
    protected int                           mChannel;
    protected ChannelDispatcher             mChannelDispatcher;
    /**
     * Zero means the channel has no multi-FX; hasMultiFx tests exactly this value.
     */
    protected int                           mMultiFx;
    protected ChannelDispatcher             mMultiFxBoostDispatcher;
    protected ChannelDispatcher             mMultiFxDispatcher;
    protected Button                        mPreset;
    /**
     * Index into getPresets(), or -1 for no selection; the preset id sent out is this index plus
     * one.
     */
    protected int                           mPresetSelected;
    protected ToggleImageButton             mSavePreset;

    public ChannelMainView(Context context, OscManager oscManager) {
        super(context);

        mOscManager                 = oscManager;
        mOscMessageDispatcher       = OscMessageDispatcher.getInstance();
        mChannel                    = 0;
        mChannelDispatcher          = null;
        mMultiFx                    = 0;
        mMultiFxBoostDispatcher     = null;
        mMultiFxDispatcher          = null;

        init();
    }

    protected void init() {
        addArrow();
        addGate();
        addCompressor();
        addMultiFxView();
        addBoost();
        addEqualizer();

        addPresetButton();
        addSavePresetButton();
    }

    private void addArrow() {
        Utils.addBackgroundImage(this, R.drawable.channelmain_arrow_2x, 676, 8, 22, 70);
    }

    private void addGate() {
        mGateOn = addButton("GATE", 26);
        mGateOn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The toggle comes first because sendGateOnOffMessage reads the button's state, so
                // the message carries the new value.
                mGateOn.toggle();
                sendGateOnOffMessage();
            }
        });
    }

    private void addCompressor() {
        mCompressorOn = addButton("COMP", 114);
        mCompressorOn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Uses the same toggle-then-send order as the gate button.
                mCompressorOn.toggle();
                sendCompressorOnOffMessage();
            }
        });
    }

    private void addBoost() {
        mBoostOn = addButton("BOOST", 507);
        mBoostOn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The toggle and the send sit inside the runnable given to Utils.runIf21xOrNewer,
                // so the button only changes if that helper runs it. The context must be a
                // DialogFragmentSafe, or the cast throws.
                Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable() {
                    @Override
                    public void run() {
                        mBoostOn.toggle();
                        sendBoostOnOffMessage();
                    }
                });
            }
        });
    }

    private void addMultiFxView() {
        mMultiFxView = addMultiFx();
    }

    private void addEqualizer() {
        mEqualizerOn = addButton("EQ", 593);
        mEqualizerOn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Uses the same toggle-then-send order as the gate button.
                mEqualizerOn.toggle();
                sendEqualizerOnOffMessage();
            }
        });
    }

    protected Preset[] getPresets() {
        // Chooses the preset table from the multi-FX unit the channel maps to, and returns null
        // when neither check matches.
        if (OscManager.isMultiFx3(mMultiFx)) {
            return OscMessageDispatcher.getInstance().getMultiFx3Presets();
        }
        if (OscManager.isMultiFx5 (mMultiFx)) {
            return OscMessageDispatcher.getInstance().getMultiFx5Presets();
        }

        return null;
    }

    protected String getPresetName() {
        // A value of -1 shows the placeholder label; any other value indexes the current preset
        // table, so it must lie between 0 and length minus 1.
        return (mPresetSelected == -1) ? "Patch" : getPresets()[mPresetSelected].getName();
    }

    protected void setPreset(int preset) {
        mPresetSelected = preset;
        mPreset.setText(getPresetName());
    }

    // Id 666 stands for no selected preset (index -1)
    protected int getPresetIndexFromId(int id) {
        // With 10 presets, id 3 gives index 2 and id 10 gives 9, while id 0 or 11 gives -1; the
        // preset table must exist because its length is read.
        return ((id == OscManager.OSC_NO_PRESET_ID) || (id <= 0) || (id > getPresets().length)) ? -1 : id-1;
    }

    protected int getPresetIdFromIndex(int index) {
        // Inverse of getPresetIndexFromId: with 10 presets, index 2 gives id 3, while -1 or 10
        // gives OSC_NO_PRESET_ID.
        return ((index < 0) || (index >= getPresets().length)) ? OscManager.OSC_NO_PRESET_ID : index+1;
    }

    protected void addPresetButton() {
        mPreset = addDropLongButton(202);
        mPreset.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The context must also implement Scaled, because the list and its popup are sized
                // with that scale.
                float scale = ((Scaled)getContext()).getScale();

                SimpleScaledListView list = new SimpleScaledListView(getContext(),
                        scale,
                        getPresets(),
                        mPresetSelected,
                        15,
                        SimpleScaledListView.MIN_WIDTH_LIST_LONG,
                        null);

                final CustomPopupWindow popup = new CustomPopupWindow(list, scale);

                list.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int number) {
                        // setPreset must run before sendLoadPresetMessage, because the send reads
                        // mPresetSelected through getPresetId.
                        setPreset(number);
                        sendLoadPresetMessage();
                        popup.dismiss();
                    }
                });

                list.showPopupScaled(popup, mPreset);
            }
        });
    }

    protected void addSavePresetButton() {
        mSavePreset = ToggleImageButton.addButton(this,
                R.drawable.toggle_button_savemini_off,
                R.drawable.toggle_button_savemini_on,
                54,
                48,
                458,
                0);
        mSavePreset.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                float scale = ((Scaled)getContext()).getScale();
                // With nothing selected, the save dialog opens on slot 0 instead of -1.
                int index = (mPresetSelected == -1) ? 0 : mPresetSelected;

                SavePatchPopupView savePatchView = new SavePatchPopupView(getContext(),
                        getPresets(),
                        index);
                Utils.scaleViewAndChildren(savePatchView, scale);
                final CustomPopupWindow popup = new CustomPopupWindow(savePatchView, scale);

                savePatchView.setListener(new SavePatchPopupView.OnSavePatchPopupViewListener() {
                    @Override
                    public void onSave(String name, int number) {
                        // A slot of -1 sends nothing and leaves the popup open.
                        if ( number == -1) {
                            return;
                        }

                        // The slot index becomes an id (index plus one) for the message, and the
                        // dropdown label then switches to the saved slot.
                        sendSavePresetMessage(getPresetIdFromIndex(number), name);
                        setPreset(number);

                        popup.dismiss();
                    }
                });

                // The popup is anchored to the preset dropdown rather than to the save button.
                savePatchView.showPopupScaled(popup, mPreset, scale);
            }
        });
    }

    public Button addDropLongButton(int x) {
        return Utils.addButton(this,
                R.drawable.button_droplong,
                ApplicationRcf.getSystemTypefaceNormal(),
                12,
                0xffffffff,
                257,
                48,
                x,
                0,
                null);
    }

    private MultiFxView addMultiFx() {
        MultiFxView multiFxView = new MultiFxView(getContext(), getManager());
        // Placed at 207,50 using the size constants that MultiFxView declares.
        Utils.addView(this, multiFxView, MultiFxView.WIDTH, MultiFxView.HEIGHT, 207, 50);

        return multiFxView;
    }

    private ToggleButton addButton(CharSequence text, int x) {
        return ToggleButton.addButton(this,
                R.drawable.toggle_button_blu_off,
                R.drawable.toggle_button_blu_on,
                ApplicationRcf.getTypefaceBold(),
                12,
                0xffffffff,
                89,
                48,
                x,
                50,
                text);
    }

    protected void refreshVisibility() {
        // Channels up to 18 show gate and compressor. This includes channel 0, so after
        // clearChannel those two stay visible while the multi-FX controls hide.
        mGateOn.setVisibility(        hasPredyn()        ? VISIBLE : INVISIBLE);
        mCompressorOn.setVisibility(  hasPredyn()        ? VISIBLE : INVISIBLE);
        mPreset.setVisibility(        hasMultiFx()       ? VISIBLE : INVISIBLE);
        mSavePreset.setVisibility(    hasMultiFx()       ? VISIBLE : INVISIBLE);
        // Written inverted but equivalent: boost follows hasMultiFx, the same as the preset
        // buttons.
        mBoostOn.setVisibility(      !hasMultiFx()       ? INVISIBLE : VISIBLE );
    }

    @Override
    public void setChannel(int channel, boolean isDocumentationOn) {
        // Binding the same channel again returns at once, so its listeners are not registered a
        // second time.
        if (mChannel == channel) {
            return;
        }
        // Drops the previous channel's registrations before the fields are overwritten; this is
        // skipped when nothing is bound.
        if (mChannel != 0) {
            clearChannel();
        }

        mChannel = channel;
        // Channel dispatchers are looked up on page 1, while the boost dispatcher uses the page
        // from OscManager.getMultiFxPage together with channel 0x06.
        mChannelDispatcher = mOscMessageDispatcher.getChannel(1,mChannel);
        mChannelDispatcher.registerChannelViewListener(this);
        // When this yields 0, no boost or multi-FX dispatcher is registered. Those fields stay
        // null, so the boost and preset send methods do nothing.
        mMultiFx = mOscMessageDispatcher.getMultiFxChannelFromChannel(mChannel);
        if (hasMultiFx()) {
            mMultiFxBoostDispatcher = mOscMessageDispatcher.getChannel(OscManager.getMultiFxPage(mMultiFx), 0x06);
            mMultiFxBoostDispatcher.registerMultiFxBoostListener(this);
            mMultiFxDispatcher = mOscMessageDispatcher.getChannel(1,mMultiFx);
            mMultiFxDispatcher.registerMultiFxListener(mOscManager, this);
        }
        // The embedded multi-FX view is bound after the dispatchers, and visibility is then
        // recomputed from the new mChannel and mMultiFx.
        mMultiFxView.setChannel(channel, isDocumentationOn);
        refreshVisibility();
    }

    @Override
    public void clearChannel() {
        // Expects a bound channel, because mChannelDispatcher is used without a null check;
        // setChannel only calls this method when mChannel is nonzero.
        mChannelDispatcher.unregisterChannelViewListener(this);
        mChannel = 0;
        mChannelDispatcher = null;
        // hasMultiFx must be checked before mMultiFx is reset below; otherwise the multi-FX
        // listeners would stay registered.
        if (hasMultiFx()) {
            mMultiFxBoostDispatcher.unregisterMultiFxBoostListener(this);
            mMultiFxDispatcher.unregisterMultiFxListener(this);
        }
        mMultiFx = 0;
        mMultiFxBoostDispatcher = null;
        mMultiFxDispatcher = null;
        mMultiFxView.clearChannel();
        refreshVisibility();
    }

    /**
     * The setters only change the displayed toggle state, and the getters supply the values the
     * send methods transmit.
     */
    protected void      setGateOnOff(boolean onOff)         {                                           mGateOn.setToggleState(onOff);          }
    protected boolean   getGateOnOff()                      { return                                    mGateOn.isOn();                         }
    protected void      setCompressorOnOff(boolean onOff)   {                                           mCompressorOn.setToggleState(onOff);    }
    protected boolean   getCompressorOnOff()                { return                                    mCompressorOn.isOn();                   }
    protected void      setBoostOnOff(boolean onOff)        {                                           mBoostOn.setToggleState(onOff);         }
    protected boolean   getBoostOnOff()                     { return                                    mBoostOn.isOn();                        }
    protected void      setEqualizerOnOff(boolean onOff)    {                                           mEqualizerOn.setToggleState(onOff);     }
    protected boolean   getEqualizerOnOff()                 { return                                    mEqualizerOn.isOn();                    }

    /**
     * Documentation-mode messages are ignored here; the flag passed to setChannel only goes to
     * mMultiFxView.
     */
    @Override   public void onSystemDocumentationModeMessage(boolean isDocumentationOn)  {                                   }
    /**
     * Incoming values only update the buttons and never call the send methods.
     */
    @Override   public void onGateOnOffMessage(boolean onOff)                           { setGateOnOff(onOff);                }
    @Override   public void onCompressorOnOffMessage(boolean onOff)                     { setCompressorOnOff(onOff);          }
    @Override   public void onEqualizerOnOffMessage(boolean onOff)                      { setEqualizerOnOff(onOff);           }
    @Override   public void onBoostOnMessage(boolean onOff)                             { setBoostOnOff(onOff);               }
    /**
     * The received id is converted to an index, so an out-of-range id or the no-preset id shows
     * the placeholder label.
     */
    @Override   public void onPresetMessage(int value)                                  { setPreset(getPresetIndexFromId(value)); }

    /**
     * Each send is skipped while the dispatcher it needs is null: before setChannel, or for boost
     * and presets when the channel has no multi-FX.
     */
    public void sendGateOnOffMessage()                  {   if (mChannelDispatcher      != null) {  mChannelDispatcher.sendGateOnOffMessage(mOscManager,null,this,getGateOnOff());                                          }}
    public void sendCompressorOnOffMessage()            {   if (mChannelDispatcher      != null) {  mChannelDispatcher.sendCompressorOnOffMessage(mOscManager,null,this,getCompressorOnOff());                               }}
    public void sendEqualizerOnOffMessage()             {   if (mChannelDispatcher      != null) {  mChannelDispatcher.sendEqualizerOnOffMessage(mOscManager,null,this,getEqualizerOnOff());                                 }}
    public void sendBoostOnOffMessage()                 {   if (mMultiFxBoostDispatcher != null) {  mMultiFxBoostDispatcher.sendMultiFxBoostMessage(mOscManager,this,getBoostOnOff());                                       }}
    /**
     * Sends the id derived from mPresetSelected, so the selection must be updated before this is
     * called.
     */
    public void sendLoadPresetMessage()                 {   if (mMultiFxDispatcher      != null) {  mMultiFxDispatcher.sendMultiFxLoadPresetMessage(mOscManager,this,getPresetId());                                         }}
    public void sendSavePresetMessage(int id, String n) {   if (mMultiFxDispatcher      != null) {  mMultiFxDispatcher.sendMultiFxSavePresetMessage(mOscManager,this,id,n);                                                  }}

    @Override
    public void scale(float scale) {
        setBackgroundDrawable(Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.channelmain_background, scale));
    }

    protected OscManager getManager() {
        return mOscManager;
    }

    protected int getPresetId() {
        // For example, index 0 sends id 1, and -1 sends OSC_NO_PRESET_ID.
        return (mPresetSelected == -1) ? OscManager.OSC_NO_PRESET_ID : mPresetSelected+1;
    }

    protected boolean hasMultiFx() {
        return mMultiFx != 0;
    }

    protected boolean hasPredyn() {
        // The test is inclusive, so channel 18 still counts.
        return mChannel <= 18;
    }
}
