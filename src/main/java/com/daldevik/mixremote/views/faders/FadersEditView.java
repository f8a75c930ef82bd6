/*
 * Builds the channel edit screen: a single copy of the edited strip on the left, a column of
 * toggle buttons, and one detail panel (pre-dynamics, multi-FX, EQ or channel view) filling the
 * area to the right. setEditStrip copies the chosen strip's setup, shows only the buttons that
 * suit its channel and opens or retargets a panel. setChildView is the single place where panels
 * are swapped: it unregisters and clears the old one, then scales, registers and points the new
 * one at the strip's channel and page. Link-stereo and input-routing messages from the dispatcher
 * singleton reconfigure the strip. Panel updates are forwarded only while setActive(true) is in
 * effect.
 */
package com.daldevik.mixremote.views.faders;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.ChannelConfigurable;
import com.daldevik.mixremote.views.OnEditViewListener;
import com.daldevik.mixremote.views.PageAndChannelConfigurable;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.mixremote.views.channelview.SendView;
import com.daldevik.mixremote.views.eq.EqView;
import com.daldevik.mixremote.views.multifx.MultiFx3View;
import com.daldevik.mixremote.views.multifx.MultiFx5View;
import com.daldevik.mixremote.views.predyn.PreDynView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ActivableView;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;

