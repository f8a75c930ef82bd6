/*
 * Edit screen for one output strip: a copy of the chosen strip on the left, a row of toggle
 * buttons (here only EQ), and one child panel to the right of the strip. setEditStrip reconfigures
 * the local strip from the selected one. It then either retargets the open panel or, on the first
 * call, opens the EQ panel. setChildView is the one place panels are swapped: it syncs button
 * states, detaches and clears the old panel, then scales, configures and attaches the new one.
 * Update requests reach the child only while this view is active. The strip's back button ends
 * editing through the listener.
 */
package com.daldevik.mixremote.views.outputs;

import android.content.Context;
import android.view.View;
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

public class OutputsEditView extends RelativeLayout implements ActivableView, UpdateableView {

	private final OscManager mOscManager;
	private final OnEditViewListener mListener;
	
	private RelativeLayout mContainerView;
	
	private ToggleButton mEqButton;
	
	private Strip mStrip;
	private ArrayList<ToggleButton> mButton = new ArrayList<ToggleButton>();
	
	private View mActiveView;
	private ToggleButton mActiveButton;

    private boolean mIsActive = false;

	public OutputsEditView(Context context, OscManager oscManager, OnEditViewListener listener) {
		super(context);
		mOscManager = oscManager;
		mListener = listener;
		init();
	}


    /*****************************************
     * CONSTRUCTION
     */

    private void init() {
    	
    	// The container holds the buttons and is attached at a fixed 1024 by 650 only after they
    	// are created.
    	mContainerView = new RelativeLayout(getContext());
    	
    	addButtons();
		addStrip();
		
		// No panel is open until setEditStrip activates one.
		mActiveView = null;
		mActiveButton = null;

        Utils.addView(this, mContainerView, 1024, 650, 0, 0);
    }
    
