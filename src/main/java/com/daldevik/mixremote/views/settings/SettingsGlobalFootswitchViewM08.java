/*
 * Provides the footswitch section of a global settings screen: one mode choice and two switch
 * assignments, each shown as a drop-down button that opens a scaled popup list. Picking a list
 * item updates the button text and the stored selection, then sends the new value through the
 * shared OscMessageDispatcher. Incoming footswitch messages from the dispatcher go through the
 * same setters, so remote and local changes update the screen in the same way. The mode is stored
 * and sent as its list position, while each switch is stored as a list position but sent and
 * received as an entry id. Calling register() subscribes to incoming messages, and unregister()
 * must be called to stop them.
 */
package com.daldevik.mixremote.views.settings;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.Entry;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

public class SettingsGlobalFootswitchViewM08 extends SettingsViewContainer implements OscMessageDispatcher.FootswitchListener, RegistrableView {
	// UI
	protected Button mFootswitchModeButton;
	protected Button mFootswitchSwitch1Button;
	protected Button mFootswitchSwitch2Button;

	// Model
	protected static final String[] mFootswitchModeValues = new String[]{ "Momentary N.C.", "Latching" };
	/**
	 * Entry ids are not contiguous, for example 3 to 5, 17, 21 and 30 are absent, so a list
	 * position and an entry id differ after the third item. Position 3 holds id 6.
	 */
	protected static final Entry[] mFootswitchSwitchValues = new Entry[]{
		// MFX1
		new Entry(0, "MFX1 DLY On/Off"),
		new Entry(1, "MFX1 MOD On/Off"),
		new Entry(2, "MFX1 FX  On/Off"),
		// MFX2
		new Entry(6, "MFX2 DLY On/Off"),
		new Entry(7, "MFX2 MOD On/Off"),
		new Entry(8, "MFX2 FX On/Off"),
		new Entry(9, "MFX2 OD On/Off"),
		new Entry(10, "MFX2 AMP On/Off"),
		// MFX3
		new Entry(11, "MFX3 DLY On/Off"),
		new Entry(12, "MFX3 MOD On/Off"),
		new Entry(13, "MFX3 FX On/Off"),
		new Entry(14, "MFX3 OD On/Off"),
		new Entry(15, "MFX3 AMP On/Off"),
		// Patches
		new Entry(16, "MFX1 Patch Next"),
		new Entry(18, "MFX2 Patch Next"),
		new Entry(19, "MFX3 Patch Next"),
		new Entry(20, "MFX1 Patch Prev"),
		new Entry(22, "MFX2 Patch Prev"),
		new Entry(23, "MFX3 Patch Prev"),
		// Player
		new Entry(24, "Player Play"),
		new Entry(25, "Player Next"),
		new Entry(26, "Player Prev"),
		// Snapshots
		new Entry(27, "Snapshot Next"),
		new Entry(28, "Snapshot Prev"),

		// Boosts
		new Entry(29, "MFX1 Boost"),
		new Entry(31, "MFX2 Boost"),
		new Entry(32, "MFX3 Boost"),
		// Mute
		new Entry(33, "Mute OUTS"),
		new Entry(34, "Mute FX"),
		new Entry(35, "Mute Group 1"),
		new Entry(36, "Mute Group 2"),
		new Entry(37, "Mute Group 3"),
		new Entry(38, "Mute Group 4")
	};

	// Maps each entry id to its position in mFootswitchSwitchValues, -1 for unused ids
	protected static int[] getFootswitchSwitchIndexes() {
		// Sizes the lookup table by the largest id plus one. With a largest id of 38 the table has
		// 39 slots, and slots for absent ids such as 17 keep -1.
		int length = 0;
		for (Entry e : mFootswitchSwitchValues) {
			if (e.getId() > length)
				length = e.getId();
		}
		length += 1;

		int[] indexes = new int[length];
		for(int i = 0; i < length; ++i) {
			indexes[i] = -1;
		}
		for(int i = 0; i < mFootswitchSwitchValues.length; ++i) {
			indexes[mFootswitchSwitchValues[i].getId()] = i;
		}

		return indexes;
	}

	/**
	 * Must stay declared after mFootswitchSwitchValues, because static initializers run in text
	 * order and the helper reads that array.
	 */
	protected static final int[] mFootswitchSwitchIndexes = getFootswitchSwitchIndexes();

	/**
	 * Holds the selected position in mFootswitchModeValues, which is also the value sent in the
	 * mode message.
	 */
	protected int mFootswitchMode;
	/**
	 * Holds a list position, not an entry id. getFootswitchSwitch1() converts it to an id before
	 * sending.
	 */
	protected int mFootswitchSwitch1;
	protected int mFootswitchSwitch2;
	protected OscMessageDispatcher mOscMessageDispatcher;

	public SettingsGlobalFootswitchViewM08(Context context, OscManager oscManager, SettingsView.OnSettingsChangeListener listener) {
		super(context, oscManager, listener, SettingsGlobalView.CONTAINER_WIDTH);
	}

