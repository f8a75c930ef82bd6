/*
 * Builds a popup that edits one time value in two linked forms: a number with its unit, and a
 * beats-per-minute figure derived from it, both driven by one horizontal slider. The slider's
 * progress is the state everything reads. The text fields, both rows' plus and minus buttons, the
 * tap button and dragging all set that progress and then call update, which rewrites both fields
 * and copies the progress to the master knob and its listener. BPM is the mapped value turned
 * around as 60000 divided by it, so that value is treated as milliseconds. showPopupScaled stores
 * the window so a confirmed entry can dismiss it.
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
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

public class TimePopupView extends FrameLayout
{
	/**
	 * Labels for the BPM row and the value row, handed to addBpmName and addName when the rows are
	 * built.
	 */
	protected final CharSequence mNameText;
	protected final CharSequence mBpmNameText;

	/**
	 * Knob this popup mirrors: the slider starts from its progress and takes its min and max, and
	 * each change is written back to it.
	 */
	protected final Knob mMaster;

	/**
	 * Converts between slider progress and the displayed value; every button and parser goes
	 * through it, so progress stays the stored form.
	 */
	protected final ValueMapper mMapper;
    /**
     * The value formatter supplies the value row's text, unit and keyboard type; the BPM formatter
     * supplies the BPM row's text and keyboard type.
     */
    protected final ValueUnitFormatter mFormatter;
    protected final ValueUnitFormatter mBpmFormatter;

    protected RelativeLayout mBpmHeader;
	protected TextView mBpmName;
	protected EditText mBpmValue;
	protected ToggleButton mBpmPlus;
	protected ToggleButton mBpmMinus;
	protected ToggleButton mTap;

    protected RelativeLayout mHeader;
	protected TextView mName;
	protected TextView mUnit;
	protected EditText mValue;
	protected ToggleButton mPlus;
	protected ToggleButton mMinus;

	protected LinearLayout mMainView;
	protected SliderFlat mSlider;

	protected CustomPopupWindow mWindow;
	/**
	 * System.nanoTime() taken at the first tap and read only by the second tap.
	 */
	protected long mStart;

	/**
	 * Inner layout size in pixels, also used by showPopupScaled for the offset; being static and
	 * non-final, a change applies to every popup built afterwards.
	 */
	public static int WIDTH = 460;
	public static int HEIGHT = 160;

	public TimePopupView(Context context, CharSequence nameText, CharSequence bpmNameText, Knob master, ValueMapper mapper, ValueUnitFormatter formatter, ValueUnitFormatter bpmFormatter)
	{
		super(context);

		mWindow = null;
		mNameText = nameText;
		mBpmNameText = bpmNameText;
		mMaster = master;
		mMapper = mapper;
        mFormatter = formatter;
        mBpmFormatter = bpmFormatter;

		// Every view must exist before the slider is positioned and the text filled in below.
		addMainView();

		// Starts from the master's position, and the two update calls then fill both rows; the
		// master itself is not written here because updateMaster is not called.
		mSlider.setProgress(master.getProgress());
		updateValue();
		updateBpmValue();
	}

	private void addMainView()
	{
		mMainView = new LinearLayout(getContext());
		mMainView.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(WIDTH, HEIGHT);
		mMainView.setLayoutParams(params);

		// Children are added in this order, so the BPM row sits on top, the value row below it and
		// the slider at the bottom.
		addBpmHeader();
		addHeader();
		addSlider();

		addView(mMainView);
	}

	protected void addBpmHeader()
	{
		mBpmHeader = new RelativeLayout(getContext());
		final LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerLayoutParams.topMargin = 10;
		headerLayoutParams.bottomMargin = 0;
		headerLayoutParams.gravity = Gravity.CENTER;
		mBpmHeader.setLayoutParams(headerLayoutParams);

		// Order matters: minus and plus anchor to the value field's id, the name to the minus
		// button and the tap button to the plus button, so each anchor is created and given its id
		// first.
		addBpmValue();
		addBpmMinus();
		addBpmName(mBpmNameText);
		addBpmPlus();
		addTap();

		mMainView.addView(mBpmHeader);
	}

	protected void addBpmValue()
	{
		mBpmValue = Utils.addEditText(mBpmHeader, ApplicationRcf.getSystemTypefaceBold(), 1, 19.f, ContextCompat.getColor(getContext(), R.color.edittext_textcolor), 80, 0, 0, null);
		final RelativeLayout.LayoutParams valuelayoutParams = (RelativeLayout.LayoutParams)mBpmValue.getLayoutParams();
		valuelayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// Ids 101 to 103 are what this row's layout rules point to; the value row uses 1 to 3
		// inside its own RelativeLayout.
		mBpmValue.setId(101);
		mBpmValue.setInputType(mBpmFormatter.getInputType());
		mBpmValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mBpmValue.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// On Done, a successful parse closes the attached window; a failed parse returns
				// false, leaving the popup open and the action to default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					boolean done = parseBpmValue();
					if (done && mWindow != null)
						mWindow.dismiss();
					return done;
				}
				return false;
			}
		});
	}

	protected void addBpmMinus()
	{
		mBpmMinus = addButton(mBpmHeader, "-");
		final RelativeLayout.LayoutParams buttonRelativeLayoutParams = (RelativeLayout.LayoutParams)mBpmMinus.getLayoutParams();
		buttonRelativeLayoutParams.rightMargin = 10;
		buttonRelativeLayoutParams.addRule(RelativeLayout.LEFT_OF, mBpmValue.getId());
		buttonRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mBpmMinus.setId(102);
		mBpmMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				// Steps by one BPM rather than one value unit: progress to value to BPM, minus
				// one, back to milliseconds. For example 500 ms is 120 BPM, and 119 BPM gives
				// about 504.2 ms, so the time grows.
				float bpm = msec2bpm(mMapper.progress2value(mSlider.getProgress()));
				bpm -= 1.f;
				float msec = bpm2msec(bpm);
				mSlider.setProgress(mMapper.value2progress(msec));
				update();
			}
		});
	}

	protected void addBpmName(CharSequence nameText)
	{
		mBpmName = Utils.addTextView(mBpmHeader, ApplicationRcf.getSystemTypefaceNormal(), 0, 17.f, Color.WHITE, -1, 0, 0, nameText);
		final RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams)mBpmName.getLayoutParams();
		nameLayoutParams.rightMargin = 10;
		nameLayoutParams.addRule(RelativeLayout.LEFT_OF, mBpmMinus.getId());
		nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mBpmName.setGravity(Gravity.RIGHT);
	}

	protected void addBpmPlus()
	{
		mBpmPlus = addButton(mBpmHeader, "+");
		final RelativeLayout.LayoutParams buttonRelativeLayoutParams = (RelativeLayout.LayoutParams)mBpmPlus.getLayoutParams();
		buttonRelativeLayoutParams.leftMargin = 10;
		buttonRelativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, mBpmValue.getId());
		buttonRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mBpmPlus.setId(103);
		mBpmPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				// Same path as the BPM minus button: 500 ms (120 BPM) becomes 121 BPM, about 495.9
				// ms.
				float bpm = msec2bpm(mMapper.progress2value(mSlider.getProgress()));
				bpm += 1.f;
				float msec = bpm2msec(bpm);
				mSlider.setProgress(mMapper.value2progress(msec));
				update();
			}
		});
	}

	protected void addTap()
	{
		// Both state drawables are the same, so the image does not show the state; isOn still
		// tracks whether a first tap is waiting.
		mTap = ToggleButton.addButton(mBpmHeader, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_off, ApplicationRcf.getTypefaceNormal(), 12.f, -1, 89, 48, 0, 0, "TAP");
		final RelativeLayout.LayoutParams buttonRelativeLayoutParams = (RelativeLayout.LayoutParams)mTap.getLayoutParams();
		buttonRelativeLayoutParams.leftMargin = 10;
		buttonRelativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, mBpmPlus.getId());
		buttonRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mTap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				// Second tap: the elapsed time since the first tap becomes the new value
				if (mTap.isOn())
				{
					// Converts nanoseconds to milliseconds: taps 750 ms apart give 750, which the
					// BPM row then shows as 80. The elapsed milliseconds go straight to
					// value2progress, the same unit bpm2msec produces.
					float msec = (System.nanoTime() - mStart) / 1000000.f;
					mSlider.setProgress(mMapper.value2progress(msec));
					update();
				}
				else
					mStart = System.nanoTime();
				// Toggling after the branch makes the taps alternate between starting and
				// finishing a measurement.
				mTap.toggle();
			}
		});
	}

	protected void addHeader()
	{
		mHeader = new RelativeLayout(getContext());
		final LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerLayoutParams.topMargin = 0;
		headerLayoutParams.bottomMargin = 10;
		headerLayoutParams.gravity = Gravity.CENTER;
		mHeader.setLayoutParams(headerLayoutParams);

		// Same ordering rule as the BPM row: the value field first, then minus and the name
		// anchored to it, then plus and the unit anchored to plus.
		addValue();
		addMinus();
		addName(mNameText);
		addPlus();
		// Unit text starts empty and is filled in by updateValue from the formatter.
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
		mValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mValue.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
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

	protected void addMinus()
	{
		mMinus = addButton(mHeader, "-");
		final RelativeLayout.LayoutParams buttonRelativeLayoutParams = (RelativeLayout.LayoutParams)mMinus.getLayoutParams();
		buttonRelativeLayoutParams.rightMargin = 10;
		buttonRelativeLayoutParams.addRule(RelativeLayout.LEFT_OF, mValue.getId());
		buttonRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mMinus.setId(2);
		mMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				// Steps one value unit, not one progress step; for example 250 becomes 249, and
				// the mapper turns that back into progress.
				float val = mMapper.progress2value(mSlider.getProgress());
				val -= 1.f;
				mSlider.setProgress(mMapper.value2progress(val));
				update();
			}
		});
	}

	protected void addName(CharSequence nameText)
	{
		mName = Utils.addTextView(mHeader, ApplicationRcf.getSystemTypefaceNormal(), 0, 17.f, Color.WHITE, -1, 0, 0, nameText);
		final RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams)mName.getLayoutParams();
		nameLayoutParams.rightMargin = 10;
		nameLayoutParams.addRule(RelativeLayout.LEFT_OF, mMinus.getId());
		nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mName.setGravity(Gravity.RIGHT);
	}

	protected void addPlus()
	{
		mPlus = addButton(mHeader, "+");
		final RelativeLayout.LayoutParams buttonRelativeLayoutParams = (RelativeLayout.LayoutParams)mPlus.getLayoutParams();
		buttonRelativeLayoutParams.leftMargin = 10;
		buttonRelativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, mValue.getId());
		buttonRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mPlus.setId(3);
		mPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				float val = mMapper.progress2value(mSlider.getProgress());
				val += 1.f;
				mSlider.setProgress(mMapper.value2progress(val));
				update();
			}
		});
	}

	protected void addUnit(CharSequence unitText)
	{
		mUnit = Utils.addTextView(mHeader, ApplicationRcf.getSystemTypefaceNormal(), 0, 17.f, Color.WHITE, -1, 0, 0, unitText);
		final RelativeLayout.LayoutParams unitLayoutParams = (RelativeLayout.LayoutParams)mUnit.getLayoutParams();
		unitLayoutParams.leftMargin = 15;
		unitLayoutParams.addRule(RelativeLayout.RIGHT_OF, mPlus.getId());
		unitLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mUnit.setGravity(Gravity.LEFT);
	}

	protected void addSlider()
	{
		// The slider takes the master's min and max, so the same progress number means the same
		// position on both controls.
		mSlider = new SliderFlat(getContext(), BitmapManager.getInstance().getSliderFlatLargeMinTrack(), BitmapManager.getInstance().getSliderFlatLargeMaxTrack(), BitmapManager.getInstance().getSliderFlatThumb(), mMaster.getMin(), mMaster.getMax());
		final LinearLayout.LayoutParams sliderRelativeLayoutParams = new LinearLayout.LayoutParams(SliderFlat.WIDTH_LARGE, SliderFlat.HEIGHT_LARGE);
		sliderRelativeLayoutParams.gravity = Gravity.CENTER;
		mSlider.setLayoutParams(sliderRelativeLayoutParams);
		mSlider.setOnSliderChangeListener(new Slider.OnSliderChangeListener() {

			@Override
			public void onProgressChanged(Slider slider, float progress) {
				// Dragging refreshes both rows and the master the same way the buttons do.
				update();
			}
		});
		mMainView.addView(mSlider);
	}

	private ToggleButton addButton(RelativeLayout horizontalLayout, CharSequence buttonText)
	{
		// Shared styling for the four plus and minus buttons; the tap button is built separately.
		return ToggleButton.addButton(horizontalLayout, R.drawable.toggle_button_mini_off, R.drawable.toggle_button_mini_on, ApplicationRcf.getTypefaceNormal(), 13.f, -1, 54, 48, 0, 0, buttonText);
	}

	public void showPopupScaled(CustomPopupWindow window, View view, float scaleFactor)
	{
		// Stored so a successful text entry can close the window; until this runs, Done only
		// updates the values. The offsets are half of the anchor's width minus the scaled popup
		// width plus 36, and the scaled negative of HEIGHT plus 20.
		mWindow = window;
		// Show popup
		window.showAtOffset(view,
			 // Popup Horizontal Pos
			(view.getWidth() - Utils.getScaled(TimePopupView.WIDTH + 36, scaleFactor))/2,
			 // Popup Vertical Pos
			Utils.getScaled(-TimePopupView.HEIGHT - 20, scaleFactor));
	}

	/**
	 * Every change path ends here: both rows are redrawn from the slider, then the master is
	 * moved.
	 */
	private void update()
	{
		updateValue();
		updateBpmValue();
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

	private void updateBpmValue()
	{
		float val = mMapper.progress2value(mSlider.getProgress());
		// For example a value of 500 is shown as the BPM formatter's form of 120.
		mBpmValue.setText(mBpmFormatter.formatValue(msec2bpm(val)));
		mBpmValue.setSelection(mBpmValue.getText().length());
	}

	private void updateMaster()
	{
		mMaster.setProgress(mSlider.getProgress());
		// Calls the master's listener directly with the new progress, so whatever is attached to
		// the knob gets the change too; the knob must already have a listener.
		mMaster.getOnKnobChangeListener().onProgressChanged(mMaster, mSlider.getProgress());
	}

	private boolean parseValue()
	{
		try
		{
			// Float.parseFloat throws on empty or non-numeric text, and the catch turns that into
			// false so the popup stays open.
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

	private boolean parseBpmValue()
	{
		try
		{
			float val = Float.parseFloat(mBpmValue.getText().toString());
			// Caps typed entries at 300 BPM, so the shortest time reachable this way is 60000 /
			// 300 = 200 ms; lower values pass through unchanged.
			if (val > 300)
				val = 300;
			float msec = bpm2msec(val);
			float progress = mMapper.value2progress(msec);
			mSlider.setProgress(progress);
			update();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}

	}

	/**
	 * Both conversions share one formula because milliseconds per beat and beats per minute are
	 * reciprocals scaled by 60000: 120 gives 500 and 500 gives 120. A zero argument yields
	 * infinity, since float division does not throw.
	 */
	private float bpm2msec(float val)
	{
	    return 60000/val;
	}
	
	private float msec2bpm(float val)
	{
	    return 60000/val;
	}
}
