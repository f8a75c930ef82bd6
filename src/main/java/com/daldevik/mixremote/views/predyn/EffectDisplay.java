package com.daldevik.mixremote.views.predyn;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Utils;

public class EffectDisplay extends RelativeLayout {

    //////////////////////////////////////////////////////////
    // fields
    //////////////////////////////////////////////////////////
    public static int WIDTH = 140;
    public static int HEIGHT = 110;

    protected TextView mValue;
    protected TextView mUnit;
    /**
     * Vertical shift added to both the value and the unit line; the one-argument constructor
     * passes 0.
     */
    protected int mOffset;

    /**
     * Created with the view, so the clear runnable is posted to the looper of the thread that
     * builds the view.
     */
    private Handler mClearHandler = new Handler();
    private Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    //////////////////////////////////////////////////////////
    // constructors
    //////////////////////////////////////////////////////////
    public EffectDisplay(Context context) {
        this(context, 0);
    }

    public EffectDisplay(Context context, int offset) {
        super(context);
        mOffset = offset;

        // add background
        Utils.addBackgroundImage(this, R.drawable.effect_display, WIDTH, HEIGHT, 0, 0);

        // add display
        addValue();
        addUnit();
        addLogo();
        addCompany();
    }

    //////////////////////////////////////////////////////////
    // ui helpers
    //////////////////////////////////////////////////////////
    protected void addValue() {
        mValue = addTextView(70, 4 + mOffset);
        mValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    protected void addUnit() {
        mUnit = addTextView(62, 78 + mOffset);
        mUnit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    protected void addLogo() {
        Utils.addBackgroundImage(this, R.drawable.rcf_small_2x, 20, 20, 9, 6);
    }

    protected void addCompany() {
        Utils.addTextView(this, ApplicationRcf.getTypefaceBold(), 5f, Color.WHITE, -2, 35, 89, "Copyright (C) Acme Audio | C.F./P.IVA 00000000000");
    }

    protected TextView addTextView(int width, int y) {
        return Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), 22f, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.effect_display), width, y, 40, null);
    }

    //////////////////////////////////////////////////////////
    // display scheduling
    //////////////////////////////////////////////////////////
    private void cancelClear() {
        mClearHandler.removeCallbacks(mClearRunnable);
    }

    private void scheduleClear() {
        // Removing first keeps at most one clear pending, so each display() call pushes the
        // deadline back: updates at 0 s and 3 s blank the display at 8 s.
        cancelClear();
        mClearHandler.postDelayed(mClearRunnable, 5000);
    }

    //////////////////////////////////////////////////////////
    // display operations
    //////////////////////////////////////////////////////////

    /**
     * clear display
     */
    public void clear() {
        // display(null, null) schedules a clear, and cancelClear() right after removes it, so a
        // cleared display leaves nothing pending; swapping the two lines would leave a timer
        // running.
        display(null, null);
        cancelClear();
    }

    /**
     * display value and unit
     */
    public void display(CharSequence value, CharSequence unit) {
        mValue.setText(value);
        mUnit.setText(unit);

        scheduleClear();
    }

}
