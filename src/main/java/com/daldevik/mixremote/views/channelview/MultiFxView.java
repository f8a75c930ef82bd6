/*
 * Shows a row of on/off toggle buttons for the effect families of the multi-effect tied to the
 * current channel, under a disabled header button. setChannel looks up the multi-effect for the
 * channel, labels and shows one button per family, and registers this view for order messages plus
 * one listener per family for on/off messages. clearChannel undoes those registrations and must
 * run while mMultiFx still names the old multi-effect. mFamilyIndex maps each button slot to a
 * family position, so order messages only permute labels and states, while clicks and incoming
 * on/off messages are translated through that mapping.
 */
package com.daldevik.mixremote.views.channelview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.Family;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.ChannelConfigurable;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.osc.manager.OscMessageDispatcher.ChannelDispatcher;
import com.daldevik.osc.manager.OscMessageDispatcher.MultiFxEffectListener;
import com.daldevik.osc.manager.OscMessageDispatcher.MultiFxOrderListener;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

public class MultiFxView extends RelativeLayout implements ChannelConfigurable, MultiFxOrderListener {
	public static int HEIGHT = 48;
	public static int WIDTH = 300;
		
	protected final OscManager mOscManager;
	protected final OscMessageDispatcher mOscMessageDispatcher;
	protected int mChannel;
	protected int mMultiFx;
	protected ChannelDispatcher mMultiFxOrderDispatcher;
	
	public MultiFxView(Context context, OscManager oscManager) {
		super(context);
		mOscManager = oscManager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();
		mChannel = 0;
		mMultiFx = 0;
		mMultiFxOrderDispatcher = null;
				
		init();
	}
	
	protected void init() {
		addMultiFxButton();
		addFamilies();
	}
	
	/**
	 * Returns null when mMultiFx is 0 or a value neither check accepts, so every caller except
	 * setChannel needs hasMultiFx to be true first.
	 */
	protected Family[] getFamilies() {
		if (OscManager.isMultiFx3(mMultiFx)) {
			return OscManager.OSC_MULTIFX_FX3_FAMILIES;
		} else if (OscManager.isMultiFx5(mMultiFx)) {
			return OscManager.OSC_MULTIFX_FX5_FAMILIES;
		}
		
		return null;
	}
	
	/**
	 * Gives the position of a family id in the current family array, or -1 when no family carries
	 * that id; reorderFamilies rejects an order on that -1.
	 */
	protected int getFamilyIndex(int familyId) {
		Family[] families = getFamilies();
		
		for (int i=0; i<families.length; i++) {
			if (families[i].getId() == familyId) return i;
		}
		
		return -1;
	}
	
	/**
	 * Inverse of mFamilyIndex: finds the button slot currently showing the family at position pos
	 * by comparing ids, or returns null if none of the first families.length slots shows it.
	 */
	protected ToggleButton getFamilyButton(int pos) {
		Family[] families = getFamilies();
		
		for (int i=0; i<families.length; i++) {		
			if (families[mFamilyIndex[i]].getId() == families[pos].getId()) return mFamilyButton[i];
		}
		
		return null;
	}
	
	/**
	 * Button and listener arrays are sized from the FX5 family list; setChannel hides slots past
	 * the length of the active list.
	 */
	public static int FAMILIES = OscManager.OSC_MULTIFX_FX5_FAMILIES.length;
	
	protected ToggleButton[] mFamilyButton;
	/**
	 * mFamilyIndex[slot] is the family position shown in that slot, while mFamilyOn and the
	 * dispatcher and listener arrays are indexed by family position.
	 */
	protected int[] mFamilyIndex;
	protected boolean[] mFamilyOn;
	protected ChannelDispatcher[] mMultiFxEffectDispatcher;
	protected MultiFxEffectListener[] mMultiFxEffectListener;
	
	private Button addMultiFxButton() {
		Button getMultiFx = Utils.addButton(this, R.drawable.effects_multifx_button, WIDTH, HEIGHT, 0, 0);
		getMultiFx.setEnabled(false);
		return getMultiFx;
	}
		
