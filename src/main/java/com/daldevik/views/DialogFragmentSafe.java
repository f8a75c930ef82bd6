/*
 * Implementers show a support DialogFragment under a tag and dismiss one.
 */
package com.daldevik.views;

import android.support.v4.app.DialogFragment;

public interface DialogFragmentSafe {
	void showDialogFragmentSafe(DialogFragment dialog, String tag);
	void dismissDialogFragmentSafe(DialogFragment dialogFragment);
}
