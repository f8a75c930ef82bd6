/*
 * Hosts the amp/cabinet detail panel of a multi-FX slot. A header holds a back button and four
 * drop-down selectors: amp model, cabinet model, mic model and mic position. Below the header sits
 * one child view, chosen by the current amp model. OSC messages arriving on the dispatcher channel
 * only update local state and views. Edits made in the popups or by the child view update state
 * first and then send a message on the same channel. Parameters are stored by number. Numbers 13,
 * 14, 9 and 10 are taken as model selections, and every other number goes to the active child
 * view.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.MultiFxCabinetModelValue;
import com.daldevik.MultiFxValue;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.mixremote.views.multifx.MultiFxConfigurable;
import com.daldevik.mixremote.views.multifx.MultiFxView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

/**
 * Acts as the effect listener for exactly one dispatcher channel at a time. That channel is chosen
 * from the slot's page and family 5.
 */
public class MultiFxAmpCabinetContainer extends LinearLayout implements MultiFxConfigurable, OscMessageDispatcher.MultiFxEffectListener	{

	protected ToggleImageButton mBack;
	protected RelativeLayout mHeader;
	protected Button mAmpModel;
	protected Button mCabinetModel;
	protected Button mMicPosition;
	protected Button mMicModel;
	/**
	 * HEIGHT works out to 510 + 48 = 558. These fields are static and not final, so a new value
	 * affects every container built afterwards.
	 */
	public static int HEADER_HEIGHT = 48;
	public static int HEIGHT = 510 + HEADER_HEIGHT;
	public static int WIDTH = 714;

	/**
	 * Stays null until refreshVisibility first runs, which configure triggers.
	 */
	protected MultiFxAmpCabinetView mActiveView;
	/**
	 * 0 means no slot is configured. On a fresh container this also makes setMultiFx(0) do
	 * nothing.
	 */
	protected int mMultiFx;
	/**
	 * Holds 18 values, indexed by parameter number minus one, so only numbers 1 to 18 are stored.
	 */
	protected float[] mParameter;
	protected boolean mOn;	
	/**
	 * These are positions in the arrays returned by getAmpModels and the related getters, not
	 * device ids. The getXId methods translate them into ids.
	 */
	protected int mAmpModelSelected;
	protected int mCabinetModelSelected;
	protected int mMicPositionSelected;
	protected int mMicModelSelected;
	protected final OscManager mOscManager;	
	/**
	 * Set to null in the constructor. It is only assigned by registerListeners or
	 * unregisterListeners, and the send methods check it before use.
	 */
	protected OscMessageDispatcher.ChannelDispatcher mMultiFxEffectDispatcher;
	
	public MultiFxAmpCabinetContainer(Context context, OscManager oscManager) {		
		super(context);
		mOscManager = oscManager;
		mMultiFx = 0;
		mMultiFxEffectDispatcher = null;
		mParameter = new float[17+1];
		mActiveView = null;
		init();
	}
	
