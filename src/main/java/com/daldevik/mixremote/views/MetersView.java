/*
 * Builds a black panel of level meters in labelled groups, with inputs, player and FX returns on
 * the top row and FX sends and aux outs below, each placed by absolute pixel margins. Every Meter
 * is handed to the shared OscMessageDispatcher with a source number and channel index, and the
 * dispatcher then drives it. The view itself only reports activation to the OscManager.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ActivableView;
import com.daldevik.views.Meter;
import com.daldevik.views.Utils;

public class MetersView extends RelativeLayout 
							implements ActivableView, UpdateableView{
	
	private final OscManager mOscManager;
	private boolean mIsActive = false;
	
	private OscMessageDispatcher mMessageDispatcher;

	public MetersView(Context context, OscManager oscManager) {
		super(context);
		mOscManager = oscManager;
		mMessageDispatcher = OscMessageDispatcher.getInstance();
		init();
	}
	
	private void init() {
		addBackground();
		addMeters();
	}
	
	private void addBackground() {
		ImageView background = new ImageView(getContext()); 
		background.setBackgroundColor(Color.BLACK);
		Utils.addView(this, background, 925, 650, 0, 0);
	}
	
	/**
	 * Each rule is added before its group's meters and title. The title comes later and has a
	 * black, padded background, so it is drawn over the grey line.
	 */
	private void addMeters() {
		addLine(880, 20, 21);
		addInputMeters();
		addPlayerMeters();
		addReturnFxMeters();
		
		addLine(142, 387, 334);
		addSendMeters();
		
		addLine(287, 615, 334);
		addOutAuxMeters();
	}
	
	private void addInputMeters() {
		int x = 23;
		int y = 21;
		int spacing = 36;
		String txt;
		
		// Channels 1 to 18 of source 1 are spaced 36 px apart, so the last meter lands at x 23 +
		// 17*36 = 635, left of the player pair at 671.
		for (int i = 1 ; i <= 18; ++i) {
			txt = String.format("%d",  i);
			addMonoMeter(x, y, 1, i, txt);
			x += spacing;
		}
		
		addMetersTextView(287, y, "INPUTS");
	}
	
	private void addPlayerMeters() {
		int y = 21;
		
		// The player's left and right meters continue source 1 as channels 19 and 20.
		addMonoMeter(671, y, 1, 19, "L");
		addMonoMeter(671+36, y, 1, 20, "R");
		
		addMetersTextView(643, y, "PLAYER");
	}
	
	private void addReturnFxMeters() {
		int y = 21;
		int x = 780;
		String txt;
		
		for (int i = 0; i < 3; ++i) {
			txt = String.format("FX%d", i+1);
			// Each of the three returns is one channel index, 21, 22 or 23, shown as a split
			// stereo pair.
			addStereoMeter(x, y, 1, 21 +i, txt);
			x += 46;
		}
		
		addMetersTextView(780+12, y, "RTNS");
		
	}

	private void addSendMeters() {
		int x = 281 + 121;
		int y = 334;
		int inter = 46;
		String txt;
		
		for (int i = 0; i < 3; ++i) {
			txt = String.format("FX%d", i+1);
			// Each send has its own source, 2, 3 or 4, always on channel 0.
			addMonoMeter(x, y, i + 2, 0, txt);
			x += inter;
		}
		
		addMetersTextView(408, y, "SENDS");

	}
	
	private void addOutAuxMeters() {
		int y = 334;
		int x = 632;
		int inter = 47;
		String txt;
		
		for (int i = 0; i < 6; ++i) {
			txt = String.format("AUX%d", i+1);
			// Aux outs are channels 1 to 6 of the aux-out page, 47 px apart.
			addMonoMeter(x, y, OscManager.OSC_AUXOUT_PAGE, i + 1, txt);
			x += inter;
		}
		
		addMetersTextView(715, y, "OUTS");
	
	}

	private void addMonoMeter(int x, int y, int source, int chanIndex, String txt) {
		addMeterBackgroundImage(x, y);
		
		addMeterTextView(x, y, txt);
		
		Meter m = addMeter(x, y);		
		mMessageDispatcher.registerMeterListener(m,  source, chanIndex, 0);
	}
	
	/**
	 * One background and one label, but two half-width meters at x+2 and x+12. Both are built with
	 * two segments and register on the same channel, told apart by segment index 0 or 1.
	 */
	private void addStereoMeter(int x, int y, int source, int leftChanIndex, String txt) {
		addMeterBackgroundImage(x, y);
		addMeterTextView(x, y, txt);
		
		Meter m = addMeter(x + 2, y, 2, 0);		
		mMessageDispatcher.registerMeterListener(m,  source, leftChanIndex, 0);
		m = addMeter(x + 12, y, 2, 1);
		mMessageDispatcher.registerMeterListener(m,  source, leftChanIndex, 1);	
		
	}
	
	protected void addMeterTextView(int x, int y, String txt) {
		// The 50 px label starts 15 px left of the 20 px meter, so their centres match. It sits
		// 242 px down, just under the 234 px tall background image.
		TextView tv = Utils.addTextView(this, 16F, Color.WHITE,  50, x  - 15, y + 222 + 20);	
		tv.setText(txt);	
	}
	

	protected void addMetersTextView(int x, int y, String txt) {	
		TextView tv = Utils.addTextView(this, 18F, Color.GRAY, LayoutParams.WRAP_CONTENT, x, y + 251 + 21);
		tv.setPadding(20, 0, 20, 0);
		tv.setBackgroundColor(Color.BLACK);
		tv.setText(txt);
	}
	
	protected void addLine(int size, int x, int y) {
		ImageView line = new ImageView(getContext());
		line.setBackgroundColor(Color.GRAY);
		Utils.addView(this, line,  size, 2, x,  y + 262 + 21);		
	}
	
	private ImageView addMeterBackgroundImage(int x, int y) {
		return Utils.addBackgroundImage(this, R.drawable.meter_back, 20, 234, x, y);
	}
	
	private Meter addMeter(int x, int y) {
		return addMeter(x, y, 1, 0);
	}
	
	private Meter addMeter(int x, int y, int numSegmens, int segmentIndex) {
		Meter meter = new Meter(getContext(), BitmapManager.getInstance(), numSegmens, segmentIndex);
		int w = (int) meter.getSuggestedWidth();
		int h = (int) meter.getSuggestedHeigth();
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.leftMargin = x;
		params.topMargin = y;
		meter.setLayoutParams(params);
		
		addView(meter);
		
		return meter;
	}

	@Override
	public void setActive(boolean active) {
		
		// A repeat of the current state does nothing. Only a change to active is passed to the
		// OscManager; deactivating just records the flag.
		if (active == mIsActive)
			return ;
		
		mIsActive = active;
		
		if (active) {
			mOscManager.setActiveView(this);
		}
	}

	@Override
	public void requestUpdate() {
		
	}
}
