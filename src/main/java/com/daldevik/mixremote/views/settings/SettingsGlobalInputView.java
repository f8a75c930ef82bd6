/*
 * Builds a settings pane for global input options: 48V phantom power for two channel groups, a
 * routing drop-down per routing slot, stereo link toggles for channel pairs, a MultiFX
 * alternate-channel choice, and per-MultiFX patch recall and boost switches. A control's click
 * handler first updates the local state, then sends a message built by reading that state back
 * through the shared OscMessageDispatcher. Incoming dispatcher callbacks call the same setters but
 * never send, so the view mirrors remote changes without echoing them. init must build the arrays
 * before addControls fills them, and register/unregister attach and detach the view for six
 * message kinds.
 */
package com.daldevik.mixremote.views.settings;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.util.Locale;

/**
 * Most toggles keep their state only in their buttons. Input routing keeps its state in
 * mInputRoutings and the alternate-channel choice keeps it in mMultiFxOnAlternateChannel, with
 * button text derived from those fields.
 */
public class SettingsGlobalInputView extends SettingsViewContainer implements OscMessageDispatcher.PhantomListener,
                                                                        OscMessageDispatcher.LinkStereoChannelsListener,
                                                                        OscMessageDispatcher.MultiFxOnAlternateChannelListener,
                                                                        OscMessageDispatcher.MultiFxPatchRecallListener,
                                                                        OscMessageDispatcher.InputRoutingListener,
                                                                        OscMessageDispatcher.MultiFxBoostLevelListener,
                                                                        RegistrableView {

    /**
     * Index 0 is the choice shown when mMultiFxOnAlternateChannel is false and index 1 when it is
     * true; the array is static and shared by every instance.
     */
    protected static final String[] mMultiFxOnAlternateChannelValues = { "Channels 5-6", "Channels 7-8" };

    protected OscMessageDispatcher mOscMessageDispatcher;

    protected ToggleButton mPhantomOnChannel14Button;
    protected ToggleButton mPhantomOnChannel58Button;

    /**
     * This field is the single source for the alternate-channel choice; the button caption and
     * outgoing messages are derived from it.
     */
    protected boolean mMultiFxOnAlternateChannel;

    protected Button mMultiFxOnAlternateChannelButton;

    /**
     * One button per odd-numbered channel pair (1/2 up to 19/20), stored at index (channelNumber -
     * 1) / 2.
     */
    protected ToggleButton[] mLinkStereoChannelsButtons;
    protected ToggleImageButton[] mMultiFxPatchRecallButtons;
    /**
     * Selected list index per routing slot, indexed through
     * OscManager.getInputRoutingIndexFromChannel; Java zero-fills new int arrays, so each slot
     * starts at its first value.
     */
    protected int[] mInputRoutings;
    protected Button[] mInputRoutingButtons;
    protected ToggleImageButton[] mMultiFxBoostLevelButtons;

    public SettingsGlobalInputView(Context context, OscManager oscManager, SettingsView.OnSettingsChangeListener listener) {
        super(context, oscManager, listener, SettingsGlobalView.CONTAINER_WIDTH);
    }

    @Override
    protected void metrics()
    {
        super.metrics();

        // Labels get a 150-wide column minus padding on both sides; values start at x = 150 and
        // the right edge is 150 + mPaneWidth.
        mPaneLabelWidth = 150 - (PADDING * 2);
        mValueLeft = 150;
        mValueRight = mValueLeft + mPaneWidth;
    }

    @Override
    protected void init()
    {
        // The arrays must exist before addControls runs, because it stores the created buttons in
        // them and addInputRoutingButton reads mInputRoutings for its initial caption.
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();

        // Ten link buttons match the ten passes of the chnNum loop (1, 3, … 19); the two size-4
        // arrays match numOfMultiFxPatches in addControls.
        mLinkStereoChannelsButtons = new ToggleButton[10];
        mMultiFxPatchRecallButtons = new ToggleImageButton[4];
        mInputRoutings = new int[OscManager.OSC_INPUT_ROUTINGS];
        mInputRoutingButtons = new Button[OscManager.OSC_INPUT_ROUTINGS];
        mMultiFxBoostLevelButtons = new ToggleImageButton[4];

        addControls();
    }

    @Override
    protected void addControls() {

        // The left column is laid out top-down from yPos; the right column reuses yPos starting
        // again from 20 further down.
        int yPos = 20;

        addLeftTitleTextView("48V Phantom Enable", yPos);

        yPos += 30;

        int leftPos14 = 47;

        mPhantomOnChannel14Button = addBigButton("Channel 1-4", leftPos14, yPos);
        mPhantomOnChannel14Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle is applied before sending because the send reads the state back
                // through getPhantomOnChannel14, so the message carries the new value.
                setPhantomOnChannel14(!getPhantomOnChannel14());
                sendPhantomOnChannel14Message();
            }
        });

        int leftPos58 = 192;

        mPhantomOnChannel58Button = addBigButton("Channel 5-8", leftPos58, yPos);
        mPhantomOnChannel58Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setPhantomOnChannel58(!getPhantomOnChannel58());
                sendPhantomOnChannel58Message();
            }
        });

        yPos += 70;

        addLeftTitleTextView("Input Routing", yPos);

        // Routing rows start 40 below the title and are spaced 40 apart, one label plus drop-down
        // per routing slot.
        int yPosRouting = yPos + 40;

        final int[] channels = OscManager.OSC_INPUT_ROUTING_CHANNELS;
        int numOfChannels = OscManager.OSC_INPUT_ROUTINGS;

        for (int i = 0; i < numOfChannels; ++i) {

            final int channel = channels[i];
            String channelName = OscManager.OSC_INPUT_ROUTING_CHANNEL_NAMES[i];

            String name = String.format(Locale.ROOT, "%s:", channelName);
            addLabelTextView(name, mPaneLabelWidth + 20, LABEL_LEFT, yPosRouting);

            mInputRoutingButtons[i] = addInputRoutingButton(channel, mValueLeft + 20, yPosRouting);

            yPosRouting += 40;
        }

        yPos = yPosRouting + 20;

        addLeftTitleTextView("Input Stereo Links", yPos);

        yPos += 30;

        int columnPadding = 135;

        int col1xPos = 65;
        int col2xPos = col1xPos + columnPadding;

        int copyYPos = yPos;

        int rowSpacing = 50;

        int i = 0;

        // chnNum takes the odd values 1 to 19 while i runs 0 to 9, so each button lands at the
        // index the get/set link helpers compute from its channel number.
        for (int chnNum = 1; chnNum <= 20; chnNum += 2, ++i) {

            mLinkStereoChannelsButtons[i] = addLinkStereoChannelsButton(chnNum, col1xPos, yPos);
            yPos += rowSpacing;

            // channels 1-10 go in the first column, the rest in the second
            if (chnNum == 9) {
                // Reset to the first row's y and move to the second column after the fifth button,
                // so the remaining pairs start at 11/12.
                yPos = copyYPos;
                col1xPos = col2xPos;
            }
        }

        addRightTitleTextView("MultiFX Settings", 20);

        // The right column starts at y = 60, below the "MultiFX Settings" title placed at 20.
        yPos = 60;

        addRightLabelTextView("MFX1 and MFX2 on:", yPos);

        mMultiFxOnAlternateChannelButton = addMultiFxOnAlternateChannelButton(mValueRight, yPos);

        yPos += 60;

        addRightTitleTextView("Snapshot includes:", yPos);

        yPos += 40;

        int numOfMultiFxPatches = 4;

        // i2 and caption always hold the same value: the MultiFX number 1 to 4, stored at index i2
        // - 1.
        for (int i2 = 1, caption = 1; i2 <= numOfMultiFxPatches; ++i2, ++caption) {

            String name = String.format("MFX%d Patch Recall", caption);

            addLabelTextView(name, mPaneLabelWidth, mValueRight, yPos, 3);

            // The switch sits 51 plus PADDING left of mValueRight and 9 higher than the label's y,
            // so it lines up with the label text.
            mMultiFxPatchRecallButtons[i2 - 1] = addMultiFxPatchRecallButton(i2, mValueRight - 51 - PADDING, yPos - 9);

            yPos += 45;
        }

        addRightTitleTextView("MFX Boost", yPos + 15);

        yPos += 55;

        for (int i2 = 1, caption = 1; i2 <= numOfMultiFxPatches; ++i2, ++caption) {

            // The runs of spaces in this caption position the "+3 dB" and "+6 dB" text around the
            // switch that is placed at mValueRight + 25; editing the spaces moves those captions.
            String name = String.format("MFX%d:     +3 dB                   +6 dB", caption);

            addLabelTextView(name, -2, mLabelRight + 60, yPos);

            mMultiFxBoostLevelButtons[i2 - 1] = addMultiFxBoostLevelButton(i2, mValueRight + 25, yPos - 9);

            yPos += 45;
        }
    }

    protected boolean getPhantomOnChannel14() {
        return mPhantomOnChannel14Button.isOn();
    }

    protected boolean getPhantomOnChannel58() {
        return mPhantomOnChannel58Button.isOn();
    }

    protected void setPhantomOnChannel14(boolean on) {
        mPhantomOnChannel14Button.setToggleState(on);
    }


    protected void setPhantomOnChannel58(boolean on) {
        mPhantomOnChannel58Button.setToggleState(on);
    }

    /**
     * Only odd channel numbers map to a button. Example: channel 7 gives index 6 and button 3
     * ("07/08"); channel 8 gives index 7, which is odd, so the result is false. An index past the
     * array or a button not yet created also returns false.
     */
    protected boolean getLinkStereoChannels(int channelNumber) {

        int channelIndex = channelNumber - 1;

        if (channelIndex % 2 > 0) {
            return false;
        }

        int buttonIndex = channelIndex / 2;

        if (buttonIndex < 0 || buttonIndex >= mLinkStereoChannelsButtons.length) {
            return false;
        }

        ToggleButton button = mLinkStereoChannelsButtons[buttonIndex];

        if (button == null) {
            return false;
        }

        return button.isOn();
    }

    /**
     * Uses the same mapping as getLinkStereoChannels, so a message for the even member of a pair,
     * or for a channel past 20, changes nothing.
     */
    protected void setLinkStereoChannels(int channelNumber, boolean selected) {

        int channelIndex = channelNumber - 1;

        if (channelIndex % 2 > 0) {
            return;
        }

        int buttonIndex = channelIndex / 2;

        if (buttonIndex < 0 || buttonIndex >= mLinkStereoChannelsButtons.length) {
            return;
        }

        ToggleButton button = mLinkStereoChannelsButtons[buttonIndex];

        if (button == null) {
            return;
        }

        button.setToggleState(selected);
    }

    /**
     * Channels 1 to 18 give a zero-padded pair such as 3 → "03/04"; 19 and 20 give "PlayLR"; any
     * other number gives null. The layout loop only passes odd numbers, so 19 is the last pair and
     * gets "PlayLR".
     */
    protected String getLabel(int channelNumber) {

        if (channelNumber >= 1 && channelNumber <= 18) {
            return String.format("%02d/%02d", channelNumber, channelNumber + 1);
        }
        else if (channelNumber >= 19 && channelNumber <= 20) {
            return "PlayLR";
        }

        return null;
    }

    protected ToggleButton addLinkStereoChannelsButton(final int channelNumber, int left, int top) {

        String label = getLabel(channelNumber);

        ToggleButton button = addButton(label, left, top);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setLinkStereoChannels(channelNumber, !getLinkStereoChannels(channelNumber));
                sendLinkStereoChannelsMessage(channelNumber);
            }
        });

        return button;
    }

    /**
     * index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
     */
    protected String getMultiFxOnAlternateChannelValue(int index) {
        return getMultiFxOnAlternateChannelValues()[index];
    }

    /**
     * The text set here is overwritten at once by setMultiFxOnAlternateChannel. That call derives
     * the caption from the boolean, so any nonzero index shows the index-1 caption.
     */
    protected void setMultiFxOnAlternateChannelValue(int index) {
        mMultiFxOnAlternateChannelButton.setText(getMultiFxOnAlternateChannelValue(index));
        setMultiFxOnAlternateChannel(index != 0);
    }

    /**
     * Used both by a local list selection and by incoming messages; it updates the field and the
     * caption but sends nothing.
     */
    protected void setMultiFxOnAlternateChannel(boolean on) {
        mMultiFxOnAlternateChannel = on;
        mMultiFxOnAlternateChannelButton.setText(getMultiFxOnAlternateChannelValue(getMultiFxOnAlternateChannelSelectedValue()));
    }

    protected Button addMultiFxOnAlternateChannelButton(int left, int top) {

        // The initial caption is derived from the field's current value, which is the Java default
        // false unless something set it earlier, giving the index-0 caption.
        final Button button = addDropMediumButton(getMultiFxOnAlternateChannelValue(getMultiFxOnAlternateChannelSelectedValue()), left, top);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The context must implement Scaled, or this cast throws ClassCastException; the
                // scale sizes both the list and the popup.
                Scaled scaled = (Scaled) getContext();
                float scale = scaled.getScale();

                // The current selection is passed in so the list opens with the active choice
                // marked.
                final SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, getMultiFxOnAlternateChannelValues(), getMultiFxOnAlternateChannelSelectedValue(), 15, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);

                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);

                // On selection the state is stored before sending, because the send reads
                // getMultiFxOnAlternateChannel; the popup is dismissed last.
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int selectedIndex) {
                        setMultiFxOnAlternateChannelValue(selectedIndex);
                        sendMultiFxOnAlternateChannelMessage();
                        popup.dismiss();
                    }
                });

                listView.showPopupScaled(popup, button);
            }
        });

        return button;
    }

    /**
     * MultiFX numbers 1 to 4 map to indexes 0 to 3; numbers outside that range or a missing button
     * return false.
     */
    protected boolean getMultiFxPatchRecall(int multiFxNumber) {

        int multiFxIndex = multiFxNumber - 1;

        if (multiFxIndex < 0 || multiFxIndex >= mMultiFxPatchRecallButtons.length) {
            return false;
        }

        ToggleImageButton toggleImageButton = mMultiFxPatchRecallButtons[multiFxIndex];

        if (toggleImageButton == null) {
            return false;
        }

        return toggleImageButton.isOn();
    }

    /**
     * Like the getter, out-of-range numbers and missing buttons are ignored, so a bad incoming
     * message leaves the view unchanged.
     */
    protected void setMultiFxPatchRecall(int multiFxNumber, boolean selected) {

        int multiFxIndex = multiFxNumber - 1;

        if (multiFxIndex < 0 || multiFxIndex >= mMultiFxPatchRecallButtons.length) {
            return;
        }

        ToggleImageButton toggleImageButton = mMultiFxPatchRecallButtons[multiFxIndex];

        if (toggleImageButton == null) {
            return;
        }

        toggleImageButton.setToggleState(selected);
    }

    /**
     * Unlike the boost and routing controls, patch recall toggles and sends directly, without
     * going through Utils.runIf21xOrNewer.
     */
    protected ToggleImageButton addMultiFxPatchRecallButton(final int multifx, int left, int top) {

        ToggleImageButton toggleImageButton = addSwitch(left, top);

        toggleImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setMultiFxPatchRecall(multifx, !getMultiFxPatchRecall(multifx));
                sendMultiFxPatchRecallMessage(multifx);
            }
        });

        return toggleImageButton;
    }

    /**
     * Same 1-based mapping and range guards as getMultiFxPatchRecall, applied to the boost
     * switches.
     */
    protected boolean getMultiFxBoostLevel(int multiFxNumber) {

        int multiFxIndex = multiFxNumber - 1;

        if (multiFxIndex < 0 || multiFxIndex >= mMultiFxBoostLevelButtons.length) {
            return false;
        }

        ToggleImageButton toggleImageButton = mMultiFxBoostLevelButtons[multiFxIndex];

        if (toggleImageButton == null) {
            return false;
        }

        return toggleImageButton.isOn();
    }

    protected void setMultiFxBoostLevel(int multiFxNumber, boolean selected) {

        int multiFxIndex = multiFxNumber - 1;

        if (multiFxIndex < 0 || multiFxIndex >= mMultiFxBoostLevelButtons.length) {
            return;
        }

        ToggleImageButton toggleImageButton = mMultiFxBoostLevelButtons[multiFxIndex];

        if (toggleImageButton == null) {
            return;
        }

        toggleImageButton.setToggleState(selected);
    }

    protected ToggleImageButton addMultiFxBoostLevelButton(final int multifx, int left, int top) {

        ToggleImageButton toggleImageButton = addSwitch(left, top);

        toggleImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle and the send both happen only inside the Runnable, so whatever
                // runIf21xOrNewer decides controls both the local change and the message. The
                // context must be a DialogFragmentSafe for this cast.
                Utils.runIf21xOrNewer((DialogFragmentSafe)getContext(), getManager(), new Runnable() {
                    @Override
                    public void run() {
                        setMultiFxBoostLevel(multifx, !getMultiFxBoostLevel(multifx));
                        sendMultiFxBoostLevelMessage(multifx);
                    }
                });
            }
        });

        return toggleImageButton;
    }

    /**
     * The value list is fetched per channel from OscManager, so different slots can offer
     * different choices and index ranges.
     */
    protected String[] getInputRoutingValues(int channel) {
        return OscManager.getInputRoutingValues(channel);
    }

    protected String getInputRoutingValue(int channel, int index) {
        return getInputRoutingValues(channel)[index];
    }

    /**
     * channel must map to a valid slot; unlike setInputRouting there is no -1 check here, so an
     * unmapped channel reaches the array with -1 and throws.
     */
    protected int getInputRouting(int channel) {
        int channelIndex = OscManager.getInputRoutingIndexFromChannel(channel);
        return mInputRoutings[channelIndex];
    }

    /**
     * Unknown channels and indexes outside the channel's value list are ignored. Otherwise both
     * the stored index and the button caption are updated, which requires addControls to have
     * created the button already.
     */
    protected void setInputRouting(int channel, int selectedIndex) {

        int channelIndex = OscManager.getInputRoutingIndexFromChannel(channel);

        if (channelIndex == -1) {
            return;
        }

        // Example: with three values for a channel, a selectedIndex of 3 or -1 is dropped here
        // before it can reach the array or getInputRoutingValue.
        if (selectedIndex < 0 || selectedIndex >= getInputRoutingValues(channel).length) {
            return;
        }

        mInputRoutings[channelIndex] = selectedIndex;
        mInputRoutingButtons[channelIndex].setText(getInputRoutingValue(channel, selectedIndex));
    }

    /**
     * Opens a scaled list of this channel's routing values, starting on its current selection;
     * choosing one stores it, sends it, then closes the popup.
     */
    protected void openInputRoutingPopup(final int channel, final Button button) {

        Scaled scaled = (Scaled)getContext();
        float scale = scaled.getScale();

        final SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, getInputRoutingValues(channel), getInputRouting(channel), 15, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);

        final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);

        listView.setListener(new SimpleListViewListener() {
            @Override
            public void onSelected(int selectedIndex) {
                setInputRouting(channel, selectedIndex);
                sendInputRoutingMessage(channel);
                popup.dismiss();
            }
        });

        listView.showPopupScaled(popup, button);
    }

    protected Button addInputRoutingButton(final int channel, int left, int top) {
        // The initial caption comes from mInputRoutings, which is still 0 during layout, so each
        // button first shows its channel's first routing value.
        final Button button = addDropMediumButton(getInputRoutingValue(channel, getInputRouting(channel)), left, top);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the boost switches, the popup opens only inside the Runnable passed to
                // runIf21xOrNewer.
                Utils.runIf21xOrNewer((DialogFragmentSafe)getContext(), getManager(), new Runnable() {
                    @Override
                    public void run() {
                        openInputRoutingPopup(channel, button);
                    }
                });
            }
        });

        return button;
    }

    /**
     * Registers for all six message kinds this view implements; unregister must remove the same
     * six so the shared dispatcher holds no stale reference.
     */
    @Override
    public void register() {
        mOscMessageDispatcher.registerLinkStereoChannelsListener(this);
        mOscMessageDispatcher.registerPhantomListener(this);
        mOscMessageDispatcher.registerMultiFxOnAlternateChannelListener(this);
        mOscMessageDispatcher.registerMultiFxPatchRecallListener(this);
        mOscMessageDispatcher.registerMultiFxBoostLevelListener(this);
        mOscMessageDispatcher.registerInputRoutingListener(this);
    }

    @Override
    public void unregister() {
        mOscMessageDispatcher.unregisterLinkStereoChannelsListener(this);
        mOscMessageDispatcher.unregisterPhantomListener(this);
        mOscMessageDispatcher.unregisterMultiFxOnAlternateChannelListener(this);
        mOscMessageDispatcher.unregisterMultiFxPatchRecallListener(this);
        mOscMessageDispatcher.unregisterMultiFxBoostLevelListener(this);
        mOscMessageDispatcher.unregisterInputRoutingListener(this);
    }

    /**
     * The incoming callbacks only set local state and never send, so applying a remote change does
     * not produce a new outgoing message.
     */
    @Override
    public void onLinkStereoChannelsMessage(int channelNumber, boolean selected) {
        setLinkStereoChannels(channelNumber, selected);
    }

    @Override
    public void onPhantomOnChannel14Message(boolean on) {
        setPhantomOnChannel14(on);
    }

    @Override
    public void onPhantomOnChannel58Message(boolean on) {
        setPhantomOnChannel58(on);
    }

    @Override
    public void onMultiFxOnAlternateChannelMessage(boolean on) {
        setMultiFxOnAlternateChannel(on);
    }

    @Override
    public void onMultiFxPatchRecallMessage(int multiFxNumber, boolean selected) {
        setMultiFxPatchRecall(multiFxNumber, selected);
    }

    @Override
    public void onMultiFxBoostLevelMessage(int multiFxNumber, boolean selected) {
        setMultiFxBoostLevel(multiFxNumber, selected);
    }

    @Override
    public void onInputRoutingMessage(int channel, int selectedIndex) {
        // Routed through setInputRouting, whose guards drop unknown channels and out-of-range
        // indexes from the remote side.
        setInputRouting(channel, selectedIndex);
    }

    /**
     * The send helpers read the current state through the getters and pass this view as sender, so
     * they must be called after the matching setter has applied the change.
     */
    public void sendLinkStereoChannelsMessage(int channelNumber) {
        mOscMessageDispatcher.sendLinkStereoChannelsMessage(getManager(), this, channelNumber, getLinkStereoChannels(channelNumber));
    }

    public void sendPhantomOnChannel14Message() {
        mOscMessageDispatcher.sendPhantomOnChannel14Message(getManager(), this, getPhantomOnChannel14());
    }

    public void sendPhantomOnChannel58Message() {
        mOscMessageDispatcher.sendPhantomOnChannel58Message(getManager(), this, getPhantomOnChannel58());
    }

    public void sendMultiFxOnAlternateChannelMessage() {
        mOscMessageDispatcher.sendMultiFxOnAlternateChannelMessage(getManager(), this, getMultiFxOnAlternateChannel());
    }

    public void sendMultiFxPatchRecallMessage(int multiFxNumber) {
        mOscMessageDispatcher.sendMultiFxPatchRecallMessage(getManager(), this, multiFxNumber, getMultiFxPatchRecall(multiFxNumber));
    }

    public void sendMultiFxBoostLevelMessage(int multiFxNumber) {
        mOscMessageDispatcher.sendMultiFxBoostLevelMessage(getManager(), this, multiFxNumber, getMultiFxBoostLevel(multiFxNumber));
    }

    public void sendInputRoutingMessage(int channel) {
        mOscMessageDispatcher.sendInputRoutingMessage(getManager(), this, channel, getInputRouting(channel));
    }

    protected boolean getMultiFxOnAlternateChannel() {
        return mMultiFxOnAlternateChannel;
    }

    /**
     * Maps the boolean to a list index: false gives 0 and true gives 1, selecting the caption from
     * mMultiFxOnAlternateChannelValues.
     */
    protected int getMultiFxOnAlternateChannelSelectedValue() {
        return mMultiFxOnAlternateChannel ? 1 : 0;
    }

    protected String[] getMultiFxOnAlternateChannelValues() {
        return mMultiFxOnAlternateChannelValues;
    }
}
