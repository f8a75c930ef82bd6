/*
 * Builds the master-processor screen as a vertical column. The column holds a spacer bar with the
 * processor preset dropdown and ON toggle, three effect panels, a second bar with the graphic-EQ
 * preset, ON and edit controls, and a small EQ display. User taps first update local widget state
 * and then send an OSC message through one channel dispatcher. Incoming messages come back through
 * the listener callbacks and only update widgets through the same setters. On the wire a preset is
 * a one-based id, or OSC_NO_PRESET_ID for none, while the view keeps a zero-based index or -1.
 */
package com.daldevik.mixremote.views.masterprocessor;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ActivableView;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class MasterProcessorView extends RelativeLayout implements OscMessageDispatcher.MasterProcessorListener, MasterProcessorEqEditView.OnMasterProcessorEqEditViewListener, ActivableView, UpdateableView {

    /**
     * Width of the column and both spacer bars; it also centres the column in the 1024-wide
     * layout, giving a left margin of (1024 - 780) / 2 = 122.
     */
    public static int CONTAINER_WIDTH = 780;
    public static int SPACER_HEIGHT = 60;

    private final OscManager mOscManager;
    /**
     * Assigned once in the constructor; the send methods and requestUpdate still check it for null
     * before use.
     */
    protected OscMessageDispatcher.ChannelDispatcher mChannelDispatcher;
    private LinearLayout mContainerView;
    private RelativeLayout mEffectsSpacer;
    private RelativeLayout mEqSpacer;
    protected Button mPreset;
    /**
     * Zero-based index into getPresets(), or -1 for none; it holds the int default 0 until
     * setPreset first runs, and the dropdown receives this value when it opens.
     */
    protected int mPresetSelected;
    private ToggleButton mOn;
    private ToggleImageButton mGraphicEqualizerEdit;
    private ToggleButton mGraphicEqualizerOn;
    protected Button mGraphicEqualizerPreset;
    protected int mGraphicEqualizerPresetSelected;
    private MasterProcessorEffectValveWarmer mValveWarmer;
    private MasterProcessorEffectXciter mXciter;
    private MasterProcessorEffectMaximizer mMaximizer;
    private MasterProcessorEqSmall mEqSmall;
    /**
     * Non-null exactly while the EQ edit view is on screen; toggleEditView uses this null check as
     * its only open/closed state.
     */
    private MasterProcessorEqEditView mEditView;

    /**
     * Kept as a separate object because this class already implements the processor listener,
     * whose onOnOffMessage and onPresetMessage names clash with these; it is also the source
     * object passed to the graphic-EQ send calls.
     */
    final OscMessageDispatcher.GraphicEqualizerListener mGraphicEqualizerListener = new OscMessageDispatcher.GraphicEqualizerListener() {

        @Override
        public void onOnOffMessage(boolean on) {
            setGraphicEqualizerOnOff(on);
        }

        @Override
        public void onPresetMessage(int preset) {
            // The incoming value is a one-based preset id, so it is converted to an index or -1
            // before the button text is set.
            setGraphicEqualizerPreset(getGraphicEqualizerPresetIndexFromId(preset));
        }

        @Override
        public void onBandMessage(int index, float value) {
            // Band values only reach the small EQ display; this view keeps no copy of them.
            mEqSmall.onBandMessage(index, value);
        }
    };

    /**
     * Gates requestUpdate, so no update request is sent while the view is inactive.
     */
    private boolean mIsActive = false;

    public MasterProcessorView(Context context, OscManager manager) {
        super(context);

        mOscManager = manager;

        // Every effect panel receives this same dispatcher through getChannelDispatcher() in
        // addControls, so this assignment must stay before init().
        mChannelDispatcher = OscMessageDispatcher.getInstance().getChannel(0, 0);

        init();
    }

    private void init() {
        mContainerView = new LinearLayout(getContext());
        mContainerView.setOrientation(LinearLayout.VERTICAL);

        // Must follow creation of mContainerView, because every add method appends to it and the
        // spacers must exist before their buttons are placed.
        addControls();

        // add all the layout
        LayoutParams layoutParams = new LayoutParams(1024, 650);
        layoutParams.leftMargin = (1024 - CONTAINER_WIDTH) / 2;
        layoutParams.topMargin = 7;
        mContainerView.setLayoutParams(layoutParams);
        addView(mContainerView);

        // Registered only after all widgets exist, since the callbacks write straight into mOn,
        // mGraphicEqualizerOn, the preset buttons and mEqSmall.
        registerListeners();

        mValveWarmer.refreshVisibility();
        mXciter.refreshVisibility();
        mMaximizer.refreshVisibility();
    }

    private void toggleEditView() {
        // On the first call the column is hidden, and a full 1024x650 edit view is placed at 0,0
        // and scaled with the context's factor; the second call reverses this.
        if (mEditView == null) {
            mContainerView.setVisibility(View.INVISIBLE);
            mEditView = new MasterProcessorEqEditView(getContext(), getManager(), this);
            Utils.addView(this, mEditView, 1024, 650, 0, 0);

            float scale = ((Scaled) getContext()).getScale();
            Utils.scaleViewAndChildren(mEditView, scale, true);
        } else {
            mContainerView.setVisibility(View.VISIBLE);
            // The edit view's own listeners are dropped before removal so the dispatcher stops
            // calling into a view that is no longer shown.
            mEditView.unregisterListeners();
            this.removeView(mEditView);
            // Reset so the next toggle builds a fresh edit view instead of closing again.
            mEditView = null;
        }
    }

    protected void addControls() {

        // The order of these calls fixes the vertical order: spacer, three effects, spacer, small
        // EQ; mEffectsSpacer must be set before addPresetButton and addOnButton place buttons in
        // it.
        mEffectsSpacer = addSpacer();

        addPresetButton();
        addOnButton();

        mValveWarmer = (MasterProcessorEffectValveWarmer) addEffect(new MasterProcessorEffectValveWarmer(getContext(), getManager(), getChannelDispatcher()));
        mXciter = (MasterProcessorEffectXciter) addEffect(new MasterProcessorEffectXciter(getContext(), getManager(), getChannelDispatcher()));
        mMaximizer = (MasterProcessorEffectMaximizer) addEffect(new MasterProcessorEffectMaximizer(getContext(), getManager(), getChannelDispatcher()));

        // Must be assigned before the three graphic-EQ button methods, which all place their
        // buttons in this bar.
        mEqSpacer = addSpacer();

        addGraphicEqualizerPresetButton();
        addGraphicEqualizerEditButton();
        addGraphicEqualizerOnButton();

        // A tap on the small EQ display opens the same edit view as the edit button.
        mEqSmall = (MasterProcessorEqSmall) addEqSmall(new MasterProcessorEqSmall(getContext()));
        mEqSmall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEdit();
            }
        });
    }

    protected RelativeLayout addSpacer() {
        RelativeLayout spacer = new RelativeLayout(getContext());
        spacer.setBackgroundResource(R.drawable.master_processor_spacer);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(CONTAINER_WIDTH, SPACER_HEIGHT));
        mContainerView.addView(spacer);

        return spacer;
    }

    /**
     * Returns the same view it was given, which lets callers cast it back to its concrete effect
     * type.
     */
    protected View addEffect(View effect) {
        effect.setLayoutParams(new LinearLayout.LayoutParams(MasterProcessorEffect.WIDTH, MasterProcessorEffect.HEIGHT));
        mContainerView.addView(effect);

        return effect;
    }

    protected View addEqSmall(View eq) {
        eq.setLayoutParams(new LinearLayout.LayoutParams(MasterProcessorEqSmall.WIDTH, MasterProcessorEqSmall.HEIGHT));
        mContainerView.addView(eq);

        return eq;
    }

    protected void addPresetButton() {
        mPreset = addLeftButton(mEffectsSpacer, 8);
        mPreset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                float scale = ((Scaled) getContext()).getScale();

                // A new list and popup are built on every tap, so the list always reflects the
                // current preset array and selection.
                final SimpleScaledListView view = new SimpleScaledListView(getContext(), scale, getPresets(), mPresetSelected, 15, SimpleScaledListView.MIN_WIDTH_LIST_LONG, null);
                final CustomPopupWindow popup = new CustomPopupWindow(view, scale);
                view.setListener(new SimpleListViewListener() {

                    @Override
                    public void onSelected(int index) {
                        // Must run before sending, because sendLoadPresetMessage derives the id
                        // from mPresetSelected.
                        setPreset(index);
                        sendLoadPresetMessage();
                        popup.dismiss();
                    }
                });

                view.showPopupScaled(popup, mPreset);
            }
        });
    }

    protected void addOnButton() {
        mOn = addButton(mEffectsSpacer, "ON", 619);
        mOn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggled first because sendOnOffMessage reads the new state back from mOn.isOn().
                mOn.toggle();
                sendOnOffMessage();
            }
        });
    }

    protected void addGraphicEqualizerPresetButton() {
        mGraphicEqualizerPreset = addLeftButton(mEqSpacer, 8);
        mGraphicEqualizerPreset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                float scale = ((Scaled) getContext()).getScale();

                // Same popup flow as the processor preset, but against the graphic-EQ preset list
                // and index.
                final SimpleScaledListView view = new SimpleScaledListView(getContext(), scale, getGraphicEqualizerPresets(), mGraphicEqualizerPresetSelected, 15, SimpleScaledListView.MIN_WIDTH_LIST_LONG, null);
                final CustomPopupWindow popup = new CustomPopupWindow(view, scale);
                view.setListener(new SimpleListViewListener() {

                    @Override
                    public void onSelected(int index) {
                        setGraphicEqualizerPreset(index);
                        sendGraphicEqualizerLoadPresetMessage();
                        popup.dismiss();
                    }
                });

                view.showPopupScaled(popup, mGraphicEqualizerPreset);
            }
        });
    }

    protected void addGraphicEqualizerEditButton() {
        // Placed at left 619 in the EQ bar, where the processor bar has its ON toggle; the EQ
        // bar's ON toggle sits further left at 527.
        mGraphicEqualizerEdit = ToggleImageButton.addButton(mEqSpacer, R.drawable.toggle_button_edit_off, R.drawable.toggle_button_edit_on,
                89, 48, 619, 8);

        mGraphicEqualizerEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onEdit();
            }
        });
    }

    protected void addGraphicEqualizerOnButton() {
        mGraphicEqualizerOn = addButton(mEqSpacer, "ON", 527);
        mGraphicEqualizerOn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same order as the processor ON: the state flips before the message reads it.
                mGraphicEqualizerOn.toggle();
                sendGraphicEqualizerOnOffMessage();
            }
        });
    }

    /**
     * Both onEdit and onEditDone flip the same state, so calling onEdit while the edit view is
     * open closes it.
     */
    public void onEdit() {
        toggleEditView();
    }

    @Override
    public void onEditDone() {
        toggleEditView();
    }

    public Button addLeftButton(RelativeLayout spacer, int topMargin) {
        // Every dropdown is 188x48 at left 74; only the top margin and parent bar vary.
        return Utils.addButton(spacer, R.drawable.button_dropmedium, ApplicationRcf.getSystemTypefaceNormal(), 12, Color.WHITE, 188, 48, 74, topMargin, null);
    }

    protected ToggleButton addButton(RelativeLayout spacer, CharSequence text, int leftMargin) {
        return ToggleButton.addButton(spacer, R.drawable.toggle_button_green_off, R.drawable.toggle_button_green_on,
                ApplicationRcf.getTypefaceNormal(), 13, Color.WHITE, 89, 48, leftMargin, 8, text);
    }

    // LISTENERS

    protected void registerListeners() {
        mChannelDispatcher.registerMasterProcessorListener(mOscManager, this);
        mChannelDispatcher.registerGraphicEqualizerListener(mOscManager, mGraphicEqualizerListener);
    }

    // Make sure to unregister listeners
    protected void unregisterListeners() {
        // Drops only this view's two listeners; an open edit view's listeners are removed
        // separately in toggleEditView.
        mChannelDispatcher.unregisterMasterProcessorListener(this);
        mChannelDispatcher.unregisterGraphicEqualizerListener(mGraphicEqualizerListener);
    }

    // EVENT TO COMPONENTS
    protected Preset[] getPresets() {
        return OscMessageDispatcher.getInstance().getMasterProcessorPresets();
    }

    protected void setPreset(int presetSelected) {
        mPresetSelected = presetSelected;
        // -1 shows the literal "Preset"; any other value must be a valid index into the current
        // preset array.
        mPreset.setText(mPresetSelected == -1 ? "Preset" : getPresets()[presetSelected].getName());
    }

    protected int getPresetIndexFromId(int id) {
        // Maps a one-based id to an index. With 5 presets, id 3 gives 2, while 0, negatives, 6 or
        // OSC_NO_PRESET_ID give -1.
        if (id == OscManager.OSC_NO_PRESET_ID || id <= 0 || id > getPresets().length)
            return -1;

        return id - 1;
    }

    protected void setOnOff(boolean on) {
        mOn.setToggleState(on);
    }

    protected boolean getOnOff() {
        return mOn.isOn();
    }

    protected Preset[] getGraphicEqualizerPresets() {
        return OscMessageDispatcher.getInstance().getGraphicEqualizerPresets();
    }

    protected void setGraphicEqualizerPreset(int presetSelected) {
        mGraphicEqualizerPresetSelected = presetSelected;
        // Same rule as setPreset: -1 shows "Preset", and any other index must be within the
        // graphic-EQ preset array.
        mGraphicEqualizerPreset.setText(presetSelected == -1 ? "Preset" : getGraphicEqualizerPresets()[presetSelected].getName());
    }

    protected int getGraphicEqualizerPresetIndexFromId(int id) {
        // Same mapping as getPresetIndexFromId, bounded by the graphic-EQ preset count.
        if (id == OscManager.OSC_NO_PRESET_ID || id <= 0 || id > getGraphicEqualizerPresets().length)
            return -1;

        return id - 1;
    }

    protected void setGraphicEqualizerOnOff(boolean on) {
        mGraphicEqualizerOn.setToggleState(on);
    }

    protected boolean getGraphicEqualizerOnOff() {
        return mGraphicEqualizerOn.isOn();
    }

    // EVENT FROM MANAGER
    @Override
    public void onOnOffMessage(boolean on) {
        setOnOff(on);
    }

    @Override
    public void onPresetMessage(int preset) {
        // The incoming preset is an id, so it passes through the index conversion before reaching
        // the button.
        setPreset(getPresetIndexFromId(preset));
    }

    // SEND MESSAGE
    public void sendOnOffMessage() {
        if (mChannelDispatcher != null)
            mChannelDispatcher.sendMasterProcessorOnOffMessage(mOscManager, this, getOnOff());
    }

    public void sendLoadPresetMessage() {
        if (mChannelDispatcher != null)
            mChannelDispatcher.sendMasterProcessorLoadPresetMessage(mOscManager, this, getPresetId());
    }

    public void sendGraphicEqualizerOnOffMessage() {
        if (mChannelDispatcher != null)
            mChannelDispatcher.sendGraphicEqualizerOnOffMessage(mOscManager, mGraphicEqualizerListener, getGraphicEqualizerOnOff());
    }

    public void sendGraphicEqualizerLoadPresetMessage() {
        if (mChannelDispatcher != null)
            mChannelDispatcher.sendGraphicEqualizerLoadPresetMessage(mOscManager, mGraphicEqualizerListener, getGraphicEqualizerPresetId());
    }

    // from ActivableView
    @Override
    public void setActive(boolean isActive) {
        // Only the switch to active notifies the manager; going inactive just clears the flag.
        if (isActive != mIsActive) {
            mIsActive = isActive;
            if (isActive)
                mOscManager.setActiveView(this);
        }
    }

    @Override
    public void requestUpdate() {
        if (mIsActive && mChannelDispatcher != null) {
            // Only the master-processor update is requested here; graphic-EQ state still arrives
            // through mGraphicEqualizerListener.
            mChannelDispatcher.sendMasterProcessorUpdate(mOscManager);
        }
    }

    // GETTERS

    public OscMessageDispatcher.ChannelDispatcher getChannelDispatcher() {
        return mChannelDispatcher;
    }

    protected int getGraphicEqualizerPresetId() {
        // Inverse of getGraphicEqualizerPresetIndexFromId: index 2 sends id 3, and -1 sends
        // OSC_NO_PRESET_ID.
        return mGraphicEqualizerPresetSelected == -1 ? OscManager.OSC_NO_PRESET_ID : mGraphicEqualizerPresetSelected + 1;
    }

    public OscManager getManager() {
        return mOscManager;
    }

    protected int getPresetId() {
        // Inverse of getPresetIndexFromId: index 0 sends id 1, and -1 sends OSC_NO_PRESET_ID.
        return mPresetSelected == -1 ? OscManager.OSC_NO_PRESET_ID : mPresetSelected + 1;
    }
}
