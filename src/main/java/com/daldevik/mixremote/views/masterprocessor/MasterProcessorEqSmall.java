/*
 * Shows a compact strip of 31 disabled faders that only display values, in groups of 10, 11 and 10
 * at a 24-pixel pitch starting at x offsets 19, 260 and 525. Fader positions change only through
 * onBandMessage.
 */
package com.daldevik.mixremote.views.masterprocessor;

import android.content.Context;
import android.widget.RelativeLayout;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.BitmapManager;
import com.daldevik.views.Fader;
import com.daldevik.views.Utils;

public class MasterProcessorEqSmall extends RelativeLayout {
	
	public static int WIDTH = 780;
	public static int HEIGHT = 126;
	
	public MasterProcessorEqSmall(Context context) {
		super(context);
		
		init();
	}
	
	protected void init() {
		setBackgroundResource(R.drawable.master_processor_eq_small);
		
		addFaders();
	}
	
	protected void addFaders() {
		mFaders = new Fader[31];
		
		int left = 19;
		int i = 0;
		
		for (i = 0; i < 10; ++i) {
			mFaders[i] = addFaderView(left);
			
			left += 24;
		}
		
		left = 260;
		
		for (i = 10; i < 21; ++i) {
			mFaders[i] = addFaderView(left);
			
			left += 24;
		}
		
		left = 525;
		
		for (i = 21; i < 31; ++i) {
			mFaders[i] = addFaderView(left);
			
			left += 24;
		}
	}
	
	protected Fader addFaderView(int left) {
		Fader fader = new Fader(getContext());

		fader.setTrack(BitmapManager.getInstance().getFaderSmallTrack());
		fader.setThumb(BitmapManager.getInstance().getFaderSmallThumb());
		
		// Disabled so the faders only reflect values set through onBandMessage.
		fader.setEnabled(false);
		
		Utils.addView(this, fader, 22, 122, left, 4);
		
		return fader;
	}
	
	/**
	 * band must be 0 to 30.
	 */
	public void onBandMessage(int band, float value) {
		mFaders[band].setProgress(value);
	}
	
	protected Fader[] mFaders;

}