	@Override
	protected void init() {
		// The dispatcher is fetched before the buttons are built, because their click handlers and
		// register() use it.
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();

		addControls();
	}

	@Override
	protected void addControls() {
		addTitleTextView("Footswitch", 206);
		addLabelTextView("Mode:", 246);
		// The buttons take their first text from the current selections. Until a message or a
		// choice arrives, those selections are position 0.
		mFootswitchModeButton = addFootswitchModeButton(mValue, 246);
		addLabelTextView("Switch 1 (TIP):", 286);
		mFootswitchSwitch1Button = addFootswitchSwitch1Button(mValue, 286);
		addLabelTextView("Switch 2 (RING):", 326);
		mFootswitchSwitch2Button = addFootswitchSwitch2Button(mValue, 326);
	}

	protected String getFootswitchModeValue(int index) {
		return getFootswitchModeValues()[index];
	}

	protected int getFootswitchMode() {
		return getFootswitchModeSelectedValue();
	}

	/**
	 * Positions outside the list are ignored, so an out-of-range mode from a message leaves the
	 * button and the state unchanged. The button must already exist, so this setter only works
	 * after addControls() has run.
	 */
	protected void setFootswitchModeSelectedValue(int selectedIndex) {
		if (selectedIndex < 0 || selectedIndex >= getFootswitchModeValues().length)
			return;

		mFootswitchModeButton.setText(getFootswitchModeValue(selectedIndex));

		mFootswitchMode = selectedIndex;
	}

	protected void setFootswitchMode(int selectedIndex) {
		setFootswitchModeSelectedValue(selectedIndex);
	}