	/**
	 * The header has to exist before the buttons, because every button is placed inside mHeader.
	 */
	protected void init() {
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.multifx_detail_header);
		addHeader();
		addButtons();
	}
	
	protected void addHeader() {
		mHeader = new RelativeLayout(getContext());
		LayoutParams params = new LayoutParams(WIDTH, HEADER_HEIGHT);		
		mHeader.setLayoutParams(params);
		addView(mHeader);
	}
	
	protected void addButtons() {
		addBackButton();
		addAmpModelButton();
		addCabinetModelButton();
		addMicModelButton();
		addMicPositionButton();
	}
	
	protected void addBackButton() {
		mBack = ToggleImageButton.addButton(
				mHeader, 
				R.drawable.toggle_button_back_off, 
				R.drawable.toggle_button_back_on, 
				89, HEADER_HEIGHT, 5, 0);
		// Closes this detail panel by telling the parent multi-FX view to show no detail view.
		// Nothing happens if the container has no parent.
		mBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MultiFxView multiFxView = getFxView();
				if (multiFxView != null) {
					multiFxView.setDetailView(null);
				}
			}
		});
	}
    
    /**
     * Casts whatever the parent is. A detached view returns null, and a parent of another type
     * throws ClassCastException.
     */
    protected MultiFxView getFxView() {
		return (MultiFxView)getParent();
	}
    
    protected com.daldevik.MultiFxValue[] getAmpModels() {
	    return OscManager.OSC_MULTIFX_AMP_AMPMODELS;
	}
    
    /**
     * The order matters. setAmpModel relabels the button and swaps the child view before the
     * message reads the id of the new selection. The popup is closed last.
     */
    protected void onSelectAmpModel(int index, final CustomPopupWindow popup) {
    	setAmpModel(index);
        sendAmpModelMessage();
        popup.dismiss();
    }
    
	protected void addAmpModelButton() {
		mAmpModel = addDropMediumButton(90);
		mAmpModel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				final float scale = ((Scaled)getContext()).getScale();
				// A new list and popup are built on every click, with the current selection
				// preselected. The context must implement Scaled, because its scale sizes the
				// popup. The other three selectors follow the same pattern.
				final SimpleScaledListView simpleList = new SimpleScaledListView(
						getContext(), 
						scale,
						getAmpModels(),
						mAmpModelSelected,
						12, 
						SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, 
						null);
				final CustomPopupWindow popup = new CustomPopupWindow(simpleList, scale);
				simpleList.setListener(new SimpleListViewListener() {
					@Override
					public void onSelected(final int index) {        		
						// Models above index 10 are only applied on 21x or newer
						if (index > 10)
		        		{
		        			// The context must also be a DialogFragmentSafe. The selection is
		        			// applied only if this helper runs the Runnable; otherwise the amp
		        			// model stays as it was.
		        			com.daldevik.views.Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable() {
								
								@Override
								public void run() {
		        					onSelectAmpModel(index, popup);
								}
							});
		        		}
		        		else
		        		{
				        	onSelectAmpModel(index, popup);
		        		}
					}
				});
				simpleList.showPopupScaled(popup, mAmpModel);
			}
		});
	}
	
	protected com.daldevik.MultiFxCabinetModelValue[] getCabinetModels() {
	    return OscManager.OSC_MULTIFX_AMP_CABINETMODELS;
	}
	
	protected void addCabinetModelButton() {
		mCabinetModel = addDropMediumButton(274);		
		mCabinetModel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				final float scale = ((Scaled)getContext()).getScale();
				final SimpleScaledListView simpleList = new SimpleScaledListView(
						getContext(), 
						scale,
						getCabinetModels(),
						mCabinetModelSelected,
						12, 
						SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, 
						null);
				final CustomPopupWindow popup = new CustomPopupWindow(simpleList, scale);
				simpleList.setListener(new SimpleListViewListener() {
					@Override
					public void onSelected(int index) {        		
						// A cabinet change keeps the current child view. onCabinetModelChanged
						// lets that view react, and it is called after the new id has been sent.
						setCabinetModel(index);
				        sendCabinetModelMessage();
				        onCabinetModelChanged();
			            popup.dismiss();
					}
				});
				simpleList.showPopupScaled(popup, mCabinetModel);
			}
		});
	}

	protected com.daldevik.MultiFxValue[] getMicModels() {
	    return OscManager.OSC_MULTIFX_AMP_MICMODELS;
	}

	protected void addMicModelButton() {
		mMicModel = addDropShortButton(458);
		mMicModel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				final float scale = ((Scaled)getContext()).getScale();
				final SimpleScaledListView simpleList = new SimpleScaledListView(
						getContext(), 
						scale,
						getMicModels(),
						mMicModelSelected,
						12, 
						SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, 
						null);
				final CustomPopupWindow popup = new CustomPopupWindow(simpleList, scale);
				simpleList.setListener(new SimpleListViewListener() {
					@Override
					public void onSelected(int index) {        		
						// Mic selections only relabel, store and send. The refreshVisibility call
						// inside their setters swaps nothing unless the amp selection no longer
						// matches the shown view.
						setMicModel(index);
				        sendMicModelMessage();
			            popup.dismiss();
					}
				});
				simpleList.showPopupScaled(popup, mMicModel);
			}
		});
	}
	
	protected com.daldevik.MultiFxValue[] getMicPositions() {
	    return OscManager.OSC_MULTIFX_AMP_MICPOSITIONS;
	}

	protected void addMicPositionButton() {
		mMicPosition = addDropShortButton(585);
		mMicPosition.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				final float scale = ((Scaled)getContext()).getScale();
				final SimpleScaledListView simpleList = new SimpleScaledListView(
						getContext(), 
						scale,
						getMicPositions(),
						mMicPositionSelected,
						12, 
						SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, 
						null);
				final CustomPopupWindow popup = new CustomPopupWindow(simpleList, scale);
				simpleList.setListener(new SimpleListViewListener() {
					@Override
					public void onSelected(int index) {        		
						setMicPosition(index);
				        sendMicPositionMessage();
			            popup.dismiss();
					}
				});
				simpleList.showPopupScaled(popup, mMicPosition);
			}
		});
	}
	
	/**
	 * Adds a 188-wide selector button, as tall as the header, at the given left offset inside the
	 * header.
	 */
	public Button addDropMediumButton(int left) {
    	return Utils.addButton(
				mHeader, 
				R.drawable.button_dropmedium, 
				ApplicationRcf.getSystemTypefaceNormal(), 
				12.0f,
				Color.WHITE, 
				188, HEADER_HEIGHT, 
				left, 0, 
				null);
    }
	
	/**
	 * Adds a 130-wide selector button, as tall as the header, at the given left offset.
	 */
	public Button addDropShortButton(int left) {
    	return Utils.addButton(
				mHeader, 
				R.drawable.button_dropshort, 
				ApplicationRcf.getSystemTypefaceNormal(), 
				12.0f,
				Color.WHITE, 
				130, HEADER_HEIGHT, 
				left, 0, 
				null);
    }
    
	/**
	 * Replaces the panel below the header. The old view is removed first. The new view is then
	 * initialised, given the fixed child size, and scaled together with its children to the
	 * activity scale before it is added. Passing null simply clears the panel.
	 */
	protected void setChildView(MultiFxAmpCabinetView multiFxAmpCabinetView) {
		if (mActiveView != null) {
			removeView(mActiveView);
			mActiveView = null;
		}
		if (multiFxAmpCabinetView != null) {
			multiFxAmpCabinetView.onInit();
			final float scale = ((Scaled)getContext()).getScale();
			setChildViewParams(multiFxAmpCabinetView);
			Utils.scaleViewAndChildren(multiFxAmpCabinetView, scale, true);
			addView(multiFxAmpCabinetView);
		}
		mActiveView = multiFxAmpCabinetView;
	}
	
	private void setChildViewParams(MultiFxAmpCabinetView view) {
		view.setLayoutParams(new RelativeLayout.LayoutParams(MultiFxAmpCabinetView.WIDTH, MultiFxAmpCabinetView.HEIGHT));
	}
	
	/**
	 * Reconfigures only when the slot actually changes, so repeated calls for the same slot keep
	 * the existing listener and child view.
	 */
	@Override	
	public void setMultiFx(int multiFx) {
		if (mMultiFx == multiFx) {
			return;
		}
		configure(multiFx);
	}
	
	@Override
	public void clearMultiFx() {
		// Unregisters from the current slot's channel before resetting the slot to 0. The
		// dispatcher field still points at that old channel afterwards.
		unregisterListeners();
		mMultiFx = 0;
	}

    /**
     * Moves the listener from the old slot's channel to the new one. unregisterListeners reads
     * mMultiFx before it is overwritten, and registerListeners reads the new value.
     * refreshVisibility then creates a child view if none matches the amp selection yet.
     */
    public void configure(int multiFxToConfigure) {
    	unregisterListeners();
		mMultiFx = multiFxToConfigure;
		registerListeners();
		refreshVisibility();
	}
    
    protected void registerListeners() {
    	// Looks the channel up by slot page and family. unregisterListeners repeats this lookup,
    	// so it removes this listener only while mMultiFx still holds the same slot.
    	mMultiFxEffectDispatcher = OscMessageDispatcher.getInstance().getChannel(OscManager.getMultiFxPage(mMultiFx), getFamily());
        mMultiFxEffectDispatcher.registerMultiFxEffectListener(this);
    }

    protected void unregisterListeners() {
    	mMultiFxEffectDispatcher = OscMessageDispatcher.getInstance().getChannel(OscManager.getMultiFxPage(mMultiFx), getFamily());
        mMultiFxEffectDispatcher.unregisterMultiFxEffectListener(this);
    }
    
    
	/**
	 * Maps amp indices 0 to 14 to view classes. A new view is built only when the active view is
	 * not already of that class, so repeated calls rebuild nothing. An index outside 0 to 14
	 * leaves the current view in place. For example, selecting index 7 while a Darkface65 view is
	 * shown replaces it with a BassAmp view.
	 */
	protected void refreshVisibility() {
		if ((mAmpModelSelected == 0) && !(mActiveView instanceof MultiFxAmpCabinetDarkface65)) {
			setChildView(new MultiFxAmpCabinetDarkface65(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 1) && !(mActiveView instanceof MultiFxAmpCabinetJazzChorus)) {
			setChildView(new MultiFxAmpCabinetJazzChorus(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 2) && !(mActiveView instanceof MultiFxAmpCabinetRock64)) {
			setChildView(new MultiFxAmpCabinetRock64(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 3) && !(mActiveView instanceof MultiFxAmpCabinetRock800)) {
			setChildView(new MultiFxAmpCabinetRock800(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 4) && !(mActiveView instanceof MultiFxAmpCabinetRock900)) {
			setChildView(new MultiFxAmpCabinetRock900(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 5) && !(mActiveView instanceof MultiFxAmpCabinetTop30)) {
			setChildView(new MultiFxAmpCabinetTop30(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 6) && !(mActiveView instanceof MultiFxAmpCabinetModern)) {
			setChildView(new MultiFxAmpCabinetModern(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 7) && !(mActiveView instanceof MultiFxAmpCabinetBassAmp)) {
			setChildView(new MultiFxAmpCabinetBassAmp(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 8) && !(mActiveView instanceof MultiFxAmpCabinetBassMate)) {
			setChildView(new MultiFxAmpCabinetBassMate(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 9) && !(mActiveView instanceof MultiFxAmpCabinetLittleMark)) {
			setChildView(new MultiFxAmpCabinetLittleMark(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 10) && !(mActiveView instanceof MultiFxAmpCabinetMarkBass)) {
			setChildView(new MultiFxAmpCabinetMarkBass(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 11) && !(mActiveView instanceof MultiFxAmpCabinetSlo88Crunch)) {
			setChildView(new MultiFxAmpCabinetSlo88Crunch(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 12) && !(mActiveView instanceof MultiFxAmpCabinetSlo88Lead)) {
			setChildView(new MultiFxAmpCabinetSlo88Lead(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 13) && !(mActiveView instanceof MultiFxAmpCabinetOverange120)) {
			setChildView(new MultiFxAmpCabinetOverange120(getContext(), mOscManager, this));
		}
		if ((mAmpModelSelected == 14) && !(mActiveView instanceof MultiFxAmpCabinetHeavy51)) {
			setChildView(new MultiFxAmpCabinetHeavy51(getContext(), mOscManager, this));
		}
	}
	
	/**
	 * Parameter numbers 13 (amp), 14 (cabinet), 9 (mic model) and 10 (mic position) carry selector
	 * ids. setParameter handles them itself instead of passing them to the child view.
	 */
	protected int getAmpModelParameterIndex() {
		return 13;
	}
	
	/**
	 * The index must lie within getAmpModels(). The label shows the entry's toString, and the
	 * child view follows the new selection.
	 */
	protected void setAmpModel(int index) {
		mAmpModelSelected = index;
		mAmpModel.setText(getAmpModels()[index].toString());
		refreshVisibility();
	}	
    
	protected int getAmpModelId() {
		return getAmpModels()[mAmpModelSelected].getId();
	}	
	
	/**
	 * Truncates the received float to an int and returns the position of the first entry with that
	 * id. An unknown id falls back to index 0. For example, 3.0 and 3.9 both match the entry whose
	 * id is 3. The cabinet and mic lookups below work the same way over their own lists.
	 */
	protected int getAmpModelIndexFromParameterValue(float value) {
		int intValue = (int)value;
		for (int i = 0; i < getAmpModels().length; i++) {
		    if (getAmpModels()[i].getId() == intValue) {
			    return i;
		    }
		}
		return 0;
	}
	
	protected int getCabinetModelParameterIndex() {
		return 14;
	}
	
	protected void setCabinetModel(int index) {
		mCabinetModelSelected = index;
		mCabinetModel.setText(getCabinetModels()[index].toString());
	}
    
	/**
	 * Returns the whole entry for the current cabinet selection, not just its id.
	 */
	protected com.daldevik.MultiFxCabinetModelValue getCabinetModel() {
		return getCabinetModels()[mCabinetModelSelected];
	}
	
	protected int getCabinetModelId() {
		return getCabinetModels()[mCabinetModelSelected].getId();
	}	
	
	protected int getCabinetModelIndexFromParameterValue(float value) {
		int intValue = (int)value;
		for (int i = 0; i < getCabinetModels().length; i++) {
		    if (getCabinetModels()[i].getId() == intValue) {
			    return i;
		    }
		}
		return 0;
	}

	protected int getMicModelParameterIndex() {
		return 9;
	}
	
	protected void setMicModel(int index) {
		mMicModelSelected = index;
		mMicModel.setText(getMicModels()[index].toString());
		refreshVisibility();
	}
    
	protected int getMicModelId() {
		return getMicModels()[mMicModelSelected].getId();
	}	
	
	protected int getMicModelIndexFromParameterValue(float value) {
		int intValue = (int)value;
		for (int i = 0; i < getMicModels().length; i++) {
		    if (getMicModels()[i].getId() == intValue) {
			    return i;
		    }
		}
		return 0;
	}

	protected int getMicPositionParameterIndex() {
		return 10;
	}
	
	protected void setMicPosition(int index) {
		mMicPositionSelected = index;
		mMicPosition.setText(getMicPositions()[index].toString());
		refreshVisibility();
	}
    
	protected int getMicPositionId() {
		return getMicPositions()[mMicPositionSelected].getId();
	}	
	
	protected int getMicPositionIndexFromParameterValue(float value) {
		int intValue = (int)value;
		for (int i = 0; i < getMicPositions().length; i++) {
		    if (getMicPositions()[i].getId() == intValue) {
			    return i;
		    }
		}
		return 0;
	}

    /**
     * Family 5 is combined with the slot's page to pick the dispatcher channel.
     */
    public int getFamily() {
    	return 5;
    }

    protected boolean getOnOff() {
		return mOn;
	}
	
	/**
	 * The state is stored before the active view is notified, so the stored value is already
	 * current when the view reacts.
	 */
	protected void setOnOff(boolean on) {
		mOn = on;
		if (mActiveView != null) {
			mActiveView.onOnOffChanged();
		}
	}
    
	/**
	 * Numbers outside 1 to 18 are ignored. The raw value is stored even for the four selector
	 * numbers, so getParameter returns the received id as a float. A cabinet change also notifies
	 * the child view through onCabinetModelChanged.
	 */
	protected void setParameter(int index, float value) {
		if ((index - 1 >= 0) && (index - 1 < mParameter.length))
		{
			mParameter[index - 1] = value;
			if (index == getAmpModelParameterIndex()) {
				setAmpModel(getAmpModelIndexFromParameterValue(value));
			}
			else if (index == getCabinetModelParameterIndex()) {
				setCabinetModel(getCabinetModelIndexFromParameterValue(value));
				onCabinetModelChanged();
			}
			else if (index == getMicModelParameterIndex()) {
				setMicModel(getMicModelIndexFromParameterValue(value));
			}
			else if (index == getMicPositionParameterIndex()) {
				setMicPosition(getMicPositionIndexFromParameterValue(value));
			}
			else if (mActiveView != null) {
				mActiveView.onParameterChanged(index);
			}
		}
	}
    
	/**
	 * Returns 0.0 for numbers outside 1 to 18, as well as for numbers that were never set.
	 */
	protected float getParameter(int index) {
		if ((index - 1 >= 0) && (index - 1 < mParameter.length))
		{
			return mParameter[index - 1];
		}
		return 0.0f;
	}
    
	protected void onCabinetModelChanged() {
		if (mActiveView != null) {
			mActiveView.onCabinetModelChanged();
		}
	}
    
    /*
     * 
     * OSC MESSAGES
     * 
     */
    
    @Override    
    public void onOnOffMessage(boolean on) {
    	// Incoming messages update state and views but send nothing back, unlike onOnOffChanged
    	// and onParameterChanged.
    	setOnOff(on);
	}
    
	@Override
	public void onParameterMessage(int index, float value) {
		setParameter(index, value);
	}    
		
    /*
     * 
	 * CALLBACK VALUES CHANGED
	 * 
	 */

	public void onOnOffChanged(boolean on) {
    	// The state is stored first because sendOnOffMessage reads it back through getOnOff.
    	setOnOff(on);
    	sendOnOffMessage();
    }
        
	public void onParameterChanged(int index, float value) {
		// sendParameterMessage reads the stored value, so setParameter must run before it.
		setParameter(index, value);
        sendParameterMessage(index);
	}
		
	public void sendOnOffMessage() {
		// Sending is skipped while no channel has been looked up yet, as is the case right after
		// construction.
		if (mMultiFxEffectDispatcher != null) {
	        mMultiFxEffectDispatcher.sendMultiFxEffectOnOffMessage(mOscManager, this, getOnOff());
		}
    }

	public void sendAmpModelMessage() {
        if (mMultiFxEffectDispatcher != null) {
        	// Sends the device id of the current selection, not its list position.
        	mMultiFxEffectDispatcher.sendMultiFxEffectParameterMessage(mOscManager, this, getAmpModelParameterIndex(), getAmpModelId());
        }
    }

	public void sendCabinetModelMessage() {
        if (mMultiFxEffectDispatcher != null) {
        	mMultiFxEffectDispatcher.sendMultiFxEffectParameterMessage(mOscManager, this, getCabinetModelParameterIndex(), getCabinetModelId());
        }
    }

	public void sendMicModelMessage() {
        if (mMultiFxEffectDispatcher != null) {
        	mMultiFxEffectDispatcher.sendMultiFxEffectParameterMessage(mOscManager, this, getMicModelParameterIndex(), getMicModelId());
        }
    }

	public void sendMicPositionMessage() {
        if (mMultiFxEffectDispatcher != null) {
        	mMultiFxEffectDispatcher.sendMultiFxEffectParameterMessage(mOscManager, this, getMicPositionParameterIndex(), getMicPositionId());
        }
    }

    public void sendParameterMessage(int index) {
        if (mMultiFxEffectDispatcher != null) {
        	// Sends whatever value is currently stored for this number.
        	mMultiFxEffectDispatcher.sendMultiFxEffectParameterMessage(mOscManager, this, index, getParameter(index));
        }
    }
    
    /**
     * Passed to the version check in the amp model popup.
     */
    protected OscManager getManager()
    {
    	return mOscManager;
    }

}
