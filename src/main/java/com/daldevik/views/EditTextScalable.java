/*
 * An EditText whose scale call swaps in the edit-text nine-patch background at half the given
 * factor, so scale 2 gives factor 1.
 */
package com.daldevik.views;

import android.content.Context;
import android.widget.EditText;

import com.daldevik.mixremote.R;

public class EditTextScalable extends EditText implements Scalable {

	public EditTextScalable(Context context) {
		super(context);	
	}	
	public void scale(float scale) {
		setBackgroundDrawable(Utils.scaleNinePatchDrawable(getContext().getResources(),
				R.drawable.edittext_background, 0.5f * scale));
	}	
}
