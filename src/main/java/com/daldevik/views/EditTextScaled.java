/*
 * An EditText whose background is the edit-text nine-patch scaled to half the constructor's
 * factor, taken from one static drawable shared by all instances.
 */
package com.daldevik.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.EditText;

import com.daldevik.mixremote.R;

public class EditTextScaled extends EditText {
	public static NinePatchDrawable mBackgroundDrawable = null;
	public static synchronized NinePatchDrawable getBackgroundDrawable(Resources resources, float scale) {
		// Built on the first call only; later calls return that same drawable whatever scale they
		// pass.
		if(mBackgroundDrawable == null) {
			mBackgroundDrawable = Utils.scaleNinePatchDrawable(resources, R.drawable.edittext_background, scale);
		}
		return mBackgroundDrawable;
	}
	public EditTextScaled(Context context, float scale) {
		super(context);	
		setBackgroundDrawable(getBackgroundDrawable(getContext().getResources(), 0.5f * scale));
	}	
}
