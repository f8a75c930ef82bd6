/*
 * Container for the overdrive effect family with two selectable types: type 0 shows the overdrive
 * pedal and type 1 shows the distortion pedal. refreshVisibility swaps in the matching child
 * whenever the selected type changes. The type is read from the parameter index that
 * getTypeParameterIndex returns, and the header button is labelled by the short name.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;

import com.daldevik.MultiFxValue;
import com.daldevik.osc.manager.OscManager;

public class MultiFxOverdriveView extends MultiFxEffectContainer
{
	private static MultiFxValue[] mTypes = new MultiFxValue[]
	{
		new MultiFxValue(0, "Overdrive"),
		new MultiFxValue(1, "Distortion")
	};	

	public MultiFxOverdriveView(Context context, OscManager oscManager, MultiFxView multiFxView)
	{
		super(context, oscManager, multiFxView, 4);
	}

	@Override
	protected void refreshVisibility()
	{
		// Choose the effect according to the selected type.
		if (mTypeSelected == 0)
		{
			// The instanceof check keeps the current pedal instead of rebuilding it when the type
			// has not changed. Any type other than 0 or 1 removes the child.
			if (!(mActiveView instanceof MultiFxOverdriveOverdrive))
				setChildView(new MultiFxOverdriveOverdrive(getContext(), mOscManager, this));
		}
		else if (mTypeSelected == 1)
		{
			if (!(mActiveView instanceof MultiFxOverdriveDistortion))
				setChildView(new MultiFxOverdriveDistortion(getContext(), mOscManager, this));
		}
		else
			setChildView(null);
		
		// This runs after every refresh, even when the existing pedal was kept, so its display is
		// reinitialised each time.
		if (mActiveView != null)
			mActiveView.onInitDisplay();
	}

	@Override
	protected String getShortName()
	{
		return "OD";
	}

	@Override
	protected int getTypeParameterIndex()
	{
		return 7;
	}
	
	@Override
	protected MultiFxValue[] getTypes()
	{
		return mTypes;
	}
}
