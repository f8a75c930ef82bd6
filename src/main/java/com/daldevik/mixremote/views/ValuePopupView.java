/*
 * Builds a smaller popup that edits one value through an editable number, its name and its unit
 * above a horizontal slider, mirroring a master Slider. The inner slider's progress is the stored
 * state. Typing a value or dragging sets it, and update then rewrites the text through the mapper
 * and formatter, copies the progress to the master and calls the master's change listener.
 * showPopupScaled keeps the window so a successful entry can dismiss it.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Utils;

public class ValuePopupView extends FrameLayout
{
	protected final CharSequence mNameText;

	/**
	 * Slider this popup mirrors: its min and max set the inner slider's range, and each change is
	 * written back to it.
	 */
	protected final Slider mMaster;

	protected final ValueMapper mMapper;
    /**
     * Supplies the value text, the unit text and the keyboard input type for the field.
     */
    protected final ValueUnitFormatter mFormatter;

    protected RelativeLayout mHeader;
	protected TextView mName;
	protected TextView mUnit;
	protected EditText mValue;
	protected SliderFlat mSlider;

	protected LinearLayout mMainView;
	protected CustomPopupWindow mWindow;

	/**
	 * Inner layout size in pixels, also used by showPopupScaled for the offset; static and
	 * non-final, so a change applies to every popup built afterwards.
	 */
	public static int WIDTH = 300;
	public static int HEIGHT = 110;

	public ValuePopupView(Context context, CharSequence nameText, Slider master, ValueMapper mapper, ValueUnitFormatter formatter)
	{
		super(context);

		mWindow = null;
		mNameText = nameText;
		mMaster = master;
		mMapper = mapper;
        mFormatter = formatter;

		addMainView();

		// Starts at the master's position and fills in the text; the master is not written here.
		mSlider.setProgress(master.getProgress());
		updateValue();
	}

	private void addMainView()
	{
		mMainView = new LinearLayout(getContext());
		mMainView.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(WIDTH, HEIGHT);
		mMainView.setLayoutParams(params);

		addHeader();
		addSlider();

		addView(mMainView);
	}

	protected void addHeader()
	{
		mHeader = new RelativeLayout(getContext());
		final LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerLayoutParams.topMargin = 20;
		headerLayoutParams.bottomMargin = 15;
		headerLayoutParams.gravity = Gravity.CENTER;
		mHeader.setLayoutParams(headerLayoutParams);

		// The value field comes first because the name and unit are placed left and right of its
		// id, which must be set before those rules are added.
		addValue();
		addName(mNameText);
		addUnit(null);

		mMainView.addView(mHeader);
	}

	protected void addValue()
	{
		mValue = Utils.addEditText(mHeader, ApplicationRcf.getSystemTypefaceBold(), 1, 19.f, ContextCompat.getColor(getContext(), R.color.edittext_textcolor), 80, 0, 0, null);
		final RelativeLayout.LayoutParams valuelayoutParams = (RelativeLayout.LayoutParams)mValue.getLayoutParams();
		valuelayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mValue.setId(1);
		mValue.setInputType(mFormatter.getInputType());
		mValue.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// On Done, a successful parse closes the attached window; on failure false is
				// returned and the popup stays open.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					boolean done = parseValue();
					if (done && mWindow != null)
						mWindow.dismiss();
					return done;
				}
				return false;
			}
		});
	}

	protected void addName(CharSequence nameText)
	{
		mName = Utils.addTextView(mHeader, ApplicationRcf.getSystemTypefaceNormal(), 0, 17.f, Color.WHITE, -1, 0, 0, nameText);
		final RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams)mName.getLayoutParams();
		nameLayoutParams.rightMargin = 10;
		nameLayoutParams.addRule(RelativeLayout.LEFT_OF, mValue.getId());
		nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mName.setGravity(Gravity.RIGHT);
	}

	protected void addUnit(CharSequence unitText)
	{
		mUnit = Utils.addTextView(mHeader, ApplicationRcf.getSystemTypefaceNormal(), 0, 17.f, Color.WHITE, -1, 0, 0, unitText);
		final RelativeLayout.LayoutParams unitLayoutParams = (RelativeLayout.LayoutParams)mUnit.getLayoutParams();
		unitLayoutParams.leftMargin = 10;
		unitLayoutParams.addRule(RelativeLayout.RIGHT_OF, mValue.getId());
		unitLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mUnit.setGravity(Gravity.LEFT);
	}

	protected void addSlider()
	{
		// Uses the master's min and max so the progress numbers match between the two sliders.
		mSlider = new SliderFlat(getContext(), BitmapManager.getInstance().getSliderFlatMinTrack(), BitmapManager.getInstance().getSliderFlatMaxTrack(), BitmapManager.getInstance().getSliderFlatThumb(), mMaster.getMin(), mMaster.getMax());
		final LinearLayout.LayoutParams sliderRelativeLayoutParams = new LinearLayout.LayoutParams(SliderFlat.WIDTH, SliderFlat.HEIGHT);
		sliderRelativeLayoutParams.gravity = Gravity.CENTER;
		mSlider.setLayoutParams(sliderRelativeLayoutParams);
		// Dragging runs the same update as a typed entry, so the field and the master follow the
		// thumb.
		mSlider.setOnSliderChangeListener(new Slider.OnSliderChangeListener() {

			@Override
			public void onProgressChanged(Slider slider, float progress) {
				update();
			}
		});
		mMainView.addView(mSlider);
	}

	public void showPopupScaled(CustomPopupWindow window, View view, float scaleFactor)
	{
		// Kept for dismissal after a successful entry; the offsets are half of the anchor's width
		// minus the scaled WIDTH plus 36, and the scaled negative of HEIGHT plus 20.
		mWindow = window;
		// Show popup
		window.showAtOffset(view,
			 // Popup Horizontal Pos
			(view.getWidth() - Utils.getScaled(ValuePopupView.WIDTH + 36, scaleFactor))/2,
			 // Popup Vertical Pos
			Utils.getScaled(-ValuePopupView.HEIGHT - 20, scaleFactor));
	}

	/**
	 * Both change paths, typing and dragging, end here: the text first, then the master.
	 */
	private void update()
	{
		updateValue();
		updateMaster();
	}

	private void updateValue()
	{
		float val = mMapper.progress2value(mSlider.getProgress());
		mValue.setText(mFormatter.formatValue(val));
		mUnit.setText(mFormatter.formatUnit(val));
		// Puts the cursor after the new text so further typing appends to it.
		mValue.setSelection(mValue.getText().length());
	}

	private void updateMaster()
	{
		mMaster.setProgress(mSlider.getProgress());
		// Notifies the master's own listener with the new progress, so the master must already
		// have one set.
		mMaster.getOnSliderChangeListener().onProgressChanged(mMaster, mSlider.getProgress());
	}

	private boolean parseValue()
	{
		try
		{
			// Empty or non-numeric text makes parseFloat throw; the catch returns false, so
			// nothing changes and the popup stays open.
			float val = Float.parseFloat(mValue.getText().toString());
			float progress = mMapper.value2progress(val);
			mSlider.setProgress(progress);
			update();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
