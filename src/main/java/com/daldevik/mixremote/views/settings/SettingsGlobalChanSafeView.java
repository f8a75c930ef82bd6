package com.daldevik.mixremote.views.settings;

import android.content.Context;
import android.view.View;

import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ToggleButton;

/**
 * User interface container for the settings pane that regards channel safe settings.
 */

public class SettingsGlobalChanSafeView
		extends SettingsViewContainer
		implements OscMessageDispatcher.ChannelSafeListener, OscMessageDispatcher.LinkStereoChannelsListener,
		RegistrableView
{
	/**
	 * Bit n of this mask is set when input channel n+1 is channel safe; bits 0-19 cover the 20
	 * input buttons, and the mask is sent as a whole by sendChannelSafeInMessage.
	 */
	protected int mChannelSafeInMode;
	protected int mChannelSafeOutMode;
	protected int mChannelSafeFxMode;
	protected int mChannelSafeDCAMode;

	protected OscMessageDispatcher mOscMessageDispatcher;

	/**
	 * Indexed by zero-based input channel; setLinked marks both members of a stereo pair, so
	 * either button of the pair finds the link.
	 */
	protected boolean[] inChannelLinked = new boolean[20];

	/**
	 * Each button array is filled by addControls, and its length must match the bit count that the
	 * matching set method walks.
	 */
	protected ToggleButton[] mChannelSafeInButtons;
	protected ToggleButton[] mChannelSafeOutButtons;
	protected ToggleButton[] mChannelSafeFxButtons;
	protected ToggleButton[] mChannelSafeDCAButtons;


	/**
	 * Constructor for a new view.
	 */
	public SettingsGlobalChanSafeView(Context context,
	                                  OscManager oscManager,
	                                  SettingsView.OnSettingsChangeListener settingChangedListener)
	{
		super(context, oscManager, settingChangedListener, SettingsGlobalView.CONTAINER_WIDTH);
	}


	/**
	 * Set class fields.
	 */
	@Override
	protected void init()
	{
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();

		mChannelSafeInButtons = new ToggleButton[20];
		mChannelSafeOutButtons = new ToggleButton[8];
		mChannelSafeFxButtons = new ToggleButton[3];
		mChannelSafeDCAButtons = new ToggleButton[4];

		addControls();
	}


	/**
	 * Add the non-parameterized controls.
	 */
	@Override
	protected void addControls()
	{
		// Layout in fixed pixel steps: rows are 40 apart, buttons 80 apart, and each section
		// starts 80 below the last row of the one before.
		int y = 20;

		final int NUM_COLUMNS = 8;
		int x = 20;

		addTitleTextView("INPUTS", y);
		y += 40;

		for (int i = 0; i < 20; ++i)
		{
			// Wraps every 8 buttons, so the 20 inputs fall into rows of 8, 8 and 4.
			if (i > 0 && i % NUM_COLUMNS == 0)
			{
				y += 40;
				x = 20;
			}

			mChannelSafeInButtons[i] = addChannelSafeInButton(i + 1, x, y);
			x += 80;
		}

		y += 80;
		addTitleTextView("OUTPUTS", y);
		y += 40;

		// The two outputs MAIN and PHONES sit alone on the first row; from i == 2 the six AUX
		// outputs start a new row further left.
		x = 260;
		for (int i = 0; i < 8; ++i)
		{
			if (i == 2)
			{
				y += 40;
				x = 100;
			}
			mChannelSafeOutButtons[i] = addChannelSafeOutButton(i + 1, x, y);
			x += 80;
		}

		y += 80;
		addTitleTextView("FX", y);
		y += 40;

		x = 240;
		for (int i = 0; i < 3; ++i)
		{
			mChannelSafeFxButtons[i] = addChannelSafeFxButton(i + 1, x, y);
			x += 80;
		}

		y += 80;
		addTitleTextView("DCA GROUPS", y);
		y += 40;

		x = 200;
		for (int i = 0; i < 4; ++i)
		{
			mChannelSafeDCAButtons[i] = addChannelSafeDCAButton(i + 1, x, y);
			x += 80;
		}
	}


	/**
	 * Return the label of a channel based on its index.
	 */
	protected String getInLabel(int channel)
	{
		// Takes a one-based channel: 1-18 give two-digit numbers such as "07", 19 and 20 are the
		// playback pair, and anything else gives null.
		if (channel <= 18)
		{
			return String.format("%02d", channel);
		}
		else if (channel == 19)
		{
			return "PlayL";
		}
		else if (channel == 20)
		{
			return "PlayR";
		}

		return null;
	}


	/**
	 * Add an input channel button for the specified channel. Buttons are toggles between on and off.
	 */
	protected ToggleButton addChannelSafeInButton(final int channel, int x, int y)
	{
		final ToggleButton button = addButton(getInLabel(channel), x, y);

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The clicked channel is one-based, so its bit is index = channel - 1; the
				// partner's bit reuses targetChannel as a zero-based index.
				int targetChannel = channel;
				int index = targetChannel - 1;
				boolean on = button.isOn();

				// The new state is the inverse of the current one, so a button that is on clears
				// its bit.
				if (on)
				{
					mChannelSafeInMode &= ~(1 << index);
				}
				else
				{
					mChannelSafeInMode |= (1 << index);
				}

				button.setToggleState(!on);

				// For a linked pair the partner is set to the same state, so one message carries
				// both bits. Example: clicking channel 2 (index 1, odd) gives targetChannel 0, so
				// bit 0 follows; clicking channel 1 (index 0) leaves targetChannel 1, the next
				// channel.
				if (inChannelLinked[index])
				{
					// The partner of an odd index is the previous channel, otherwise the next one
					if ((index & 0x01) > 0)
					{
						targetChannel -= 2;
					}

					if (on)
					{
						mChannelSafeInMode &= ~(1 << targetChannel);
					}
					else
					{
						mChannelSafeInMode |= (1 << targetChannel);
					}

					mChannelSafeInButtons[targetChannel].setToggleState(!on);
				}

				// Sent after the linked partner is updated, so the device gets the pair in one
				// mask.
				sendChannelSafeInMessage();
			}
		});

		return button;
	}


	/**
	 * Return the label of an out channel based on its index.
	 */
	protected String getOutLabel(int channel)
	{
		// Takes a one-based output: 1 is MAIN, 2 is PHONES, 3-8 are AUX 1-6, and anything else
		// gives null.
		if (channel == 1)
		{
			return "MAIN";
		}
		else if (channel == 2)
		{
			return "PHONES";
		}
		else if (channel <= 8)
		{
			return String.format("AUX %d", channel - 2);
		}

		return null;
	}


	/**
	 * Add an output channel button for the specified output. Buttons are toggles between on and off.
	 */
	protected ToggleButton addChannelSafeOutButton(final int channel, int x, int y)
	{
		final ToggleButton button = addButton(getOutLabel(channel), x, y);

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				int index = channel - 1;

				if (button.isOn())
				{
					mChannelSafeOutMode = mChannelSafeOutMode & ~(1 << index);
				}
				else
				{
					mChannelSafeOutMode = mChannelSafeOutMode | (1 << index);
				}

				// The message carries the mask already changed above; the button is toggled after
				// the send.
				sendChannelSafeOutMessage();

				button.setToggleState(!button.isOn());
			}
		});

		return button;
	}


	/**
	 * Return the label of an fx channel based on its index.
	 */
	protected String getFxLabel(int channel)
	{
		if (channel <= 3)
		{
			return String.format("FX %d", channel);
		}

		return null;
	}


	/**
	 * Add an fx return button for the specified output. Buttons are toggles between on and off.
	 */
	protected ToggleButton addChannelSafeFxButton(final int channel, int x, int y)
	{
		final ToggleButton button = addButton(getFxLabel(channel), x, y);

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				int index = channel - 1;

				if (button.isOn())
				{
					mChannelSafeFxMode = mChannelSafeFxMode & ~(1 << index);
				}
				else
				{
					mChannelSafeFxMode = mChannelSafeFxMode | (1 << index);
				}

				sendChannelSafeFxMessage();

				button.setToggleState(!button.isOn());
			}
		});

		return button;
	}


	/**
	 * Return the label of a dca group channel based on its index.
	 */
	protected String getDCALabel(int channel)
	{
		if (channel <= 4)
		{
			return String.format("DCA %d", channel);
		}

		return null;
	}


	/**
	 * Add a dca group button for the specified output. Buttons are toggles between on and off.
	 */
	protected ToggleButton addChannelSafeDCAButton(final int channel, int x, int y)
	{
		final ToggleButton button = addButton(getDCALabel(channel), x, y);

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				int index = channel - 1;

				if (button.isOn())
				{
					mChannelSafeDCAMode = mChannelSafeDCAMode & ~(1 << index);
				}
				else
				{
					mChannelSafeDCAMode = mChannelSafeDCAMode | (1 << index);
				}

				sendChannelSafeDCAMessage();

				button.setToggleState(!button.isOn());
			}
		});

		return button;
	}


	/**
	 * Updates channel safe input buttons based on toggle state.
	 */
	private void updateInButtons()
	{
		// Redraws all 20 input buttons from the mask; null checks cover calls made before
		// addControls has filled the array.
		for (int i = 0; i < 20; ++i)
		{
			if ((mChannelSafeInMode & (1 << i)) > 0)
			{
				if (mChannelSafeInButtons[i] != null)
				{
					mChannelSafeInButtons[i].setToggleState(true);
				}
			}
			else
			{
				if (mChannelSafeInButtons[i] != null)
				{
					mChannelSafeInButtons[i].setToggleState(false);
				}
			}
		}
	}


	/**
	 * Set the channel safe input mode.
	 */
	private void setChannelSafeIn(int mode)
	{
		// An unchanged mask returns early, so echoes of the view's own sends do not redraw the
		// buttons.
		if (mChannelSafeInMode == mode)
		{
			return;
		}

		mChannelSafeInMode = mode;
		updateInButtons();
	}


	/**
	 * Set the channel safe output mode.
	 */
	private void setChannelSafeOut(int mode)
	{
		if (mChannelSafeOutMode == mode)
		{
			return;
		}

		mChannelSafeOutMode = mode;

		for (int i = 0; i < 8; ++i)
		{
			if ((mode & (1 << i)) > 0)
			{
				if (mChannelSafeOutButtons[i] != null)
				{
					mChannelSafeOutButtons[i].setToggleState(true);
				}
			}
			else
			{
				if (mChannelSafeOutButtons[i] != null)
				{
					mChannelSafeOutButtons[i].setToggleState(false);
				}
			}
		}
	}


	/**
	 * Set the channel safe fx mode.
	 */
	private void setChannelSafeFx(int mode)
	{
		if (mChannelSafeFxMode == mode)
		{
			return;
		}

		mChannelSafeFxMode = mode;

		for (int i = 0; i < 3; ++i)
		{
			if ((mode & (1 << i)) > 0)
			{
				if (mChannelSafeFxButtons[i] != null)
				{
					mChannelSafeFxButtons[i].setToggleState(true);
				}
			}
			else
			{
				if (mChannelSafeFxButtons[i] != null)
				{
					mChannelSafeFxButtons[i].setToggleState(false);
				}
			}
		}
	}


	/**
	 * Set the channel safe dca group mode.
	 */
	private void setChannelSafeDCA(int mode)
	{
		if (mChannelSafeDCAMode == mode)
		{
			return;
		}

		mChannelSafeDCAMode = mode;

		for (int i = 0; i < 4; ++i)
		{
			if ((mode & (1 << i)) > 0)
			{
				if (mChannelSafeDCAButtons[i] != null)
				{
					mChannelSafeDCAButtons[i].setToggleState(true);
				}
			}
			else
			{
				if (mChannelSafeDCAButtons[i] != null)
				{
					mChannelSafeDCAButtons[i].setToggleState(false);
				}
			}
		}
	}


	/**
	 * Updates the state of linked channels.
	 */
	public void setLinked(int channel, boolean linked)
	{
		// channel is the one-based first member of the pair, and inChannelLinked[channel] is its
		// partner; the bound on channel keeps that second index below 20.
		int index = channel - 1;

		if (index < 0 || channel >= inChannelLinked.length)
		{
			return;
		}

		if (inChannelLinked[index] == linked)
		{
			return;
		}

		inChannelLinked[index] = linked;
		// Both members are flagged, so a click on either button of the pair mirrors onto the
		// other.
		inChannelLinked[channel] = linked;

		// On linking, the partner's safe bit is copied from the first channel so the pair starts
		// in one state; unlinking leaves both bits as they are.
		if (linked)
		{
			if ((mChannelSafeInMode & (1 << index)) > 0)
			{
				mChannelSafeInMode |= (1 << channel);
			}
			else
			{
				mChannelSafeInMode &= ~(1 << channel);
			}
		}

		updateInButtons();
		// Sends the mask even when only the link changed, because linking can alter the partner's
		// bit.
		sendChannelSafeInMessage();
	}


	/**
	 * Set up OSC message listeners.
	 */
	@Override
	public void register()
	{
		// Listeners stay registered on the shared dispatcher until unregister is called, so the
		// two calls must stay paired.
		mOscMessageDispatcher.registerChannelSafeListener(this);
		mOscMessageDispatcher.registerLinkStereoChannelsListener(this);
	}


	/**
	 * Tear down OSC message listeners.
	 */
	@Override
	public void unregister()
	{
		mOscMessageDispatcher.unregisterChannelSafeListener(this);
		mOscMessageDispatcher.unregisterLinkStereoChannelsListener(this);
	}


	/**
	 * OSC message callback from ChannelSafeListener.
	 */
	@Override
	public void onChannelSafeInMessage(int mode)
	{
		setChannelSafeIn(mode);
	}


	/**
	 * OSC message callback from ChannelSafeListener.
	 */
	@Override
	public void onChannelSafeOutMessage(int mode)
	{
		setChannelSafeOut(mode);
	}


	/**
	 * OSC message callback from ChannelSafeListener.
	 */
	@Override
	public void onChannelSafeFxMessage(int mode)
	{
		setChannelSafeFx(mode);
	}


	/**
	 * OSC message callback from ChannelSafeListener.
	 */
	@Override
	public void onChannelSafeDCAMessage(int mode)
	{
		setChannelSafeDCA(mode);
	}


	/**
	 * Send channel safe input mask via OSC.
	 */
	public void sendChannelSafeInMessage()
	{
		mOscMessageDispatcher.sendChannelSafeInMessage(getManager(), this, mChannelSafeInMode);
	}


	/**
	 * Send channel safe output mask via OSC.
	 */
	public void sendChannelSafeOutMessage()
	{
		mOscMessageDispatcher.sendChannelSafeOutMessage(getManager(), this, mChannelSafeOutMode);
	}


	/**
	 * Send channel safe fx mask via OSC.
	 */
	public void sendChannelSafeFxMessage()
	{
		mOscMessageDispatcher.sendChannelSafeFxMessage(getManager(), this, mChannelSafeFxMode);
	}


	/**
	 * Send channel safe dca group mask via OSC.
	 */
	public void sendChannelSafeDCAMessage()
	{
		mOscMessageDispatcher.sendChannelSafeDCAMessage(getManager(), this, mChannelSafeDCAMode);
	}


	/**
	 * OSC message callback from LinkStereoChannelsListener.
	 */
	@Override
	public void onLinkStereoChannelsMessage(int channel, boolean linkedOdd)
	{
		setLinked(channel, linkedOdd);
	}
}
