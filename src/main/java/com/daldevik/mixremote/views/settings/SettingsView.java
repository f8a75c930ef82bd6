/*
 * A settings screen with a fixed column of four toggle buttons, each of which swaps one detail
 * pane into the area to the right of the column. Clicks go through onGlobal, onSystem, onNetwork
 * or onInfo into setChildView, which lights only the clicked button, removes and unregisters the
 * old pane, then sizes, scales, adds and registers the new one. The target cached from the
 * dispatcher chooses between the M08 and the standard classes for the Global and Network panes,
 * and a target change rebuilds whichever of those two is showing. The public confirm, cancel and
 * configure methods forward to the current pane only when it has the matching type.
 */
package com.daldevik.mixremote.views.settings;

import android.content.Context;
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

public class SettingsView extends RelativeLayout implements ActivableView, UpdateableView, OscMessageDispatcher.TargetListener
{
	private ToggleButton		mGlobalButton;
	private ToggleButton		mSystemButton;
	private ToggleButton		mNetworkButton;
	private ToggleButton		mInfoButton;

	/**
	 * Every button made by addButton, in creation order; setChildView walks this list so that only
	 * the button passed to it shows as on.
	 */
	private ArrayList<ToggleButton>	mButton = new ArrayList<ToggleButton>();

	private RelativeLayout		mContainerView;
	/**
	 * Pane currently added to this layout, or null before the first activation; each call to
	 * setChildView replaces it.
	 */
	private View				mActiveView;
	/**
	 * Stays null until a pane is first shown. onActivated reads null as "open the Global pane",
	 * and onTargetChanged compares it to decide which pane to rebuild.
	 */
	private ToggleButton		mActiveButton;
	/**
	 * Lets setActive ignore repeated calls with the same value.
	 */
	private boolean				mIsActive = false;

	protected final OscManager	mOscManager;
	protected final OscMessageDispatcher	mOscMessageDispatcher;

	/**
	 * Read at construction and re-read in onTargetChanged; decides between the M08 and standard
	 * classes in onGlobal and onNetwork.
	 */
	protected OscManager.Target	mTarget;

	private OnSettingsChangeListener	mListener;

	// SettingsView.OnSettingsChangeListener

	public interface OnSettingsChangeListener
	{
		public void	onOptimizeMeterSendChanged (boolean value);
	}

	// SettingsView

	public SettingsView (Context context, OscManager oscManager, OnSettingsChangeListener listener)
	{
		super (context);
		
		mOscManager = oscManager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance ();
		mTarget = mOscMessageDispatcher.getTarget ();
		mListener = listener;
		
		init ();
	}

	private void init ()
	{
		mContainerView = new RelativeLayout (getContext ());

		addButtons ();

		mActiveView = null;
		mActiveButton = null;

		// The 1024x650 container at the origin holds only the buttons. Panes are added to this
		// view directly by setChildView, so they are not children of the container.
		Utils.addView (this, mContainerView, 1024, 650, 0, 0);

		// Registers this view as a target listener. MainActivity.onDestroy unregisters it.
		mOscMessageDispatcher.registerTargetListener(this);
	}

	private void addButtons ()
	{
		// The tops 11, 59, 107 and 155 step by 48, the button height used in addButton, so the
		// four buttons stack with no gap.
		mGlobalButton = addButton ("GLOBAL", 11);
		mGlobalButton.setOnClickListener (new View.OnClickListener ()
		{
			public void onClick (View view)
			{
				onGlobal ();
			}
		});
		mSystemButton = addButton ("SYSTEM", 59);
		mSystemButton.setOnClickListener (new View.OnClickListener ()
		{
			public void onClick (View view)
			{
				onSystem ();
			}
		});
		mNetworkButton = addButton ("NETWORK", 107);
		mNetworkButton.setOnClickListener (new View.OnClickListener ()
		{
			public void onClick (View view)
			{
				onNetwork ();
			}
		});
		mInfoButton = addButton ("INFO", 155);
		mInfoButton.setOnClickListener (new View.OnClickListener ()
		{
			public void onClick (View view)
			{
				onInfo ();
			}
		});
	}

