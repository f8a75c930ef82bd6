/*
 * Builds the tremolo send panel: a round display, a name label and two knobs. Rate is on parameter
 * 1 (1 to 8 Hz) and depth on parameter 4 (0 to 100 %). There is no mode selector, and the preset
 * list comes from the shared dispatcher instance.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Utils;

public class SendEffectTremolo extends SendEffect
{
	protected KnobWithLabelView mRateKnob;
	protected KnobWithLabelView mDepthKnob;

	public SendEffectTremolo(Context context, OscManager oscManager, EffectsSendView knobListener) 
	{
		super(context, oscManager, knobListener, 4, getSelectorSpacerBackgroundResource(), getGreyBackgroundResource());
	}

	protected void addDisplay()
	{
		mDisplay = addRoundDisplay(49, 5);
	}

	protected void addName()
	{
		Utils.addTextView(mMainView, ApplicationRcf.getSavoyeLetPlainTypeface(), 0, 23, Color.WHITE, ViewGroup.LayoutParams.WRAP_CONTENT, 94, 5, "TREMOLO");
	}	

	protected int[] getKnobResources()
	{
		return Knob.KnobResourcesA;
	}	

	protected void addControls()
	{
		// The parameter indices skip 2 and 3; depth is parameter 4, and onParameterChanged must
		// use the same numbers.
		mRateKnob = addKnob(1, "Rate", 1, 8, "Hz", "%.2f", 264, 11);
		mDepthKnob = addKnob(4, "Depth", 0, 100, "%", "%.0f", 340, 11);

		addName();
	}

	/**
	 * Tremolo reports no mode parameter index, and the next method reports no mode list.
	 */
	protected int getModeParameterIndex()
	{
		return -1;
	}

	protected String[] getModes()
	{
		return null;
	}

	protected Preset[] getPresets()
	{
		return OscMessageDispatcher.getInstance().getSendEffectTremoloPresets();
	}

	/**
	 * Only parameters 1 and 4 are mapped to knobs; any other index is ignored.
	 */
	public void onParameterChanged(int param)
	{
		if (param == 1)
			mRateKnob.setProgress(getParameter(1));
		else if (param == 4)
			mDepthKnob.setProgress(getParameter(4));
	}
};