	protected Button addFootswitchModeButton(int parentWidth, int top) {
		final Button button = addDropMediumButton(getFootswitchModeValue(getFootswitchModeSelectedValue()), parentWidth, top);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float scale = ((Scaled)getContext()).getScale();

				final SimpleScaledListView listView = new SimpleScaledListView(getContext(),
						scale,
						getFootswitchModeValues(),
						getFootswitchModeSelectedValue(),
						15,
						SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM,
						null);
				final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
				listView.setListener(new SimpleListViewListener() {
					@Override
					public void onSelected(int index) {
						setFootswitchModeSelectedValue(index);
						// The state is updated before sending, because sendFootswitchModeMessage
						// reads the value back through getFootswitchMode().
						sendFootswitchModeMessage();

						popup.dismiss();
					}
				});

				listView.showPopupScaled(popup, button);
			}
		});

		return button;
	}

	/**
	 * Translates an id from an incoming message into a list position. Negative ids, ids above 38
	 * and gap ids all return -1.
	 */
	protected int getFootswitchSwitchIndexFromId(int id) {
		if (id < 0 || id >= mFootswitchSwitchIndexes.length)
			return -1;

		return mFootswitchSwitchIndexes[id];
	}

	protected int getFootswitchSwitchIdFromIndex(int index) {
		if (index < 0 || index >= mFootswitchSwitchValues.length)
			return -1;

		// Inverse lookup. For example, position 13 returns id 16, "MFX1 Patch Next".
		return mFootswitchSwitchValues[index].getId();
	}

	protected String getFootswitchSwitch1Value(int index) {
		return getFootswitchSwitch1Values()[index].getName();
	}

	protected int getFootswitchSwitch1() {
		// Converts the stored position to the id that goes out on the wire. For example, stored
		// position 24 becomes id 29, "MFX1 Boost".
		return getFootswitchSwitchIdFromIndex(getFootswitchSwitch1SelectedValue());
	}

	protected void setFootswitchSwitch1SelectedValue(int selectedIndex) {
		if (selectedIndex < 0 || selectedIndex >= getFootswitchSwitch1Values().length)
			return;

		mFootswitchSwitch1Button.setText(getFootswitchSwitch1Value(selectedIndex));

		mFootswitchSwitch1 = selectedIndex;
	}

	/**
	 * Receives an entry id from a message. Unknown ids are dropped here rather than selecting a
	 * wrong entry.
	 */
	protected void setFootswitchSwitch1(int id) {
		int selectedIndex = getFootswitchSwitchIndexFromId(id);
		if (selectedIndex == -1)
			return;

		setFootswitchSwitch1SelectedValue(selectedIndex);
	}

	/**
	 * Shared by the direct path and the deferred Runnable path, so both apply the same update,
	 * send and dismiss sequence.
	 */
	protected void onSelectFootswitchSwitch1(int index, CustomPopupWindow popup) {
		setFootswitchSwitch1SelectedValue(index);
		sendFootswitchSwitch1Message();

		popup.dismiss();
	}

	protected Button addFootswitchSwitch1Button(int parentWidth, int top) {
		final Button button = addDropMediumButton(getFootswitchSwitch1Value(getFootswitchSwitch1SelectedValue()), parentWidth, top);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float scale = ((Scaled)getContext()).getScale();

				final SimpleScaledListView listView = new SimpleScaledListView(getContext(),
						scale,
						getFootswitchSwitch1Values(),
						getFootswitchSwitch1SelectedValue(),
						15,
						SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM,
						null);
				final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
				listView.setListener(new SimpleListViewListener() {
					@Override
					public void onSelected(final int index) {
						// Entries after index 28 are only applied on 21x or newer
						if (index <= 28) {
							onSelectFootswitchSwitch1(index, popup);
						} else {
							// The selection, the send and the popup dismissal all happen inside
							// the Runnable, so they take place only when runIf21xOrNewer runs it.
							// The context must be a DialogFragmentSafe for this cast.
							Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable() {
								@Override
								public void run() {
									onSelectFootswitchSwitch1(index, popup);
								}
							});
						}
					}
				});

				listView.showPopupScaled(popup, button);
			}
		});

		return button;
	}

	protected String getFootswitchSwitch2Value(int index) {
		return getFootswitchSwitch2Values()[index].getName();
	}

	protected int getFootswitchSwitch2() {
		return getFootswitchSwitchIdFromIndex(getFootswitchSwitch2SelectedValue());
	}

	protected void setFootswitchSwitch2SelectedValue(int selectedIndex) {
		if (selectedIndex < 0 || selectedIndex >= getFootswitchSwitch2Values().length)
			return;

		// Like switch 1, the text is set from the same position that is then stored, so the button
		// and the state stay in step.
		mFootswitchSwitch2Button.setText(getFootswitchSwitch2Value(selectedIndex));

		mFootswitchSwitch2 = selectedIndex;
	}

	protected void setFootswitchSwitch2(int id) {
		// Uses the same id-to-position table as switch 1, because both switches share
		// mFootswitchSwitchValues.
		int selectedIndex = getFootswitchSwitchIndexFromId(id);
		if (selectedIndex == -1)
			return;

		setFootswitchSwitch2SelectedValue(selectedIndex);
	}

	protected void onSelectFootswitchSwitch2(int index, CustomPopupWindow popup) {
		setFootswitchSwitch2SelectedValue(index);
		sendFootswitchSwitch2Message();

		popup.dismiss();
	}

	protected Button addFootswitchSwitch2Button(int parentWidth, int top) {
		final Button button = addDropMediumButton(getFootswitchSwitch2Value(getFootswitchSwitch2SelectedValue()), parentWidth, top);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float scale = ((Scaled)getContext()).getScale();

				final SimpleScaledListView listView = new SimpleScaledListView(getContext(),
						scale,
						getFootswitchSwitch2Values(),
						getFootswitchSwitch2SelectedValue(),
						15,
						SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM,
						null);
				final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
				listView.setListener(new SimpleListViewListener() {
					@Override
					public void onSelected(final int index) {
						// Entries after index 28 are only applied on 21x or newer
						if (index <= 28) {
							onSelectFootswitchSwitch2(index, popup);
						}
						else
							{
							Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable() {
								@Override
								public void run() {
									onSelectFootswitchSwitch2(index, popup);
								}
							});
						}
					}
				});

				listView.showPopupScaled(popup, button);
			}
		});

		return button;
	}

	@Override
	public void register() {
		// Once registered, incoming mode and switch messages call the three on...Message methods
		// below.
		mOscMessageDispatcher.registerFootswitchListener(this);
	}

	@Override
	public void unregister() {
		mOscMessageDispatcher.unregisterFootswitchListener(this);
	}

	@Override
	public void onFootswitchModeMessage(int mode) {
		setFootswitchMode(mode);
	}

	@Override
	public void onFootswitchSwitch1Message(int switch1) {
		setFootswitchSwitch1(switch1);
	}

	@Override
	public void onFootswitchSwitch2Message(int switch2) {
		setFootswitchSwitch2(switch2);
	}

	public void sendFootswitchModeMessage() {
		// Passes this view to the dispatcher together with the value, using the manager from the
		// container.
		mOscMessageDispatcher.sendFootswitchModeMessage(getManager(), this, getFootswitchMode());
	}

	public void sendFootswitchSwitch1Message() {
		// The id sent is derived from the stored position at the moment of the call, not from the
		// button text.
		mOscMessageDispatcher.sendFootswitchSwitch1Message(getManager(), this, getFootswitchSwitch1());
	}

	public void sendFootswitchSwitch2Message() {
		mOscMessageDispatcher.sendFootswitchSwitch2Message(getManager(), this, getFootswitchSwitch2());
	}

	protected int getFootswitchModeSelectedValue() {
		return mFootswitchMode;
	}

	protected String[] getFootswitchModeValues() {
		return mFootswitchModeValues;
	}

	protected int getFootswitchSwitch1SelectedValue() {
		return mFootswitchSwitch1;
	}

	/**
	 * Both switch getters return the same static array, so both switches always offer identical
	 * choices.
	 */
	protected Entry[] getFootswitchSwitch1Values() {
		return mFootswitchSwitchValues;
	}

	protected int getFootswitchSwitch2SelectedValue() {
		return mFootswitchSwitch2;
	}

	protected Entry[] getFootswitchSwitch2Values() {
		return mFootswitchSwitchValues;
	}
}