	private ToggleButton addButton (CharSequence string, int top)
	{
		// Each button is 89 wide at left 6, so it ends at 95, short of the 103 left margin that
		// setChildViewParams gives the panes.
		ToggleButton toggleButton = ToggleButton.addButton (mContainerView,
			R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on,
			ApplicationRcf.getTypefaceBold (), 12.0f, 0xffffffff, 89, 48, 6, top, string);

		mButton.add (toggleButton);

		return toggleButton;
	}

	private void setButtonToggleState (ToggleButton button, boolean on)
	{
		button.setToggleState (on);
	}

	private void onGlobal ()
	{
		View childView;
		// Only the M08 target gets the M08 pane; any other value, null included, falls to the
		// standard pane.
		if (mTarget == OscManager.Target.M08) {
			childView = new SettingsGlobalViewM08 (getContext (), getManager (), mListener);
		} else {
			childView = new SettingsGlobalView (getContext (), getManager (), mListener);
		}
		
		// A new pane instance is built on every click, even when the same button is pressed again.
		setChildView (childView, mGlobalButton);
	}

	private void onSystem ()
	{
		View view = new SettingsSystemView (getContext (), getManager (), mListener);
		setChildView (view, mSystemButton);
	}

	private void onNetwork ()
	{
		View childView;
		if (mTarget == OscManager.Target.M08) {
			childView = new SettingsNetworkViewM08 (getContext (), getManager (), mListener);
		} else {
			childView = new SettingsNetworkView (getContext (), getManager (), mListener);
		
		}

		setChildView (childView, mNetworkButton);
	}

	private void onInfo ()
	{
		View view = new SettingsInfoView (getContext (), getManager (), mListener);
		setChildView (view, mInfoButton);
	}

	private void activateFirstView ()
	{
		onGlobal ();
	}

	/**
	 * Steps run in a set order: the buttons are toggled first, then the old pane is removed and
	 * unregistered before the new one is registered, so no two panes are registered at once. A
	 * null view just clears the pane area while leaving mActiveButton set.
	 */
	private void setChildView (View view, ToggleButton activeButton)
	{
		for (ToggleButton button : mButton)
			setButtonToggleState (button, button == activeButton);
		
		mActiveButton = activeButton;

		if (mActiveView != null)
		{
			removeView (mActiveView);
			if (mActiveView instanceof RegistrableView)
				((RegistrableView) mActiveView).unregister ();
			mActiveView = null;
		}

		if (view != null)
		{
			// The context must implement Scaled, or this cast throws ClassCastException.
			float scale = ((Scaled) getContext ()).getScale ();

			// Layout params are assigned before the scale step, so the pane has its fixed size and
			// margins when it is scaled.
			setChildViewParams (view);
			Utils.scaleViewAndChildren (view, scale, true);

			addView (view);

			if (view instanceof  RegistrableView)
				((RegistrableView) view).register ();
		}

		mActiveView = view;
	}

	private void setChildViewParams (View view)
	{
		// Every pane gets the same box, SettingsViewContainer.DEFAULT_WIDTH by HEIGHT, whatever
		// its class.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (
			SettingsViewContainer.DEFAULT_WIDTH, SettingsViewContainer.HEIGHT);

		params.leftMargin = 103;
		params.topMargin = 7;

