/*
 * Lays out a channel's send controls vertically: a ChannelMainView on top and beneath it a
 * horizontal row of MiniStrips built for ids 2 through 10. setChannel passes the channel to the
 * main view and reconfigures every strip, clearChannel releases them again, and requestUpdate asks
 * the channel dispatcher for fresh send values once a channel is set. Strip names and visibility
 * depend on the target device rather than the channel, so they are set from target change
 * notifications, which this view receives between register and unregister.
 */
package com.daldevik.mixremote.views.channelview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.ChannelConfigurable;
import com.daldevik.mixremote.views.MiniStrip;
import com.daldevik.mixremote.views.MiniStrip.OnMiniStripChangeListener;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscManager.Target;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.osc.manager.OscMessageDispatcher.ChannelDispatcher;
import com.daldevik.osc.manager.OscMessageDispatcher.TargetListener;
import com.daldevik.views.Scalable;
import com.daldevik.views.Utils;

import java.util.ArrayList;

public class SendView extends LinearLayout implements Scalable, TargetListener, RegistrableView, ChannelConfigurable, UpdateableView {

	protected final OscManager mOscManager;
	protected final OscMessageDispatcher mOscMessageDispatcher;
	protected int mChannel;
	protected ChannelDispatcher mChannelDispatcher;
	
	/**
	 * Strips in creation order; setChannel, clearChannel and configureAllStrips all walk this
	 * list.
	 */
	protected ArrayList<MiniStrip> mStrip = new ArrayList<MiniStrip>();
	
	public SendView(Context context, OscManager oscManager) {
		super(context);
		mOscManager = oscManager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();
		mChannel = 0;
		mChannelDispatcher = null;
		
		init();
	}
	
	protected void init() {
		setOrientation(VERTICAL);
		// The channel view is added before the strip row, so it sits on top in the vertical
		// layout.
		addChannelView();
		addStripView();
	}
	
	protected LinearLayout mStripView;
	
	protected void addStripView() {
		mStripView = new LinearLayout(getContext());
		mStripView.setOrientation(HORIZONTAL);
		// Runs after mStripView exists, because addStrip(MiniStrip) adds each strip to it.
		addStrips();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mStripView.setLayoutParams(params);
		addView(mStripView);
	}
	
	protected ChannelMainView mChannelMainView;
	
