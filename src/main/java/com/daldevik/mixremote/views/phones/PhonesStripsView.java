/*
 * Horizontally scrolling row of the phones page's strips, channels 1 to 23 in a horizontal layout.
 * Strips are stored in channel order, so channel n sits at list index n - 1, which getStrip,
 * setLinked and setRouting rely on. The view registers with the shared message dispatcher and
 * reacts to stereo link, input routing and target changes by reconfiguring strips or recomputing
 * their labels. A strip's edit press goes to the listener given at construction. While active, the
 * view asks its page dispatcher to resend the page's values.
 */
package com.daldevik.mixremote.views.phones;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.mixremote.views.faders.FadersStripsView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ActivableView;
import com.daldevik.views.Scalable;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;

public class PhonesStripsView extends HorizontalScrollView implements Scalable, OscMessageDispatcher.LinkStereoChannelsListener,
		OscMessageDispatcher.InputRoutingListener, OscMessageDispatcher.TargetListener, ActivableView, UpdateableView {
	protected final int mPage;
	protected final OscManager mOscManager;
	protected final OscMessageDispatcher mOscMessageDispatcher;
	/**
	 * Dispatcher for the phones page; requestUpdate sends nothing if it is null.
	 */
	protected OscMessageDispatcher.PageDispatcher mPageDispatcher;
	protected final Strip.OnStripEditListener mOnStripEditListener;
	protected LinearLayout mMainView;
	/**
	 * Index n - 1 holds channel n.
	 */
	protected ArrayList<Strip> mStrip = new ArrayList<Strip>();
	private boolean mIsActive = false;

	public PhonesStripsView(Context context, OscManager oscManager, String name, Strip.OnStripEditListener onStripEditListener) {
		super(context);
		mOscManager = oscManager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();
		mPage = OscManager.OSC_PHONES_PAGE;
		mPageDispatcher = mOscMessageDispatcher.getPage(mPage);
		mOnStripEditListener = onStripEditListener;
		init();
	}

	protected void init() {
		setHorizontalScrollBarEnabled(false);
		// The scroll view takes focus ahead of its strips.
		setDescendantFocusability(HorizontalScrollView.FOCUS_BEFORE_DESCENDANTS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		addMainView();
		// Registration happens only after the strips are built, so callbacks find the list filled.
		mOscMessageDispatcher.registerLinkStereoChannelsListener(this);
		mOscMessageDispatcher.registerInputRoutingListener(this);
		mOscMessageDispatcher.registerTargetListener(this);
	}

	protected void addMainView() {
		mMainView = new LinearLayout(getContext());
		mMainView.setOrientation(LinearLayout.HORIZONTAL);
		// The row is given a fixed size of eight strips wide by one strip high.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Strip.WIDTH * 8, Strip.HEIGHT);
		mMainView.setLayoutParams(params);
		addStrips();
		addView(mMainView);
	}

	protected void addStrips() {
		// Channels are appended in ascending order, which keeps channel n at index n - 1.
		for (int channel = 1; channel <= 23; channel++) {
			addStrip(channel);
		}
	}

	public Strip getStrip(int channel) {
		// One-based: channel 1 returns index 0, and channels outside 1 to 23 throw
		// IndexOutOfBoundsException.
		return mStrip.get(channel - 1);
	}

	public void setLinked(int channel, boolean value) {
		// Converted to a list index. Only odd channels 1 to 19 (even indices below 19) start a
		// pair. Channel 3 links index 2 and marks index 3 (channel 4) gone, while channels 4 and
		// 21 are ignored.
		channel--;
		if (channel % 2 != 0 || channel >= 19) {
			return;
		}
		Strip strip = mStrip.get(channel);
		// Unchanged state returns early, so repeated messages do not reconfigure anything.
		if (strip.getLinked() == value) {
			return;
		}
		strip.setLinked(value);
		configureStrip(strip);
		strip = mStrip.get(channel + 1);
		// The partner strip is marked gone, and configureStrip then hides it with GONE so the row
		// closes up.
		strip.setGone(value);
		configureStrip(strip);
	}

	public void setRouting(int id, int routing) {
		// -1 means the id has no base channel. Otherwise the base strip and the one after it are
		// relabelled, so base 5 updates channels 5 and 6.
		int channel = OscManager.getRoutingBaseChannel(id);
		if (channel == -1) {
			return;
		}
		Strip strip = mStrip.get(channel - 1);
		setStripTexts(strip);
		strip = mStrip.get(channel);
		setStripTexts(strip);
	}

	public static Strip buildStrip(Context context, OscManager oscManager, int page, int channel) {
		OscMessageDispatcher oscMessageDispatcher = OscMessageDispatcher.getInstance();
		// Channels 21 and above are stereo; lower ones, including 0, are mono.
		int channels = (channel <= 20) ? 1 : 2;
		Strip strip = new Strip(context, oscManager, channels, page, channel, false, false, Strip.getFadersBackgroundResource(Strip
				.hasMeters(channel)), Strip.getFaderThumb(page), Strip.getDefaultNameColor(), Strip.getIdentifierColor(page), Strip.hasEdit(
				page, channel), Strip.hasPan(page, channel), true, Strip.hasMeters(channel), Strip.hasSolo(page, channel), Strip.hasPrePost(
				page, channel), oscMessageDispatcher.getPersonalMix(), Strip.hasPFL(page, channel));
		setStripTexts(strip);
		return strip;
	}

	public static void setStripTexts(Strip strip) {
		FadersStripsView.setStripTexts(strip);
	}

	private void configureStrip(Strip strip) {
		int channel = strip.getChannel();
		// Validity is checked against the inputs page, not mPage. Gone strips use GONE, so they
		// take no space in the row.
		strip.setVisibility(Strip.isValid(OscManager.OSC_INPUTS_PAGE, channel) && !strip.getGone() ? View.VISIBLE : View.GONE);
		// Linking forces two channels: linked channel 7 gives 2, unlinked 7 gives 1, and channel
		// 22 gives 2.
		int channels = (channel > 20) ? 2 : 1;
		strip.configure(strip.getLinked() ? 2 : channels, mPage, channel, strip.getLinked(), strip.getGone(), Strip.getFadersBackgroundResource(Strip
				.hasMeters(channel)), Strip.getFaderThumb(mPage), Strip.getDefaultNameColor(), Strip.getIdentifierColor(mPage), Strip.hasEdit(
				mPage, channel), Strip.hasPan(mPage, channel), true, Strip.hasMeters(channel), Strip.hasSolo(mPage, channel), Strip
				.hasPrePost(mPage, channel), mOscMessageDispatcher.getPersonalMix(), Strip.hasPFL(mPage, channel));
		setStripTexts(strip);
	}

	protected Strip addStrip(int channel) {
		Strip strip = addStrip(buildStrip(getContext(), getManager(), mPage, channel));
		strip.setOnStripChangeListener(new Strip.OnStripChangeListener() {
			public void onEditChanged(Strip source, ToggleImageButton button, boolean value) {
				// Edit toggles are ignored when no listener was supplied.
				if (mOnStripEditListener != null) {
					mOnStripEditListener.onEdit(source);
				}
			}
		});
		// Appended after it joins the layout, so list order and layout order stay the same.
		mStrip.add(strip);
		return strip;
	}

	protected Strip addStrip(Strip strip) {
		// Each strip gets the fixed strip size inside the horizontal row.
		strip.setLayoutParams(new LinearLayout.LayoutParams(Strip.WIDTH, Strip.HEIGHT));
		mMainView.addView(strip);
		return strip;
	}

	private void configureAllStrips() {
		for (Strip strip : mStrip) {
			configureStrip(strip);
		}
	}

	public void onLinkStereoChannelsMessage(int channel, boolean value) {
		setLinked(channel, value);
	}

	public void onInputRoutingMessage(int id, int routing) {
		setRouting(id, routing);
	}

	public void onTargetChanged(OscManager.Target target) {
		// Every strip is reconfigured, recomputing visibility, channel count and labels.
		configureAllStrips();
	}

	public void setActive(boolean value) {
		if (value != mIsActive) {
			mIsActive = value;
			if (value) {
				// Only activation registers with the manager; deactivation just clears the flag.
				mOscManager.setActiveView(this);
			}
		}
	}

	public void requestUpdate() {
		// Nothing is sent while inactive or without a page dispatcher.
		if (!mIsActive || mPageDispatcher == null) {
			return;
		}
		mPageDispatcher.sendUpdate(mOscManager);
	}

	public void scale(float value) {
		// The background nine-patch is rescaled to the given factor.
		setBackgroundDrawable(Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.main_background, value));
	}

	public OscManager getManager() {
		return mOscManager;
	}
}
