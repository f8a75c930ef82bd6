/*
 * Outputs screen that switches between a scrolling row of output strips and a full-screen edit
 * view for one strip. A strip's edit press reaches onEdit, which hands the strip to the edit view,
 * hides the row and shows the edit view with the left and right buttons. The edit view reports
 * back through onEditDone, which reverses this and tells the activity which output was left.
 * mEditStrip and the edit view's visibility change together, and setActive passes the outer active
 * state to whichever pane is showing.
 */
package com.daldevik.mixremote.views.outputs;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.OnEditViewListener;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.ActivableView;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class OutputsView extends RelativeLayout implements Strip.OnStripEditListener, OnEditViewListener, ActivableView {
	private RelativeLayout mContainerView;
	private Strip mStrip;
	private OutputsStripsView mStripsView;
	private OutputsEditView mEditView;
	private ImageButton mLeft, mRight;
	private final OscManager mOscManager;
	/**
	 * Strip being edited, or null while the row is showing; isEditing and the previous/next
	 * lookups read it.
	 */
	private Strip mEditStrip = null;
	private boolean mIsActive = false;

	public OutputsView(Context context, OscManager oscManager) {
		super(context);
		mOscManager = oscManager;
		init();
	}

	private void init() {
		mContainerView = new RelativeLayout(getContext());
		addStripsView();
		addStrip();
		addScrollButtons();
		addEditView();

		// The container covers the same fixed 1024 by 650 area as the edit view, so hiding one and
		// showing the other swaps the whole screen.
		LayoutParams params = new LayoutParams(1024, 650);
		params.leftMargin = 0;
		params.topMargin = 0;
		mContainerView.setLayoutParams(params);
		addView(mContainerView);
	}

	private void scrollStripsViewLeft() {
		mStripsView.pageScroll(FOCUS_LEFT);
	}

	private void scrollStripsViewRight() {
		mStripsView.pageScroll(FOCUS_RIGHT);
	}

	private void addScrollButtons() {
		// While editing, these buttons step to the neighbouring strip instead of scrolling the
		// row.
		mLeft = addScrollButton(R.drawable.button_left, 80, 80, 9, 562);
		mLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isEditing()) {
					editPreviousStrip();
				} else {
					scrollStripsViewLeft();
				}
			}
		});
		// Starts hidden; setEditViewActive shows both buttons only while the edit view is visible.
		mLeft.setVisibility(View.INVISIBLE);
		mRight = addScrollButton(R.drawable.button_right, 80, 80, 935, 562);
		mRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isEditing()) {
					editNextStrip();
				} else {
					scrollStripsViewRight();
				}
			}
		});
		mRight.setVisibility(View.INVISIBLE);
	}

	private ImageButton addScrollButton(int background, int width, int height, int cx, int cy) {
		return Utils.addImageButton(this, background, -1, width, height, cx, cy);
	}

	private void addStripsView() {
		mStripsView = new OutputsStripsView(getContext(), getManager(), null, this);
		// The row is eight strips wide and sits at x 103, y 7.
		Utils.addView(mContainerView, mStripsView, 8 * Strip.WIDTH, Strip.HEIGHT, 103, 7);
	}

	private void addStrip() {
		// A separate two-channel strip for the phones page at channel 0, placed at x 922 and kept
		// invisible.
		mStrip = new Strip(getContext(), getManager(), 2, OscManager.OSC_PHONES_PAGE, 0, false, false, Strip.getMainBackgroundResource(), Strip.getFaderThumbGrey(),
				Strip.getMainNameColor(), Strip.getDefaultIdentifierColor(), true, false, true, true, false, false, false, true);
		mStrip.setOnStripChangeListener(new Strip.OnStripChangeListener() {
			public void onEditChanged(Strip strip, ToggleImageButton button, boolean value) {
			}
		});
		LayoutParams params = new LayoutParams(Strip.WIDTH, Strip.HEIGHT);
		params.leftMargin = 922;
		params.topMargin = 7;
		mStrip.setLayoutParams(params);
		mStrip.setVisibility(View.INVISIBLE);
		addView(mStrip);
	}

	private void addEditView() {
		mEditView = new OutputsEditView(getContext(), getManager(), this);
		LayoutParams params = new LayoutParams(1024, 650);
		params.leftMargin = 0;
		params.topMargin = 0;
		mEditView.setLayoutParams(params);
		mEditView.setVisibility(View.INVISIBLE);
		addView(mEditView);
	}

	private void setEditViewActive(boolean value) {
		// Exactly one of container and edit view is visible, and refreshActive follows so the
		// hidden pane also stops being active.
		mContainerView.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
		mEditView.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
		mLeft.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
		mRight.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
		refreshActive();
	}

	private boolean isEditViewActive() {
		return mEditView.getVisibility() == View.VISIBLE;
	}

	private void editPreviousStrip() {
		Strip strip = getPreviousEditStrip();
		if (strip != null) {
			onEdit(strip);
		}
	}

	/**
	 * Returns null when nothing is edited or when channel 1 is edited, and channel 1 is checked
	 * before the page. From the phones page it asks the row for strip 5; otherwise it asks for
	 * channel - 2, so editing channel 4 asks for 2.
	 */
	private Strip getPreviousEditStrip() {
		if (mEditStrip == null) {
			return null;
		}
		if (mEditStrip.getChannel() == 1) {
			return null;
		}
		if (mEditStrip.getPage() == OscManager.OSC_PHONES_PAGE) {
			return mStripsView.getStrip(5);
		}
		return mStripsView.getStrip(mEditStrip.getChannel() - 2);
	}

	private void editNextStrip() {
		Strip strip = getNextEditStrip();
		if (strip != null) {
			onEdit(strip);
		}
	}

	/**
	 * Returns null when nothing is edited or when the phones strip is edited, so there is no step
	 * past it. Otherwise it asks the row for the edited channel itself, so editing channel 4 asks
	 * for 4.
	 */
	private Strip getNextEditStrip() {
		if (mEditStrip == null) {
			return null;
		}
		if (mEditStrip.getPage() == OscManager.OSC_PHONES_PAGE) {
			return null;
		}
		return mStripsView.getStrip(mEditStrip.getChannel());
	}

	/**
	 * Also reached from editPreviousStrip and editNextStrip. The edit view is configured before it
	 * is shown and activated.
	 */
	public void onEdit(Strip strip) {
		mEditStrip = strip;
		mEditView.setEditStrip(strip);
		setEditViewActive(true);
	}

	/**
	 * Edit state is cleared first. The context is then cast to MainActivity, so this view must
	 * live in that activity. Aux-out strips report their channel, phones strips report without
	 * one, and other pages send no callback.
	 */
	public void onEditDone(Strip strip) {
		mEditStrip = null;
		setEditViewActive(false);
		if (strip.getPage() == OscManager.OSC_AUXOUT_PAGE) {
			((MainActivity) getContext()).onOutputsAuxOutBack(strip.getChannel());
		} else if (strip.getPage() == OscManager.OSC_PHONES_PAGE) {
			((MainActivity) getContext()).onOutputsPhonesBack();
		}
	}

	private void refreshActive() {
		// Neither pane is active while this view is inactive. Otherwise only the visible one is:
		// active while editing gives the edit view true and the strips view false.
		mEditView.setActive(mIsActive && isEditViewActive());
		mStripsView.setActive(mIsActive && !isEditViewActive());
	}

	public void setActive(boolean value) {
		// Repeated calls with the same value do nothing.
		if (value != mIsActive) {
			mIsActive = value;
			refreshActive();
		}
	}

	public void onFadersAuxOutEdit(int value) {
		mStripsView.onFadersAuxOutEdit(value);
	}

	public void onPhonesOutEdit() {
		mStripsView.onPhonesOutEdit();
	}

	private boolean isEditing() {
		return mEditStrip != null;
	}

	public OscManager getManager() {
		return mOscManager;
	}
}