	protected void addChannelView() {
		mChannelMainView = new ChannelMainView(getContext(), getManager());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ChannelMainView.HEIGHT);
		mChannelMainView.setLayoutParams(params);
		addView(mChannelMainView);
	}
	
	protected void addStrips() {
		addStrip(2);
		addStrip(3);
		addStrip(4);
		addStrip(5);
		addStrip(6);
		addStrip(7);
		addStrip(8);
		addStrip(9);
		addStrip(10);
	}
	
	/**
	 * Thumb, identifier colour and mute come from the id; with hasAdditionalTrack false the strip
	 * starts GONE.
	 */
	public static MiniStrip buildStrip(Context context, OscManager oscManager, int id, int channel, String trackName, boolean hasAdditionalTrack) {
		MiniStrip ministrip = new MiniStrip(context, oscManager, id, channel, false, MiniStrip.getFadersBackgroundResource(), MiniStrip.getFaderThumb(id), MiniStrip.getIdentifierColor(id), MiniStrip.hasMute(id));
		ministrip.setVisibility(hasAdditionalTrack ? View.VISIBLE : View.GONE);
		ministrip.setChannelText(trackName);
		return ministrip;
	}
	
	@Override
	public void setChannel(int chan, boolean reconfigure) {
		// A repeated channel returns early, so reconfigure is ignored then.
		if (mChannel == chan) return;
		
		mChannel = chan;
		// Kept for requestUpdate, which sends nothing while this is null.
		mChannelDispatcher = mOscMessageDispatcher.getChannel(1, mChannel);
		
		mChannelMainView.setChannel(chan, reconfigure);
		
		// Each strip keeps its page, thumb, identifier colour and mute setting; only the channel
		// and reconfigure flag change.
		for (MiniStrip ministrip : mStrip) {
			ministrip.configure(ministrip.getPage(), chan, reconfigure, MiniStrip.getFadersBackgroundResource(), ministrip.getFader().getThumb(), ministrip.getIdentifierColor(), ministrip.hasMute());
		}	
	}

	@Override
	public void clearChannel() {
		mChannelMainView.clearChannel();
		for (MiniStrip ministrip : mStrip) {
			ministrip.unregisterListeners();
		}
		mChannel = 0;
		// With the dispatcher cleared, requestUpdate sends nothing until setChannel runs again.
		mChannelDispatcher = null;
	}
	
	protected MiniStrip addStrip(int id) {
		// Strips start with the current channel, which is 0 during init, with no name and GONE.
		MiniStrip ministrip = addStrip(buildStrip(getContext(), getManager(), id, mChannel, null, false));
		ministrip.setOnMiniStripChangeListener(new OnMiniStripChangeListener());
		mStrip.add(ministrip);
		return ministrip;
	}
	
	protected MiniStrip addStrip(MiniStrip ministrip) {
		ministrip.setLayoutParams(new LinearLayout.LayoutParams(MiniStrip.WIDTH, MiniStrip.HEIGHT));
		mStripView.addView(ministrip);
		return ministrip;
	}
	
	private void configureStrip(MiniStrip ministrip, String stripName, boolean hasAdditionalTrack) {
		ministrip.setVisibility(hasAdditionalTrack ? View.VISIBLE : View.GONE);
		ministrip.setChannelText(stripName);
	}
	
	private void configureStrip(MiniStrip ministrip) {
		boolean isM08 = mOscMessageDispatcher.getTarget() == Target.M08;
		
		int page = ministrip.getPage();
		// On an M08 target FX2 and AUX1 to AUX4 are hidden and FX3, AUX5 and AUX6 are shown as
		// FX2, AUX1 and AUX2; other targets show all nine pages under their own names. A strip
		// whose page matches none of these keeps its current state.
		if      (page == OscManager.OSC_FX1_PAGE) configureStrip(ministrip, "FX1", true);
		else if (page == OscManager.OSC_FX2_PAGE) configureStrip(ministrip, "FX2", !isM08);
		else if (page == OscManager.OSC_FX3_PAGE) configureStrip(ministrip, isM08 ? "FX2" : "FX3", true);
		else if (page == OscManager.OSC_AUX1_PAGE) configureStrip(ministrip, "AUX1", !isM08);
		else if (page == OscManager.OSC_AUX2_PAGE) configureStrip(ministrip, "AUX2", !isM08);
		else if (page == OscManager.OSC_AUX3_PAGE) configureStrip(ministrip, "AUX3", !isM08);
		else if (page == OscManager.OSC_AUX4_PAGE) configureStrip(ministrip, "AUX4", !isM08);
		else if (page == OscManager.OSC_AUX5_PAGE) configureStrip(ministrip, isM08 ? "AUX1" : "AUX5", true);
		else if (page == OscManager.OSC_AUX6_PAGE) configureStrip(ministrip, isM08 ? "AUX2" : "AUX6", true);
	}
		
	@Override
	public void register() {
		mOscMessageDispatcher.registerTargetListener(this);
	}

	@Override
	public void unregister() {
		mOscMessageDispatcher.unregisterTargetListener(this);
	}
	
	private void configureAllStrips() {
		for (MiniStrip ministrip : mStrip) {
			configureStrip(ministrip);
		}
	}
	
	@Override
	public void onTargetChanged(Target target) {
		// Strips stay GONE until the target arrives (on register and on each change), since only
		// this path calls configureStrip.
		configureAllStrips();
	}

	@Override
	public void requestUpdate() {
		if (mChannelDispatcher != null) mChannelDispatcher.sendSendUpdate(mOscManager);
	}
	
	@Override
	public void scale(float scale) {
		Resources resources = getContext().getResources();
		// The background is rebuilt from the nine-patch at each new scale.
		setBackgroundDrawable(Utils.scaleNinePatchDrawable(resources, R.drawable.main_background, scale));
	}
	
	public OscManager getManager() {
		return mOscManager;
	}
}
