/*
 * Hosts the effects screen: a left column with SEND and MULTI FX toggle buttons and, to their
 * right, one content view that is swapped when a button is pressed. setChildView keeps exactly one
 * button toggled on, removes and unregisters the previous child, then scales, adds and registers a
 * freshly built one, so each press creates a new view. MULTI FX picks the M08 or the full
 * multi-effects panel from the cached target, and a target change rebuilds that panel while it is
 * showing. The first activation shows the send view, and requestUpdate reaches the child only
 * while this view is active.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ActivableView;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class EffectsView
		extends    RelativeLayout
		implements ActivableView, UpdateableView, OscMessageDispatcher.TargetListener
{
	/**
	 * The current content child, or null; only init and setChildView set it.
	 */
	private View                          mActiveView;
	/**
	 * Both tab buttons, so setChildView can turn exactly one of them on.
	 */
	private ArrayList<ToggleButton>       mButton;
	private ToggleButton                  mSendButton;
	private ToggleButton                  mMultiFxButton;
	/**
	 * Button of the current child; it stays null until the first setChildView, which onActivated
	 * uses to detect the first activation.
	 */
	private ToggleButton                  mActiveButton;
	private RelativeLayout                mContainerView;
	private boolean                       mIsActive;
	/**
	 * Cached target that onMultiFx reads to choose the panel variant.
	 */
	private OscManager.Target             mTarget;
	private final OscManager              mOscManager;
	protected final OscMessageDispatcher mOscMessageDispatcher;

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	public EffectsView(Context context, OscManager oscManager)
	{
		super(context);

		mButton = new ArrayList<ToggleButton>();
		mIsActive = false;

		mOscManager           = oscManager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();
		// Read before init so onMultiFx has a target before any target message arrives.
		mTarget               = mOscMessageDispatcher.getTarget();

		init();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private void init()
	{
		mContainerView = new RelativeLayout(getContext());

		addButtons();

		mActiveView   = null;
		mActiveButton = null;

		// A fixed 1024 by 650 container at the origin holds the buttons; content children are
		// added to this layout directly, not to the container.
		Utils.addView(this, mContainerView, 1024, 650, 0, 0);

		// Registered for the life of the view; MainActivity.onDestroy unregisters it.
		mOscMessageDispatcher.registerTargetListener(this);
	}

	private void addButtons()
	{
		mSendButton = addButton("SEND", 11);
		mSendButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onSend();
			}
		});

		mMultiFxButton = addButton("MULTI FX", 59);
		mMultiFxButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onMultiFx();
			}
		});
	}

	private ToggleButton addButton(CharSequence text, int y)
	{
		// Buttons sit at x 6 and are 48 px tall; the second starts at y 59, which is 11 + 48, so
		// the two sit edge to edge.
		ToggleButton button = ToggleButton.addButton(mContainerView, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceBold(), 12, Color.WHITE, 89, 48, 6, y, text);
		mButton.add(button);
		return button;
	}

	private void setButtonToggleState(ToggleButton button, boolean enabled)
	{
		button.setToggleState(enabled);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private void onSend()
	{
		// Builds a new EffectsSendView on every press, so its init applies the default send type
		// again.
		setChildView(new EffectsSendView(getContext(), getManager()), mSendButton);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private void onMultiFx()
	{
		// The M08 layout is used only when the cached target is M08; any other target, including
		// null, gets the full panel.
		setChildView(mTarget == OscManager.Target.M08 ? new EffectsMultiFxViewM08(getContext(), getManager())
		                                              : new EffectsMultiFxView(getContext(), getManager()),
		             mMultiFxButton);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private void activateFirstView()
	{
		onSend();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private void setChildView(View newView, ToggleButton button)
	{
		for (ToggleButton automButton : mButton)
		{
			// Turns on only the button that matches the new child.
			setButtonToggleState(automButton, automButton == button);
		}

		mActiveButton = button;
		View oldView = mActiveView;

		// remove old
		if (oldView != null)
		{
			removeView(oldView);
			// The outgoing view is removed and then unregistered so it no longer receives
			// dispatcher messages.
			if (oldView instanceof RegistrableView)
			{
				((RegistrableView)oldView).unregister();
			}
			// Cleared here so mActiveView never points to a detached view before the new one is
			// set.
			mActiveView = null;
		}

		// add new view
		if (newView != null)
		{
			// The Context must implement Scaled; the new view and all its children are scaled
			// before they are added.
			float scale = ((Scaled)getContext()).getScale();
			setChildViewParams(newView);
			Utils.scaleViewAndChildren(newView, scale, true);
			addView(newView);

			// Registration comes after addView, so dispatcher callbacks reach a view that is
			// already in the layout.
			if (newView instanceof RegistrableView)
			{
				((RegistrableView)newView).register();
			}
		}

		mActiveView = newView;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private void setChildViewParams(View view)
	{
		// Both child kinds get the send view's size; all three panel classes define WIDTH as eight
		// strips and HEIGHT as one strip, and the 103 px left margin clears the 89 px buttons at x
		// 6.
		LayoutParams params = new LayoutParams(EffectsSendView.WIDTH, EffectsSendView.HEIGHT);
		params.leftMargin = 103;
		params.topMargin = 7;
		view.setLayoutParams(params);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onTargetChanged(OscManager.Target target)
	{
		// Takes the target from the dispatcher, not from the argument.
		mTarget = mOscMessageDispatcher.getTarget();
		// Only a multi-fx panel that is showing is rebuilt; the send view is left as it is.
		if (mActiveButton == mMultiFxButton)
		{
			onMultiFx();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	private void onActivated()
	{
		// Only the first activation picks a view; later activations keep the current child.
		if (mActiveButton == null)
		{
			activateFirstView();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void setActive(boolean active)
	{
		// Calls that repeat the current state do nothing; deactivation only clears the flag and
		// leaves the child registered.
		if (active != mIsActive)
		{
			mIsActive = active;
			if (mIsActive)
			{
				onActivated();
				// Runs after the child exists, then hands this view to the manager as the active
				// view.
				mOscManager.setActiveView(this);
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void requestUpdate()
	{
		// Passes the request on only while active, and only to a child that implements
		// UpdateableView.
		if (mIsActive)
		{
			if (mActiveView != null)
			{
				if (mActiveView instanceof UpdateableView)
				{
					((UpdateableView)mActiveView).requestUpdate();
				}
			}
		}
	}

	public void onFadersFxSendEdit(int page)
	{
	    // The page argument is ignored; a new send view is built and shown.
	    onSend();
	}

	public OscManager getManager()
	{
		return mOscManager;
	}
}
