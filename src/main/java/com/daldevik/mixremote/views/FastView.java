/*
 * Builds a fixed-layout main-out panel with a play/pause toggle, a mute toggle, a level readout
 * and mute buttons for OUTS, FX and four DCA groups. A click first flips the local toggle, then
 * sends an OSC message with the new isOn() state. Incoming dispatcher callbacks only set toggle
 * state or the fader value. The constructor calls register(), which attaches to the fast listeners
 * and to control (0,0,0). unregister() detaches and clears the control dispatcher, after which
 * mute clicks send nothing. The fader is shown in dB through the interpolation table.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Fader;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.util.Locale;

public class FastView extends RelativeLayout implements RegistrableView, OscMessageDispatcher.StripListener, OscMessageDispatcher.FastListener
{
	public static int WIDTH = Strip.WIDTH;
	public static int HEIGHT = 564;

	protected final OscMessageDispatcher mOscMessageDispatcher;
	protected final OscManager mOscManager;
	
	/**
	 * Last normalized fader value received; it is kept only to render the level text.
	 */
	protected float mFader;
	
	protected TextView mLevel;
	protected ToggleImageButton mEdit, mMute;
	protected ToggleButton mMuteOuts, mMuteFx, mMuteDCAGroup[];
    protected OscMessageDispatcher.ControlDispatcher mControlDispatcher;
	
	/**
	 * The table drives Norm2TableValue, which uses the same interpolation as CustomMapper.map but
	 * returns a double.
	 */
	private double[] mTable = Fader.getDefaultTable();
	
	public FastView(Context context, OscManager oscManager)
	{
		super(context);
        mOscManager = oscManager;
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();
		// init must come before register, because incoming messages touch the buttons that init
		// creates.
		init();
		register();
	}
	
	protected void init()
	{
		setClickable(true);
		setBackgroundResource(R.drawable.fastview_background);
		
		mEdit = addEditButton();
		mLevel = addLevelTextView();
		mMute = addMuteButton();
		addNameTextView();
		mMuteOuts = addMuteOutsButton(191);
		mMuteFx = addMuteFxButton(265);
        mMuteDCAGroup = new ToggleButton[4];
		// Buttons stack from top 342 in 48-pixel steps: 342, 390, 438 and 486 for groups 1 to 4.
		for (int i=0, j=342; i<mMuteDCAGroup.length; ++i, j+=48)
			mMuteDCAGroup[i] = addMuteDCAGroupButton(i+1, j);
	}
	
	protected ToggleImageButton addEditButton()
	{
		ToggleImageButton b = ToggleImageButton.addButton(this, R.drawable.toggle_button_play_pause_off, R.drawable.toggle_button_play_pause_on, 89, 48, 7, 6);
		b.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onEdit(); }
		});
		return b;
	}
	
	protected ToggleImageButton addMuteButton()
	{
		ToggleImageButton b = ToggleImageButton.addButton(this, R.drawable.toggle_button_mute_off, R.drawable.toggle_button_mute_on, 89, 48, 7, 103);
		b.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onMute(); }
		});
		return b;
	}
	
	protected ToggleButton addMuteOutsButton(int top)
	{
		ToggleButton b = addButton("Mute OUTS", top);
		b.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onMuteOuts(); }
		});
		return b;
	}
	
	protected ToggleButton addMuteFxButton(int top)
	{
		ToggleButton b = addButton("Mute FX", top);
		b.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onMuteFx(); }
		});
		return b;
	}
	
	/**
	 * group is 1-based and final so that the click listener can capture it.
	 */
	protected ToggleButton addMuteDCAGroupButton(final int group, int top)
	{
		ToggleButton b = addButton(String.format("Mute DCA%d", group), top);
		b.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onMuteDCAGroup(group); }
		});
		return b;
	}
	
	protected TextView addLevelTextView() {
		return Utils.addTextView(this, 14, ContextCompat.getColor(getContext(), R.color.strip_level), 77, 13, 69);
	}
	
	protected TextView addNameTextView() {
		return Utils.addTextView(this, ApplicationRcf.getTypefaceBold(), 1, 14, Strip.getMainNameColor(), WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 160, "MAIN OUT");
	}
	
	private ToggleButton addButton(CharSequence text, int top) {
		return ToggleButton.addButton(this, R.drawable.toggle_button_red_off, R.drawable.toggle_button_red_on, ApplicationRcf.getTypefaceBold(), 12, Color.WHITE, 89, 48, 7, top, text);
	}
	
	protected void setFader(float fader)
	{
		mFader = fader;
		refreshTextLevel();
	}
	
	/**
	 * Input is clamped to 0..1. For example, with 11 entries and 0.55, fi is 5.5, giving the
	 * midpoint of table[5] and table[6]. An input of 1.0 returns the last entry directly.
	 */
	private double Norm2TableValue(double normval)
    {
		double ret;
		double fi, fa, x = normval;
		int i, len = mTable.length;
		
		if (x > 1.0)
            x = 1.0;
        else if (x < 0.0)
            x = 0.0;
		
		fi = x * (len - 1);
        if (fi >= len - 1)
            ret = mTable[len - 1];
        else
        {
            i = (int)fi;
            fa = fi - i;
            ret = mTable[i];
            ret = ret + fa * (mTable[i + 1] - ret);
        }
        return ret;
    }
	
	protected String getLevelText() {
		// A fader of exactly zero shows "-INF" without a table lookup; any other value becomes the
		// interpolated table value with two decimals.
		return mFader == 0 ? "-INF" : String.format(Locale.US, "%.2f dB", Norm2TableValue(mFader));
	}
	
	private void refreshTextLevel() {
		mLevel.setText(getLevelText());
	}
	
	protected void onEdit() {
		sendFastPlayerPlayPauseMessage();
	}
	
	protected void onMute()
	{
		// The toggle flips before sending, so the message carries the new state read back through
		// isOn().
		mMute.toggle();
		sendMuteMessage();
	}
	
	private void setStatus(int status) {
		// Only status 1 lights the play/pause button; any other value turns it off.
		mEdit.setToggleState(status == 1);
	}
	
	private void onMuteOuts()
	{
		mMuteOuts.toggle();
		sendMuteOutsMessage();
	}
	
	private void onMuteFx()
	{
		mMuteFx.toggle();
		sendMuteFxMessage();
	}
	
	/**
	 * Maps a 1-based group to the array index; a group outside 1..4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private ToggleButton getMuteDCAGroup(int group) {
		return mMuteDCAGroup[group - 1];
	}
	
	private void onMuteDCAGroup(int group)
	{
		getMuteDCAGroup(group).toggle();
		sendMuteDCAGroupMessage(group);
	}
	
	@Override
	public void register() {
		mOscMessageDispatcher.registerFastListener(this);
		// The control dispatcher is kept so that unregister and sendMuteMessage use the same
		// instance that was registered.
		mControlDispatcher = mOscMessageDispatcher.getControl(0, 0, 0);
        mControlDispatcher.registerStripListener(this);
	}
	
	@Override
	public void unregister() {
		mOscMessageDispatcher.unregisterFastListener(this);
		mControlDispatcher.unregisterStripListener(this);
		// With this null, later sendMuteMessage calls send nothing.
		mControlDispatcher = null;
	}

	/**
	 * Strip callbacks this panel does not show are left empty: name, pan, solo, pre/post, phantom
	 * and DCA group.
	 */
	@Override
	public void onNameMessage(int index, String name) {
		
	}

	@Override
	public void onFaderMessage(float fader) {
		setFader(fader);
	}

	@Override
	public void onPanMessage(float pan) {
	}

	@Override
	public void onMuteMessage(boolean on) {
		mMute.setToggleState(on);
	}

	@Override
	public void onSoloMessage(boolean on) {
	}

	@Override
	public void onPrePostMessage(boolean pre) {
	}

	@Override
	public void onPhantomMessage(boolean on) {
	}
	
	@Override
	public void onDCAGroupMessage(int group) {
	}

	@Override
	public void onFastPlayerStatusMessage(int status) {
		setStatus(status);
	}

	@Override
	public void onFastMuteOutsMessage(boolean on) {
		mMuteOuts.setToggleState(on);
	}

	@Override
	public void onFastMuteFxMessage(boolean on) {
		mMuteFx.setToggleState(on);
	}
	
	@Override
	public void onFastMuteDCAGroupMessage(int group, boolean on) {
		// Uses the same 1-based group numbering as the buttons; an out-of-range group throws.
		getMuteDCAGroup(group).setToggleState(on);
	}

	public void sendMuteMessage()
    {
		// The null check covers calls after unregister. The other send methods go through the
		// shared dispatcher and do not depend on registration.
		if (mControlDispatcher != null)
 			mControlDispatcher.sendMuteMessage(mOscManager, this, null, mMute.isOn());
    }
	
	public void sendFastPlayerPlayPauseMessage() {
		mOscMessageDispatcher.sendFastPlayerPlayPauseMessage(getManager(), this);
	}
	
	public void sendMuteOutsMessage() {
		mOscMessageDispatcher.sendFastMuteOutsMessage(getManager(), this, mMuteOuts.isOn());
	}
	
	public void sendMuteFxMessage() {
		mOscMessageDispatcher.sendFastMuteFxMessage(getManager(), this, mMuteFx.isOn());
	}
	
	public void sendMuteDCAGroupMessage(int group) {
		mOscMessageDispatcher.sendFastMuteDCAGroupMessage(getManager(), this, group, getMuteDCAGroup(group).isOn());
	}
	
	/**
	 * Every send method except sendMuteMessage goes through this accessor, so an override changes
	 * their target but not the mute message, which uses mOscManager directly.
	 */
	protected OscManager getManager() {
		return mOscManager;
	}
}
