/*
 * Shows and edits an M08 mixer's global input settings: phantom power, per-channel input routing,
 * stereo links and MultiFX options, laid out in a left and a right pane. Toggle widgets and the
 * two stored fields (routing indices and the MultiFX channel flag) hold the current state. A click
 * updates that state first, then a send method reads it back and passes it to the shared
 * OscMessageDispatcher. Incoming dispatcher messages reach the listener callbacks, which only call
 * the setters and never the senders. register() and unregister() attach and detach all six
 * listener kinds together.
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

public class SettingsGlobalInputViewM08 extends SettingsViewContainer
        implements OscMessageDispatcher.PhantomListener,
        OscMessageDispatcher.LinkStereoChannelsListener,
        OscMessageDispatcher.MultiFxOnAlternateChannelListener,
        OscMessageDispatcher.MultiFxPatchRecallListener,
        OscMessageDispatcher.InputRoutingListener,
        OscMessageDispatcher.MultiFxBoostLevelListener,
        RegistrableView {
    /**
     * Shared dispatcher, fetched in init(); every send and every register/unregister call goes
     * through it.
     */
    protected OscMessageDispatcher mOscMessageDispatcher;

    // Settings Left Pane
    protected ToggleButton mPhantomOnChannel58Button;
    /**
     * Selected option index per routing slot, indexed by
     * OscManager.getInputRoutingIndexFromChannel. The array starts zeroed, so each routing button
     * first shows the option at index 0.
     */
    protected int[] mInputRoutings;
    /**
     * Drop-down buttons filled by loop position in addControls, but looked up in setInputRouting
     * by getInputRoutingIndexFromChannel, so both orderings must match.
     */
    protected Button[] mInputRoutingButtons;
    /**
     * One slot per odd channel 1,3,…,19 (ten slots); slots for channels the M08 lacks stay null.
     */
    protected ToggleButton[] mLinkStereoChannelsButtons;

    // Right Pane
    protected boolean mMultiFxOnAlternateChannel;
    protected Button mMultiFxOnAlternateChannelButton;
    /**
     * Indexed by MultiFX number minus one; index 1 (MultiFX 2) is always null, so the getters and
     * setters skip it.
     */
    protected ToggleImageButton[] mMultiFxPatchRecallButtons;
    protected ToggleImageButton[] mMultiFxBoostLevelButtons;

    public SettingsGlobalInputViewM08(Context context, OscManager oscManager, final SettingsView.OnSettingsChangeListener settingsChangeListener) {
        super(context, oscManager, settingsChangeListener, SettingsGlobalView.CONTAINER_WIDTH);
    }

    @Override
    protected void metrics() {
        super.metrics();

        // Label column is 150 wide less padding on both sides, and values start at 150. The right
        // pane's value column is the same offset shifted by one pane width.
        mPaneLabelWidth = 150 - PADDING * 2;
        mValueLeft = 150;
        mValueRight = mPaneWidth + mValueLeft;
    }

    @Override
    protected void init() {
        // Assigned before addControls, since the click handlers created there send through this
        // dispatcher.
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();

        // Arrays must exist before addControls stores widgets into them.
        mLinkStereoChannelsButtons = new ToggleButton[10];
        mMultiFxPatchRecallButtons = new ToggleImageButton[4];
        mInputRoutings = new int[OscManager.OSC_INPUT_ROUTINGS];
        mInputRoutingButtons = new Button[OscManager.OSC_INPUT_ROUTINGS];
        mMultiFxBoostLevelButtons = new ToggleImageButton[4];

        addControls();
    }

    /**
     * Display strings for the MFX1 channel drop-down; position 0 maps to false and position 1 to
     * true in mMultiFxOnAlternateChannel.
     */
    protected static final String[] mMultiFxOnAlternateChannelValues = new String[] { "Channel 3", "Channel 4" };

    @Override
    protected void addControls() {
        addLeftTitleTextView("48V Phantom Enable", 20);
        mPhantomOnChannel58Button = addBigButton("Channel 1-4", (mPaneWidth - 115) / 2, 50);
        mPhantomOnChannel58Button.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            // Flip the widget first, because sendPhantomOnChannel58Message reads the new state
            // back from the button.
            setPhantomOnChannel58(!getPhantomOnChannel58());
            sendPhantomOnChannel58Message();
        }});

        int yy = 160;
        int[] channels = OscManager.OSC_M08_INPUT_ROUTING_CHANNELS;
        addLeftTitleTextView("Input Routing", 120);
        // Rows start at y=160 and step by 40. Each label comes from the names table at the same
        // position as its channel.
        for (int i = 0; i < OscManager.OSC_M08_INPUT_ROUTINGS; i++) {
            final int channel = channels[i];
            final String label = OscManager.OSC_M08_INPUT_ROUTING_CHANNEL_NAMES[i];
            addLabelTextView(String.format(Locale.ROOT, "%s:", label), mPaneLabelWidth + 20, LABEL_LEFT, yy);
            mInputRoutingButtons[i] = addInputRoutingButton(channel, mValueLeft + 20, yy); yy += 40;
        }

        // Input Stereo Link Checkboxes
        int buttonX = (mPaneWidth - 89) / 2;
        addLeftTitleTextView("Input Stereo Links", yy + 20); yy += 50;
        // Walks channels 1,3,…,19 with i as the slot (channel 7 → slot 3). Channel 19 is kept
        // regardless of isM08ChannelValid and gets the "PlayLR" label. yy advances only for
        // created buttons, so skipped channels leave no gap.
        for (int i = 0, channel = 1; channel <= 20; channel += 2, i++) {
            if (OscManager.isM08ChannelValid(channel) || channel > 18) {
                mLinkStereoChannelsButtons[i] = addLinkStereoChannelsButton(channel, buttonX, yy); yy += 50;
            } else {
                mLinkStereoChannelsButtons[i] = null;
            }
        }

        // Multifx Settings
        yy = 20;
        addRightTitleTextView("MultiFX Settings", yy); yy += 40;
        addRightLabelTextView("MFX1 on:", yy);
        mMultiFxOnAlternateChannelButton = addMultiFxOnAlternateChannelButton(mValueRight, yy);

        addRightTitleTextView("Snapshot includes:", 120); yy = 160;
        // n walks MultiFX 1..4 skipping 2, while i counts only the rows shown. Labels therefore
        // read MFX1, MFX2, MFX3 for MultiFX numbers 1, 3, 4: the row for n=3 is labelled "MFX2"
        // but sends multiFx 3.
        for (int i = 0, n = 1; n <= 4; n++) {
            if (n != 2) {
                addLabelTextView(String.format("MFX%d Patch Recall", i + 1), mPaneLabelWidth, mValueRight, yy, 3);
                mMultiFxPatchRecallButtons[n - 1] = addMultiFxPatchRecallButton(n, mValueRight - 51 - PADDING, yy - 9); yy += 45;
                i++;
            } else {
                mMultiFxPatchRecallButtons[n - 1] = null;
            }
        }

        addRightTitleTextView("MFX Boost", yy + 15); yy += 55;
        // Same n/i scheme as the patch-recall rows. The label string spreads the +3 dB and +6 dB
        // captions around one switch per row.
        for (int i = 0, n = 1; n <= 4; n++) {
            if (n != 2) {
                addLabelTextView(String.format("MFX%d:     +3 dB                   +6 dB", i + 1), -2, mLabelRight + 60, yy);
                mMultiFxBoostLevelButtons[n - 1] = addMultiFxBoostLevelButton(n, mValueRight + 25, yy - 9); yy += 45;
                i++;
            } else {
                mMultiFxBoostLevelButtons[n - 1] = null;
            }
        }
    }

    protected boolean getPhantomOnChannel58() {
        return mPhantomOnChannel58Button.isOn();
    }

    protected void setPhantomOnChannel58(boolean on) {
        mPhantomOnChannel58Button.setToggleState(on);
    }

    /**
     * Maps an odd channel to its slot via (channel-1)/2, so channel 7 gives c=6 and index 3. A
     * positive even channel gives an odd c and returns false. Out-of-range or null slots also read
     * as off.
     */
    protected boolean getLinkStereoChannels(int channel) {
        int c = channel - 1;
        if (c % 2 > 0) return false;
        int index = c / 2;
        if (index < 0 || index >= mLinkStereoChannelsButtons.length) return false;
        ToggleButton b = mLinkStereoChannelsButtons[index]; if (b == null) return false;
        return b.isOn();
    }

    /**
     * Same mapping as getLinkStereoChannels; even, out-of-range or null-slot channels are silently
     * ignored.
     */
    protected void setLinkStereoChannels(int channel, boolean on) {
        int c = channel - 1;
        if (c % 2 > 0) return;
        int index = c / 2;
        if (index < 0 || index >= mLinkStereoChannelsButtons.length) return;
        ToggleButton b = mLinkStereoChannelsButtons[index]; if (b == null) return;
        b.setToggleState(on);
    }

    /**
     * Labels a stereo pair by shifting the channel down four and three: channel 5 → "01/02",
     * channel 17 → "13/14". Channels 19–20 read "PlayLR"; anything else yields null.
     */
    protected String getLabel(int channel) {
        if (channel >= 1 && channel <= 18) {
            return String.format("%02d/%02d", channel - 4, channel - 3);
        } else if (channel >= 19 && channel <= 20) {
            return "PlayLR";
        }
        return null;
    }

    protected ToggleButton addLinkStereoChannelsButton(final int channel, int x ,int y) {
        final String label = getLabel(channel);
        final ToggleButton button = addButton(label, x, y);

        // Toggle before sending, since the send reads the button's state.
        button.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            setLinkStereoChannels(channel, !getLinkStereoChannels(channel));
            sendLinkStereoChannelsMessage(channel);
        }});
        return button;
    }

    // MultiFx on Alternate Channel
    protected String getMultiFxOnAlternateChannelValue(int selected) { return getMultiFxOnAlternateChannelValues()[selected]; }

    /**
     * Sets the text from the raw index, then again from the stored flag. Any nonzero index becomes
     * true and is shown as "Channel 4".
     */
    protected void setMultiFxOnAlternateChannelValue(int selected) {
        mMultiFxOnAlternateChannelButton.setText(getMultiFxOnAlternateChannelValue(selected));
        setMultiFxOnAlternateChannel(selected != 0);
    }

    protected void setMultiFxOnAlternateChannel(boolean multiFxOnAlternateChannel) {
        mMultiFxOnAlternateChannel = multiFxOnAlternateChannel;
        mMultiFxOnAlternateChannelButton.setText(getMultiFxOnAlternateChannelValue(getMultiFxOnAlternateChannelSelectedValue()));
    }

    protected Button addMultiFxOnAlternateChannelButton(int x, int y) {
        final Button button = addDropMediumButton(getMultiFxOnAlternateChannelValue(getMultiFxOnAlternateChannelSelectedValue()), x, y);
        button.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            // The context must implement Scaled or this cast throws ClassCastException; the scale
            // sizes both the list and its popup.
            final float scale = ((Scaled) getContext()).getScale();
            final SimpleScaledListView list = new SimpleScaledListView(getContext(), scale,
                    getMultiFxOnAlternateChannelValues(), getMultiFxOnAlternateChannelSelectedValue(), 15,
                    SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
            final CustomPopupWindow popup = new CustomPopupWindow(list, scale);
            list.setListener(new SimpleListViewListener() {
                // Selection updates the flag before sending, because the sender reads
                // getMultiFxOnAlternateChannel().
                @Override
                public void onSelected(int selected) {
                    setMultiFxOnAlternateChannelValue(selected);
                    sendMultiFxOnAlternateChannelMessage();
                    popup.dismiss();
                }
            });
            list.showPopupScaled(popup, button);
        }});
        return button;
    }

    // MultiFX Patch Recall
    protected boolean getMultiFxPatchRecall(final int multiFx) {
        int index = multiFx - 1;
        if (index < 0 || index >= mMultiFxPatchRecallButtons.length) return false;
        ToggleImageButton b = mMultiFxPatchRecallButtons[index]; if (b == null) return false;
        return b.isOn();
    }

    protected void setMultiFxPatchRecall(final int multiFx, boolean on) {
        int index = multiFx - 1;
        if (index < 0 || index >= mMultiFxPatchRecallButtons.length) return;
        ToggleImageButton b = mMultiFxPatchRecallButtons[index]; if (b == null) return;
        b.setToggleState(on);
    }

    protected ToggleImageButton addMultiFxPatchRecallButton(final int multifx, int x, int y) {
        ToggleImageButton button = addSwitch(x, y);

        button.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            setMultiFxPatchRecall(multifx, !getMultiFxPatchRecall(multifx));
            sendMultiFxPatchRecallMessage(multifx);
        }});
        return button;
    }

    protected boolean getMultiFxBoostLevel(final int multiFx) {
        int index = multiFx - 1;
        if (index < 0 || index >= mMultiFxBoostLevelButtons.length) return false;
        ToggleImageButton b = mMultiFxBoostLevelButtons[index]; if (b == null) return false;
        return b.isOn();
    }

    protected void setMultiFxBoostLevel(final int multiFx, boolean on) {
        int index = multiFx - 1;
        if (index < 0 || index >= mMultiFxBoostLevelButtons.length) return;
        ToggleImageButton b = mMultiFxBoostLevelButtons[index]; if (b == null) return;
        b.setToggleState(on);
    }

    protected ToggleImageButton addMultiFxBoostLevelButton(final int multifx, int x, int y) {
        ToggleImageButton button = addSwitch(x, y);

        button.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            // The toggle and send run only inside Utils.runIf21xOrNewer, which is given the
            // manager. The context must be a DialogFragmentSafe or the cast throws.
            Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable() {
                @Override
                public void run() {
                    setMultiFxBoostLevel(multifx, !getMultiFxBoostLevel(multifx));
                    sendMultiFxBoostLevelMessage(multifx);
                }
            });
        }});
        return button;
    }

    protected String[] getInputRoutingValues(int channel) { return OscManager.getM08InputRoutingValues(channel); }
    /**
     * No bounds check: selected must be a valid index into the channel's option list.
     */
    protected String getInputRoutingValue(int channel, int selected) { return getInputRoutingValues(channel)[selected]; }

    protected int getInputRouting(int channel) {
        // No check for a -1 index from getInputRoutingIndexFromChannel, unlike setInputRouting.
        return mInputRoutings[OscManager.getInputRoutingIndexFromChannel(channel)];
    }
    /**
     * Ignores channels without a routing slot and selections outside the channel's option list.
     * Otherwise it stores the index and relabels the matching button.
     */
    protected void setInputRouting(int channel, int selected) {
        int index = OscManager.getInputRoutingIndexFromChannel(channel);
        if (index == -1) return;
        if (selected < 0 || selected >= getInputRoutingValues(channel).length) return;
        mInputRoutings[index] = selected;
        mInputRoutingButtons[index].setText(getInputRoutingValue(channel, selected));
    }

    protected void openInputRoutingPopup(final int channel, final Button button) {
        final float scale = ((Scaled) getContext()).getScale();
        // The list opens with the stored routing preselected; the 15 and MIN_WIDTH_LIST_MEDIUM
        // sizing match the MultiFX drop-down.
        final SimpleScaledListView list = new SimpleScaledListView(getContext(), scale,
                getInputRoutingValues(channel), getInputRouting(channel), 15, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
        final CustomPopupWindow popup = new CustomPopupWindow(list, scale);
        list.setListener(new SimpleListViewListener() {
            @Override
            public void onSelected(int selected) {
                // Store before sending, since sendInputRoutingMessage reads
                // getInputRouting(channel); dismiss only after both.
                setInputRouting(channel, selected);
                sendInputRoutingMessage(channel);
                popup.dismiss();
            }
        });
        list.showPopupScaled(popup, button);
    }

    protected Button addInputRoutingButton(final int channel, int x, int y) {
        // Initial text comes from mInputRoutings, which is still zero when addControls runs.
        final Button button = addDropMediumButton(getInputRoutingValue(channel, getInputRouting(channel)), x, y);

        button.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            // Opening the routing list goes through the same Utils.runIf21xOrNewer gate as the
            // boost switches.
            Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable() {
                @Override
                public void run() {
                    openInputRoutingPopup(channel, button);
                }
            });
        }});
        return button;
    }

    // Messages
    public void register() {
        mOscMessageDispatcher.registerLinkStereoChannelsListener(this);
        mOscMessageDispatcher.registerPhantomListener(this);
        mOscMessageDispatcher.registerMultiFxOnAlternateChannelListener(this);
        mOscMessageDispatcher.registerMultiFxPatchRecallListener(this);
        mOscMessageDispatcher.registerMultiFxBoostLevelListener(this);
        mOscMessageDispatcher.registerInputRoutingListener(this);
    }

    public void unregister() {
        mOscMessageDispatcher.unregisterLinkStereoChannelsListener(this);
        mOscMessageDispatcher.unregisterPhantomListener(this);
        mOscMessageDispatcher.unregisterMultiFxOnAlternateChannelListener(this);
        mOscMessageDispatcher.unregisterMultiFxPatchRecallListener(this);
        mOscMessageDispatcher.unregisterMultiFxBoostLevelListener(this);
        mOscMessageDispatcher.unregisterInputRoutingListener(this);
    }

    // Receivers
    @Override
    public void onLinkStereoChannelsMessage(int channel, boolean on) {
        setLinkStereoChannels(channel, on);
    }

    @Override
    public void onPhantomOnChannel58Message(boolean on) {
        setPhantomOnChannel58(on);
    }

    @Override
    public void onPhantomOnChannel14Message(boolean on) {
    }

    @Override
    public void onMultiFxOnAlternateChannelMessage(boolean value) {
        // Sets the flag and relabels the drop-down from it.
        setMultiFxOnAlternateChannel(value);
    }

    @Override
    public void onMultiFxPatchRecallMessage(int multiFx, boolean on) {
        setMultiFxPatchRecall(multiFx, on);
    }

    @Override
    public void onMultiFxBoostLevelMessage(int multiFx, boolean value) {
        setMultiFxBoostLevel(multiFx, value);
    }

    @Override
    public void onInputRoutingMessage(int channel, int value) {
        setInputRouting(channel, value);
    }

    // Senders
    public void sendLinkStereoChannelsMessage(final int channel) {
        mOscMessageDispatcher.sendLinkStereoChannelsMessage(getManager(), this, channel, getLinkStereoChannels(channel));
    }

    public void sendPhantomOnChannel58Message() {
        mOscMessageDispatcher.sendPhantomOnChannel58Message(getManager(), this, getPhantomOnChannel58());
    }

    public void sendMultiFxOnAlternateChannelMessage() {
        mOscMessageDispatcher.sendMultiFxOnAlternateChannelMessage(getManager(), this, getMultiFxOnAlternateChannel());
    }

    public void sendMultiFxPatchRecallMessage(int multiFx) {
        mOscMessageDispatcher.sendMultiFxPatchRecallMessage(getManager(), this, multiFx, getMultiFxPatchRecall(multiFx));
    }

    public void sendMultiFxBoostLevelMessage(final int multiFx) {
        mOscMessageDispatcher.sendMultiFxBoostLevelMessage(getManager(), this, multiFx, getMultiFxBoostLevel(multiFx));
    }

    public void sendInputRoutingMessage(int channel) {
        mOscMessageDispatcher.sendInputRoutingMessage(getManager(), this, channel, getInputRouting(channel));
    }

    protected boolean getMultiFxOnAlternateChannel() { return mMultiFxOnAlternateChannel; }
    /**
     * Converts the flag to the drop-down index: true → 1 ("Channel 4"), false → 0 ("Channel 3").
     */
    protected int getMultiFxOnAlternateChannelSelectedValue() { return mMultiFxOnAlternateChannel ? 1 : 0; }
    protected String[] getMultiFxOnAlternateChannelValues() { return mMultiFxOnAlternateChannelValues; }
}