	protected void addFamilies() {
		mFamilyOn = new boolean[FAMILIES];
		mMultiFxEffectDispatcher = new ChannelDispatcher[FAMILIES];
		mMultiFxEffectListener = new MultiFxEffectListener[FAMILIES];
		for (int i=0; i<FAMILIES; i++) {
			mFamilyOn[i] = false;
			// Captured per iteration so each listener writes to its own family position.
			final int index = i;
			mMultiFxEffectListener[i] = new MultiFxEffectListener() {

				@Override
				public void onOnOffMessage(boolean on) {
					mFamilyOn[index] = on;
					// index is the family position, not the button slot, so the button is looked
					// up through the current order; a family that no slot shows has none.
					ToggleButton button = getFamilyButton(index);
					if (button != null) button.setToggleState(on);
				}

				@Override
				public void onParameterMessage(int nParam, float value) {
				}
				
			};
		}
		
		mFamilyIndex = new int[FAMILIES];
		mFamilyButton = new ToggleButton[FAMILIES];
		
		int x = 7;
		
		for (int i=0; i<mFamilyButton.length; i++) {
			mFamilyIndex[i] = i;
			mFamilyButton[i] = addFamilyButton(this, x);
			
			final ToggleButton button = mFamilyButton[i];
			final int index = i;
			
			// The button toggles locally first, then sends the new state for the family mapped to
			// this slot, so after a reorder slot 0 may control a family other than the first.
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					button.toggle();
					setOn(mFamilyIndex[index], button.isOn());
				}
				
			});
			
			// button width plus spacing
			x += 58;
		}
	}
	
	protected void setOn(int family, boolean on) {
		mFamilyOn[family] = on;
		// The dispatcher entry exists only for families registered in setChannel, so this needs a
		// channel with a multi-effect.
		mMultiFxEffectDispatcher[family].sendMultiFxEffectOnOffMessage(mOscManager, mMultiFxEffectListener[family], on);
	}
	
	private ToggleButton addFamilyButton(RelativeLayout parent, int x) {
		ToggleButton switchOnOff = ToggleButton.addButton(parent, R.drawable.toggle_button_mini_off, R.drawable.toggle_button_mini_on, ApplicationRcf.getTypefaceNormal(), 13.0F, Color.WHITE, 54, 48, x, 0, null);
		LayoutParams params = (LayoutParams)switchOnOff.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		return switchOnOff;
	}

	@Override
	public void setChannel(int channel, boolean reconfigure) {
		// A repeated channel returns at once, so reconfigure has no effect then; a previous
		// nonzero channel is cleared first so its listeners come off the old multi-effect's
		// dispatchers.
		if (mChannel == channel) return;
		if (!(mChannel == 0)) clearChannel();
		
		mChannel = channel;
		mMultiFx = mOscMessageDispatcher.getMultiFxChannelFromChannel(channel);
		
		Family[] families = getFamilies();
		
		for (int i=0; i<FAMILIES; i++) {
			// Back to the identity order until an order message permutes it.
			mFamilyIndex[i] = i;
			boolean familyAvailable = (families != null) && (i < families.length);
			mFamilyButton[i].setText(familyAvailable ? families[i].getName() : null);
			mFamilyButton[i].setVisibility(familyAvailable ? View.VISIBLE : View.INVISIBLE);
		}
		
		if (hasMultiFx()) {
			// The order dispatcher is channel 0 of the multi-effect page; each family's dispatcher
			// uses the family id as its channel number.
			mMultiFxOrderDispatcher = mOscMessageDispatcher.getChannel(OscManager.getMultiFxPage(mMultiFx), 0);
			mMultiFxOrderDispatcher.registerMultiFxOrderListener(this);
			for (int i=0; i<families.length; i++) {
				Family family = families[i];
				mMultiFxEffectDispatcher[i] = mOscMessageDispatcher.getChannel(OscManager.getMultiFxPage(mMultiFx), family.getId());
				mMultiFxEffectDispatcher[i].registerMultiFxEffectListener(mMultiFxEffectListener[i]);
			}
		}
		
		setVisibility(hasMultiFx() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void clearChannel() {
		mChannel = 0;
		// Unregistering needs the old mMultiFx to find the same families, so it runs before
		// mMultiFx is reset below.
		if (hasMultiFx()) {
			mMultiFxOrderDispatcher.unregisterMultiFxOrderListener(this);
			Family[] families = getFamilies();
			for (int i=0; i<families.length; i++) {
				mMultiFxEffectDispatcher[i].unregisterMultiFxEffectListener(mMultiFxEffectListener[i]);
				mMultiFxEffectDispatcher[i] = null;
			}
		}
		mMultiFx = 0;
		mMultiFxOrderDispatcher = null;
		setVisibility(View.INVISIBLE);
	}
	
	protected void refreshFamilyButtons() {
		Family[] families = getFamilies();
		
		// State comes from mFamilyOn by family position, so after a reorder each family keeps its
		// on/off together with its label.
		for (int i=0; i<families.length; i++) {
			Family family = families[mFamilyIndex[i]];
			ToggleButton button = mFamilyButton[i];
			button.setText(family.getName());
			button.setToggleState(mFamilyOn[mFamilyIndex[i]]);
		}
	}
	
	protected void reorderFamilies(int order) {
		// An order of 0 keeps the current mapping.
		if (order == 0) return;
		
		// each decimal digit of the order is a family id
		String orderString = String.valueOf(order);
		
		Family[] families = getFamilies();
		
		// String.valueOf drops leading zeros, so an order whose first id would be 0 has too few
		// digits and is ignored here.
		if (orderString.length() != families.length) return;
		
		int[] familyIndex = new int[orderString.length()];
		for (int i=0; i<orderString.length(); i++) {
			// A digit naming an unknown id leaves the current order unchanged.
			familyIndex[i] = getFamilyIndex(orderString.charAt(i) - '0');
			if (familyIndex[i] < 0) return;
		}
		// Example: with families of ids 1, 2, 3 at positions 0, 1, 2, order 312 gives {2, 0, 1},
		// so slot 0 shows the family with id 3. The copy happens only once every digit is valid,
		// and slots past families.length keep their values.
		System.arraycopy(familyIndex, 0, mFamilyIndex, 0, familyIndex.length);
	}
	
	protected void setOrder(int order) {
		// Both steps always run, so even a rejected order re-applies labels and states from the
		// current mapping.
		reorderFamilies(order);
		refreshFamilyButtons();
	}

	@Override
	public void onOrderMessage(int value) {
		setOrder(value);
	}

	protected boolean hasMultiFx() {
		return mMultiFx != 0;
	}
}