public class FadersEditView extends RelativeLayout implements
        OscMessageDispatcher.LinkStereoChannelsListener,
        OscMessageDispatcher.InputRoutingListener,
        ActivableView, UpdateableView {
    private final OscManager mOscManager;

    protected final OscMessageDispatcher mOscMessageDispatcher;

    private final OnEditViewListener mListener;

    private RelativeLayout mContainerView;

    private Strip mStrip;

    private View mActiveView;

    private ToggleButton mActiveButton;

    private TextView mIdentifier;

    private ToggleButton mPreDynButton;

    private ToggleButton mMultiFxButton;

    private ToggleButton mEqButton;

    private ToggleButton mSendButton;

    /**
     * Every toggle button in creation order. setChildView walks it so that only the chosen button
     * is on, and passing null turns all of them off.
     */
    private ArrayList<ToggleButton> mButton = new ArrayList<>();

    private boolean mIsActive = false;

    public FadersEditView(Context context, OscManager oscManager, OnEditViewListener listener) {
        super(context);

        mOscManager = oscManager;
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();

        mListener = listener;

        init();
    }

    private void init() {
        // The container must exist first because the identifier and buttons are added into it. The
        // strip and panels are added to this layout directly.
        mContainerView = new RelativeLayout(getContext());

        addIdentifierTextView();

        addButtons();

        addStrip();

        mActiveView = null;

        // No panel or button is active until setEditStrip picks one through activateFirstView.
        mActiveButton = null;

        Utils.addView(this, mContainerView, 1024, 650, 0, 0);

        // Link and routing messages only change the copy strip, so they are ignored for other
        // channels in setLinked and setRouting.
        mOscMessageDispatcher.registerLinkStereoChannelsListener(this);

        mOscMessageDispatcher.registerInputRoutingListener(this);
    }

    private void addIdentifierTextView() {
        mIdentifier = Utils.addTextView(mContainerView, 26, Color.WHITE, 101, 0, 26);
    }

    private void addButtons() {
        Utils.addBackgroundImage(mContainerView, R.drawable.buttons_edit_back, 89, 319, 6, 89);

        mPreDynButton = addButton("PRE-DYN",122);
        mPreDynButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreDyn();
            }
        });

        mMultiFxButton = addButton("MULTI FX",170);
        mMultiFxButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMultiFx();
            }
        });

        mEqButton = addButton("EQ",218);
        mEqButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEq();
            }
        });

        // CH.VIEW sits apart from the three processing buttons on its own 48-high background at y
        // 436.
        Utils.addBackgroundImage(mContainerView, R.drawable.button_back, 89, 48, 6, 436);

        mSendButton = addButton("CH.VIEW",436);
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSend();
            }
        });
    }

    private ToggleButton addButton(CharSequence text, int y) {
        final int width = 89;
        final int height = 48;
        final int fontSize = 12;
        final int x = 6;

        ToggleButton button = ToggleButton.addButton(mContainerView,
                R.drawable.toggle_button_blu_off,
                R.drawable.toggle_button_blu_on,
                ApplicationRcf.getTypefaceBold(), fontSize, Color.WHITE,
                width, height, x, y, text);

        mButton.add(button);

        return button;
    }

    private void setButtonToggleState(ToggleButton button, boolean state) {
        button.setToggleState(state);
    }

    private void addStrip() {
        // The strip is built once and reconfigured for each channel in setEditStrip.
        mStrip = FadersStripsView.buildStrip(getContext(), getManager(), 1, 0);

        mStrip.setEditButtonAsBack();
        // The strip's edit button is turned into a back button. Any edit toggle on it ends editing
        // by handing the strip to the listener.
        mStrip.setOnStripChangeListener(new Strip.OnStripChangeListener() {
            @Override
            public void onEditChanged(Strip strip, ToggleImageButton button, boolean edit) {
                mListener.onEditDone(strip);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Strip.WIDTH, Strip.HEIGHT);

        // Matches the panel margin in setChildViewParams, where panels start one strip width
        // further right.
        final int leftMargin = 103;
        final int topMargin = 7;

        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;

        mStrip.setLayoutParams(layoutParams);

        addView(mStrip);
    }

    private void onPreDyn() {
        View view = new PreDynView(getContext(), mOscManager);

        setChildView(view, mPreDynButton);
    }

    private View buildMultiFxView() {
        // Returns null before a strip exists or when the FX channel is neither the 3 nor the 5
        // kind. setChildView then turns the MULTI FX button on but shows no panel.
        if (mStrip == null) {
            return null;
        }

        final int fxChannel = mOscMessageDispatcher.getMultiFxChannelFromChannel(mStrip.getChannel());
        View view = null;

        if (OscManager.isMultiFx3(fxChannel)) {
            view = new MultiFx3View(getContext(), mOscManager);
        } else if (OscManager.isMultiFx5(fxChannel)) {
            view = new MultiFx5View(getContext(), mOscManager);
        }

        return view;
    }

    private void onMultiFx() {
        View view = buildMultiFxView();

        setChildView(view, mMultiFxButton);
    }

    private void onEq() {
        View view = new EqView(getContext(), mOscManager);

        setChildView(view, mEqButton);
    }

    private void onSend() {
        View view = new SendView(getContext(), mOscManager);

        setChildView(view, mSendButton);
    }

    private void refreshVisibility(int channel) {
        // Channel rules: pre-dynamics up to channel 18, EQ and channel view up to 20, multi-FX
        // whenever the dispatcher maps the channel to a positive FX channel. For example, channel
        // 19 hides PRE-DYN but keeps EQ and CH.VIEW.
        boolean hasPreDyn = (channel <= 18);

        mPreDynButton.setVisibility(hasPreDyn ? VISIBLE : INVISIBLE);

        int fxChannel = mOscMessageDispatcher.getMultiFxChannelFromChannel(channel);
        boolean hasMultiFxView = (fxChannel > 0);

        mMultiFxButton.setVisibility(hasMultiFxView ? VISIBLE : INVISIBLE);

        boolean hasEq = (channel <= 20);

        mEqButton.setVisibility(hasEq ? VISIBLE : INVISIBLE);

        boolean hasSend = (channel <= 20);

        mSendButton.setVisibility(hasSend ? VISIBLE : INVISIBLE);

        // If the open panel's button just became hidden, the panel is closed and mActiveButton
        // becomes null, so setEditStrip falls through to activateFirstView.
        if ((mActiveButton != null) && (mActiveButton.getVisibility() == INVISIBLE)) {
            setChildView(null, null);
        }
    }

    public void setEditStrip(Strip strip) {
        final int identifierId = 1;
        final int channel = strip.getChannel();

        // Runs before the rest so an unsuitable open panel is closed before the new channel is
        // applied to it.
        refreshVisibility(channel);

        // Copies channel count, link, gone state, personal mix and PFL from the given strip.
        // Identifier 1 selects the thumb, colour and which controls appear.
        mStrip.configure(strip.getChannels(), 1, channel, strip.getLinked(), strip.getGone(),
                Strip.getFadersBackgroundResource(Strip.hasMeters(channel)),
                Strip.getFaderThumb(identifierId),
                Strip.getDefaultNameColor(),
                Strip.getIdentifierColor(identifierId),
                Strip.hasEdit(identifierId, channel),
                Strip.hasPan(identifierId, channel),
                true,
                Strip.hasMeters(channel),
                Strip.hasSolo(identifierId, channel),
                Strip.hasPrePost(identifierId, channel),
                strip.getPersonalMix(),
                strip.hasPFL());

        FadersStripsView.setStripTexts(mStrip);

        mIdentifier.setText(strip.getChannelText());

        // The multi-FX panel type depends on the channel, so it is rebuilt rather than retargeted.
        if (isMultiFxActive()) {
            onMultiFx();
        }

        // Points the still-open panel at the new channel and page.
        if ((mActiveView != null) && (mActiveView instanceof ChannelConfigurable)) {
            ChannelConfigurable configurable = (ChannelConfigurable) mActiveView;

            configurable.setChannel(mStrip.getChannel(), mStrip.getLinked());
        }

        if ((mActiveView != null) && (mActiveView instanceof PageAndChannelConfigurable)) {
            PageAndChannelConfigurable configurable = (PageAndChannelConfigurable) mActiveView;

            configurable.setPageAndChannel(mStrip.getPage(), mStrip.getChannel(), mStrip.getLinked());
        }

        if (mActiveButton == null) {
            // When no panel is open, one is chosen. That path ends in setChildView, which calls
            // requestUpdate itself.
            activateFirstView();
        } else {
            requestUpdate();
        }
    }

    private void activateFirstView() {
        // Priority is EQ, then pre-dynamics, then multi-FX, then channel view. If none is visible,
        // no panel opens.
        if (mEqButton.getVisibility() == VISIBLE) {
            onEq();
        } else if (mPreDynButton.getVisibility() == VISIBLE) {
            onPreDyn();
        } else if (mMultiFxButton.getVisibility() == VISIBLE) {
            onMultiFx();
        } else if (mSendButton.getVisibility() == VISIBLE) {
            onSend();
        }
    }

    private void setChildView(View childView, ToggleButton button) {
        boolean newVisibility = false;

        for (ToggleButton b : mButton) {
            newVisibility = (b == button);

            setButtonToggleState(b, newVisibility);
        }

        mActiveButton = button;

        // The old panel is detached, unregistered and cleared before the new one is attached, so
        // at most one panel holds registrations at a time.
        if (mActiveView != null) {
            removeView(mActiveView);

            if (mActiveView instanceof RegistrableView) {
                RegistrableView registrableView = (RegistrableView) mActiveView;

                registrableView.unregister();
            }

            if (mActiveView instanceof ChannelConfigurable) {
                ChannelConfigurable configurable = (ChannelConfigurable) mActiveView;

                configurable.clearChannel();
            }

            if (mActiveView instanceof PageAndChannelConfigurable) {
                PageAndChannelConfigurable configurable = (PageAndChannelConfigurable) mActiveView;

                configurable.clearPageAndChannel();
            }

            mActiveView = null;
        }

        if (childView != null) {
            // Requires the hosting context to implement Scaled. Any other context makes this cast
            // throw.
            Scaled scaledContext = (Scaled) getContext();
            float scale = scaledContext.getScale();

            // Layout params are given in design units and the panel's whole subtree is then scaled
            // by the context's factor.
            setChildViewParams(childView);

            Utils.scaleViewAndChildren(childView, scale, true);

            if (childView instanceof RegistrableView) {
                RegistrableView registrableView = (RegistrableView) childView;

                registrableView.register();
            }

            if (childView instanceof ChannelConfigurable) {
                ChannelConfigurable configurable = (ChannelConfigurable) childView;

                // Channel settings come from the copy strip, so setEditStrip must have configured
                // it first for the panel to target the right channel.
                configurable.setChannel(mStrip.getChannel(), mStrip.getLinked());
            }

            if (childView instanceof PageAndChannelConfigurable) {
                PageAndChannelConfigurable configurable = (PageAndChannelConfigurable) childView;

                configurable.setPageAndChannel(mStrip.getPage(), mStrip.getChannel(), mStrip.getLinked());
            }

            addView(childView);
        }

        mActiveView = childView;

        // Has no effect unless this view is active.
        requestUpdate();
    }

    private void setChildViewParams(View view) {
        // Panels span seven strip widths and start right after the copy strip, which sits at left
        // margin 103 with the same top margin of 7.
        final int width = 7 * Strip.WIDTH;
        final int height = Strip.HEIGHT;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        final int leftMargin = Strip.WIDTH + 103;
        final int topMargin = 7;

        params.leftMargin = leftMargin;
        params.topMargin = topMargin;

        view.setLayoutParams(params);
    }

    private void configureStrip(Strip strip, boolean linked) {
        final int channel = strip.getChannel();
        final int fadersType = 1;
        final int identifierId = 1;

        // A linked strip is configured as two channels, an unlinked one as one. Personal mix comes
        // from the dispatcher here rather than from another strip.
        strip.configure(linked ? 2 : 1, fadersType, channel,
                linked,
                strip.getGone(),
                Strip.getFadersBackgroundResource(Strip.hasMeters(channel)),
                Strip.getFaderThumb(fadersType),
                Strip.getDefaultNameColor(), Strip.getIdentifierColor(identifierId),
                Strip.hasEdit(identifierId, channel),
                Strip.hasPan(identifierId, channel),
                true,
                Strip.hasMeters(channel),
                Strip.hasSolo(identifierId, channel),
                Strip.hasPrePost(identifierId, channel),
                mOscMessageDispatcher.getPersonalMix(),
                Strip.hasPFL(identifierId, channel));

        FadersStripsView.setStripTexts(mStrip);

        mIdentifier.setText(strip.getChannelText());
    }

    public void setLinked(int channel, boolean linked) {
        if (channel != mStrip.getChannel()) {
            return;
        }

        // Reconfigures only when the link state actually changes, so repeated messages cost
        // nothing.
        if (mStrip.getLinked() != linked) {
            configureStrip(mStrip, linked);
        }
    }

    public void setRouting(int channel, int routing) {
        // Accepts the strip's own channel, or the next channel when the strip is linked. For
        // example, with strip channel 5 linked, a message for 6 refreshes the texts, while
        // unlinked it is ignored. The routing value is not read; the texts are recomputed from the
        // strip.
        if ((channel != mStrip.getChannel()) && !(mStrip.getLinked() && (channel == mStrip.getChannel() + 1))) {
            return;
        }

        FadersStripsView.setStripTexts(mStrip);

        mIdentifier.setText(mStrip.getChannelText());
    }

    @Override
    public void onLinkStereoChannelsMessage(int channel, boolean linked) {
        setLinked(channel, linked);
    }

    @Override
    public void onInputRoutingMessage(int channel, int routing) {
        setRouting(channel, routing);
    }

    @Override
    public void setActive(boolean active) {
        // Only a change of state acts. Activation makes this view the manager's active view, while
        // deactivation just clears the flag.
        if (active != mIsActive) {
            mIsActive = active;

            if (mIsActive) {
                mOscManager.setActiveView(this);
            }
        }
    }

    @Override
    public void requestUpdate() {
        if (!mIsActive) {
            return;
        }

        // Forwards to the open panel only; the strip itself is not updated here.
        if ((mActiveView != null) && (mActiveView instanceof UpdateableView)) {
            UpdateableView updateableView = (UpdateableView) mActiveView;

            updateableView.requestUpdate();
        }
    }

    public void onOpenMultiFx() {
        // Opens multi-FX only when the current channel offers it.
        if (mMultiFxButton.getVisibility() == VISIBLE) {
            onMultiFx();
        }
    }

    private boolean isMultiFxActive() {
        // Compares by identity with the active button, so it becomes false once the panel is
        // closed and the active button is null.
        return (mMultiFxButton == mActiveButton);
    }

    public OscManager getManager() {
        return mOscManager;
    }
}
