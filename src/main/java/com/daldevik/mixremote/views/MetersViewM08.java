/*
 * Builds a meter panel for a smaller layout, with eight inputs, player and two FX returns on the
 * top row and two sends and two aux outs below, on a black 925 x 650 background with grey group
 * rules. Each Meter is given to the shared OscMessageDispatcher with its source and channel, and
 * the dispatcher then updates it. The view only reports activation to the OscManager.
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

public class MetersViewM08 extends RelativeLayout 
							implements ActivableView, UpdateableView{
	
	private final OscManager mOscManager;
	private boolean mIsActive = false;
	
	private OscMessageDispatcher mMessageDispatcher;

	public MetersViewM08(Context context, OscManager oscManager) {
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
	
	private void addMeters() {
		// Rules go in before the meters and titles, so each title, added later with a black padded
		// background, lies over its line.
		addLine(592, 158, 21);
		addInputMeters();
		addPlayerMeters();
		addReturnFxMeters();
		
		addLine(142, 243, 334);
		addSendMeters();
		
		addLine(142, 475, 334);
		addOutAuxMeters();
	}
	
	private void addInputMeters() {
		int x = 167;
		int y = 21;
		int spacing = 36;
		String txt;
		
		for (int i = 0 ; i < 8; ++i) {
			txt = String.format("%d",  i+1);
			// Labels read 1 to 8, but the meters listen to source 1 channels 5 to 12 through i+5.
			addMonoMeter(x, y, 1, i + 5, txt);
			x += spacing;
		}
		
		addMetersTextView(251, y, "INPUTS");
	}
	
	private void addPlayerMeters() {
		int y = 21;
		
		// The player's left and right meters are channels 19 and 20 of source 1.
		addMonoMeter(518, y, 1, 19, "L");
		addMonoMeter(518+36, y, 1, 20, "R");
		
		addMetersTextView(490, y, "PLAYER");
	}
	
	private void addReturnFxMeters() {
		int y = 21;
		int x = 648;
		String txt;
		
		for (int i = 0; i < 2; ++i) {
			txt = String.format("FX%d", i+1);
			// Returns step two channels at a time, 21 then 23; each single index feeds both halves
			// of its stereo pair.
			addStereoMeter(x, y, 1, 21 + i*2, txt);
			x += 46;
		}
		
		addMetersTextView(637, y, "RTNS");
		
	}

	private void addSendMeters() {
		int x = 281 + 2;
		int y = 334;
		
		// The FX1 and FX2 sends come from sources 2 and 4 on channel 0. Their title starts 18 px
		// left of the first meter.
		addMonoMeter(x, y, 2, 0, "FX1");
		addMonoMeter(x + 46, y, 4, 0, "FX2");
		
		addMetersTextView(x-18, y, "SENDS");
	}
	
	private void addOutAuxMeters() {
		int y = 334;
		int x = 513;
		int inter = 47;
		
		// The two auxes are source 26 channels 5 and 6.
		addMonoMeter(x, y, OscManager.OSC_AUXOUT_PAGE, 5, "AUX1");
		addMonoMeter(x + inter, y, OscManager.OSC_AUXOUT_PAGE, 6, "AUX2");
		
		addMetersTextView(502, y, "OUTS");
	
	}

	private void addMonoMeter(int x, int y, int source, int chanIndex, String txt) {
		addMeterBackgroundImage(x, y);
		
		addMeterTextView(x, y, txt);
		
		Meter m = addMeter(x, y);		
		mMessageDispatcher.registerMeterListener(m,  source, chanIndex, 0);
	}
	
	private void addStereoMeter(int x, int y, int source, int leftChanIndex, String txt) {
		addMeterBackgroundImage(x, y);
		addMeterTextView(x, y, txt);
		
		// The two halves sit 10 px apart and register on the same channel, separated by segment
		// index 0 and 1 in both the Meter and the registration.
		Meter m = addMeter(x + 2, y, 2, 0);		
		mMessageDispatcher.registerMeterListener(m,  source, leftChanIndex, 0);
		m = addMeter(x + 12, y, 2, 1);
		mMessageDispatcher.registerMeterListener(m,  source, leftChanIndex, 1);	
		
	}
	
	protected void addMeterTextView(int x, int y, String txt) {
		// The 50 px label starts 15 px left of the 20 px meter so their centres line up, and 242
		// px down, just below the 234 px background.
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
		// The line's top is at y + 283, which is 11 px below the group title's top at y + 272.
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
		
		// Only a change of state has any effect, and only activation is passed on to the
		// OscManager.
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
