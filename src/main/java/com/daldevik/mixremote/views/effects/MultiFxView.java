/*
 * Shows one multi-effects unit of a channel as a strip: a full-size button that asks MainActivity
 * to open the multi-FX editor for the channel, a row of display-only toggle buttons with one per
 * effect family, and an MFX label drawn over the right end. Two arrays tie OSC state to the
 * screen: mFamilyOn holds each family's on/off state by its position in getFamilies(), and
 * mFamilyIndex says which family each button slot shows. Order messages rewrite mFamilyIndex and
 * relabel the slots, while on/off messages update mFamilyOn and the slot showing that family.
 * Listeners are attached to the dispatcher only by registerListeners and detached by
 * unregisterListeners.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.Family;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.osc.manager.OscMessageDispatcher.ChannelDispatcher;
import com.daldevik.osc.manager.OscMessageDispatcher.MultiFxEffectListener;
import com.daldevik.osc.manager.OscMessageDispatcher.MultiFxOrderListener;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

public class MultiFxView extends RelativeLayout implements
                                                MultiFxOrderListener
{
	protected final int							mChannel;
	protected final int							mMultiFx;
	protected final boolean						mLinked;

	/**
	 * Maps each button slot to a position in getFamilies(); it starts as the identity and is
	 * replaced whole by reorderFamilies.
	 */
	protected int []							mFamilyIndex;
	/**
	 * Indexed by position in getFamilies(), not by button slot.
	 */
	protected boolean []						mFamilyOn;
	protected ToggleButton [ ]					mFamilyButton;
	/**
	 * Listener i serves family i of getFamilies(), whatever slot currently shows that family.
	 */
	protected MultiFxEffectListener []			mMultiFxEffectListener;

	protected ChannelDispatcher					mMultiFxOrderDispatcher;

	public static int WIDTH(int multiFx)
	{
		// FX3 units get the narrower 251 strip and any other unit 367; the main button and the
		// label both use this width.
		return !OscManager.isMultiFx3(multiFx) ? 367 : 251;
	}

	public static int HEIGHT(boolean linked)
	{
		// A linked channel gets the taller 122 strip instead of 48.
		return linked ? 122 : 48;
	}

	public MultiFxView(Context context,int channel,int multiFx,boolean linked)
	{
		super(context);
		mChannel = channel;
		mMultiFx = multiFx;
		mLinked = linked;
		mMultiFxOrderDispatcher = null;
		init();
	}

	/**
	 * Children are added in this order so the family buttons and the label sit above the main
	 * button in drawing order.
	 */
	protected void init()
	{
		addMultiFxButton();
		addFamilies();
		addName();
	}

	protected Family[] getFamilies()
	{
		if (OscManager.isMultiFx3(mMultiFx))
			return OscManager.OSC_MULTIFX_FX3_FAMILIES;
		else if (OscManager.isMultiFx5(mMultiFx))
			return OscManager.OSC_MULTIFX_FX5_FAMILIES;
		else
			return null;
	}

	/**
	 * Returns -1 when no family has this OSC id, which reorderFamilies treats as a rejected order.
	 */
	protected int getFamilyIndex(int familyOscId)
	{
		Family [ ] families = getFamilies();
		for (int i=0; i<families.length; i++)
			if (families[i].getId() == familyOscId)
				return i;
		return -1;
	}

	/**
	 * Scans the slots for the one whose mapped family has the same id, or returns null.
	 */
	protected ToggleButton getFamilyButton(final Family family)
	{
		final Family [ ] families = getFamilies();
		for (int i=0; i<mFamilyIndex.length; i++)
			if (families[mFamilyIndex[i]].getId() == family.getId())
				return mFamilyButton[i];
		return null;
	}

	/**
	 * The cast in the click handler requires this view to be created with a MainActivity as its
	 * context.
	 */
	private Button addMultiFxButton()
	{
		Button mf = Utils.addButton(this,R.drawable.effects_multifx_button,
		                WIDTH(mMultiFx),HEIGHT(mLinked),0,0);
		mf.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity)getContext()).onOpenFadersEditMultiFx(mChannel);
			}
		});
		return mf;
	}

	protected void addFamilies()
	{
		final Family [ ] families = getFamilies();
		mFamilyOn = new boolean[families.length];
		mMultiFxEffectListener = new MultiFxEffectListener[families.length];
		for (int index=0; index<families.length; index++)
		{
			// The loop variable is copied into a final local so each anonymous listener captures
			// its own family position.
			final int i = index;
			mFamilyOn[i] = false;
			mMultiFxEffectListener[i] = new MultiFxEffectListener()
			{
				@Override
				public void onParameterMessage(int familyOscID,float value)
				{
				}
				@Override
				public void onOnOffMessage(boolean on)
				{
					mFamilyOn[i] = on;
					// The button is looked up through mFamilyIndex because after a reorder family
					// i may no longer sit in button slot i. A family that no slot shows keeps its
					// state in mFamilyOn until a slot shows it.
					ToggleButton button = getFamilyButton(families[i]);
					if (button != null)
						button.setToggleState(on);
				}
			};
		}

		mFamilyIndex = new int[families.length];
		mFamilyButton = new ToggleButton[families.length];
		// Slots start at x 15 and step 58 pixels, so three families sit at 15, 73 and 131; the
		// buttons are 54 wide, leaving a 4 pixel gap.
		int x = 15;
		for (int i=0; i<mFamilyButton.length; i++,x+=48+10)
		{
			mFamilyIndex[i] = i;
			mFamilyButton[i] = addFamilyButton(this,x,families[i].getName());
		}
	}

	protected void addName()
	{
		// The label covers the same rectangle as the main button and is right-aligned with 18
		// pixels of padding, so unit 3 shows MFX3 at the strip's right end.
		TextView name = Utils.addTextView(this,ApplicationRcf.getTypefaceItalic(),2,14,
		                                  Color.WHITE,WIDTH(mMultiFx),HEIGHT(mLinked),0,0,String.format("MFX%d",mMultiFx));
		name.setPadding(0,0,18,0);
		name.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
	}

	private ToggleButton addFamilyButton(RelativeLayout layout,int x,CharSequence name)
	{
		// The CENTER_VERTICAL rule uses -1, the value RelativeLayout treats as true, to centre
		// each 48-high button, which matters in the 122-high linked strip.
		ToggleButton b = ToggleButton.addButton(layout,
		                                        R.drawable.toggle_button_mini_off,R.drawable.toggle_button_mini_on,
		                                        ApplicationRcf.getTypefaceNormal(),13,Color.WHITE,54,48,x,0,name);
		((RelativeLayout.LayoutParams)b.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL,-1);
		// Family buttons only mirror state from OSC messages, so they are made non-clickable.
		b.setClickable(false);
		return b;
	}

	public void registerListeners()
	{
		OscMessageDispatcher dispatcher = OscMessageDispatcher.getInstance();
		// The order listener sits on parameter 0 of the unit's page, and each family's effect
		// listener on the parameter matching that family's OSC id.
		mMultiFxOrderDispatcher = dispatcher.getChannel(OscManager.getMultiFxPage(mMultiFx),0);
		mMultiFxOrderDispatcher.registerMultiFxOrderListener(this);
		Family [ ] families = getFamilies();
		for (int i=0; i<mMultiFxEffectListener.length; i++)
		{
			Family o = families[i];
			dispatcher.getChannel(OscManager.getMultiFxPage(mMultiFx),o.getId())
			.registerMultiFxEffectListener(mMultiFxEffectListener[i]);
		}
	}

	public void unregisterListeners()
	{
		OscMessageDispatcher dispatcher = OscMessageDispatcher.getInstance();
		// Mirrors registerListeners, detaching the same listener objects from the same page and
		// parameter dispatchers.
		mMultiFxOrderDispatcher = dispatcher.getChannel(OscManager.getMultiFxPage(mMultiFx),0);
		mMultiFxOrderDispatcher.unregisterMultiFxOrderListener(this);
		Family [ ] families = getFamilies();
		for (int i=0; i<mMultiFxEffectListener.length; i++)
		{
			Family o = families[i];
			dispatcher.getChannel(OscManager.getMultiFxPage(mMultiFx),o.getId())
			.unregisterMultiFxEffectListener(mMultiFxEffectListener[i]);
		}
	}

	public void refreshVisibility()
	{
		OscMessageDispatcher dispatcher = OscMessageDispatcher.getInstance();
		int visibility = INVISIBLE;
		// The view is shown only when the channel currently uses this unit and its linked state
		// matches this view; then an odd channel is shown, and an even one only if the channel
		// before it is not linked, so channel 4 stays hidden when channel 3 is linked.
		if (      (dispatcher.getMultiFxChannelFromChannel(mChannel) == mMultiFx)
		          && (dispatcher.getChannelLinked(mChannel) == mLinked) )
			visibility = mChannel%2==1 || !dispatcher.getChannelLinked(mChannel-1) ? VISIBLE : INVISIBLE;
		setVisibility(visibility);
	}

	protected void refreshFamilyButtons()
	{
		Family [ ] families = getFamilies();
		// Each slot is relabelled with the family it now shows and takes that family's stored
		// on/off state, so states follow families when the order changes.
		for (int i=0; i<mFamilyButton.length; i++)
		{
			Family family = families[mFamilyIndex[i]];
			ToggleButton button = mFamilyButton[i];
			button.setText(family.getName());
			button.setToggleState(mFamilyOn[mFamilyIndex[i]]);
		}
	}

	protected void reorderFamilies(int newOrder)
	{
		if (newOrder == 0)
			return ;

		String order = String.valueOf(newOrder);
		Family [ ] families = getFamilies();
		// The digit count must equal the family count, so 12 on a three-family unit is ignored.
		if (order.length() != families.length)
			return ;

		int [] familyIndex = new int[order.length()];
		for (int i=0; i<order.length(); i++)
		{
			// Each decimal digit of the order value is a family OSC id, so 312 on a three-family
			// unit puts id 3 in the first slot, then 1, then 2; a digit with no matching family
			// leaves the current order unchanged.
			int c = order.charAt(i)-'0';
			familyIndex[i] = getFamilyIndex(c);
			if (familyIndex[i] < 0)
				return ;
		}
		// The new mapping is assigned only once every digit has matched, so a rejected order
		// leaves the previous one intact.
		mFamilyIndex = familyIndex;
	}

	protected void setOrder(int order)
	{
		reorderFamilies(order);
		// Buttons are refreshed even when the order is rejected, which just redraws the current
		// mapping.
		refreshFamilyButtons();
	}

	// MultiFxOrderListener
	@Override
	public void onOrderMessage(int parameter)
	{
		setOrder(parameter);
	}
}