    private void addButtons() {
    	mEqButton = addButton("EQ", 7);
    	mEqButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	onEq();
            }
        });
	}

	private ToggleButton addButton(CharSequence label, int index) {
    	ToggleButton button = ToggleButton.addButton(mContainerView, R.drawable.toggle_button_blu_off,
                R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceBold(), 12, 0xFFFFFFFF,
                89, 48, 6, index, label);
    	// Every button is tracked here so setChildView can switch all of them off except the
    	// active one.
    	mButton.add(button);
    	return button;
    }
    
    private void setButtonToggleState(ToggleButton button, boolean isOn) {
    	button.setToggleState(isOn);
    }


    /*****************************************
     * STRIP
     */

	private void addStrip() {
		// The page and channel given here are replaced when setEditStrip calls configure.
		mStrip = OutputsStripsView.buildStrip(getContext(), getManager(), OscManager.OSC_AUXOUT_PAGE, 0);
		// buildStrip returns strips hidden, so this copy must be shown explicitly.
		mStrip.setVisibility(View.VISIBLE);
        mStrip.setEditButtonAsBack();
		mStrip.setOnStripChangeListener(new Strip.OnStripChangeListener() {
			@Override
			public void onEditChanged(Strip strip, ToggleImageButton button, boolean isOn) {
				// The edit button acts as back, so toggling it hands the strip to the listener to
				// finish editing.
				mListener.onEditDone(strip);
			}
		});
		LayoutParams params = new LayoutParams(Strip.WIDTH, Strip.HEIGHT);
		// The child panel's left margin is Strip.WIDTH + 103, placing it just right of this strip.
		params.leftMargin = 103;
		params.topMargin = 7;
		mStrip.setLayoutParams(params);
        this.addView(mStrip);
	}

	
	/*****************************************
     * CONTROL
     */

	private void onEq() {
		// A new EqView is built on each press; setChildView removes and clears the previous panel.
		this.setChildView(new EqView(getContext(), mOscManager), mEqButton);
	}
	
	
	/*****************************************
     * UTILS
     */

    private void refreshVisibility(int channel) {
		// EQ is always shown, so the close branch below fires only if the active button was hidden
		// elsewhere; setChildView(null, null) then unchecks every button and removes the panel.
		mEqButton.setVisibility(View.VISIBLE);
		
		if (mActiveButton != null) {
            if (mActiveButton.getVisibility() == View.INVISIBLE)
			{
				this.setChildView(null, null);
			}
		}
	}


    /*****************************************
     * CHILD
     */

	public void setEditStrip(Strip strip) {
        int page = strip.getPage();
        int channel = strip.getChannel();

		this.refreshVisibility(channel);
		// The copy takes the channels, link, gone state and personal mix from the source strip;
		// the remaining flags match those used by buildStrip.
		mStrip.configure
        (
                strip.getChannels(),
                page,
                channel,
                strip.getLinked(),
                strip.getGone(),
                Strip.getFadersBackgroundResource(Strip.hasMeters(channel)),
                Strip.getFaderThumbGrey(),
                Strip.getDefaultNameColor(),
                Strip.getIdentifierColor(page),
                Strip.hasEdit(page, channel),
                Strip.hasPan(page, channel),
                true,
                Strip.hasMeters(channel),
                Strip.hasSolo(page, channel),
                Strip.hasPrePost(page, channel),
                strip.getPersonalMix(),
                false
        );
		// Texts are set after configure because setStripTexts reads the page and channel back from
		// mStrip.
		OutputsStripsView.setStripTexts(mStrip);

		// An open panel is retargeted rather than rebuilt; a view implementing both interfaces
		// receives both calls.
		if (mActiveView != null) {
			if (mActiveView instanceof ChannelConfigurable) {
				((ChannelConfigurable)mActiveView).setChannel(
						mStrip.getChannel(),
						mStrip.getLinked());
			}
			if (mActiveView instanceof PageAndChannelConfigurable) {
				((PageAndChannelConfigurable)mActiveView).setPageAndChannel(
						mStrip.getPage(),
						mStrip.getChannel(),
						mStrip.getLinked());
			}
		}

        // On the first call no button is active, so EQ opens and its setChildView issues the
        // update; later calls only refresh the open panel.
        if (mActiveButton == null) this.activateFirstView();
        else this.requestUpdate();
	}

    private void activateFirstView() {
    	if (mEqButton.getVisibility() != View.INVISIBLE) {
            this.onEq();
        }
	}
    
    private void setChildView(View view, ToggleButton button) {
        // Only the button matching the argument stays on; passing null turns all of them off.
        for (ToggleButton b : mButton)
		{
            this.setButtonToggleState(b, b == button);
		}
		mActiveButton = button;
		
		// The old panel is detached and its channel cleared before the new one is attached.
		if (mActiveView != null) {
			this.removeView(mActiveView);
            if (mActiveView instanceof ChannelConfigurable)
				((ChannelConfigurable)mActiveView).clearChannel();
            if (mActiveView instanceof PageAndChannelConfigurable)
				((PageAndChannelConfigurable)mActiveView).clearPageAndChannel();
			mActiveView = null;
		}
		if (view != null) {
			// The context must implement Scaled, or this cast throws ClassCastException.
			float scaleX = ((Scaled)this.getContext()).getScale();
			this.setChildViewParams(view);
			Utils.scaleViewAndChildren(view, scaleX, true);
			if (view instanceof ChannelConfigurable) {
				((ChannelConfigurable)view).setChannel(
                        mStrip.getChannel(),
                        mStrip.getLinked());
			}
			if (view instanceof PageAndChannelConfigurable) {
				((PageAndChannelConfigurable)view).setPageAndChannel(
						mStrip.getPage(),
                        mStrip.getChannel(),
                        mStrip.getLinked());
			}
			this.addView(view);
		}
		
		// This is set even when view is null, so closing leaves mActiveView null.
		mActiveView = view;
		this.requestUpdate();
	}

	private void setChildViewParams(View view) {
		// Matches the strip's top margin of 7 so the panel aligns with it.
		final int kChildMarginTop = 7;
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = Strip.WIDTH + 103;
		params.topMargin = kChildMarginTop;
		view.setLayoutParams(params);
	}


    /*****************************************
     * INTERFACE ActivableView
     */

	@Override
	public void setActive(boolean active) {
		// Only a change from inactive to active registers with the manager; deactivating just
		// clears the flag.
		if (active != mIsActive) {
			mIsActive = active;
			if (active)
			{
				mOscManager.setActiveView(this);
			}
		}
	}


    /*****************************************
     * INTERFACE UpdateableView
     */

	@Override
	public void requestUpdate() {
		// Forwards only while active and only if the open panel implements UpdateableView;
		// otherwise the request is dropped.
		if (mIsActive) {
			if (mActiveView != null) {
                if (mActiveView instanceof UpdateableView)
				{
                    ((UpdateableView)mActiveView).requestUpdate();
				}
			}
		}
	}
	
	
	/*****************************************
     * GETTERS
     */

	public OscManager getManager() {
		return mOscManager;
	}
}
