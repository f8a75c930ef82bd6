/*
 * Stacks the preamp, gate and compressor panels vertically with a small spacer below, and binds
 * all three to one input channel at a time. setChannel fetches the input-page channel dispatcher
 * and passes the channel on to each panel. clearChannel releases them, and requestUpdate sends a
 * pre/dyn update request only while a channel is set.
 */
package com.daldevik.mixremote.views.predyn;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.ChannelConfigurable;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

public class PreDynView extends LinearLayout implements ChannelConfigurable, UpdateableView {
	protected final OscManager mOscManager;
	protected final OscMessageDispatcher mOscMessageDispatcher;
	protected OscMessageDispatcher.ChannelDispatcher mChannelDispatcher;

	protected EffectPre mPre;
	protected EffectGate mGate;
	protected EffectCompressor mCompressor;

	public PreDynView(final Context c, final OscManager oscManager) {
		super(c);
		mOscManager = oscManager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();
		mChannelDispatcher = null;
		init();
	}

	protected void init() {
		setOrientation(LinearLayout.VERTICAL);
		// Padding offsets the stack so its right side lines up with seven strip widths. The
		// vertical offset is the strip height minus three effects and four spacers.
		float x = Strip.WIDTH * 7 - Effect.WIDTH;
		float y = Strip.HEIGHT - Effect.HEIGHT * 3 - Effect.SPACER_HEIGHT * 4;
		setPadding((int) x, (int) y, 0, 0);
		addEffects();

	}

	protected void addEffects() {
		// The casts hold because addEffect returns the view it was given.
		mPre = (EffectPre) addEffect(new EffectPre(getContext(), getManager()));
		mGate = (EffectGate) addEffect(new EffectGate(getContext(), getManager()));
		mCompressor = (EffectCompressor) addEffect(new EffectCompressor(getContext(), getManager()));
		addBottom();
	}

	private void addBottom() {
		ImageView view = new ImageView(this.getContext());
		view.setBackgroundResource(R.drawable.effect_spacer_small);
		view.setLayoutParams(new LinearLayout.LayoutParams(Effect.WIDTH, Effect.SPACER_SMALL_HEIGHT));
		this.addView(view);
	}


	@Override
	public void setChannel(int channel, boolean restoreUISate) {
		// The dispatcher is fetched before the panels are given the channel.
		mChannelDispatcher = mOscMessageDispatcher.getChannel(OscManager.OSC_INPUTS_PAGE, channel);
		mPre.setChannel(channel, restoreUISate);
		mGate.setChannel(channel, restoreUISate);
		mCompressor.setChannel(channel, restoreUISate);
	}

	@Override
	public void clearChannel() {
		mPre.clearChannel();
		mGate.clearChannel();
		mCompressor.clearChannel();
		// Nulled last, so requestUpdate stops sending once the panels have been cleared.
		mChannelDispatcher = null;
	}

	protected Effect addEffect(final Effect e) {
        e.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(e);
		return e;
	}

	@Override
	public void requestUpdate() {
		if (null != mChannelDispatcher) {
			mChannelDispatcher.sendPreDynUpdate(mOscManager);
		}
	}

	public OscManager getManager() {
		return mOscManager;
	}
}
