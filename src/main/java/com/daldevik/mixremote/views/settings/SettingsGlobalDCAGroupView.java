package com.daldevik.mixremote.views.settings;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Scaled;

/**
 * User interface representation of a dca group selection value for each channel. A popup view with potential values
 * from 1 to 4 plus 'NONE' is provided.
 */

public class SettingsGlobalDCAGroupView
		extends SettingsViewContainer
		implements
		OscMessageDispatcher.LinkStereoChannelsListener,
		OscMessageDispatcher.DCAGroupListener,
		RegistrableView
{
	/**
	 * The index in this array is the group value sent over OSC: 0 means no group, 1-4 mean
	 * DCA1-DCA4.
	 */
	protected static final String[] mDCAGroupValues =
			{
					"NONE",
					"DCA1",
					"DCA2",
					"DCA3",
					"DCA4",
			};

	/**
	 * These four arrays are indexed by channel - 1 for 23 channels: 1-18 are inputs, 19-20 are the
	 * TK pair, and 21-23 are FX returns.
	 */
	protected int[] mSelectedValues;
	protected TextView[] mLabels;
	protected Button[] mButtons;
	protected boolean[] mLinked;

	protected OscMessageDispatcher mOscMessageDispatcher;


	/**
	 * Constructor for a new view.
	 */
	public SettingsGlobalDCAGroupView(Context context,
	                                  OscManager oscManager,
	                                  SettingsView.OnSettingsChangeListener settingChangedListener)
	{
		super(context, oscManager, settingChangedListener, SettingsGlobalView.CONTAINER_WIDTH);
	}


	/**
	 * Set the label width and the positions of the value columns.
	 */
	@Override
	protected void metrics()
	{
		super.metrics();

		// Labels take the first 130 pixels minus padding on both sides; the right value column
		// starts one pane width after the left one.
		mPaneLabelWidth = 130 - 2 * PADDING;
		mValueLeft = 130;
		mValueRight = mValueLeft + mPaneWidth;
	}


	/**
	 * Set class fields.
	 */
	@Override
	protected void init()
	{
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();

		mSelectedValues = new int[23];
		mLabels = new TextView[23];
		mButtons = new Button[23];
		mLinked = new boolean[23];

		addControls();
	}


	/**
	 * Add the non-parameterized controls.
	 */
	@Override
	protected void addControls()
	{
		int leftY = 20;
		int rightY = leftY;

		addTitleTextView("DCA Group Assignment", leftY);
		leftY += 48;
		rightY = leftY;

		final int NUM_LEFT_CHANNELS = 12;

		// Channels 1-12 go in the left column and 13-23 in the right, both starting on the same
		// row.
		for (int i = 1; i <= NUM_LEFT_CHANNELS; ++i)
		{
			addLeftChannel(i, leftY);
			leftY += 40;
		}

		for (int i = NUM_LEFT_CHANNELS + 1; i <= 23; ++i)
		{
			addRightChannel(i, rightY);
			rightY += 40;
		}
	}


	/**
	 * Return the dca group value for a channel value.
	 */
	protected String getDCAGroupValue(int value)
	{
		return getDCAGroupValues()[value];
	}


	/**
	 * Return the dca group assigned to the specified channel.
	 */
	protected int getDCAGroup(int channel)
	{
		// channel is one-based; values outside 1-23 throw, as no range check is made here.
		return mSelectedValues[channel - 1];
	}


	/**
	 * Update the text label and internal field of the specified dca group channel.
	 */
	protected void setDCAGroup(int channel, int value)
	{
		if (channel < 1 || channel > mSelectedValues.length)
		{
			return;
		}

		// Values outside the list are ignored, so an out-of-range OSC value keeps the current
		// assignment.
		if (value >= 0 && value < getDCAGroupValues().length)
		{
			mSelectedValues[channel - 1] = value;
			mButtons[channel - 1].setText(getDCAGroupValue(value));
		}
	}


	/**
	 * Return the label of a channel based on its index.
	 */
	protected String getLabel(int channel)
	{
		// Reads mLinked before the range check, so a channel outside 1-23 throws instead of
		// returning null.
		boolean chanLinked = mLinked[channel - 1];

		if (channel >= 1 && channel <= 18)
		{
			if (chanLinked)
			{
				// A linked odd channel is labelled with its pair, for example channel 3 shows
				// "Channels 03-04:".
				return String.format("Channels %02d-%02d:", channel, channel + 1);
			}

			return String.format("Channel %02d:", channel);
		}
		else if (channel >= 19 && channel <= 20)
		{
			if (chanLinked)
			{
				return String.format("TK %02d-%02d:", channel - 18, channel - 17);
			}

			return String.format("TK %02d:", channel - 18);
		}
		else if (channel >= 21 && channel <= 23)
		{
			return String.format("FX%d Return:", channel - 20);
		}

		return null;
	}


	/**
	 * Add a labeled enumeration value buttons for the specified channel to the left column. This is the primary column.
	 */
	protected void addLeftChannel(int channel, int y)
	{
		mLinked[channel - 1] = false;
		mLabels[channel - 1] = addLeftLabelTextView(getLabel(channel), y);
		mButtons[channel - 1] = addLeftChannelButton(channel, y);
	}


	/**
	 * Add a labeled enumeration value buttons for the specified channel to the right column.
	 */
	protected void addRightChannel(int channel, int y)
	{
		mLinked[channel - 1] = false;
		mLabels[channel - 1] = addRightLabelTextView(getLabel(channel), y);
		mButtons[channel - 1] = addRightChannelButton(channel, y);
	}


	/**
	 * Add a button belonging to a channel's enumeration value for the left column.
	 */
	protected Button addLeftChannelButton(int channel, int y)
	{
		return addChannelButton(channel, mValueLeft, y);
	}


	/**
	 * Add a button belonging to a channel's enumeration value for the right column.
	 */
	protected Button addRightChannelButton(int channel, int y)
	{
		return addChannelButton(channel, mValueRight, y);
	}


	/**
	 * Add a button belonging to a channel's dca group using the specified x and y coordinates. These buttons launch
	 * a popup view with potential dca group values from 1 to 4 plus 'NONE'. Selecting a value sets the button text
	 * and the value is transmitted via OSC.
	 */
	protected Button addChannelButton(final int channel, int x, int y)
	{
		final Button button = addDropMediumButton(getDCAGroupValue(getDCAGroup(channel)), x, y);

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				int numValues = 0;

				// How many entries the popup offers depends on the channel: most get all 5,
				// channels 10 and 22 get 4, 11 and 23 get 3, and 12 gets 2.
				if (channel < 10
						|| channel >= 13
						&& channel <= 21)
				{
					numValues = getDCAGroupValues().length;
				}
				else if (channel == 10
						|| channel == 22)
				{
					numValues = 4;
				}
				else if (channel == 11
						|| channel == 23)
				{
					numValues = 3;
				}
				else if (channel == 12)
				{
					numValues = 2;
				}

				float scale = ((Scaled) getContext()).getScale();

				final SimpleScaledListView list = new SimpleScaledListView(
						getContext(),
						scale,
						getDCAGroupValues(),
						getDCAGroup(channel),
						numValues,
						SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM,
						null);

				final CustomPopupWindow popup = new CustomPopupWindow(list, scale);

				list.setListener(new SimpleListViewListener()
				{
					@Override
					public void onSelected(int value)
					{
						// The value is stored before the send, because sendDCAGroupMessage reads
						// it back through getDCAGroup.
						setDCAGroup(channel, value);
						sendDCAGroupMessage(channel);

						popup.dismiss();
					}
				});

				list.showPopupScaled(popup, button);
			}
		});

		return button;
	}


	/**
	 * Updates the state of linked channels.
	 */
	public void setLinked(int channel, boolean linkedOdd)
	{
		int index = channel - 1;

		// Only odd channels 1-19 start a pair; index is even, and channel is the zero-based index
		// of the partner.
		if (index < 0 || index % 2 != 0 || index >= 19)
		{
			return;
		}

		// Returns early while the partner's controls are not yet created.
		if (mButtons[channel] == null)
		{
			return;
		}

		if (mLinked[index] == linkedOdd)
		{
			return;
		}

		mLinked[index] = linkedOdd;
		mLabels[index].setText(getLabel(channel));
		// When a pair is linked, the partner's label and button are hidden and the first channel's
		// label names both channels.
		mLabels[channel].setVisibility(linkedOdd ? View.INVISIBLE : View.VISIBLE);
		mButtons[channel].setVisibility(linkedOdd ? View.INVISIBLE : View.VISIBLE);
	}


	/**
	 * Set up OSC message listeners.
	 */
	@Override
	public void register()
	{
		mOscMessageDispatcher.registerLinkStereoChannelsListener(this);
		mOscMessageDispatcher.registerDCAGroupListener(this);
	}


	/**
	 * Tear down OSC message listeners.
	 */
	@Override
	public void unregister()
	{
		mOscMessageDispatcher.unregisterLinkStereoChannelsListener(this);
		mOscMessageDispatcher.unregisterDCAGroupListener(this);
	}


	/**
	 * OSC message callback from the LinkStereoChannelsListener.
	 */
	@Override
	public void onLinkStereoChannelsMessage(int index, boolean linkedOdd)
	{
		setLinked(index, linkedOdd);
	}


	/**
	 * OSC message callback from the DCAGroupListener.
	 */
	@Override
	public void onDCAGroupMessage(int channel, int group)
	{
		// channel and group are range-checked in setDCAGroup, so bad input is ignored.
		setDCAGroup(channel, group);
	}


	/**
	 * Send dca group assignment for the specified channel.
	 */
	public void sendDCAGroupMessage(int channel)
	{
		mOscMessageDispatcher.sendDCAGroupMessage(getManager(), this, channel, getDCAGroup(channel));
	}


	/**
	 * Get the dca group values to choose from for assignment.
	 */
	protected String[] getDCAGroupValues()
	{
		return mDCAGroupValues;
	}
}
