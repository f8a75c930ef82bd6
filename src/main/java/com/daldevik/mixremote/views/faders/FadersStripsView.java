/*
 * Shows a horizontally scrolling row of mixer channel strips, one per channel from 1 to the
 * channel count, built once when the view is created. The view registers itself with the shared
 * message dispatcher and reacts to stereo-link, phones-mode, input-routing and target messages by
 * reconfiguring or relabelling the affected strips. Changing the page swaps the page dispatcher,
 * reconfigures every strip for that page, and then requests a fader update. Fader updates are sent
 * only while the view is active.
 */
package com.daldevik.mixremote.views.faders;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.mixremote.views.Strip.OnStripChangeListener;
import com.daldevik.mixremote.views.Strip.OnStripEditListener;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscManager.Target;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.osc.manager.OscMessageDispatcher.InputRoutingListener;
import com.daldevik.osc.manager.OscMessageDispatcher.LinkStereoChannelsListener;
import com.daldevik.osc.manager.OscMessageDispatcher.PageDispatcher;
import com.daldevik.osc.manager.OscMessageDispatcher.PhonesModeListener;
import com.daldevik.osc.manager.OscMessageDispatcher.TargetListener;
import com.daldevik.views.ActivableView;
import com.daldevik.views.Scalable;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;

public class FadersStripsView extends HorizontalScrollView implements Scalable, LinkStereoChannelsListener, PhonesModeListener, InputRoutingListener, TargetListener, ActivableView, UpdateableView {
	
	protected final OscManager mOscManager;
	protected final OscMessageDispatcher mOscMessageDispatcher;
	protected LinearLayout mMainView;
	/**
	 * Strips are added in ascending channel order, so channel n is always at index n - 1.
	 */
	protected ArrayList<Strip> mStrip = new ArrayList<Strip>();
	protected final int mChannels;
	protected int mPage;
	private boolean mIsActive = false;
	protected final OnStripEditListener mOnStripEditListener;
	protected PageDispatcher mPageDispatcher;

	public FadersStripsView(Context context, OscManager manager, String inputsType, int page, int channels, OnStripEditListener onStripEditListener) {
		super(context);
		mOscManager = manager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();
		mPage = page;
		mPageDispatcher = mOscMessageDispatcher.getPage(page);
		mChannels = channels;
		mOnStripEditListener = onStripEditListener;
		init();
	}
	
	protected void init() {
	    // The scroll view takes focus before its children
	    setHorizontalScrollBarEnabled(false);
	    setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
	    setFocusable(true);
	    setFocusableInTouchMode(true);

		addMainView();
		
		mOscMessageDispatcher.registerLinkStereoChannelsListener(this);
		mOscMessageDispatcher.registerPhonesModeListener(this);
		mOscMessageDispatcher.registerInputRoutingListener(this);
		mOscMessageDispatcher.registerTargetListener(this);
	}
	
	protected void addMainView() {
		mMainView = new LinearLayout(getContext());
		mMainView.setOrientation(LinearLayout.HORIZONTAL);
		// The row is sized for eight strips, whatever the channel count.
		mMainView.setLayoutParams(new FrameLayout.LayoutParams(8 * Strip.WIDTH, Strip.HEIGHT));
		addStrips();
		addView(mMainView);
	}
	
	protected void addStrips() {
		for (int channel = 1; channel <= mChannels; channel++)
			addStrip(channel);
	}
	
	public Strip getStrip(int channel) {
		// Channels are 1-based, so channel 1 maps to index 0.
		return mStrip.get(channel - 1);
	}
	
	public void setLinked(int channel, boolean linked) {
		// Only odd channels from 1 to 19 start a stereo pair. For example, channel 3 gives index
		// 2, and its partner is index 3, which is channel 4. Even channels and channels above 19
		// are ignored.
		if ((((channel - 1) % 2) == 0) && ((channel - 1) < 19)) {
			Strip strip1 = mStrip.get(channel - 1);
			// Nothing is reconfigured when the link state is already the requested one.
			if (strip1.getLinked() != linked) {
				strip1.setLinked(linked);
				configureStrip(strip1);
					
				Strip strip2 = mStrip.get(channel);
				// When linked, the right-hand strip of the pair is hidden and the left-hand strip
				// stands for both channels.
				strip2.setGone(linked);
				configureStrip(strip2);
			}
		}
	}
	
	public void setPhonesMode(boolean on) {
		for (Strip strip : mStrip)
			strip.setPhonesMode(on);
	}
	
	public void setRouting(int routableChannel, int channelSource) {
		int channel = OscManager.getRoutingBaseChannel(routableChannel);
		// The helper returns -1 for channels with no routing base. Otherwise the base strip and
		// the strip after it are relabelled, because their names may now show a different source.
		if (channel != -1) {
			setStripTexts(mStrip.get(channel - 1));
			setStripTexts(mStrip.get(channel));
		}
	}
	
