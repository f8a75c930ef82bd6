/*
 * Shows a compact channel strip with a fader, an optional mute button and a name label, bound to
 * one OSC control chosen by page and channel. Incoming fader and mute messages arrive through the
 * StripListener callbacks and move the widgets. User gestures go to the OnMiniStripChangeListener,
 * whose default actions send the new values back through the control. configure rebinds an
 * existing strip to another channel, so one view can be reused.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.mixremote.R;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Fader;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class MiniStrip extends RelativeLayout implements OscMessageDispatcher.StripListener {
	
	public static int WIDTH = 75;
	public static int HEIGHT = 500;

	/**
	 * Only pages that OscManager reports as FX pages get a mute.
	 */
	public static boolean hasMute(int page) {
		return OscManager.isFxPage(page);
	}
	
	/**
	 * These are the default reactions to gestures. A strip with no listener set runs none of them,
	 * so nothing is sent.
	 */
	public static class OnMiniStripChangeListener {
		
		public void onMuteChanged(MiniStrip strip, ToggleImageButton button, boolean isOn) {
			// Toggle first, because sendMuteMessage reads mMute.isOn(), so the message carries the
			// new state. The isOn argument is the state captured at click time, before the toggle.
			button.toggle();
			strip.sendMuteMessage();
		}
		
		public void onFaderChanged(MiniStrip strip, Fader fader, float value) {
			strip.sendFaderMessage();
		}
		
		public void onFaderDoubleTap(MiniStrip strip, Fader fader) {			
			// This runs only when the dispatcher reports double tap as enabled; see addFader.
			fader.setProgressValue(0f);
		}

		public void onFaderUp(MiniStrip strip, Fader fader) {
			fader.setProgressUp();
		}

		public void onFaderDown(MiniStrip strip, Fader fader) {
			fader.setProgressDown();
		}
	}
	
	protected Fader mFader;

	protected ToggleImageButton mMute;
	protected TextView mIdentifier;

	protected final OscManager mOscManager;
	protected OnMiniStripChangeListener mListener = null;

	protected int mPage;
	protected int mChannel;

	protected boolean mLinked;

	protected int mBackgroundResource;
	protected Bitmap mFaderThumbBitmap;

	protected int mIdentifierColor;
	protected boolean mHasMute;
	

	protected OscMessageDispatcher.ControlDispatcher mControl;
	
	public MiniStrip(Context context,
			 		OscManager oscManager,
			 		int page,
			 		int channel,
			 		boolean linked,
			 		int backgroundResource,
			 		Bitmap faderTrackBitmap,
			 		int identifierColor,
			 		boolean hasMute) {
		super(context);		
		mOscManager = oscManager;
		
		mPage = page;
		mChannel = channel;
		mLinked = linked;
		
		mBackgroundResource = backgroundResource;
		mFaderThumbBitmap = faderTrackBitmap;
		
		mIdentifierColor = identifierColor;
		mHasMute = hasMute;
		mControl = null;
		
		// init must run first, because refreshVisibility uses the mute button that init creates.
		init();
		registerListeners();
		refreshVisibility();
	}

	public static Bitmap getFaderThumb(int page) {
		return Strip.getFaderThumb(page);
	}

	public static int getIdentifierColor(int page) {
		return Strip.getIdentifierColor(page);
	}

	public static int getFadersBackgroundResource() {
		return R.drawable.input_ministrip_back;
	}
	
	protected void init() {
		setBackgroundResource(mBackgroundResource);
	
		addButtons();
		addFader();
		addTextViews();
	}

	protected void addButtons() {
		mMute = addMuteButton();
	}
	
	protected void addTextViews() {
		mIdentifier = addIdentifierTextView();
	}
	
	protected void addFader() {
		mFader = addFaderView();
		
		Fader.OnFaderChangeListener listener = new Fader.OnFaderChangeListener() {
			@Override
			public void onProgressChanged(Fader seekBar, float fv) {
				if (mListener != null) {
					mListener.onFaderChanged(MiniStrip.this, seekBar, fv);
				}
			}

			@Override
			public void onDoubleTap(Fader seekBar) {
				if (OscMessageDispatcher.getInstance().isFadersDoubleTapEnabled() && mListener != null) {
					mListener.onFaderDoubleTap(MiniStrip.this, seekBar);
				}
			}

			@Override
			public void onUp(Fader seekBar) {
				if (mListener != null) {
					mListener.onFaderUp(MiniStrip.this, seekBar);
				}
			}

			@Override
			public void onDown(Fader seekBar) {
				if (mListener != null) {
					mListener.onFaderDown(MiniStrip.this, seekBar);
				}
			}
		};
		
		mFader.setOnFaderChangeListener(listener);
	}
	
	/**
	 * A 54 x 48 button at left 10, top 27. Its click handler leaves toggling to mListener.
	 */
	protected ToggleImageButton addMuteButton() {
		final ToggleImageButton button = ToggleImageButton.addButton(this, R.drawable.toggle_button_mutemini_off, 
																	R.drawable.toggle_button_mutemini_on, 
																	54, 48,
																	10, 27);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onMuteChanged(MiniStrip.this, button, button.isOn());
				}
				
			}
		});
		
		return button;
	}
	
	protected Fader addFaderView() {
		Fader fader = new Fader(getContext());

		fader.setTrack(BitmapManager.getInstance().getFaderTrack());
		fader.setThumb(mFaderThumbBitmap);
		
		// The fader is a fixed 62 x 390 px, placed at left 16, top 57.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(62, 390);
		params.leftMargin = 16;
		params.topMargin = 57;
		fader.setLayoutParams(params);
		
		addView(fader);
		
		return fader;
	}
	
	protected TextView addIdentifierTextView() {
		// The label spans the full strip WIDTH at y 470, near the bottom of the 500 px HEIGHT.
		return Utils.addTextView(this, 22E0f, mIdentifierColor, MiniStrip.WIDTH, 0, 470);
	}
	
	/**
	 * Copies page, channel, link flag, colours and mute availability from another strip, reading
	 * the thumb bitmap from its fader.
	 */
	public void configure(MiniStrip strip) {
		configure(strip.getPage(), strip.getChannel(), strip.getLinked(),
				  strip.getBackgroundResource(), strip.getFader().getThumb(), 
				  strip.getIdentifierColor(), strip.hasMute()
				 );
	}
	
	public void configure(int page, int channel, boolean linked,
				   int backgroundResource, Bitmap faderThumb,
				   int identifierColor,
				   boolean hasMute) 
	{
		// This must run before mPage and mChannel change, because unregisterStrip looks the
		// control up from the current page and channel. Run later, it would detach from the new
		// control and leave the old one still holding this strip.
		unregisterListeners();

		mPage = page;
		mChannel = channel;
		mLinked = linked;
		
		mBackgroundResource = backgroundResource;
		setBackgroundResource(mBackgroundResource);
		
		mFaderThumbBitmap = faderThumb;
		mFader.setThumb(mFaderThumbBitmap);
		
		mIdentifierColor = identifierColor;
		mIdentifier.setTextColor(mIdentifierColor);
		
		mHasMute = hasMute;
		
		mControl = null;
		registerListeners();
		refreshVisibility();
	}
	
	protected void registerListeners() {
		registerStrip();
	}
	
	/**
	 * Looks up the control for this page and channel at index 0 and keeps it in mControl, which
	 * refresh and the send methods use.
	 */
	protected void registerStrip() {
		mControl = OscMessageDispatcher.getInstance().getControl(mPage, mChannel, 0);
		mControl.registerStripListener(this);
	}

	public void unregisterListeners() {
		unregisterStrip();
	}
	
	protected void unregisterStrip() {
		mControl = OscMessageDispatcher.getInstance().getControl(mPage, mChannel, 0);
		mControl.unregisterStripListener(this);
	}

	/**
	 * Hands this strip to the current control's refreshStripListener; mControl must already be set
	 * by registerStrip.
	 */
	public void refresh() {
		mControl.refreshStripListener(this);
	}

	@Override
	public void onFaderMessage(float fv) {
		if (mFader != null) {
			mFader.setProgress(fv);
		}
	}

	@Override
	public void onMuteMessage(boolean isOn) {
		if (mMute != null) {
			mMute.setToggleState(isOn);
		}
	}
	
	@Override
	public void onSoloMessage(boolean isOn) {		
	}
	
	@Override
	public void onPanMessage(float pan) {		
	}

	@Override
	public void onDCAGroupMessage(int group) {		
	}
	
	@Override
	public void onPrePostMessage(boolean isPre) {		
	}
	
	@Override
	public void onPhantomMessage(boolean isOn) {		
	}
	
	/**
	 * Names from messages are ignored; the label changes only through setChannelText.
	 */
	@Override
	public void onNameMessage(int channel, String name) {
	}

	public void setChannelText(CharSequence name) {
		mIdentifier.setText(name);
	}
	
	public CharSequence getChannelText() {
		return mIdentifier.getText();
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space in the layout.
	 */
	protected void refreshVisibility() {
		mMute.setVisibility(mHasMute ? VISIBLE : INVISIBLE);
	}

	/**
	 * Nothing is sent while no control is bound.
	 */
	public void sendFaderMessage() {
		if (mControl != null) {
			mControl.sendFaderMessage(mOscManager, this, mFader.getProgress());
		}
	}
	
	public void sendMuteMessage() {
		if (mControl != null) {
			mControl.sendMuteMessage(mOscManager, this, mMute.isOn());
		}
	}

	public int getBackgroundResource() {
		return mBackgroundResource;
	}

	public int getChannel() {
		return mChannel;
	}

	public Fader getFader() {
		return mFader;
	}

	public int getIdentifierColor() {
		return mIdentifierColor;
	}

	public boolean getLinked() {
		return mLinked;
	}

	public ToggleImageButton getMuteButton() {
		return mMute;
	}
	
	public int getPage() {
		return mPage;
	}

	public boolean hasMute() {
		return mHasMute;
	}

	/**
	 * Only stores the flag; the registration is left as it is.
	 */
	public void setLinked(boolean linked) {
		mLinked = linked;
	}

	public void setOnMiniStripChangeListener(OnMiniStripChangeListener listener) {
		mListener = listener;
	}
}
