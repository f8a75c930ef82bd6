/*
 * Shows a two-part readout, a right-aligned value next to a left-aligned unit on a display
 * background, and blanks it five seconds after the last write. Every display call restarts that
 * timer, and clear stops it.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Utils;

public class MultiFxDisplay extends RelativeLayout {
    protected TextView mValue;
    protected TextView mUnit;
    public static int WIDTH = 110;
    public static int HEIGHT = 30;
    /**
     * Shifts both text columns sideways, so the value starts at offset + 10 and the unit at offset
     * + 57.
     */
    protected int mOffset;

    public MultiFxDisplay(Context context) {
        this(context, 0);
    }

    public MultiFxDisplay(Context context, int offset) {
        super(context);
        mOffset = offset;
        Utils.addBackgroundImage(this, R.drawable.multifx_display, WIDTH, HEIGHT, 0, 0);
        addValue();
        addUnit();
    }

    protected void addValue() {
        mValue = addTextView(42, mOffset + 10);
        mValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    protected void addUnit() {
        mUnit = addTextView(40, mOffset + 57);
        mUnit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    protected TextView addTextView(int width, int x) {
        return Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), 14, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_display), width, x, 4, null);
    }

    /**
     * Posts to the looper of the thread that builds the view, so the delayed clear runs on that
     * thread.
     */
    private Handler mClearHandler = new Handler();
    private Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    private void cancelClear() {
        mClearHandler.removeCallbacks(mClearRunnable);
    }

    private void scheduleClear() {
        // Dropping the pending clear first means only the most recent write's five-second timer is
        // ever live.
        cancelClear();
        mClearHandler.postDelayed(mClearRunnable, 5000);
    }

    public void clear() {
        // display schedules a fresh clear, so the cancel has to follow it; otherwise an already
        // blank readout would be cleared again five seconds later.
        display(null, null);
        cancelClear();
    }

    public void display(CharSequence value, CharSequence unit) {
        mValue.setText(value);
        mUnit.setText(unit);
        scheduleClear();
    }



}