	public static Strip buildStrip(Context context, OscManager oscManager, int page, int channel) {
		OscMessageDispatcher oscMessageDispatcher = OscMessageDispatcher.getInstance();
		// Channels up to 20 have one input and higher channels have two. For example, channel 21
		// gets 2 inputs.
		int inputsCount = (channel <= 20) ? 1 : 2;
		Strip strip = new Strip(context, oscManager, inputsCount, page, channel, false, false, Strip.getFadersBackgroundResource(Strip.hasMeters(channel)), Strip.getFaderThumb(page), Strip.getDefaultNameColor(), Strip.getIdentifierColor(page), Strip.hasEdit(page, channel), Strip.hasPan(page, channel), true, Strip.hasMeters(channel), Strip.hasSolo(page, channel), Strip.hasPrePost(page, channel), oscMessageDispatcher.getPersonalMix(), Strip.hasPFL(page, channel));
		setStripTexts(strip);
		return strip;
	}
	
	public static void setStripTexts(Strip strip) {
		int channel = strip.getChannel();
		boolean linked = strip.getLinked();
		OscMessageDispatcher oscMessageDispatcher = OscMessageDispatcher.getInstance();
		// The name array is indexed by the channel number itself, not by channel - 1.
		strip.setNameText(oscMessageDispatcher.getInputsChannelNames()[channel]);
		strip.setChannelText(OscManager.getChannelText(channel, linked));
	}

	private void configureStrip(Strip strip) {
		int channel = strip.getChannel();
		// A strip is shown only when its channel is valid on the current page and it is not hidden
		// by a stereo link.
		strip.setVisibility((Strip.isValid(mPage, channel) && !strip.getGone()) ? VISIBLE : GONE);
		int inputsCount = (channel <= 20) ? 1 : 2;
		// A linked strip is configured with two inputs, whatever its channel number.
		strip.configure(strip.getLinked() ? 2 : inputsCount, mPage, channel, strip.getLinked(), strip.getGone(), Strip.getFadersBackgroundResource(Strip.hasMeters(channel)), Strip.getFaderThumb(mPage), Strip.getDefaultNameColor(), Strip.getIdentifierColor(mPage), Strip.hasEdit(mPage, channel), Strip.hasPan(mPage, channel), true, Strip.hasMeters(channel), Strip.hasSolo(mPage, channel), Strip.hasPrePost(mPage, channel), mOscMessageDispatcher.getPersonalMix(), Strip.hasPFL(mPage, channel));
		setStripTexts(strip);
	}

	private void configureAllStrips() {
		for (Strip strip : mStrip)
			configureStrip(strip);
	}

	public void setPage(int page) {
		// Setting the same page again is ignored, which avoids a full reconfigure and a duplicate
		// update request.
		if (mPage == page)
			return;
		mPage = page;
		mPageDispatcher = mOscMessageDispatcher.getPage(page);
		configureAllStrips();
		// This runs after the page dispatcher is swapped, so the update goes through the new
		// page's dispatcher.
		requestUpdate();
	}
	
	protected Strip addStrip(int channel) {
		// The strip is first built and added to the layout, then given an edit listener, and
		// finally appended to the list. The append is what keeps getStrip's indexing by channel
		// correct.
		Strip strip = addStrip(buildStrip(getContext(), getManager(), mPage, channel));
		strip.setOnStripChangeListener(new OnStripChangeListener() {
			@Override
			public void onEditChanged(Strip strip, ToggleImageButton stripButton, boolean edit) {
				// Edit toggles are ignored when no edit listener was given.
				if (mOnStripEditListener != null)
					mOnStripEditListener.onEdit(strip);
			}
		});
		mStrip.add(strip);
		return strip;
	}
	
	protected Strip addStrip(Strip strip) {
		strip.setLayoutParams(new LinearLayout.LayoutParams(Strip.WIDTH, Strip.HEIGHT));
		mMainView.addView(strip);
		return strip;
	}

	@Override
	public void onLinkStereoChannelsMessage(int channel, boolean linked) {
		setLinked(channel, linked);
	}

	@Override
	public void onPhonesModeMessage(boolean on) {
		setPhonesMode(on);
	}

	@Override
	public void onInputRoutingMessage(int routableChannel, int channelSource) {
		setRouting(routableChannel, channelSource);
	}

	@Override
	public void onTargetChanged(Target target) {
		// A target change rebuilds every strip's configuration and texts.
		configureAllStrips();
	}

	@Override
	public void setActive(boolean active) {
		// Only a change of state has an effect. Deactivating clears the flag and nothing else.
		if (active == mIsActive)
			return;
		mIsActive = active;
		if (active)
		    mOscManager.setActiveView(this);
	}

	@Override
	public void requestUpdate() {
		// No update is sent while the view is inactive or when the page has no dispatcher.
		if (mIsActive && (mPageDispatcher != null))
			mPageDispatcher.sendFadersUpdate(mOscManager);
	}

	@Override
	public void scale(float scale) {
		// The main background nine-patch is rebuilt at the given scale.
		setBackgroundDrawable(Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.main_background, scale));
	}

	public int getChannels() {
		return mChannels;
	}

	public OscManager getManager() {
		return mOscManager;
	}
}
