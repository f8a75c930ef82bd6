/*
 * Builds the multi-effects routing panel used for the M08 target, with four channel rows for
 * channels 7 to 10. Each row has an arrow image, a disabled label button and a MultiFxView. Two
 * extra MultiFxViews, with main set to true, sit on the rows of channels 7 and 9. All MultiFxViews
 * are collected in mMultiFxView, which register, unregister and refreshVisibility walk one by one.
 * The alternate-channel and stereo-link messages both cause a full visibility refresh, and the
 * settings button hands control to the hosting MainActivity.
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
public class EffectsMultiFxViewM08
       extends    RelativeLayout
       implements Scalable, UpdateableView, RegistrableView,
                  OscMessageDispatcher.MultiFxOnAlternateChannelListener,
                  OscMessageDispatcher.LinkStereoChannelsListener
{
	/**
	 * Same eight-strip width as the full panel, so EffectsView can place either variant in the
	 * same slot.
	 */
	public static int WIDTH  = Strip.WIDTH * 8;
	public static int HEIGHT = Strip.HEIGHT;

	protected final OscManager           mOscManager;
	protected final OscMessageDispatcher mOscMessageDispatcher;

	protected RelativeLayout mContainerView;
	protected TextView       mConfigLabel;

	/**
	 * Filled by addMultiFx in the order the views are created; only views in this list get
	 * listener and visibility updates.
	 */
	protected final ArrayList<MultiFxView> mMultiFxView;

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	public EffectsMultiFxViewM08(Context context, OscManager oscManager)
	{
		super(context);

		mOscManager           = oscManager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();

		// Must exist before init, which appends to it through addMultiFx.
		mMultiFxView = new ArrayList<>();

		init();
		// Called after init so every MultiFxView is already in the list.
		refreshVisibility();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void init()
	{
		mContainerView = new RelativeLayout(getContext());
		addControls();

		// Added after addControls has placed the bar and settings controls on this layout, so the
		// container draws above them; the following rule centres it vertically (-1 is
		// RelativeLayout.TRUE).
		Utils.addView(this, mContainerView, WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0);

		((LayoutParams)mContainerView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, -1);
	}

	protected void addControls()
	{
		// Rows sit at 20 and 94 (74 apart), then 104 lower at 198 and 74 more at 272; channels 7
		// and 8 both use type 1.
		addChannel(7, 1,  20);
		addChannel(8, 1, 94);
		addChannel(9, 3, 198);
		addChannel(10, 4, 272);

		// Main MultiFxViews overlap the rows for channels 7 and 9 at the same position and width
		// as those rows.
		addMultiFx(7, 1, true, 20);
		addMultiFx(9, 3, true, 198);

		// The bar image and settings controls sit on this layout at fixed x positions from 636
		// rightwards, outside the container.
		Utils.addBackgroundImage(this, R.drawable.effects_multifx_bar, 13, HEIGHT, 636, 0);
		addConfigButton();
	}

	// the button label shows the channel number as seen on the M08
	private void addChannel(int channel, int type, int y)
	{
		addArrow(y);
		// Subtracts 4 before formatting, so channel 7 reads "CH 03" and channel 10 "CH 06", while
		// the MultiFxView still receives the unshifted channel.
		addButton(String.format(Locale.ROOT, "CH %02d", channel - 4), y);
		addMultiFx(channel, type, false, y);
	}

	//--------------------------------------------------------------------------------
	private void addConfigButton()
	{
		// Wraps within 160 px because addLabelTextView removes the line limit.
		mConfigLabel = addLabelTextView("To route MFX1", 160, 652, 248);

		ToggleButton button = addLargeButton("SETTINGS", 672, 278);
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The hosting Context must be a MainActivity, since onConfigure casts it
				// unchecked.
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
		// Top set at y - 20 to line up with the MultiFxView added for the same row, which uses the
		// same offset.
		ToggleButton button = ToggleButton.addButton(mContainerView, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceBold(), 15, Color.WHITE, 89, 48, 34, y - 20, text);
		// Disabled so the label button does not react to taps.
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
		// Registers this panel for both dispatcher messages, then lets each child register its own
		// listeners.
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
		// Undoes exactly what register added, for this panel and every child.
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
		// The flag is ignored; every MultiFxView is refreshed.
		refreshVisibility();
	}

	@Override
	public void onLinkStereoChannelsMessage(int stereoNumber, boolean onStereo)
	{
		// Any stereo-link message, whatever its values, leads to the same full refresh.
		refreshVisibility();
	}

	@Override
	public void scale(float scale)
	{
		// Scales the nine-patch main_background by the given factor and sets it as this layout's
		// background.
		setBackgroundDrawable(Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.main_background, scale));
	}

	@Override
	public void requestUpdate()
	{
	}
}