		view.setLayoutParams (params);
	}


	// TargetListener
	public void onTargetChanged(OscManager.Target target) {
		// The argument is not used; the target is read again from the dispatcher.
		mTarget = mOscMessageDispatcher.getTarget();
		// Only Global and Network have M08 classes, so a System or Info pane is left in place.
		if (mActiveButton == mGlobalButton) { // 'Global' view selected
			onGlobal();
		} else if (mActiveButton == mNetworkButton) { // 'Network' view selected
			onNetwork();
		}
	}
	
	// ActivableView

	private void onActivated ()
	{
		// Only the first activation opens the Global pane; later activations keep the last pane
		// shown.
		if (mActiveButton == null)
			activateFirstView ();
	}

	public void setActive (boolean active)
	{
		// Turning inactive only clears the flag; the pane stays added and registered.
		if (active != mIsActive)
		{
			mIsActive = active;
			if (mIsActive)
			{
				onActivated ();
				mOscManager.setActiveView (this);
			}
		}
	}

	public void onConfigureMultiFx ()
	{
		// onGlobal first replaces the current pane with a Global pane, so the cast below relies on
		// both Global classes implementing SettingsGlobalViewInterface.
		onGlobal ();
		((SettingsGlobalViewInterface) mActiveView).onConfigureMultiFx ();
	}

	public void onConfigureMetronome ()
	{
		onGlobal ();
		((SettingsGlobalViewInterface) mActiveView).onConfigureMetronome ();
	}

	public void onFadersDCAEdit ()
	{
		onGlobal ();
		((SettingsGlobalViewInterface) mActiveView).onFadersDCAEdit ();
	}

	// Handle 'restore' command confirmation

	public void sendSystemInitMixerMessage ()
	{
		// When any other pane is showing, the confirmation is dropped without effect. The same
		// holds for each forwarder below.
		if (mActiveView instanceof SettingsSystemView)
			((SettingsSystemView) mActiveView).sendSystemInitMixerMessage ();
	}

	// Handle 'reboot' command confirmation

	public void sendSystemRebootMessage ()
	{
		if (mActiveView instanceof SettingsSystemView)
			((SettingsSystemView) mActiveView).sendSystemRebootMessage ();
	}

	// Handle 'upgrade' command confirmation

	public void onFirmwareUpgradeConfirmed ()
	{
		if (mActiveView instanceof SettingsSystemView)
			((SettingsSystemView) mActiveView).onFirmwareUpgradeConfirmed ();
	}

	public void onFirmwareUpgradeCanceled ()
	{
		if (mActiveView instanceof SettingsSystemView)
			((SettingsSystemView) mActiveView).onFirmwareUpgradeCanceled ();
	}

	// Handle LAN 'save and reboot' command
	
	public void onLanSaveAndRebootConfirmed ()
	{
		// The LAN handlers check only the standard network class, while the WLAN and reboot
		// handlers below also accept the M08 class.
		if (mActiveView instanceof SettingsNetworkView)
			((SettingsNetworkView) mActiveView).onLanSaveAndRebootConfirmed ();
	}

	public void onLanSaveAndRebootCanceled ()
	{
		if (mActiveView instanceof SettingsNetworkView)
			((SettingsNetworkView) mActiveView).onLanSaveAndRebootCanceled ();
	}

	// Handle WLAN 'save and reboot' command
	
	public void onWlanSaveAndRebootConfirmed ()
	{
		if (mActiveView instanceof SettingsNetworkView)
			((SettingsNetworkView) mActiveView).onWlanSaveAndRebootConfirmed ();
		else if (mActiveView instanceof SettingsNetworkViewM08)
			((SettingsNetworkViewM08) mActiveView).onWlanSaveAndRebootConfirmed ();
	}

	public void onWlanSaveAndRebootCanceled ()
	{
		if (mActiveView instanceof SettingsNetworkView)
			((SettingsNetworkView) mActiveView).onWlanSaveAndRebootCanceled ();
		else if (mActiveView instanceof SettingsNetworkViewM08)
			((SettingsNetworkViewM08) mActiveView).onWlanSaveAndRebootCanceled ();
	}

	// Handle 'reboot' command
	
	public void onRebootConfirmed ()
	{
		if (mActiveView instanceof SettingsNetworkView)
			((SettingsNetworkView) mActiveView).onRebootConfirmed ();
		else if (mActiveView instanceof SettingsNetworkViewM08)
			((SettingsNetworkViewM08) mActiveView).onRebootConfirmed ();
	}

	public OscManager getManager ()
	{
		return mOscManager;
	}

	/**
	 * Empty, so update requests have no effect on this view.
	 */
	public void requestUpdate ()
	{
	}
}
