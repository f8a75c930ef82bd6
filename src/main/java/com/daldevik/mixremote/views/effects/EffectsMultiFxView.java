/*
 * Builds a fixed multi-effects routing panel with six channel rows. Each row has an arrow image, a
 * disabled channel label button and a MultiFxView. Three extra MultiFxViews, with main set to
 * true, sit on the rows of channels 5, 7 and 9. Every MultiFxView is kept in mMultiFxView, and
 * register, unregister and refreshVisibility pass their work on to each of them. Dispatcher
 * messages about the alternate channel or stereo linking both lead to a full refreshVisibility
 * over that list, and a settings button calls back into the hosting MainActivity.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Scalable;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;
import java.util.Locale;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class EffectsMultiFxView
		extends    RelativeLayout
		implements Scalable, UpdateableView, RegistrableView,
				   OscMessageDispatcher.MultiFxOnAlternateChannelListener,
				   OscMessageDispatcher.LinkStereoChannelsListener
{
	/**
	 * Eight strips wide; the container built in init takes this width.
	 */
	public static int WIDTH  = Strip.WIDTH * 8;
	public static int HEIGHT = Strip.HEIGHT;

	protected final OscManager           mOscManager;
	protected final OscMessageDispatcher mOscMessageDispatcher;

	protected RelativeLayout mContainerView;
	protected TextView       mConfigLabel;

	/**
	 * Holds every MultiFxView made by addMultiFx, in the order they were added; a view not in this
	 * list gets no listener registration and no visibility refresh.
	 */
	protected final ArrayList<MultiFxView> mMultiFxView;

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	public EffectsMultiFxView(Context context, OscManager oscManager)
	{
		super(context);

		mOscManager           = oscManager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();

		// Created before init because addMultiFx appends to this list during construction.
		mMultiFxView = new ArrayList<>();

		init();
		// Runs after init so the list is already filled.
		refreshVisibility();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void init()
	{
		mContainerView = new RelativeLayout(getContext());
		addControls();

		// The container is added after the bar image, label and settings button that addControls
		// put on this layout, so it is drawn above them; the rule set next centres it vertically
		// (-1 is RelativeLayout.TRUE).
		Utils.addView(this, mContainerView, WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0);

		((LayoutParams)mContainerView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, -1);
	}

	protected void addControls()
	{
		// Rows step 74 px (20, 94, 168, 242), then jump 104 to 346 and step 74 again to 420; the
		// type argument also sets each MultiFxView's width through MultiFxView.WIDTH.
		addChannel(5, 1,  20);
		addChannel(6, 2,  94);
		addChannel(7, 1, 168);
		addChannel(8, 2, 242);
		addChannel(9, 3, 346);
		addChannel(10, 4, 420);

		// These stack a second MultiFxView, with main set to true, at the same position as the
		// rows for channels 5, 7 and 9; their height comes from MultiFxView.HEIGHT(true).
		addMultiFx(5, 1, true, 20);
		addMultiFx(7, 1, true, 168);
		addMultiFx(9, 3, true, 346);

		// The bar and the settings controls are added to this layout, not the container, at fixed
		// x positions from 636 rightwards.
		Utils.addBackgroundImage(this, R.drawable.effects_multifx_bar, 13, HEIGHT, 636, 0);
		addConfigButton();
	}

	private void addChannel(int channel, int type, int y)
	{
		addArrow(y);
		// Zero-padded to two digits with Locale.ROOT so the digits do not follow the device
		// locale; channel 5 gives "CH 05".
		addButton(String.format(Locale.ROOT, "CH %02d", channel), y);
		addMultiFx(channel, type, false, y);
	}

	//--------------------------------------------------------------------------------
	private void addConfigButton()
	{
		mConfigLabel = addLabelTextView("To route MFX1 & MFX2", 160, 652, 248);

		ToggleButton button = addLargeButton("SETTINGS", 672, 278);
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The hosting Context must be a MainActivity, because onConfigure casts it without
				// a check.
				onConfigure();
			}
		});
	}

	private ImageView addArrow(int y)
	{
		return Utils.addBackgroundImage(mContainerView, R.drawable.effects_multifx_arrow_2x, 519, 8, 92, y);
	}

	private ToggleButton addButton(CharSequence text, int y)
	{
		// Placed 20 px above the row y, the same offset as the MultiFxView, so a row at y 20 puts
		// both tops at 0.
		ToggleButton button = ToggleButton.addButton(mContainerView, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceBold(), 15, Color.WHITE, 89, 48, 34, y - 20, text);
		// Disabled, so the button only labels the row and ignores taps.
		button.setEnabled(false);
		return button;
	}

	private void addMultiFx(int channel, int type, boolean main, int y)
	{
		MultiFxView multiFxView = new MultiFxView(getContext(), channel, type, main);
		Utils.addView(mContainerView, multiFxView, MultiFxView.WIDTH(type), MultiFxView.HEIGHT(main), 157, y - 20);

		mMultiFxView.add(multiFxView);
	}

	//--------------------------------------------------------------------------------
	protected TextView addLabelTextView(String text, int width, int x, int y)
	{
		TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 13, 0xFFFFFFFF, width, RelativeLayout.LayoutParams.WRAP_CONTENT, x, y, text);
		textView.setGravity(Gravity.CENTER);
		// Removes the line limit so the label can wrap within its given width.
		textView.setMaxLines(Integer.MAX_VALUE);
		return textView;
	}

	private ToggleButton addLargeButton(CharSequence text, int x, int y)
	{
		return ToggleButton.addButton(this,
									  R.drawable.toggle_button_large_off, R.drawable.toggle_button_large_on,
									  ApplicationRcf.getTypefaceBold(), 12, Color.WHITE,
									  125, 48, x, y, text);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private void onConfigure()
	{
		((MainActivity)getContext()).onConfigureMultiFx();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void register()
	{
		// This view listens for both messages itself, then each child registers its own listeners.
		mOscMessageDispatcher.registerMultiFxOnAlternateChannelListener(this);
		mOscMessageDispatcher.registerLinkStereoChannelsListener(this);

		for (MultiFxView multiFxView : mMultiFxView)
		{
			multiFxView.registerListeners();
		}
	}

	@Override
	public void unregister()
	{
		// Removes the same two listeners and child listeners that register added.
		mOscMessageDispatcher.unregisterMultiFxOnAlternateChannelListener(this);
		mOscMessageDispatcher.unregisterLinkStereoChannelsListener(this);

		for (MultiFxView multiFxView : mMultiFxView)
		{
			multiFxView.unregisterListeners();
		}
	}

	protected void refreshVisibility()
	{
		for (MultiFxView multiFxView : mMultiFxView)
		{
			multiFxView.refreshVisibility();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onMultiFxOnAlternateChannelMessage(boolean onAlternate)
	{
		// The message value is not read; every MultiFxView in the list is asked to refresh.
		refreshVisibility();
	}

	@Override
	public void onLinkStereoChannelsMessage(int stereoNumber, boolean onStereo)
	{
		// Neither the stereo number nor the flag is used; any link change triggers the same full
		// refresh.
		refreshVisibility();
	}

	@Override
	public void scale(float scale)
	{
		// Only the background is rescaled here: the nine-patch main_background is scaled by the
		// factor and set on this layout.
		setBackgroundDrawable(Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.main_background, scale));
	}

	@Override
	public void requestUpdate()
	{
	}
}
