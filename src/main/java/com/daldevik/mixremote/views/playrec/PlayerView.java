/*
 * Builds the player section from two fader strips for channels 19 and 20, a hidden spacer and a
 * PlayerMainView, laid out left to right. A stereo-link message for channel 19 turns the left
 * strip stereo, removes the right strip from the layout and shows the spacer in its slot.
 * register() and unregister() attach and detach both this view's link listener and the main view's
 * listeners. Touching the edit button on either strip reports that strip's channel to the hosting
 * MainActivity.
 */
package com.daldevik.mixremote.views.playrec;

import android.content.Context;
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

public class PlayerView extends RelativeLayout implements OscMessageDispatcher.LinkStereoChannelsListener,
        RegistrableView {

    /**
     * Eight strips wide: the two strips take x offsets 0 and Strip.WIDTH, and the main view starts
     * at 2 * Strip.WIDTH.
     */
    public static int WIDTH = Strip.WIDTH * 8;
    public static int HEIGHT = Strip.HEIGHT;

    protected final OscManager mOscManager;

    private PlayerMainView mMainView;

    private Strip mStripLeft;
    private Strip mStripRight;
    private ImageView mStripSpacer;

    protected final OscMessageDispatcher mOscMessageDispatcher;

    protected final int mPage;

    public PlayerView(Context context, OscManager manager) {
        super(context);

        mOscManager = manager;
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();
        // Always page 1; it is passed to buildStrip and to each Strip.hasX query, so the strips
        // get the features that page 1 allows.
        mPage = 1;

        init();
    }

    protected void init() {
        addStrips();
        addMainView();
    }

    protected void addStrips() {
        mStripLeft = addStrip(1);
        mStripRight = addStrip(2);
        mStripSpacer = addStripSpacer();
    }

    protected void addMainView() {
        mMainView = new PlayerMainView(getContext(), getManager());
        Utils.addView(this, mMainView, PlayerMainView.WIDTH, PlayerMainView.HEIGHT, Strip.WIDTH * 2, 0);
    }

    /**
     * Position 1 gives channel 19 at x offset 0, and position 2 gives channel 20 at x offset
     * Strip.WIDTH.
     */
    protected Strip addStrip(int position) {
        // Player tracks follow the first 18 channels
        Strip strip = FadersStripsView.buildStrip(getContext(), getManager(), mPage, position + 18);

        strip.setOnStripChangeListener(new Strip.OnStripChangeListener() {
            @Override
            public void onEditChanged(Strip strip, ToggleImageButton buttonEdit, boolean on) {
                ((MainActivity) PlayerView.this.getContext()).onPlayerTrackEdit(strip.getChannel());
            }
        });

        Utils.addView(this, strip, Strip.WIDTH, Strip.HEIGHT, Strip.WIDTH * (position - 1), 0);
        return strip;
    }

    protected ImageView addStripSpacer() {
        // The spacer sits in the same slot as the right strip and stays invisible until linking
        // removes that strip.
        ImageView spacer = Utils.addBackgroundImage(this, R.drawable.strip_spacer, Strip.WIDTH, Strip.HEIGHT, Strip.WIDTH, 0);
        spacer.setVisibility(INVISIBLE);
        return spacer;
    }

    public void setLinked(final int channel, final boolean linked) {
        // Only channel 19, the left player strip, carries the link state; messages for any other
        // channel are ignored. A repeated message with an unchanged state does nothing.
        if (channel == 19) {
            Strip strip = mStripLeft;

            // Linked status changed?
            if (strip.getLinked() != linked) {
                // Update linked information
                strip.setLinked(linked);

                // If linked, left is stereo and right is gone
                FadersStripsView.setStripTexts(strip);
                // The texts are set before configure so the stereo strip is drawn with its new
                // labels.
                configureStrip(strip);

                // Update gone information
                strip = mStripRight;
                strip.setGone(linked);
                configureStrip(strip);

                // Show the spacer in place of the gone right strip
                mStripSpacer.setVisibility(strip.getGone() ? VISIBLE : INVISIBLE);
            }
        }
    }

    private void configureStrip(Strip strip) {
        // Strip channel
        int channel = strip.getChannel();

        // Visibility
        strip.setVisibility(strip.getGone() ? GONE : VISIBLE);

        // Configure the strip
        int stripType = channel > 20 ? 2 : 1;
        strip.configure(strip.getLinked() ? 2 : stripType,
                mPage,
                channel,
                strip.getLinked(),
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
                Strip.hasPFL(mPage, channel));
    }

    @Override
    public void register() {
        // unregister() must undo both registrations, in the same pairing, or the dispatcher keeps
        // a reference to a detached view.
        mOscMessageDispatcher.registerLinkStereoChannelsListener(this);
        mMainView.register();
    }

    @Override
    public void unregister() {
        mOscMessageDispatcher.unregisterLinkStereoChannelsListener(this);
        mMainView.unregister();
    }

    @Override
    public void onLinkStereoChannelsMessage(int channel, boolean linked) {
        setLinked(channel, linked);
    }

    public OscManager getManager() {
        return mOscManager;
    }
}
