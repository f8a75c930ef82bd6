/*
 * Abstract base for settings panes. The constructor stores the manager and listener, derives a
 * two-column grid from the width in metrics, and then calls the subclass's addControls.
 * addControls places widgets through helpers that fix the font, size, colour and drawable of each
 * kind of control. Full-width helpers use the whole pane; the Left and Right helpers split it into
 * two half-width panes, each with its own label and value columns. Because addControls runs inside
 * this constructor, a subclass's field initialisers and constructor body have not yet run when it
 * is called.
 */
package com.daldevik.mixremote.views.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Scalable;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

abstract public class SettingsViewContainer extends RelativeLayout implements Scalable
{
	/**
	 * Eight strips wide. SettingsView uses this width with HEIGHT for every pane's layout params,
	 * so a width passed to the second constructor changes only the metrics, not the box the pane
	 * is placed in.
	 */
	public static int	DEFAULT_WIDTH = Strip.WIDTH * 8;
	public static int	HEIGHT = Strip.HEIGHT;
	public static int	PADDING = 15;
	/**
	 * Height of every label and edit-text row.
	 */
	public static int	LINE_HEIGHT = 30;
	public static int	LABEL_LEFT = 15;
	/**
	 * Fixed width of every edit text, whatever the pane width.
	 */
	public static int	VALUE_WIDTH = 173;

	protected final int	mWidth;
	protected final int	mPaneWidth;
	protected int		mLabelWidth;
	protected int		mPaneLabelWidth;
	/**
	 * X position of the value column in the full-width layout; mValueLeft and mValueRight are the
	 * same for the left and right panes.
	 */
	protected int		mValue;
	protected int		mValueLeft;
	protected int		mLabelRight;
	protected int		mValueRight;

	protected final OscManager						mOscManager;
	protected final SettingsView.OnSettingsChangeListener	mListener;

	// SettingsViewContainer

	public SettingsViewContainer (Context context, OscManager oscManager, SettingsView.OnSettingsChangeListener listener)
	{
		this (context, oscManager, listener, DEFAULT_WIDTH);
	}

	public SettingsViewContainer (Context context, OscManager oscManager, SettingsView.OnSettingsChangeListener listener, int width)
	{
		super (context);

		mOscManager = oscManager;
		mListener = listener;

		mWidth = width;
		// Integer division, so an odd width loses one pixel on the right pane.
		mPaneWidth = mWidth / 2;

		// metrics must run before init, because the helpers called from addControls read the
		// fields it sets; subclasses may override it to change the grid.
		metrics ();

		init ();
	}

	/**
	 * Worked example with width 800: mLabelWidth = 400 - 30 = 370, mValue = 400, mPaneWidth = 400,
	 * mPaneLabelWidth = 200 - 30 = 170, mValueLeft = 200, mValueRight = 600.
	 */
	protected void metrics ()
	{
		mLabelWidth = mWidth / 2 - PADDING * 2;
		mValue = mWidth / 2;

		mPaneLabelWidth = mPaneWidth / 2 - PADDING * 2;
		mLabelRight = mPaneWidth + LABEL_LEFT;
		mValueLeft = mPaneWidth / 2;
		mValueRight = mPaneWidth + mValueLeft;
	}

	protected void init ()
	{
		addControls ();
	}

	/**
	 * Called from the constructor, before the subclass's own fields are initialised.
	 */
	abstract protected void addControls ();

	protected TextView addTitleTextView (String string, int top)
	{
		return addTitleTextView (string, mWidth, 0, top);
	}

	protected TextView addSubtitleTextView (String string, int top)
	{
		return addSubtitleTextView (string, mWidth, 0, top);
	}

	protected TextView addAccentTextView (String string, int top)
	{
		return addAccentTextView (string, mWidth, 0, top);
	}

	protected TextView addTextArea (String string, int top)
	{
		return addTextArea (string, mWidth, 0, top);
	}

