/*
 * Edit panel for one phones strip. It shows a copy of the edited strip whose edit button acts as
 * back, a column of toggle buttons (here only EQ) and one child panel to the right of the strip.
 * setEditStrip copies the edited strip's settings into the copy, moves any open child panel to the
 * new page and channel, and opens EQ the first time. setChildView keeps button states, the
 * attached child and its channel binding in step, releasing the old child's channel before binding
 * a new one.
 */
package com.daldevik.mixremote.views.phones;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.ChannelConfigurable;
import com.daldevik.mixremote.views.OnEditViewListener;
import com.daldevik.mixremote.views.PageAndChannelConfigurable;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.mixremote.views.eq.EqView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.ActivableView;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class PhonesEditView extends RelativeLayout implements ActivableView, UpdateableView {
	private final OscManager mOscManager;
	private final OnEditViewListener mListener;
	private RelativeLayout mContainerView;
	private ToggleButton mEqButton;
	/**
	 * Every toggle button made by addButton, so setChildView can switch off all but the active
	 * one.
	 */
	private ArrayList<ToggleButton> mButton = new ArrayList<ToggleButton>();
	private Strip mStrip;
	/**
	 * Button and child panel currently shown. Both stay null until the first child opens, and
	 * setEditStrip uses that to decide whether to open EQ.
	 */
	private ToggleButton mActiveButton;
	private View mActiveView;
	private boolean mIsActive = false;

	public PhonesEditView(Context context, OscManager oscManager, OnEditViewListener listener) {
		super(context);
		mOscManager = oscManager;
		mListener = listener;
		init();
	}

	private void init() {
		mContainerView = new RelativeLayout(getContext());
		addButtons();
		addStrip();
		addStripSpacer();
		mActiveView = null;
		mActiveButton = null;
		Utils.addView(this, mContainerView, 1024, 650, 0, 0);
	}

	private void addButtons() {
		mEqButton = addButton("EQ", 7);
		mEqButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onEq();
			}
		});
	}

	/**
	 * Buttons are 89 by 48 at x 6; cy sets the vertical position, with EQ at 7.
	 */
	private ToggleButton addButton(CharSequence text, int cy) {
		ToggleButton button = ToggleButton.addButton(mContainerView, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on,
				ApplicationRcf.getTypefaceBold(), 12F, 0xffffffff, 89, 48, 6, cy, text);
		mButton.add(button);
		return button;
	}

	private void setButtonToggleState(ToggleButton button, boolean value) {
		button.setToggleState(value);
	}

	private void addStrip() {
		// Built for the phones page at channel 0, so it starts mono; setEditStrip later
		// reconfigures it for the real strip.
		mStrip = PhonesStripsView.buildStrip(getContext(), getManager(), OscManager.OSC_PHONES_PAGE, 0);
		mStrip.setEditButtonAsBack();
		mStrip.setOnStripChangeListener(new Strip.OnStripChangeListener() {
			// A back press hands this copy to the listener, now configured with the edited page
			// and channel, so the listener can close the editor.
			public void onEditChanged(Strip strip, ToggleImageButton button, boolean value) {
				mListener.onEditDone(strip);
			}
		});
		LayoutParams params = new LayoutParams(Strip.WIDTH, Strip.HEIGHT);
		params.leftMargin = 103;
		params.topMargin = 7;
		mStrip.setLayoutParams(params);
		mStrip.setVisibility(View.INVISIBLE);
		addView(mStrip);
	}

	protected void addStripSpacer() {
		// Background image drawn at the same 103, 7 slot as the strip.
		Utils.addBackgroundImage(this, R.drawable.strip_spacer, Strip.WIDTH, Strip.HEIGHT, 103, 7);
	}

	private void onEq() {
		// Each press builds a new EqView, and setChildView discards the previous one.
		setChildView(new EqView(getContext(), mOscManager), mEqButton);
	}

	private void refreshVisibility(int channel) {
		mEqButton.setVisibility(View.VISIBLE);
		// A hidden active button closes its child panel and clears every toggle state.
		if (mActiveButton != null && mActiveButton.getVisibility() == View.INVISIBLE) {
			setChildView(null, null);
		}
	}

	public void setEditStrip(Strip strip) {
		int page = strip.getPage();
		int channel = strip.getChannel();
		refreshVisibility(channel);
		// Channel count, link and gone state and personal mix come from the edited strip. Every
		// other option is derived from its page and channel.
		mStrip.configure(strip.getChannels(), page, channel, strip.getLinked(), strip.getGone(), Strip
				.getFadersBackgroundResource(Strip.hasMeters(channel)), Strip.getFaderThumb(page), Strip.getDefaultNameColor(), Strip
				.getIdentifierColor(page), Strip.hasEdit(page, channel), Strip.hasPan(page, channel), true, Strip.hasMeters(channel), Strip
				.hasSolo(page, channel), Strip.hasPrePost(page, channel), strip.getPersonalMix(), Strip.hasPFL(page, channel));
		PhonesStripsView.setStripTexts(mStrip);
		// An open child panel follows the new channel without being rebuilt.
		if (mActiveView != null && mActiveView instanceof ChannelConfigurable) {
			((ChannelConfigurable) mActiveView).setChannel(mStrip.getChannel(), mStrip.getLinked());
		}
		if (mActiveView != null && mActiveView instanceof PageAndChannelConfigurable) {
			((PageAndChannelConfigurable) mActiveView).setPageAndChannel(mStrip.getPage(), mStrip.getChannel(), mStrip.getLinked());
		}
		// The first edit opens EQ. Later edits keep the current panel and only ask it to refresh.
		if (mActiveButton == null) {
			activateFirstView();
		} else {
			requestUpdate();
		}
	}

	private void activateFirstView() {
		if (mEqButton.getVisibility() != View.INVISIBLE) {
			onEq();
		}
	}

	private void setChildView(View view, ToggleButton button) {
		// Passing null switches every button off.
		for (ToggleButton element : mButton) {
			setButtonToggleState(element, element == button);
		}
		mActiveButton = button;
		if (mActiveView != null) {
			// The old panel is detached and its channel binding cleared before the new one is
			// attached, so at most one panel holds a channel.
			removeView(mActiveView);
			if (mActiveView instanceof ChannelConfigurable) {
				((ChannelConfigurable) mActiveView).clearChannel();
			}
			if (mActiveView instanceof PageAndChannelConfigurable) {
				((PageAndChannelConfigurable) mActiveView).clearPageAndChannel();
			}
			mActiveView = null;
		}
		if (view != null) {
			// The context must implement Scaled. The panel and its children are scaled to that
			// factor before being added.
			float scale = ((Scaled) getContext()).getScale();
			setChildViewParams(view);
			Utils.scaleViewAndChildren(view, scale, true);
			if (view instanceof ChannelConfigurable) {
				((ChannelConfigurable) view).setChannel(mStrip.getChannel(), mStrip.getLinked());
			}
			if (view instanceof PageAndChannelConfigurable) {
				((PageAndChannelConfigurable) view).setPageAndChannel(mStrip.getPage(), mStrip.getChannel(), mStrip.getLinked());
			}
			addView(view);
		}
		mActiveView = view;
		requestUpdate();
	}

	private void setChildViewParams(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Placed right of the strip at x = 103 + Strip.WIDTH, level with the strip's top at 7.
		params.leftMargin = 103 + Strip.WIDTH;
		params.topMargin = 7;
		view.setLayoutParams(params);
	}

	public void setActive(boolean active) {
		if (active != mIsActive) {
			mIsActive = active;
			if (active) {
				// Only activation registers with the manager; deactivation just clears the flag.
				mOscManager.setActiveView(this);
			}
		}
	}

	public void requestUpdate() {
		// Nothing happens while inactive, with no panel, or when the panel cannot update.
		if (mIsActive && mActiveView != null && mActiveView instanceof UpdateableView) {
			((UpdateableView) mActiveView).requestUpdate();
		}
	}

	public OscManager getManager() {
		return mOscManager;
	}
}
