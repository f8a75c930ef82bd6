/*
 * A small read-out for reverb panels that shows a value and its unit, and empties itself 5 seconds
 * after the last display call. Each display call restarts that timer on a Handler bound to the
 * thread that created the view.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Utils;

public class SendEffectReverbDisplay extends RelativeLayout implements SendEffectDisplay {
	public static int WIDTH = 102;
	public static int HEIGHT = 72;
	
	protected TextView mValue;
	protected TextView mUnit;
	
	public SendEffectReverbDisplay(Context context) {
		super(context);
		addValue();
		addUnit();
	}

	protected void addValue() {
		// The value is right-aligned in a 53-wide box from x 0 and the unit is left-aligned from x
		// 57, so the number ends just before its unit.
		mValue = addTextView(20, 53, 0, 39);
		mValue.setGravity(Gravity.RIGHT);
		// This id lets addUnit align the unit's baseline to this view.
		mValue.setId(1);
	}
	
	protected void addUnit() {
		mUnit = addTextView(15, 40, 57, 0);
		mUnit.setGravity(Gravity.LEFT);
		((LayoutParams)mUnit.getLayoutParams()).addRule(RelativeLayout.ALIGN_BASELINE, mValue.getId());
	}
	
	protected TextView addTextView(float textSize, int width, int x, int y) {
		return Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL,
				textSize, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.effect_display),
				width, 30, x, y, null);
	}
	
	private Handler mClearHandler = new Handler();
	private Runnable mClearRunnable = new Runnable() {
		@Override public void run() {
			clear();
		}
	};
	
	private void cancelClear() {
		mClearHandler.removeCallbacks(mClearRunnable);
	}
	
	private void scheduleClear() {
		cancelClear();
		// Cancelling first keeps at most one pending clear, so the 5000 ms count starts from the
		// latest display.
		mClearHandler.postDelayed(mClearRunnable, 5000);
	}

	@Override public void clear() {
		display(null, null);
		// display schedules a new clear, so it is cancelled afterwards. Reversing the order would
		// leave a clear repeating every 5 seconds.
		cancelClear();
	}

	@Override public void display(final CharSequence value, final CharSequence unit) {
		mValue.setText(value);
		mUnit.setText(unit);
		scheduleClear();
	}
}
