/*
 * Settings panel with four visible MIDI rows and a program-change-thru switch, kept in step with
 * the mixer over OSC. Row id 3 gets no controls, and ids 1, 2, 4 and 5 are labelled Global, MFX1,
 * MFX2 and MFX3 in that order. Each id still indexes mMidiOnButtons, mMidiChannelButtons and
 * mMidiChannels at id - 1, so slot 3 stays null and the null checks in the accessors guard it.
 * User clicks update a control and send its new state through the shared OscMessageDispatcher.
 * MidiListener callbacks, delivered between register and unregister, only update controls.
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

public class SettingsGlobalMidiViewM08 extends SettingsViewContainer implements OscMessageDispatcher.MidiListener, RegistrableView {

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
     * Selected channel index per row, 0 to 15; it starts at 0 so buttons first show "01", and slot
     * 3 keeps 0 because no button exists for it.
     */
    protected int[] mMidiChannels;
    protected ToggleImageButton[] mMidiOnButtons;
    protected ToggleImageButton mMidiProgramChangeThruOn;

    public SettingsGlobalMidiViewM08(Context context, OscManager manager, 
            SettingsView.OnSettingsChangeListener listener) {
        super(context, manager, listener, SettingsGlobalView.CONTAINER_WIDTH);
    }

    @Override
    protected void init() {
        // The arrays must exist before addControls, which fills them and reads mMidiChannels for
        // each button's first label.
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();
        mMidiOnButtons = new ToggleImageButton[5];
        mMidiChannels = new int[5];
        mMidiChannelButtons = new Button[5];
        addControls();
    }

    @Override
    protected void addControls() {
        // Header labels sit at 165; the first row goes 40 lower, at 205.
        int top = 165;
        // On/off + channel
        TextView labelOnOffTextView = addLabelTextView("ON/OFF", 54, mValue - 60, top);
        labelOnOffTextView.setGravity(Gravity.CENTER);

        int channelWidth = 188;
        TextView labelChannelTextView = addLabelTextView("MIDI CHANNEL", channelWidth, mValue, top);
        labelChannelTextView.setGravity(Gravity.CENTER);

        // First one is Global Midi.
        top += 40;
        // rowCount numbers visible rows apart from the id i, so labels stay consecutive: i = 1, 2,
        // 4, 5 get rowCount 1, 2, 3, 4 and thus Global, MFX1, MFX2 and MFX3.
        int rowCount = 1;
        for (int i = 1; i < 6; ++i) {
            if (i != 3) {  // Skip MFX2
                String label = "Global MIDI:";
                if (rowCount > 1) {
                    label = String.format("MFX%d MIDI:", rowCount - 1);
                }
                addLabelTextView(label, mLabelWidth - 60, LABEL_LEFT, top);

                // Controls are still stored at i - 1, so ids 4 and 5 keep their slots even though
                // they are drawn as the third and fourth rows.
                mMidiOnButtons[i - 1] = addMidiOnButton(i, mValue - 60, top - 9);
                mMidiChannelButtons[i - 1] = addMidiButton(i, mValue, top);
                // Only shown rows advance top, so the four rows land at 205, 256, 307 and 358, and
                // the program change row at 409.
                top += 51;
                ++rowCount;
            } else {
                // Skipped slot has no controls.
                mMidiOnButtons[i - 1] = null;
                mMidiChannelButtons[i - 1] = null;
            }
        }

        int programChangeTop = top;
        addLabelTextView("Program Change MIDI Thru:", mLabelWidth - 60, LABEL_LEFT, programChangeTop);
        mMidiProgramChangeThruOn = addMidiProgramChangeThruOnButton(mValue - 60,
                programChangeTop - 9);
    }

    /**
     * Returns false for an id outside 1 to 5 or for the empty slot 3, instead of throwing.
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
     * Same guard as getMidiOn: an out-of-range id or the empty slot is ignored.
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
     * No bounds check: id must be 1 to 5; for id 3 it returns the untouched 0.
     */
    protected int getMidiChannelSelectedValue(int id) {
        return mMidiChannels[id - 1];
    }

    protected String getMidiChannelValue(int id, int index) {
        return getMidiChannelValues(id)[index];
    }

    /**
     * Converts the 0-based index to a 1-based channel, e.g. index 9 gives 10; for id 3 this is
     * always 1.
     */
    protected int getMidiChannel(int id) {
        return getMidiChannelSelectedValue(id) + 1;
    }

    /**
     * An out-of-range index, or id 3 with its null button, leaves state unchanged; otherwise index
     * and text are set together so they agree.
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
     * Takes a 1-based channel: 16 becomes index 15 and shows "16", while 0 or 17 are out of range
     * and ignored.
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
                        // Stored before sending because sendMidiChannelMessage reads the channel
                        // back from mMidiChannels.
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
                // The flip and the send run inside the Runnable handed to Utils.runIf21xOrNewer,
                // so that call decides whether the switch changes; the context must be a
                // DialogFragmentSafe or the cast throws.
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
     * Incoming messages only go through the setters and trigger no send, so a value from the mixer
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
     * Sends the switch's current state; called with id 3 it would send false, since that slot has
     * no switch.
     */
    public void sendMidiOnMessage(final int id) {
        mOscMessageDispatcher.sendMidiOnMessage(getManager(), this, id, getMidiOn(id));
    }

    /**
     * Sends the 1-based channel derived from the stored index, so the index must be stored first.
     */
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
