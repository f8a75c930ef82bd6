/*
 * Draws a strip that names the chosen cabinet. setCabinetModel swaps in that model's background
 * and label, and a null model brings back the default header background with no text. The
 * constructor must call addName before setCabinetModel runs, because setCabinetModel writes to
 * mName.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.MultiFxCabinetModelValue;
import com.daldevik.mixremote.R;
import com.daldevik.views.Utils;

public class MultiFxAmpCabinetFooterView extends RelativeLayout
{
	private TextView mName;

	public MultiFxAmpCabinetFooterView(Context context)
	{
		super(context);
		setBackgroundResource(R.drawable.multifx_detail_header);
		addName();
	}

	public void setCabinetModel(MultiFxCabinetModelValue model)
	{
		// A null model falls back to the drawable the constructor sets, so clearing the model
		// restores the strip's first look.
		setBackgroundResource(model == null ? R.drawable.multifx_detail_header : model.getBackgroundResource());
		mName.setText(model == null ? null : model.getLabel());
	}

	protected void addName()
	{
		mName = Utils.addTextView(this, ApplicationRcf.getBodoni72BookTypeface(), 2, 17f, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_amp_amp_simulator_cabinet_name), MultiFxAmpCabinetView.WIDTH,
				0, 124, null);
	}
}
