/*
 * Base multi-effect screen: a header with preset, save, order and per-effect scroll buttons sits
 * above a MultiFxMainView that holds the effect containers, or above a detail view that replaces
 * it. Subclasses supply the presets and the effects. configure maps a channel to a multi-fx number
 * and registers this view for incoming OSC messages. Incoming preset, order and documentation-mode
 * messages update the UI. User actions update the UI first and then send the matching message
 * through the stored dispatchers. Preset indexes are zero-based with -1 meaning none, while preset
 * ids are the index plus one.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.Family;
import com.daldevik.Preset;
import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.ChannelConfigurable;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.SavePatchPopupView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.mixremote.views.SortableListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public abstract class MultiFxView extends RelativeLayout implements ChannelConfigurable, OscMessageDispatcher.MultiFxListener, OscMessageDispatcher.MultiFxOrderListener, UpdateableView
{
	public static int WIDTH = MultiFxMainView.WIDTH;
	public static int HEADER_HEIGHT = 48;

	/**
	 * The first scroll button sits at x 447 in the header, and each following button is 53 to the
	 * right. The indicator width enters the padding calculation.
	 */
	private static int SCROLL_BUTTONS_LEFT = 447;
	private static int SCROLL_BUTTONS_STEP = 53;
	private static int SCROLL_INDICATOR_WIDTH = 108;
	
	protected final OscManager mOscManager;
	protected final OscMessageDispatcher mOscMessageDispatcher;
	/**
	 * These are assigned by registerListeners and unregisterListeners. The send methods check for
	 * null because nothing is sent before the first of those calls.
	 */
	protected OscMessageDispatcher.ChannelDispatcher mMultiFxDispatcher;
	protected OscMessageDispatcher.ChannelDispatcher mMultiFxOrderDispatcher;

	protected RelativeLayout mHeader;
	protected Button mPreset;
	protected Button mOrder;
	protected ToggleImageButton mSavePreset;
	protected ToggleButton[] mScrollButton;
	protected ImageView mScrollIndicator;
	protected Button mScrollLeft;
	protected Button mScrollRight;
	protected MultiFxMainView mMainView;
	protected View mDetailView;
	protected int mChannel;
	protected int mMultiFx;
	/**
	 * Zero-based index into getPresets(), or -1 for no preset. Before any message arrives it holds
	 * Java's default of 0.
	 */
	protected int mPresetSelected;
	protected boolean mDocumentationMode;
	
	public MultiFxView(Context context, OscManager oscManager)
	{
		super(context);
		mOscManager = oscManager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();
		mChannel = 0;
		
		// init is called from the constructor, so subclass overrides such as addEffects run before
		// the subclass's own field initialisers.
		init();
	}

	protected void init()
	{
		// Order matters. The header must exist before buttons are added to it, and effects must
		// exist before addButtons, because addScrollButtons sizes its array from the main view's
		// container count.
		addHeader();
		addMainView();
		addEffects();
		addButtons();
	}

	protected void addHeader()
	{
		mHeader = new RelativeLayout(getContext());
		mHeader.setBackgroundResource(R.drawable.equalizer_header);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WIDTH, HEADER_HEIGHT);
		mHeader.setLayoutParams(layoutParams);
		addView(mHeader);		
	}
	
	protected void addButtons()
	{
		addPresetButton();
		addSavePresetButton();
		addOrderButton();
		addScrollIndicator();
		addScrollButtons();
	}
	
	protected abstract Preset[] getPresets();
	
	protected abstract void addEffects();
	
	protected void addMainView()
	{ 
		mMainView = new MultiFxMainView(getContext(), this);
		Utils.addView(this, mMainView,  MultiFxMainView.WIDTH, MultiFxMainView.HEIGHT, 0, HEADER_HEIGHT);
	}
	
	public void setDetailView(final View view)
	{
		// The main view is hidden whenever a detail view is shown, and passing null brings it
		// back.
		mMainView.setVisibility(view == null ? VISIBLE : GONE);
		
		// The old detail view is detached and unbound from its multi-fx before the new one is
		// bound.
		if (mDetailView != null)
		{
			removeView(mDetailView);
			clearViewMultiFx(mDetailView);
			mDetailView = null;
		}
		if (view != null)
		{
			final float scale = ((Scaled) getContext()).getScale();
			setDetailViewParams(view);
			Utils.scaleViewAndChildren(view, scale, true);
			setViewMultiFx(view);
			addView(view);
		}		
		mDetailView = view;
		
		// The scroll arrows depend on whether a detail view is shown, so they are refreshed here.
		refreshScrollButtons();
	}

	private void setDetailViewParams(final View view)
	{
		// The top margin places the detail view directly under the header, in the same spot as the
		// main view.
		final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = 0;
		params.topMargin = HEADER_HEIGHT;
		view.setLayoutParams(params);
	}
	
	protected void addPresetButton()
	{
		mPreset = addDropLongButton(5);
		mPreset.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				final float scale = ((Scaled)getContext()).getScale();
				final SimpleScaledListView list = new SimpleScaledListView(getContext(), scale, getPresets(), mPresetSelected, 15, SimpleScaledListView.MIN_WIDTH_LIST_LONG, null);
				final CustomPopupWindow popup = new CustomPopupWindow(list, scale);
				list.setListener(new SimpleListViewListener()
				{
					@Override
					public void onSelected(int preset)
					{
						// The selection is stored before sending, because sendLoadPresetMessage
						// builds its id from mPresetSelected.
						setPreset(preset);
						sendLoadPresetMessage();
						popup.dismiss();
					}
				});
				list.showPopupScaled(popup, mPreset);
			}
		});		
	}
	
	protected void addSavePresetButton()
	{
		mSavePreset = ToggleImageButton.addButton(this, R.drawable.toggle_button_savemini_off, R.drawable.toggle_button_savemini_on, 54, 48, 262, 0);
		mSavePreset.setOnClickListener(new OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				final float scale = ((Scaled)getContext()).getScale();
				// When no preset is selected, the save popup starts on the first slot.
				final int selected = (mPresetSelected == -1 ? 0 : mPresetSelected);
			    final SavePatchPopupView savePatch = new SavePatchPopupView(getContext(), getPresets(), selected);
			    Utils.scaleViewAndChildren(savePatch, scale);
				final CustomPopupWindow popup = new CustomPopupWindow(savePatch, scale);
				savePatch.setListener(new SavePatchPopupView.OnSavePatchPopupViewListener()
				{
					@Override
					public void onSave(String name, int index)
					{
						// An index of -1 saves nothing and leaves the popup open.
						if (index != -1)
						{
							// The zero-based index becomes a one-based id, so index 2 is sent as
							// id 3.
							sendSavePresetMessage(getPresetIdFromIndex(index), name);
							// The response message will set the preset.
							// Optimistically set the preset even while waiting for the response message
							setPreset(index);
							popup.dismiss();
						}
					}
				});
				savePatch.showPopupScaled(popup, mPreset, scale);
			}
		});
	}

	protected void addOrderButton()
	{
		mOrder = addDropShortButton(315);
		mOrder.setText("Order");
		mOrder.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				final float scale = ((Scaled)getContext()).getScale();
				final SortableListView list = new SortableListView(getContext(), scale, getFamilies(), getSelectedFamilies(), 5, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
				final CustomPopupWindow popup = new CustomPopupWindow(list, scale);
				list.setListener(new SortableListView.OnSortableListViewListener()
				{
					@Override
					public void onSelected(int index)
					{
						// Choosing an effect closes any detail view and scrolls the main view to
						// that container.
						setDetailView(null);
						mMainView.showMultiFxEffectContainer(index);
						popup.dismiss();
					}

					@Override
					public void onSortChanged(Object[] oSortedItems)
					{
						final Family[] sortedItems = (Family[])oSortedItems;
						// The new order is sent only if it differs from the current one. The popup
						// closes either way.
						final int newOrder = getOrder(sortedItems);
						if (newOrder != getOrder())
						{
							setOrder(newOrder);
							sendOrderMessage();
						}
						popup.dismiss();
					}
				});
				list.showPopupScaled(popup, mOrder);
			}
		});
	}
	
	protected void addScrollIndicator()
	{
		mScrollIndicator = new ImageView(getContext());
		mScrollIndicator.setImageResource(R.drawable.multifx_scroll_indicator);
		// The left padding starts at 0 and the right padding is WIDTH - 447 - 108.
		// refreshScrollIndicator shifts these two paddings to slide the image.
		mScrollIndicator.setPadding(0, 0, WIDTH - SCROLL_BUTTONS_LEFT - SCROLL_INDICATOR_WIDTH, 0);	// This will be modified for the position changes.
		Utils.addView(mHeader, mScrollIndicator, WIDTH, 48, SCROLL_BUTTONS_LEFT, 0);
	}
	
	protected void addScrollButtons()
	{
		// There is one toggle per container, and button i sits at x 447 + 53 * i; for example, the
		// third button sits at 553.
		mScrollButton = new ToggleButton[mMainView.getMultiFxEffectContainerCount()];
		
		int left = SCROLL_BUTTONS_LEFT;
		for (int i = 0; i < mScrollButton.length; i++)
		{
			mScrollButton[i] = addScrollButton(left);
			final int index = i;
			mScrollButton[i].setOnClickListener(new OnClickListener()
			{	
				@Override
				public void onClick(View v)
				{
					setDetailView(null);
					mMainView.showMultiFxEffectContainer(index);
				}
			});
			
			left += SCROLL_BUTTONS_STEP;
		}
		mScrollLeft = Utils.addButton(this, R.drawable.scroll_left, 43, 71, 0, 291);
		mScrollLeft.setOnClickListener(new OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				mMainView.scrollLeft();
			}
		});
		mScrollRight = Utils.addButton(this, R.drawable.scroll_right, 43, 71, 669, 291);
		mScrollRight.setOnClickListener(new OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				mMainView.scrollRight();
			}
		});
	}
	
	protected void refreshScrollButtons()
	{
		for (int i = 0; i < mScrollButton.length; i++)
		{
			MultiFxEffectContainer effect = mMainView.getMultiFxEffectContainerAt(i);
			if (effect == null)
			{
				// Slots with no container are emptied, untoggled and hidden, and still keep their
				// layout space.
				mScrollButton[i].setText(null);
				mScrollButton[i].setToggleState(false);
				mScrollButton[i].setVisibility(INVISIBLE);
			}
			else
			{
				mScrollButton[i].setText(effect.getShortName());
				mScrollButton[i].setToggleState(effect.getOnOff());
				mScrollButton[i].setVisibility(VISIBLE);
			}
		}
		refreshScrollButtonsVisibility();
	}

	protected void refreshScrollButtonsVisibility()
	{
		// Hide or show the scroll buttons according to the doc mode or the detail view mode.
		final boolean showScrollButtons = !mDocumentationMode;
		// Each arrow is shown only outside documentation mode, with no detail view open, and when
		// the main view can scroll that way.
		mScrollLeft.setVisibility(showScrollButtons && mDetailView == null && mMainView.canScrollLeft() ? VISIBLE : INVISIBLE);
		mScrollRight.setVisibility(showScrollButtons && mDetailView == null && mMainView.canScrollRight() ? VISIBLE  : INVISIBLE);
	}

	protected void refreshScrollIndicator()
	{
		// The indicator appears only when there is more than one container.
		mScrollIndicator.setVisibility(mScrollButton.length > 1 ? VISIBLE : INVISIBLE);
		if (mScrollButton.length > 1)
		{
			final float scale = ((Scaled)getContext()).getScale();

			// Calcul non scaled width.
			final int toLeft = (int)(mMainView.getScrolledContainers() * SCROLL_BUTTONS_STEP);
			final int toRight = WIDTH - SCROLL_BUTTONS_LEFT - SCROLL_INDICATOR_WIDTH - toLeft;

			// Make scaled calculus
			final int scaledToLeft = Utils.getScaled(toLeft, scale);
			final int scaledToRight = Utils.getScaled(toRight, scale);

			// Padding is reset only when a scaled value changed, which avoids a relayout on every
			// scroll callback.
			if (scaledToLeft != mScrollIndicator.getPaddingLeft() || scaledToRight != mScrollIndicator.getPaddingRight())
			{
				mScrollIndicator.setPadding(scaledToLeft, 0, scaledToRight, 0);
				Log.d("MultiFxView.refreshScrollIndicator", String.format("to left: %1$d right: %2$d", scaledToLeft, scaledToRight));
			}
		}
	}

	public Button addDropLongButton(int left)
	{
		return Utils.addButton(mHeader, R.drawable.button_droplong, ApplicationRcf.getSystemTypefaceNormal(), 12.f, Color.WHITE, 257, 48, left, 0, null);
	}
	
	public Button addDropShortButton(int left)
	{
		return Utils.addButton(mHeader, R.drawable.button_dropshort, ApplicationRcf.getSystemTypefaceNormal(), 12.f, Color.WHITE, 130, 48, left, 0, null);
	}
	
	private ToggleButton addScrollButton(int left)
	{
		return ToggleButton.addButton(mHeader, R.drawable.toggle_button_mini_off, R.drawable.toggle_button_mini_on, ApplicationRcf.getTypefaceNormal(), 13.f, Color.WHITE, 54, 48, left, 0, null);
	}

	public void onScrollChanged()
	{
		refreshScrollIndicator();
		refreshScrollButtons();
	}

	public void onOnOffChanged()
	{
		refreshScrollButtons();
	}	

	private void clearViewMultiFx(final View view)
	{
		if (view instanceof MultiFxConfigurable)
			((MultiFxConfigurable)view).clearMultiFx();
	}

	private void setViewMultiFx(final View view)
	{
		if (view instanceof MultiFxConfigurable)
			((MultiFxConfigurable)view).setMultiFx(mMultiFx);
	}

	@Override
	public void setChannel(int channel, boolean linked)
	{
		// A repeated channel does nothing. Because mChannel starts at 0, setChannel with channel 0
		// never configures.
		if (mChannel == channel)
			return;
		
		configure(channel);
	}

	@Override
	public void clearChannel()
	{
		// The views and listeners are unbound for the current multi-fx before the fields are reset
		// to 0.
		clearViewMultiFx(mMainView);
		clearViewMultiFx(mDetailView);
		unregisterListeners();
		mChannel = 0;
		mMultiFx = 0;
	}

	public void configure(int channel)
	{
		// Unregistering uses the old mMultiFx, so it must happen before mMultiFx is reassigned.
		unregisterListeners();
		mChannel = channel;
		mMultiFx = OscMessageDispatcher.getInstance().getMultiFxChannelFromChannel(channel);
		// Depending of the view change what is shown.
		setViewMultiFx(mMainView);
		setViewMultiFx(mDetailView);
		registerListeners();
	}
	
	protected void registerListeners()
	{
		// A multi-fx number of 0 or less registers nothing, and the send methods then use the
		// dispatchers left by unregisterListeners.
		if (mMultiFx > 0)
		{
			final OscMessageDispatcher dispatcher = OscMessageDispatcher.getInstance();
			mMultiFxDispatcher = dispatcher.getChannel(1, mMultiFx);
			mMultiFxDispatcher.registerMultiFxListener(mOscManager, this);
			mMultiFxOrderDispatcher = dispatcher.getChannel(OscManager.getMultiFxPage(mMultiFx), 0);
			mMultiFxOrderDispatcher.registerMultiFxOrderListener(this);
		}
	}

	protected void unregisterListeners()
	{
		final OscMessageDispatcher dispatcher = OscMessageDispatcher.getInstance();
		// The dispatchers are fetched again for the current mMultiFx instead of reusing the stored
		// fields, even when mMultiFx is 0.
		mMultiFxDispatcher = dispatcher.getChannel(1, mMultiFx);
		mMultiFxDispatcher.unregisterMultiFxListener(this);
		mMultiFxOrderDispatcher = dispatcher.getChannel(OscManager.getMultiFxPage(mMultiFx), 0);
		mMultiFxOrderDispatcher.unregisterMultiFxOrderListener(this);
	}
	
	protected String getPresetName()
	{
		// -1 shows the "Patch" placeholder, and any other value must be a valid index into
		// getPresets().
		return (mPresetSelected == -1 ? "Patch" : getPresets()[mPresetSelected].getName());
	}
	
	protected void setPreset(int presetSelected)
	{
		mPresetSelected = presetSelected;
		mPreset.setText(getPresetName());				
	}
	
	protected int getPresetIndexFromId(final int presetId)
	{
		// Ids are one-based, so id 1 maps to index 0. The no-preset id, zero, negative ids and ids
		// above the preset count all map to -1.
		if (presetId == OscManager.OSC_NO_PRESET_ID || presetId <= 0 || presetId > getPresets().length)
			return -1;
		return presetId - 1;
	}
	
	protected int getPresetIdFromIndex(final int index)
	{
		// This is the inverse of getPresetIndexFromId: an out-of-range index gives
		// OSC_NO_PRESET_ID.
		if (index < 0 || index >= getPresets().length)
			return OscManager.OSC_NO_PRESET_ID;
		return index + 1;
	}

	protected Family[] getFamilies()
	{	
		final int count = mMainView.getMultiFxEffectContainerCount();
		final Family[] families = new Family[count];
		for (int i = 0; i < count; i++)
		{
			final MultiFxEffectContainer effect = mMainView.getMultiFxEffectContainerAt(i);
			// Each container in the current display order gives one Family made from its family id
			// and short name.
			families[i] = new Family(effect.getFamily(), effect.getShortName());
		}
		return families;
	}

	protected boolean[] getSelectedFamilies()
	{	
		final int count = mMainView.getMultiFxEffectContainerCount();
		final boolean[] selected = new boolean[count];
		for (int i = 0; i < count; i++)
			selected[i] = mMainView.getMultiFxEffectContainerAt(i).getOnOff();
		return selected;
	}

	protected int getOrder()
	{
		return mMainView.getMultiFxEffectContainersOrder();
	}
	
	protected int getOrder(final Family[] families)
	{
		// The ids are packed as decimal digits, with the last family as the units digit. For
		// example, ids 3, 1, 2 give 3*100 + 1*10 + 2 = 312. Each id must be a single digit for the
		// packing to hold.
		int order = 0;
		int id = families.length - 1;
		int pow = 1;

		while (id >= 0)
		{
			order += families[id].getId() * pow;
			pow *= 10;
			id--;
		}
		return order;
	}
	
	protected void setOrder(final int order)
	{
		// The main view reorders its containers first, so the scroll button labels then follow the
		// new order.
		mMainView.reorderMultiFxEffectContainers(order);
		refreshScrollButtons();
	}

	protected boolean getDocumentationMode()
	{
		return mDocumentationMode;
	}

	protected void setDocumentationMode(final boolean mode)
	{
		mDocumentationMode = mode;
		// Documentation mode affects only the scroll arrows, so only they are refreshed.
		refreshScrollButtonsVisibility();
	}

	// MultiFxListener

	@Override
	public void onPresetMessage(int presetId)
	{
		// The incoming id is turned into an index, and unknown ids show "Patch".
		setPreset(MultiFxView.this.getPresetIndexFromId(presetId));
	}

	@Override
	public void onSystemDocumentationModeMessage(boolean mode)
	{
		setDocumentationMode(mode);
	}
	
	protected int getPresetId()
	{
		// This is the inverse of getPresetIndexFromId: -1 becomes the no-preset id, and index i
		// becomes i + 1.
		return (mPresetSelected == -1 ? OscManager.OSC_NO_PRESET_ID : mPresetSelected + 1);
	}

	public void sendLoadPresetMessage()
	{
		// Nothing is sent until a dispatcher has been fetched for a channel.
		if (mMultiFxDispatcher != null)
			mMultiFxDispatcher.sendMultiFxLoadPresetMessage(mOscManager, this, getPresetId());
	}

	public void sendSavePresetMessage(int preset, String name)
	{
		if (mMultiFxDispatcher != null)
			mMultiFxDispatcher.sendMultiFxSavePresetMessage(mOscManager, this, preset, name);
	}

	// MultiFxOrderListener
	
	@Override
	public void onOrderMessage(int order)
	{
		// An incoming order is applied locally without being sent back.
		MultiFxView.this.setOrder(order);
	}
	
	public void sendOrderMessage()
	{
		if (mMultiFxOrderDispatcher != null)
			mMultiFxOrderDispatcher.sendMultiFxOrderMessage(mOscManager, this, getOrder());
	}

	@Override
	public void requestUpdate()
	{
		// Asks through the multi-fx dispatcher for an update. This only happens once a channel has
		// been configured or cleared.
		if (mMultiFxDispatcher != null)
			mMultiFxDispatcher.sendMultiFxUpdate(mOscManager);
	}
}