	protected TextView addLabelTextView (String string, int top)
	{
		// The label starts at 15 and is mWidth/2 - 30 wide, so it ends 15 short of mValue. Because
		// it is right-aligned, its text sits just before the value column.
		return addLabelTextView (string, mLabelWidth, LABEL_LEFT, top);
	}

	protected EditText addEditText (String string, int top)
	{
		return addEditText (string, VALUE_WIDTH, mValue, top);
	}

	protected TextView addLeftTitleTextView (String string, int top)
	{
		return addTitleTextView (string, mPaneWidth, 0, top);
	}

	protected TextView addRightTitleTextView (String string, int top)
	{
		return addTitleTextView (string, mPaneWidth, mPaneWidth, top);
	}

	protected TextView addLeftLabelTextView (String string, int top)
	{
		return addLabelTextView (string, mPaneLabelWidth, LABEL_LEFT, top);
	}

	protected TextView addRightLabelTextView (String string, int top)
	{
		// The right label starts at mPaneWidth + 15 and ends 15 before mValueRight, the same
		// spacing the left pane has.
		return addLabelTextView (string, mPaneLabelWidth, mPaneWidth + LABEL_LEFT, top);
	}

	protected TextView addLeftLabelTitleTextView (String string, int top)
	{
		return addLabelTitleTextView (string, mPaneWidth, 0, top);
	}

	protected TextView addRightLabelTitleTextView (String string, int top)
	{
		return addLabelTitleTextView (string, mPaneWidth, mPaneWidth, top);
	}

	protected EditText addLeftEditText (String string, int top)
	{
		return addEditText (string, VALUE_WIDTH, mValueLeft, top);
	}

	protected EditText addRightEditText (String string, int top)
	{
		return addEditText (string, VALUE_WIDTH, mValueRight, top);
	}

	protected ToggleButton addLeftToggleButton (CharSequence string, int top)
	{
		// The button is drawn 7 left of the value column and 9 above the row top; the larger
		// buttons below use the same 9 upward shift.
		return addToggleButton (string, mValueLeft - 7, top - 9);
	}

	protected ToggleButton addLeftLargeToggleButton (CharSequence string, int top)
	{
		// (mPaneWidth - 150) / 2 centres the 150-wide button in the left pane: with a pane of 400
		// it starts at 125. The right variant adds mPaneWidth.
		return addLargeToggleButton (string, (mPaneWidth - 150) / 2, top - 9);
	}

	protected ToggleButton addRightLargeToggleButton (CharSequence string, int top)
	{
		return addLargeToggleButton (string, mPaneWidth + (mPaneWidth - 150) / 2, top - 9);
	}

	protected ToggleButton addRightLargeToggleButton (RelativeLayout container, CharSequence string, int top)
	{
		return addLargeToggleButton (container, string, mPaneWidth + (mPaneWidth - 150) / 2, top - 9);
	}

	protected Button addLeftVeryLargeButton (CharSequence string, int top)
	{
		// The same centring as above for the 200-wide button: with a pane of 400 it starts at 100.
		return addVeryLargeButton (string, (mPaneWidth - 200) / 2, top - 9);
	}

	protected Button addRightVeryLargeButton (CharSequence string, int top)
	{
		return addVeryLargeButton (string, mPaneWidth + (mPaneWidth - 200) / 2, top - 9);
	}

	protected Button addRightVeryLargeButton (RelativeLayout container, CharSequence string, int top)
	{
		return addVeryLargeButton (container, string, mPaneWidth + (mPaneWidth - 200) / 2, top - 9);
	}

	protected Button addRightVeryLargeButton (RelativeLayout container, CharSequence string, float textSize, int top)
	{
		return addVeryLargeButton (container, string, textSize, mPaneWidth + (mPaneWidth - 200) / 2, top - 9);
	}
	
