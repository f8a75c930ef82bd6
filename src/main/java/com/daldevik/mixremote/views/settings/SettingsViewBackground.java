/*
 * A plain layout whose only behaviour is to repaint the main nine-patch background at the scale
 * passed to scale().
 */
package com.daldevik.mixremote.views.settings;

import android.content.Context;
import android.widget.RelativeLayout;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.views.Scalable;
import com.daldevik.views.Utils;

public class SettingsViewBackground extends RelativeLayout implements Scalable
{
	/**
	 * Defaults to the size of one strip.
	 */
	public static int	DEFAULT_WIDTH = Strip.WIDTH;
	public static int	HEIGHT = Strip.HEIGHT;

	protected int mWidth;

	// SettingsViewBackground
	
	public SettingsViewBackground (Context context)
	{
		this (context, DEFAULT_WIDTH);
	}

	public SettingsViewBackground (Context context, int width)
	{
		super (context);
	}

	// Scalable

	public void scale (float scale)
	{
		// The drawable is rebuilt on each scale call, with the given factor applied.
		setBackgroundDrawable (Utils.scaleNinePatchDrawable (getContext ().getResources (), R.drawable.main_background, scale));
	}
}
