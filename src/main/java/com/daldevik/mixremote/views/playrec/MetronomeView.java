/*
 * Shows the metronome input as one channel strip beside a MetronomeMainView. The strip is visible
 * only while that channel's input routing value is 2; otherwise a spacer image fills its slot. The
 * channel depends on the mixer target: 12 for M08 and 18 otherwise. Link, routing and target
 * messages from OscMessageDispatcher reconfigure the strip, but only between register and
 * unregister, which also forward to the main view.
 */
package com.daldevik.mixremote.views.playrec;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.mixremote.views.faders.FadersStripsView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class MetronomeView extends RelativeLayout implements OscMessageDispatcher.LinkStereoChannelsListener, OscMessageDispatcher.InputRoutingListener, OscMessageDispatcher.TargetListener, RegistrableView {

    /**
     * These are public static and not final, so other code can change them. WIDTH equals eight
     * strips.
     */
    public static int WIDTH = Strip.WIDTH * 8;
    public static int HEIGHT = Strip.HEIGHT;
    protected final OscManager mOscManager;
    protected final OscMessageDispatcher mOscMessageDispatcher;

    private Strip mStrip;
    private MetronomeMainView mMainView;
    private View mStripSpacer;

    /**
     * Starts false, so the spacer is shown until a routing message for the channel or a target
     * change sets it.
     */
    protected boolean mRouted = false;

    protected OscManager.Target mTarget;

    protected final int mPage;

    public MetronomeView(Context context, OscManager oscManager) {
        super(context);
        mOscManager = oscManager;
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();
        // The target is read at construction, so getChannel is valid before any target message
        // arrives.
        mTarget = mOscMessageDispatcher.getTarget();
        mPage = 1;
        init();
    }

    public OscManager getManager() {
        return mOscManager;
    }

    protected void init() {
        addStrips();
        addMainView();
    }

    protected void addStrips() {
        // The strip is added after the spacer at the same left edge and covers it. The second
        // spacer, at one strip width, is not kept and stays visible. refreshVisibility needs both
        // fields, so it runs last.
        mStripSpacer = addStripSpacer(0);
        mStrip = addStrip();
        addStripSpacer(Strip.WIDTH);
        refreshVisibility();
    }

    protected void addMainView() {
        mMainView = new MetronomeMainView(getContext(), getManager());
        // Two strip widths from the left puts the main view just after the strip and the second
        // spacer.
        Utils.addView(this, mMainView, MetronomeMainView.WIDTH, MetronomeMainView.HEIGHT, Strip.WIDTH * 2, 0);
    }

    protected Strip addStrip() {
        // The strip is built unlinked for the construction-time channel. Link state is applied
        // only by later messages or a target change.
        Strip strip = FadersStripsView.buildStrip(getContext(), getManager(), mPage, getChannel());
        strip.setOnStripChangeListener(new Strip.OnStripChangeListener() {
            @Override
            public void onEditChanged(Strip strip, ToggleImageButton editButton, boolean longPress) {
                ((MainActivity) getContext()).onMetronomeTrackEdit(strip.getChannel());
            }
        });
        Utils.addView(this, strip, Strip.WIDTH, Strip.HEIGHT, 0, 0);
        return strip;
    }


    protected ImageView addStripSpacer(int marginLeft) {
        return Utils.addBackgroundImage(this, R.drawable.strip_spacer, Strip.WIDTH, Strip.HEIGHT, marginLeft, 0);
    }

    protected void setLinked(int channel, boolean linked) {
        // Link messages are indexed by the lower channel of a pair. For channel 18 only index 17
        // matters.
        if (channel != getChannel() - 1) {
            return;
        }
        boolean refreshStripTexts = false;
        Strip strip = mStrip;
        if (strip.getLinked() != linked) {
            // Worked example for channel 18: linking configures channel 17 as a stereo pair, and
            // unlinking configures 17+1=18. Nothing happens unless the link state actually
            // changes.
            configureStrip(strip, !linked ? channel + 1 : channel, linked);
            refreshStripTexts = true;
        }
        if (refreshStripTexts) {
            FadersStripsView.setStripTexts(strip);
        }
    }

    protected void setRouting(int index, int value) {
        boolean refreshStripTexts = false;
        Strip strip = mStrip;
        // With the strip linked at 17, routing messages for 17 or 18 refresh its texts. Unlinked
        // at 18, only 18 does.
        if (index == strip.getChannel() || strip.getLinked() && index == strip.getChannel() + 1) {
            refreshStripTexts = true;
        }
        if (refreshStripTexts) {
            FadersStripsView.setStripTexts(strip);
        }
        if (index == getChannel()) {
            // Only the metronome channel's own routing decides visibility. Value 2 shows the
            // strip, and any other value shows the spacer.
            mRouted = value == 2;
            refreshVisibility();
        }
    }


    protected int getChannel() {
        return mTarget==OscManager.Target.M08 ? 12 : 18 ;
    }


    protected void setTarget(OscManager.Target target) {
        mTarget = target;
        // Strips.
        int channel = getChannel();
        int linkedChannel = channel - 1;

        boolean linked = mOscMessageDispatcher.getChannelLinked(linkedChannel);
        Strip strip = mStrip;
        // The cached link state of the lower channel decides whether the strip shows the pair from
        // channel-1 or the single channel.
        configureStrip(strip, linked ? linkedChannel : channel, linked);
        FadersStripsView.setStripTexts(strip);

        // Routing.
        mRouted = mOscMessageDispatcher.getInputRouting(OscManager.getInputRoutingIndexFromChannel(getChannel())) == 2;
        refreshVisibility();
    }

    private void configureStrip(Strip strip, int channel, boolean linked) {
        // The width count is 2 when linked and 1 otherwise. The gone state is carried over from
        // the strip, and the feature flags come from Strip's per-page and per-channel helpers.
        strip.configure(
                linked ? 2 : 1,
                mPage,
                channel,
                linked,
                strip.getGone(),
                Strip.getFadersBackgroundResource(Strip.hasMeters(channel)),
                Strip.getFaderThumb(mPage),
                Strip.getDefaultNameColor(),
                Strip.getIdentifierColor(mPage),
                Strip.hasEdit(mPage, channel),
                Strip.hasPan(mPage, channel),
                true,
                Strip.hasMeters(channel),
                Strip.hasSolo(mPage, channel),
                Strip.hasPrePost(mPage, channel),
                mOscMessageDispatcher.getPersonalMix(),
                Strip.hasPFL(mPage, channel)
        );
    }

    /**
     * PlayRecView calls this after adding the view and calls unregister before replacing it.
     */
    public void register() {
        mOscMessageDispatcher.registerLinkStereoChannelsListener(this);
        mOscMessageDispatcher.registerInputRoutingListener(this);
        mOscMessageDispatcher.registerTargetListener(this);
        mMainView.register();
    }

    public void unregister() {
        mOscMessageDispatcher.unregisterLinkStereoChannelsListener(this);
        mOscMessageDispatcher.unregisterInputRoutingListener(this);
        mOscMessageDispatcher.unregisterTargetListener(this);
        mMainView.unregister();
    }

    protected void refreshVisibility() {
        // The spacer and the strip are always in opposite states, so exactly one of them fills the
        // slot.
        mStripSpacer.setVisibility(mRouted ? View.INVISIBLE : View.VISIBLE);
        mStrip.setVisibility(mRouted ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onLinkStereoChannelsMessage(int index, boolean value) {
        setLinked(index, value);
    }

    @Override
    public void onInputRoutingMessage(int index, int value) {
        setRouting(index, value);
    }

    @Override
    public void onTargetChanged(OscManager.Target target) {
        setTarget(target);
    }
}