	protected TextView addTitleTextView (String string, int width, int left, int top)
	{
		TextView textView = Utils.addTextView (this, ApplicationRcf.getSystemTypefaceBold (), Typeface.BOLD,
			15.0f, 0xffffffff, width, LayoutParams.WRAP_CONTENT, left, top, string);

		// Title, subtitle, accent and text-area views are all centred both ways within their given
		// width.
		textView.setGravity (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		return textView;
	}

	protected TextView addSubtitleTextView (String string, int width, int left, int top)
	{
		TextView textView = Utils.addTextView (this, ApplicationRcf.getSystemTypefaceNormal (), Typeface.NORMAL,
			17.0f, 0xffffffff, width, LayoutParams.WRAP_CONTENT, left, top, string);

		textView.setGravity (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		return textView;
	}

	protected TextView addAccentTextView (String string, int width, int left, int top)
	{
		TextView textView = Utils.addTextView (this, ApplicationRcf.getSystemTypefaceNormal (), Typeface.NORMAL,
			17.0f, ContextCompat.getColor (getContext (),R.color.settings_accent), width, LayoutParams.WRAP_CONTENT, left, top, string);

		textView.setGravity (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		return textView;
	}

	protected TextView addTextArea (String string, int width, int left, int top)
	{
		TextView textView = Utils.addTextView (this, ApplicationRcf.getSystemTypefaceNormal (), Typeface.NORMAL,
			14.0f, 0xffffffff, width, LayoutParams.WRAP_CONTENT, left, top, string);

		textView.setGravity (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Removes the line limit, so long text wraps inside the fixed width.
		textView.setMaxLines (Integer.MAX_VALUE);

		return textView;
	}
	
	protected TextView addLabelTextView (String string, int width, int left, int top)
	{
		return addLabelTextView (this, string, width, left, top);
	}

	/**
	 * This overload takes a container, so labels can be placed in nested layouts rather than only
	 * in this pane.
	 */
	protected TextView addLabelTextView (RelativeLayout container, String string, int width, int left, int top)
	{
		TextView textView = Utils.addTextView (container, ApplicationRcf.getSystemTypefaceNormal (), Typeface.NORMAL,
			13.0f, 0xffffffff, width, LINE_HEIGHT, left, top, string);

		// Right-aligned so the label text ends next to the value column it describes.
		textView.setGravity (Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		return textView;
	}

	protected TextView addLabelTextView (String string, int width, int left, int top, int gravity)
	{
		TextView textView = Utils.addTextView (this, ApplicationRcf.getSystemTypefaceNormal (), Typeface.NORMAL,
			13.0f, 0xffffffff, width, LINE_HEIGHT, left, top, string);

		// The caller picks the horizontal alignment; vertical centring is always added.
		textView.setGravity (gravity | Gravity.CENTER_VERTICAL);
		return textView;
	}

	protected TextView addLabelTitleTextView (String string, int width, int left, int top)
	{
		TextView textView = Utils.addTextView (this, ApplicationRcf.getSystemTypefaceNormal (), Typeface.NORMAL,
			15.0f, 0xffffffff, width, LayoutParams.WRAP_CONTENT, left, top, string);

		textView.setGravity (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		return textView;
	}
	
	protected EditText addEditText (String string, int width, int left, int top)
	{
		EditText editText = Utils.addEditText (this, ApplicationRcf.getSystemTypefaceNormal (), Typeface.NORMAL, 14.0f,
			ContextCompat.getColor (getContext (),R.color.edittext_textcolor),
			width, LINE_HEIGHT, left, top, string);

		editText.setGravity (Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Moves the cursor to the end of the initial text.
		editText.setSelection (editText.getText ().length ());

		return editText;
	}
	
	public Button addDropMediumButton (String string, int left, int top)
	{
		// Drawn 8 left and 8 up of the given point. The short variant below does the same at width
		// 130.
		return Utils.addButton (this, R.drawable.button_dropmedium,
			ApplicationRcf.getSystemTypefaceNormal (), 12.0f, 0xffffffff,
			188, 48, left - 8, top - 8, string);
	}

	public Button addDropShortButton (String string, int left, int top)
	{
		return Utils.addButton (this, R.drawable.button_dropshort,
			ApplicationRcf.getSystemTypefaceNormal (), 12.0f, 0xffffffff,
			130, 48, left - 8, top - 8, string);
	}

	protected ToggleButton addButton (CharSequence string, int left, int top)
	{
		return ToggleButton.addButton (this,
			R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on,
			ApplicationRcf.getSystemTypefaceBold (), 16.0f, 0xffffffff, 89, 48, left, top, string);
	}

	protected ToggleButton addToggleButton (CharSequence string, int left, int top)
	{
		return ToggleButton.addButton (this,
			R.drawable.toggle_button_green_off, R.drawable.toggle_button_green_on,
			ApplicationRcf.getTypefaceNormal (), 13.0f, 0xffffffff, 89, 48, left, top, string);
	}

	protected ToggleButton addMiniGreenButton (CharSequence string, int left, int top)
	{
		return ToggleButton.addButton (this,
			R.drawable.toggle_button_mini_green_off, R.drawable.toggle_button_mini_green_on,
			ApplicationRcf.getTypefaceNormal (), 13.0f, 0xffffffff, 54, 48, left, top, string);
	}

	protected ToggleImageButton addSwitch (int left, int top)
	{
		return addSwitch (this, left, top);
	}

	protected ToggleImageButton addSwitch (RelativeLayout container, int left, int top)
	{
		// The 51x31 switch is moved 8 down so it sits within a row that starts at top.
		return ToggleImageButton.addButton (container,
			R.drawable.switch_off, R.drawable.switch_on, 51, 31, left, top + 8);
	}

	protected ToggleButton addBigButton (CharSequence string, int left, int top)
	{
		return ToggleButton.addButton (this,
			R.drawable.toggle_button_big_off, R.drawable.toggle_button_big_on,
			ApplicationRcf.getSystemTypefaceNormal (), 13.0f, 0xffffffff, 115, 57, left, top, string);
	}

	protected ToggleButton addLargeToggleButton (CharSequence string, int left, int top)
	{
		return addLargeToggleButton (this, string, left, top);
	}
	
	protected ToggleButton addLargeToggleButton (RelativeLayout container, CharSequence string, int left, int top)
	{
		return ToggleButton.addButton (container,
			R.drawable.toggle_button_medium_off, R.drawable.toggle_button_medium_on,
			ApplicationRcf.getSystemTypefaceNormal (), 16.0f, 0xffffffff, 150, 48, left, top, string);
	}

	/**
	 * The overloads without a size use 13; those without a container add to this pane.
	 */
	public Button addVeryLargeButton (CharSequence string, int left, int top)
	{
		return addVeryLargeButton (this, string, 13f, left, top);
	}

	public Button addVeryLargeButton (CharSequence string, float textSize, int left, int top)
	{
		return addVeryLargeButton (this, string, textSize, left, top);
	}

	public Button addVeryLargeButton (RelativeLayout container, CharSequence string, int left, int top)
	{
		return addVeryLargeButton (container, string, 13f, left, top);
	}

	public Button addVeryLargeButton (RelativeLayout container, CharSequence string, float textSize, int left, int top)
	{
		return Utils.addButton (container,
				R.drawable.button_verylarge,
				ApplicationRcf.getSystemTypefaceNormal (), textSize, 0xffffffff,
				200, 48, left, top, string);
	}

	protected void showAlert (String title, String message)
	{
		// The context must be a DialogFragmentSafe, or this cast throws ClassCastException.
		Utils.showAlert ((DialogFragmentSafe) getContext (), title, message);
	}

	public OscManager	getManager ()
	{
		return mOscManager;
	}

	// Scalable

	public void scale (float scale)
	{
		// Same repaint as SettingsViewBackground, so a pane carries the main background at the
		// current scale.
		setBackgroundDrawable (Utils.scaleNinePatchDrawable (getContext ().getResources (), R.drawable.main_background, scale));
	}
}
