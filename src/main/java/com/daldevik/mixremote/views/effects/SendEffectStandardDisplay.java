/*
 * Draws a fixed-size effect readout, with value and unit text over a round or square background,
 * plus a small logo and a credit line. display sets both texts and arms a five-second timer on a
 * Handler. When the timer fires, clear blanks the texts. Each new display restarts that timer, so
 * the readout stays up while values keep changing and empties five seconds after the last one.
 */
package com.daldevik.mixremote.views.effects;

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

public class SendEffectStandardDisplay extends RelativeLayout implements SendEffectDisplay 
{
	public static int WIDTH = 214;
	public static int HEIGHT = 112;

	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that
	 * builds this view.
	 */
	private Handler mClearHandler = new Handler();
	protected int mOffset;
	protected TextView mValue;
	protected TextView mUnit;

	public SendEffectStandardDisplay(Context context, int backgroundResource) 
	{
		this(context, 0, backgroundResource);
	}

	public SendEffectStandardDisplay(Context context, int offset, int backgroundResource) 
	{
		super(context);

		// Must be set before addValue and addUnit run, because they add it to their second
		// coordinate.
		mOffset = offset;
		Utils.addBackgroundImage(this, backgroundResource, WIDTH, HEIGHT, 0, 0);

		addValue();
		addUnit();
		addLogo();
		addCompany();
	}

	static public int getRoundBackgroundResource() 
	{
		return R.drawable.effect_send_round_display;
	}

	static public int getSquareBackgroundResource() 
	{
		return R.drawable.effect_send_square_display;
	}

	protected void addValue()
	{
		mValue = addTextView(70, mOffset + 40);
		mValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
	}

	protected void addUnit()
	{
		mUnit = addTextView(62, mOffset + 114);
		mUnit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	protected void addLogo()
	{
		Utils.addBackgroundImage(this, R.drawable.rcf_small_2x, 20, 20, 17, 6);
	}

	protected void addCompany()
	{
		Utils.addTextView(this, ApplicationRcf.getTypefaceBold(), 5, Color.WHITE, -2, 90, 90, "Copyright (C) Acme Audio | C.F./P.IVA 00000000000");
	}

	protected TextView addTextView(int x, int y)
	{
		int color = ContextCompat.getColor(ApplicationRcf.getContext(), R.color.effect_display);
		return Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), 22, color, x, y, 39, null);
	}

	private void cancelClear()
	{
		mClearHandler.removeCallbacks(mClearRunnable);
	}

	private void scheduleClear()
	{
		cancelClear();
		mClearHandler.postDelayed(mClearRunnable, 5000);
	}

	private Runnable mClearRunnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			clear();
		}
	};		

	@Override
	public void clear()
	{
		// display schedules a new clear, so cancelClear has to come after it; otherwise the
		// already blank readout would be cleared again five seconds later.
		display(null, null);
		cancelClear();
	}

	@Override
	public void display(CharSequence value, CharSequence unit)
	{
		mValue.setText(value);
		mUnit.setText(unit);

		scheduleClear();
	}
};
