/*
 * Small readout that shows a value and its unit side by side and blanks itself five seconds after
 * the last update. Each display call restarts a timer on a Handler. When the timer fires, clear
 * empties both texts and drops any pending run.
 */
package com.daldevik.mixremote.views.masterprocessor;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Utils;

public class MasterProcessorEffectDisplay extends RelativeLayout {
    public static int WIDTH = 214;
    public static int HEIGHT = 112;

    /**
     * Vertical shift added to the second coordinate of both text views. The one-argument
     * constructor passes 0.
     */
    protected int mOffset;
    protected TextView mValue;
    protected TextView mUnit;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the view.
     */
    private Handler mClearHandler = new Handler();
    private Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public MasterProcessorEffectDisplay(Context context) {
        this(context, 0);
    }

    public MasterProcessorEffectDisplay(Context context, int offset) {
        super(context);
        mOffset = offset;
        Utils.addBackgroundImage(this, R.drawable.master_processor_effect_display, WIDTH, HEIGHT, 0, 0);
        addValue();
        addUnit();
        addLogo();
        addCompany();
    }

    protected void addValue() {
        mValue = addTextView(70, 40 + mOffset);
        mValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    protected void addUnit() {
        mUnit = addTextView(62, 114 + mOffset);
        mUnit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    protected void addLogo() {
        Utils.addBackgroundImage(this, R.drawable.rcf_small_2x, 20, 20, 17, 6);
    }

    protected void addCompany() {
        Utils.addTextView(this, ApplicationRcf.getTypefaceBold(), 5.0F, -1, -2, 90, 90, "Copyright (C) Example Audio | C.F./P.IVA 00000000000");
    }

    protected TextView addTextView(int x, int y) {
        return Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), 22, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.effect_display), x, y, 39, null);
    }

    private void cancelClear() {
        mClearHandler.removeCallbacks(mClearRunnable);
    }

    private void scheduleClear() {
        // Removing the pending run first makes every display call restart the countdown. For
        // example, updates at 0 s and 3 s clear the text at 8 s, not at 5 s.
        cancelClear();
        mClearHandler.postDelayed(mClearRunnable, 5000);
    }

    public void clear() {
        // display re-arms the timer, so the cancel must come after it. Otherwise a view that is
        // already blank would stay scheduled to clear itself again.
        display(null, null);
        cancelClear();
    }

    public void display(CharSequence valueSequence, CharSequence unitSequence) {
        mValue.setText(valueSequence);
        mUnit.setText(unitSequence);
        scheduleClear();
    }
}
