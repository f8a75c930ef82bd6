/*
 * Shows a short value with its unit in two stacked text views, and blanks both five seconds after
 * the last update.
 */
package com.daldevik.mixremote.views.predyn;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Utils;

public class PreDisplay extends RelativeLayout {
	protected int mOffset;
	protected TextView mValue;
	protected TextView mUnit;
	public static int WIDTH = 140;
	public static int HEIGHT = 110;

	/**
	 * new Handler() binds to the Looper of the thread that builds the view, so the delayed clear
	 * runs on that thread.
	 */
	private Handler mClearHandler = new Handler();
    private Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

	public PreDisplay(Context c) {
		this(c, 0);
	}

	public PreDisplay(Context c, final int offset) {
		super(c);
		mOffset = offset;

		addValue();
		addUnit();
	}

	protected void addValue() {
		mValue = addTextView(70, mOffset + 4);
		mValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
	}

	protected void addUnit() {
		mUnit = addTextView(62, mOffset + 78);
		mUnit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	}

	protected TextView addTextView(final int x, final int y) {
		return Utils.addTextView(this,
			ApplicationRcf.getSystemTypefaceNormal(), 18,
			ContextCompat.getColor(ApplicationRcf.getContext(), R.color.pre_display),
			x, y, 40, null);
	}

	private void cancelClear() {
        mClearHandler.removeCallbacks(mClearRunnable);
    }

    /**
     * Each display call restarts the 5000 ms countdown, so the readout stays up while values keep
     * changing.
     */
    private void scheduleClear() {
        cancelClear();
        mClearHandler.postDelayed(mClearRunnable, 5000);
    }

	/**
	 * display schedules a clear itself, so the cancel must come after it to leave no timer
	 * pending.
	 */
	public void clear() {
        display(null, null);
        cancelClear();
	}

	public void display(final CharSequence value, final CharSequence unit) {
		mValue.setText(value);
		mUnit.setText(unit);
		scheduleClear();
	}
}
