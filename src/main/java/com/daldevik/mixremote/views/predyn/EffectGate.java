/*
 * Builds the control panel for a gate effect: four knobs (attack, release, threshold, range), a
 * shared value display, a power toggle and a preset picker button, all created in init. User
 * changes flow from the knob listeners and button clicks into the send*Message methods, which read
 * the current control state and pass it to the channel dispatcher. Incoming values arrive through
 * the EffectGateListener callbacks and set the same controls. The preset state is a zero-based
 * index with -1 for none, and it is converted to and from one-based ids only when sending or
 * receiving.
 */
package com.daldevik.mixremote.views.predyn;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobView;
import com.daldevik.mixremote.views.KnobView.LinearDisplayFormatter;
import com.daldevik.mixremote.views.KnobView.OnKnobViewChangeListener;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.osc.manager.OscMessageDispatcher.EffectGateListener;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class EffectGate extends Effect implements EffectGateListener {

	private KnobWithLabelView mRangeKnob;
	private KnobWithLabelView mThresholdKnob;
	private KnobWithLabelView mReleaseKnob;
	private KnobWithLabelView mAttackKnob;
	/**
	 * One display shared by all four knobs; each knob's onDisplay writes its label and text here.
	 */
	private EffectDisplay mDisplay;
	
	private ToggleImageButton mOn;

	protected Button mPreset;
	/**
	 * Zero-based index into getPresets(), or -1 when no preset is selected.
	 */
	protected int mPresetSelected;
	
	public EffectGate(Context context, OscManager oscManager) {
		super(context, oscManager, getBluBackgroundResource());
	}
	
	//-----------------------------------------------------------------------------------
	// Init
	//-----------------------------------------------------------------------------------
	@Override
	protected void init() {
		super.init();
		addButtons();
		addRcfGateLabel();
		addAttackKnob();
		addReleaseKnob();
		addThresholdKnob();
		addRangeKnob();
		addDisplay();
		addOnButton();
		// Needs mPreset from addButtons to already exist; with -1 the button shows the "Preset"
		// caption.
		setPreset(-1);
		// Must follow addDisplay, since refreshVisibility ends up clearing mDisplay.
		refreshVisibility();

	
	}

	protected void addButtons() {
		mPreset = addLeftButton();
		mPreset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Show popup list
				float scale = ((Scaled)getContext()).getScale();
				// The list is built from the current preset array and highlights mPresetSelected,
				// so it reflects the last local or remote selection.
				SimpleScaledListView list = new SimpleScaledListView(
						getContext(), scale, getPresets(), mPresetSelected,
						10,SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM,null);
				// Declared final so the selection listener below can dismiss it.
				final CustomPopupWindow popup = new CustomPopupWindow(list, scale);
				list.setListener(new SimpleListViewListener() {
					@Override
					public void onSelected(int value) {
						// The index must be stored before sending, because sendLoadPresetMessage
						// reads mPresetSelected through getPresetId; reversing these would send
						// the previous preset.
						setPreset(value);
						sendLoadPresetMessage();
						popup.dismiss();
					}
				});
				list.showPopupScaled(popup, mPreset);
			}
		});
	}
	
	protected void addRcfGateLabel() {
		Utils.addTextView(mMainView, ApplicationRcf.getZapfinoTypeface(), 0, 14.0f, -1, LayoutParams.WRAP_CONTENT, 474, -13, "RCF GATE");
	}
	
	protected void addAttackKnob() {
		OnKnobViewChangeListener listener = new OnKnobViewChangeListener() {
			@Override
			public void onValueChanged(KnobView knobView, float value) {
				sendAttackMessage();
			}
			@Override
			public void onDisplay(KnobView knobView, String label, String text) {
				mDisplay.display(label, text);
			}
		};
		// The knob itself moves over 0..1, and that raw progress is what sendAttackMessage sends;
		// the formatter only shapes the displayed text, given a 10 to 1000 msec span with no
		// decimals.
		LinearDisplayFormatter f = new LinearDisplayFormatter(10.0f,1000.0f,"msec","%.0f");
		KnobWithLabelView knob = new KnobWithLabelView(getContext(),Knob.KnobResourcesB,0.0f,1.0f,"Attack",f,listener);
		mAttackKnob = knob;
		addKnobView(knob, 54, 13);
	}

	protected void addReleaseKnob() {
		OnKnobViewChangeListener listener = new OnKnobViewChangeListener() {
			@Override
			public void onValueChanged(KnobView knobView, float value) {
				sendReleaseMessage();
			}
			@Override
			public void onDisplay(KnobView knobView, String label, String text) {
				mDisplay.display(label, text);
			}
		};
		LinearDisplayFormatter f = new LinearDisplayFormatter(10.0f,1000.0f,"msec","%.0f");
		KnobWithLabelView knob = new KnobWithLabelView(getContext(),Knob.KnobResourcesB,0.0f,1.0f,"Release",f,listener);
		mReleaseKnob = knob;
		addKnobView(knob,134,13);
	}
	
	protected void addThresholdKnob() {
		OnKnobViewChangeListener listener = new OnKnobViewChangeListener() {
			@Override
			public void onValueChanged(KnobView knobView, float value) {
				sendThresholdMessage();
			}
			@Override
			public void onDisplay(KnobView knobView, String label, String text) {
				mDisplay.display(label, text);
			}
		};
		// Same 0..1 knob progress as the others; only the displayed text uses the -100 to 0 dB
		// span.
		LinearDisplayFormatter f = new LinearDisplayFormatter(-100.0f,0.0f,"dB","%.0f");
		KnobWithLabelView knob = new KnobWithLabelView(getContext(),Knob.KnobResourcesB,0.0f,1.0f,"Threshold",f,listener);
		mThresholdKnob = knob;
		addKnobView(knob,214,13);
	}
	
	protected void addRangeKnob() {
		OnKnobViewChangeListener listener = new OnKnobViewChangeListener() {
			@Override
			public void onValueChanged(KnobView knobView, float value) {
				sendRangeMessage();
			}
			@Override
			public void onDisplay(KnobView knobView, String label, String text) {
				mDisplay.display(label, text);
			}
		};
		// Displayed text uses a 0 to 60 dB span; the value sent is still the 0..1 progress.
		LinearDisplayFormatter f = new LinearDisplayFormatter(0.0f,60.0f,"dB","%.0f");
		KnobWithLabelView knob = new KnobWithLabelView(getContext(),Knob.KnobResourcesB,0.0f,1.0f,"Range",f,listener);
		mRangeKnob = knob;
		addKnobView(knob,294,13);
	}
	
	protected void addDisplay() {
		EffectDisplay display = new EffectDisplay(getContext(), -3);
		mDisplay = display;
		addDisplay(display,441,3);
	}

	protected void addOnButton() {
		ToggleImageButton button = addPowerButton(617,3);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is flipped before sending so sendOnOffMessage reads the new state
				// through getOnOff.
				mOn.toggle();
				sendOnOffMessage();
			}
		});
		mOn = button;
	}

	@Override
	protected void registerListeners() {
		super.registerListeners();
		// Registers this panel with the dispatcher so the on*Message callbacks below start
		// arriving; unregisterListeners mirrors this.
		mChannelDispatcher.registerEffectGateListener(mOscManager, this);
	}

	@Override
	protected void unregisterListeners() {
		super.unregisterListeners();
		mChannelDispatcher.unregisterEffectGateListener(this);
	}

	@Override
	protected void refreshVisibility() {
		// For this effect, refreshing visibility only resets the shared display to empty.
		onInitDisplay();
	}
	
	protected void onInitDisplay() {
		mDisplay.clear();
	}

	protected void setAttack(float value) {
		mAttackKnob.setProgress(value);
	}

	protected float getAttack() {
		return mAttackKnob.getProgress();
	}

	protected void setRelease(float value) {
		mReleaseKnob.setProgress(value);
	}

	protected float getRelease() {
		return mReleaseKnob.getProgress();
	}
	
	protected void setThreshold(float value) {
		mThresholdKnob.setProgress(value);
	}

	protected float getThreshold() {
		return mThresholdKnob.getProgress();
	}

	protected void setRange(float value) {
		mRangeKnob.setProgress(value);
	}
	
	protected float getRange() {
		return mRangeKnob.getProgress();
	}
	
	protected void setOnOff(boolean value) {
		mOn.setToggleState(value);
	}

	protected boolean getOnOff() {
		return mOn.isOn();
	}

	protected Preset[] getPresets() {
		return OscMessageDispatcher.getInstance().getGatePresets();
	}

	protected void setPreset(int preset) {
		mPresetSelected = preset;
		// Any index other than -1 must lie within the preset array, otherwise the array access
		// throws ArrayIndexOutOfBoundsException.
		mPreset.setText(preset==-1?"Preset":getPresets()[preset].getName());
	}
	
	protected int getPresetIndexFromId(int id) {
		// Maps a one-based remote id to a list index. For example, id 3 with five presets gives
		// index 2, while id 0, an id above the preset count, or OSC_NO_PRESET_ID gives -1.
		return ((id!=OscManager.OSC_NO_PRESET_ID) && (id>0) && (id<=getPresets().length))?id-1:-1;
	}
	
	//-----------------------------------------------------------------------------------
	// Listener
	//-----------------------------------------------------------------------------------

	@Override
	public void onAttackMessage(float attack) {
		// The incoming value goes straight into the knob as progress, so it shares the 0..1 scale
		// that sendAttackMessage sends.
		setAttack(attack);
	}

	@Override
	public void onReleaseMessage(float release) {
		setRelease(release);
	}

	@Override
	public void onThresholdMessage(float threshold) {
		setThreshold(threshold);
	}

	@Override
	public void onRangeMessage(float range) {
		setRange(range);
	}

	@Override
	public void onOnOffMessage(boolean onOff) {
		setOnOff(onOff);
	}	

	@Override
	public void onPresetMessage(int preset) {
		// The remote side reports a one-based preset id, so it is converted back to an index
		// before the button text is updated.
		setPreset(getPresetIndexFromId(preset));
	}	

	
	//-----------------------------------------------------------------------------------
	// Messages
	//-----------------------------------------------------------------------------------
	
	public void sendAttackMessage() {
		// When there is no dispatcher the change stays local and nothing is sent; every send
		// method below follows this same guard.
		if (mChannelDispatcher != null)
			mChannelDispatcher.sendGateAttackMessage(mOscManager, this, getAttack());
	}	

	public void sendReleaseMessage() {
		if (mChannelDispatcher != null)
			mChannelDispatcher.sendGateReleaseMessage(mOscManager, this, getRelease());
	}	

	public void sendThresholdMessage() {
		if (mChannelDispatcher != null)
			mChannelDispatcher.sendGateThresholdMessage(mOscManager, this, getThreshold());
	}	

	public void sendRangeMessage() {
		if (mChannelDispatcher != null)
			mChannelDispatcher.sendGateRangeMessage(mOscManager, this, getRange());
	}	

	public void sendOnOffMessage() {
		if (mChannelDispatcher != null)
			mChannelDispatcher.sendGateOnOffMessage(mOscManager, this, null, getOnOff());
	}	

	public void sendLoadPresetMessage() {
		if (mChannelDispatcher != null)
			mChannelDispatcher.sendGateLoadPresetMessage(mOscManager, this, getPresetId());
	}	
	
	protected int getPresetId() {
		// This is the inverse of getPresetIndexFromId for valid ids: index 2 is sent as id 3, and
		// -1 is sent as OSC_NO_PRESET_ID.
		int id = (mPresetSelected==-1)?OscManager.OSC_NO_PRESET_ID:(mPresetSelected+1);
		return id;
	}
	
}
