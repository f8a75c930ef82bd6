/*
 * Builds the overdrive pedal face: three knobs bound to parameters 1, 2 and 3 of the owning
 * container, plus a name label. Turning a knob passes its value to the container through
 * mController.onParameterChanged. Changes coming the other way enter through
 * onParameterChanged(int), which reads the container's stored value and moves the matching knob.
 * onInitControls pulls all three values at once. addControls must have run before any refresh
 * method, because those methods use the knob fields it sets.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobView;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.Utils;

public class MultiFxOverdriveOverdrive extends MultiFxEffect
{
	private KnobWithLabelView mDriveKnob;
	private KnobWithLabelView mToneKnob;
	private KnobWithLabelView mLevelKnob;

	public MultiFxOverdriveOverdrive(Context context, OscManager oscManager, MultiFxEffectContainer controller)
	{
		super(context, oscManager, controller);
	}
	
	@Override
	protected void setBackground()
	{
		setBackgroundResource(R.drawable.pedal_overdrive);
	}
	
	@Override
	protected void addControls()
	{
		// Positions are unscaled layout coordinates. Each knob displays 0 to 100 with a "%" unit
		// and no decimals.
		mDriveKnob = addKnob(1, "DRIVE", 0f, 100f, "%", "%.0f", 59, 155);
		mToneKnob = addKnob(2, "TONE", 0f, 100f, "%", "%.0f", 196, 155);
		mLevelKnob = addKnob(3, "LEVEL", 0f, 100f, "%", "%.0f", 127, 239);
		addName("TubeNine");
	}
	
	public KnobWithLabelView addKnob(final int parameter, final String label, final float min, final float max, final String unit, final String format, int x, int y)
	{
		final KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener()
		{		
			@Override
			public void onValueChanged(KnobView view, float value)
			{
				// The raw knob value is forwarded under the parameter number captured from
				// addKnob's argument, so each listener stays tied to its own knob.
				mController.onParameterChanged(parameter, value);
			}

			@Override
			public void onDisplay(KnobView view, String label, String value)
			{
				mDisplay.display(label, value);
			}
		};
		// The knob below is built on a 0 to 1 range, and min, max, unit and format go only to this
		// formatter. The value handed to the controller is therefore not scaled to the displayed 0
		// to 100.
		final KnobView.LinearDisplayFormatter formatter = new KnobView.LinearDisplayFormatter(min, max, unit, format);
		final KnobWithLabelView knob = new KnobWithLabelView(getContext(), Knob.KnobResourcesA, 0f, 1f, label, formatter, listener, 14f, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_overdrive_overdrive), ApplicationRcf.getAvenirNextDemiBoldTypeface(), 1, 75);
		addKnobView(knob, x, y);
		return knob;
	}

	protected void addName(final String name)
	{
		Utils.addTextView(this, ApplicationRcf.getAvenirNextBoldItalicTypeface(), 3, 25.f, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_overdrive_overdrive), MultiFxEffect.WIDTH, 0, 424, name);
	}

	@Override
	public void onInitControls()
	{
		onDriveChanged();
		onToneChanged();
		onLevelChanged();
	}

	public void onDriveChanged()
	{
		mDriveKnob.setProgress(mController.getParameter(1));
	}

	public void onToneChanged()
	{
		mToneKnob.setProgress(mController.getParameter(2));
	}

	public void onLevelChanged()
	{
		mLevelKnob.setProgress(mController.getParameter(3));
	}

	@Override
	public void onParameterChanged(int parameter)
	{
		// Parameters other than 1 to 3 are ignored, so a change for another slot leaves these
		// knobs untouched.
		if (parameter == 1)
			onDriveChanged();
		else if (parameter == 2)
			onToneChanged();
		else if (parameter == 3)
			onLevelChanged();
	}
}
