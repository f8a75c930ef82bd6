/*
 * Builds a non-cancelable confirmation dialog about changing WLAN settings, scaled to the host's
 * scale factor, whose two buttons both dismiss it.
 */
package com.daldevik.mixremote.views.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.daldevik.mixremote.views.ConfirmView;
import com.daldevik.views.CustomDialog;
import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

public class WlanSaveConfirmDialogFragment extends DialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The hosting context must implement Scaled, or this cast throws ClassCastException.
		float scale = ((Scaled)getContext()).getScale();
		
		ConfirmView confirm = new ConfirmView(getContext(), "Are you sure to change WLAN settings?");
		Utils.scaleViewAndChildren(confirm, scale);
		
		final Dialog dialog = new CustomDialog(confirm);
		confirm.setListener(new ConfirmView.OnConfirmPopupViewListener()
		{
			@Override
			public void onConfirm()
			{
				dialog.dismiss();
			}

			@Override
			public void onCancel()
            {
	            dialog.dismiss();
            }
		});

		// With cancel disabled, back presses and outside touches do not close the dialog, so only
		// the two buttons can.
		setCancelable(false);
		return dialog;
	}
}
