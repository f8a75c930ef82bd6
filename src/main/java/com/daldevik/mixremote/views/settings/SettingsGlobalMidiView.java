/*
 * Settings panel with five MIDI rows and a program-change-thru switch, kept in step with the mixer
 * over OSC. Row ids 1 to 5 index the parallel arrays mMidiOnButtons, mMidiChannelButtons and
 * mMidiChannels at id - 1. Id 1 is the global row and ids 2 to 5 are labelled MFX1 to MFX4. A user
 * click changes a control, then sends its new state through the shared OscMessageDispatcher. The
 * MidiListener callbacks only update controls; they arrive after register and stop after
 * unregister.
 */
package com.daldevik.mixremote.views.settings;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class SettingsGlobalMidiView extends SettingsViewContainer implements OscMessageDispatcher.MidiListener, RegistrableView {

    /**
     * Display labels for channels 1 to 16; position k holds channel k + 1, so a stored index maps
     * straight to its label.
     */
    protected static final String[] mMidiChannelValues = new String[] {
            "01", "02", "03", "04", "05", "06", "07", "08",
            "09", "10", "11", "12", "13", "14", "15", "16"
    };

    protected OscMessageDispatcher mOscMessageDispatcher;
    protected Button[] mMidiChannelButtons;
    /**
     * Selected channel index per row, 0 to 15, not the channel number; it starts at 0, so every
     * drop button first shows "01".
     */
    protected int[] mMidiChannels;
    protected ToggleImageButton[] mMidiOnButtons;
    protected ToggleImageButton mMidiProgramChangeThruOn;

    public SettingsGlobalMidiView(Context context, OscManager manager,
                                  SettingsView.OnSettingsChangeListener listener) {
        super(context, manager, listener, SettingsGlobalView.CONTAINER_WIDTH);
    }

    @Override
    protected void init() {
        // The arrays are allocated before addControls because the row builders store into them and
        // addMidiButton reads mMidiChannels for its initial text.
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();
        mMidiOnButtons = new ToggleImageButton[5];
        mMidiChannels = new int[5];
        mMidiChannelButtons = new Button[5];
        addControls();
    }

    @Override
    protected void addControls() {
        // On/off + channel
        TextView labelOnOffTextView = addLabelTextView("ON/OFF", 54, mValue - 60, 165);
        labelOnOffTextView.setGravity(Gravity.CENTER);

        int channelWidth = 188;
        TextView labelChannelTextView = addLabelTextView("MIDI CHANNEL", channelWidth, mValue, 165);
        labelChannelTextView.setGravity(Gravity.CENTER);

        // Rows are 51 units apart: for i from 1 to 5 they land at 205, 256, 307, 358 and 409, and
        // the loop leaves top at 460 for the program change row.
        int top = 205;
        for (int i = 1; i < 6; ++i) {
            String label = "Global MIDI:";
            if (i > 1) {
                // For i = 2 this yields "MFX1 MIDI:", up to "MFX4 MIDI:" for i = 5.
                label = String.format("MFX%d MIDI:", i - 1);
            }
            addLabelTextView(label, mLabelWidth - 60, LABEL_LEFT, top);

            // Switches sit 9 units above the row baseline and 60 units left of the channel column,
            // under the ON/OFF header.
            mMidiOnButtons[i - 1] = addMidiOnButton(i, mValue - 60, top - 9);
            mMidiChannelButtons[i - 1] = addMidiButton(i, mValue, top);
            top += 51;
        }

        int programChangeTop = top;
        addLabelTextView("Program Change MIDI Thru:", mLabelWidth - 60, LABEL_LEFT, programChangeTop);
        mMidiProgramChangeThruOn = addMidiProgramChangeThruOnButton(mValue - 60,
                programChangeTop - 9);
    }

    /**
     * Returns false instead of throwing when id is outside 1 to 5 or the row has no switch, so
     * stray ids in incoming messages do no harm.
     */
    protected boolean getMidiOn(int id) {
        if (id - 1 < 0 || id - 1 >= mMidiOnButtons.length) {
            return false;
        }
        ToggleImageButton midiOn = mMidiOnButtons[id - 1];
        if (midiOn == null) {
            return false;
        }
        return midiOn.isOn();
    }

    /**
     * Same guard as getMidiOn: an out-of-range id or a missing switch is ignored.
     */
    protected void setMidiOn(int id, boolean value) {
        if (id - 1 < 0 || id - 1 >= mMidiOnButtons.length) {
            return;
        }
        ToggleImageButton midiOn = mMidiOnButtons[id - 1];
        if (midiOn == null) {
            return;
        }
        midiOn.setToggleState(value);
    }

    protected ToggleImageButton addMidiOnButton(final int id, int x, int y) {
        ToggleImageButton midiOn = addSwitch(x, y);

        midiOn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // The switch is flipped first so that sendMidiOnMessage reads and sends the new
                // state.
                setMidiOn(id, !getMidiOn(id));
                sendMidiOnMessage(id);
            }
        });
        return midiOn;
    }

    /**
     * No bounds check here: id must be 1 to 5 or the array access throws.
     */
    protected int getMidiChannelSelectedValue(int id) {
        return mMidiChannels[id - 1];
    }

    protected String getMidiChannelValue(int id, int index) {
        return getMidiChannelValues(id)[index];
    }

    /**
     * Converts the 0-based index to a 1-based channel, e.g. index 9 gives channel 10.
     */
    protected int getMidiChannel(int id) {
        return getMidiChannelSelectedValue(id) + 1;
    }

    /**
     * An out-of-range index is dropped without touching state, and the stored index and button
     * text change together so they never disagree; id itself is not checked and must be 1 to 5.
     */
    protected void setMidiChannelSelectedValue(int id, int value) {
        if (value < 0 || value >= getMidiChannelValues(id).length) {
            return;
        }
        Button midiChannelButton = mMidiChannelButtons[id - 1];
        if (midiChannelButton == null) {
            return;
        }
        mMidiChannels[id - 1] = value;
        midiChannelButton.setText(getMidiChannelValue(id, value));
    }

    /**
     * Takes a 1-based channel: 16 becomes index 15 and shows "16", while 0 or 17 fall outside 0 to
     * 15 and are ignored.
     */
    protected void setMidiChannel(int id, int value) {
        setMidiChannelSelectedValue(id, value - 1);
    }

    protected Button addMidiButton(final int id, int midiButtonX, int y) {
        final Button midiButton = addDropMediumButton(
                getMidiChannelValue(id, getMidiChannelSelectedValue(id)),
                midiButtonX + 8,
                y - 1);

        midiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // The context must implement Scaled or this cast throws; the list is rebuilt on
                // each click with the current selection passed in.
                float scale = ((Scaled) getContext()).getScale();
                final SimpleScaledListView midiLayout = new SimpleScaledListView(getContext(), scale,
                        getMidiChannelValues(id),
                        getMidiChannelSelectedValue(id),
                        5, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(midiLayout, scale);
                midiLayout.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int value) {
                        // The choice is stored before sending because sendMidiChannelMessage reads
                        // the channel back from mMidiChannels.
                        setMidiChannelSelectedValue(id, value);
                        sendMidiChannelMessage(id);
                        popup.dismiss();
                    }
                });
                midiLayout.showPopupScaled(popup, midiButton);
            }
        });
        return midiButton;
    }

    /**
     * No null check: valid only after addControls has created the switch.
     */
    protected boolean getMidiProgramChangeThruOn() {
        return mMidiProgramChangeThruOn.isOn();
    }

    protected void setMidiProgramChangeThruOn(boolean value) {
        mMidiProgramChangeThruOn.setToggleState(value);
    }

    protected ToggleImageButton addMidiProgramChangeThruOnButton(int x, int y) {
        ToggleImageButton programChangeThruOn = addSwitch(x, y);
        programChangeThruOn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // The flip and the send both run inside the Runnable handed to
                // Utils.runIf21xOrNewer, so that call decides whether the switch changes at all;
                // the context must be a DialogFragmentSafe or the cast throws.
                Utils.runIf21xOrNewer((DialogFragmentSafe)getContext(), getManager(), new Runnable() {
                    public void run() {
                        setMidiProgramChangeThruOn(!getMidiProgramChangeThruOn());
                        sendMidiProgramChangeThruOnMessage();
                    }
                });
            }
        });
        return programChangeThruOn;
    }

    @Override
    public void register() {
        mOscMessageDispatcher.registerMidiListener(this);
    }

    @Override
    public void unregister() {
        mOscMessageDispatcher.unregisterMidiListener(this);
    }

    /**
     * Incoming messages go through the setters only and trigger no send, so a value from the mixer
     * is not sent back.
     */
    @Override
    public void onMidiOnMessage(final int id, final boolean value) {
        setMidiOn(id, value);
    }

    @Override
    public void onMidiChannelMessage(final int id, final int value) {
        setMidiChannel(id, value);
    }

    @Override
    public void onMidiProgramChangeThruOnMessage(final boolean value) {
        setMidiProgramChangeThruOn(value);
    }

    /**
     * Sends whatever the switch shows now, so callers update the switch before calling it.
     */
    public void sendMidiOnMessage(final int id) {
        mOscMessageDispatcher.sendMidiOnMessage(getManager(), this, id, getMidiOn(id));
    }

    public void sendMidiChannelMessage(final int id) {
        mOscMessageDispatcher.sendMidiChannelMessage(getManager(), this, id, getMidiChannel(id));
    }

    public void sendMidiProgramChangeThruOnMessage() {
        mOscMessageDispatcher.sendMidiProgramChangeThruOnMessage(getManager(), this,
                getMidiProgramChangeThruOn());
    }

    /*
     * The following method can be overridden to change the default choices.
     */

    protected String[] getMidiChannelValues(int id) {
        return mMidiChannelValues;
    }
}
