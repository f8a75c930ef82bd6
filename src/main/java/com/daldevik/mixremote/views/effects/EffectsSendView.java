/*
 * Stacks nine send-effect panels in a vertical column and keeps them in step with the chosen
 * send-effect type. Each SendEffect is built with the manager and this view, added as a child and
 * kept in mSendEffects. register, unregister, onTypeChanged and refreshVisibility go through that
 * list in turn. A type change passes the type id to every effect and then updates each one's
 * visibility. A target change hides the first delay for M08, and requestUpdate asks the page
 * dispatcher to send an update through the manager.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.daldevik.SendEffectType;
import com.daldevik.UpdateableView;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class EffectsSendView
		extends    LinearLayout
		implements OscMessageDispatcher.TargetListener, UpdateableView, RegistrableView
{
	public static int WIDTH  = Strip.WIDTH * 8;
	public static int HEIGHT = Strip.HEIGHT;

	/**
	 * Null until init applies the default type, so the first non-null type always passes the
	 * same-type check.
	 */
	protected SendEffectType   mType                   = null;
	protected SendEffect       mReverbHall;
	protected SendEffect       mReverbRoom;
	protected SendEffect       mReverbPlate;
	protected SendEffect       mReverbAmbience;
	protected SendEffect       mDelay1;
	protected SendEffect       mDelay2;
	protected SendEffect       mChorusFlanger;
	protected SendEffect       mTremolo;
	protected SendEffect       mPitchShifter;

	/**
	 * Built in addEffects in child order, so loops over it visit the effects from top to bottom.
	 */
	protected ArrayList<SendEffect> mSendEffects;

	protected final OscManager                    mOscManager;
	protected final OscMessageDispatcher          mOscMessageDispatcher;
	protected       OscMessageDispatcher.PageDispatcher mPageDispatcher;

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	public EffectsSendView(Context context, OscManager oscManager)
	{
		super(context);

		mOscManager           = oscManager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();
		// Fetched before init; requestUpdate allows for this being null.
		mPageDispatcher       = mOscMessageDispatcher.getPage(11);
		init();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void init()
	{
		setOrientation(LinearLayout.VERTICAL);
		// Top padding is half the space left in HEIGHT after one reverb-height block, two
		// default-height blocks and three spacers; integer division drops an odd pixel.
		int offset = (HEIGHT - SendEffect.REVERB_HEIGHT - SendEffect.DEFAULT_HEIGHT * 2 - SendEffect.SPACER_HEIGHT * 3) / 2;
		// Left padding centres SendEffect.WIDTH in WIDTH; no right or bottom padding is set.
		setPadding((WIDTH - SendEffect.WIDTH) / 2, offset, 0, 0);

		addEffects();

		// Runs after addEffects so every effect receives the initial type id and visibility.
		onTypeChanged(OscManager.getDefaultSendEffectType());
	}

	protected void addEffects()
	{
		mSendEffects = new ArrayList<>();

		mReverbHall     = addEffect(new SendEffectReverbHall(getContext(),     getManager(), this));
		mReverbRoom     = addEffect(new SendEffectReverbRoom(getContext(),     getManager(), this));
		mReverbPlate    = addEffect(new SendEffectReverbPlate(getContext(),    getManager(), this));
		mReverbAmbience = addEffect(new SendEffectReverbAmbience(getContext(), getManager(), this));
		// The two delays share a class and differ only in index and spacer background: the first
		// uses the default spacer, the second the selector spacer.
		mDelay1         = addEffect(new SendEffectDelay(getContext(),          getManager(), this, 1, SendEffect.getDefaultSpacerBackgroundResource()));
		mDelay2         = addEffect(new SendEffectDelay(getContext(),          getManager(), this, 2, SendEffect.getSelectorSpacerBackgroundResource()));
		mChorusFlanger  = addEffect(new SendEffectChorusFlanger(getContext(),  getManager(), this));
		mTremolo        = addEffect(new SendEffectTremolo(getContext(),        getManager(), this));
		mPitchShifter   = addEffect(new SendEffectPitchShifter(getContext(),   getManager(), this));
	}

	protected SendEffect addEffect(SendEffect effect)
	{
		// Each effect sizes itself; both axes wrap their content.
		effect.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		addView(effect);
		// Added to the list in the same order as the child views.
		mSendEffects.add(effect);
		return effect;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void register()
	{
		mOscMessageDispatcher.registerTargetListener(this);

		for (SendEffect effect : mSendEffects)
		{
			effect.register();
		}
	}

	@Override
	public void unregister()
	{
		mOscMessageDispatcher.unregisterTargetListener(this);

		for (SendEffect effect : mSendEffects)
		{
			effect.unregister();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onTargetChanged(OscManager.Target target)
	{
		// Only the first delay depends on the target; INVISIBLE keeps its space in the column, so
		// the effects below do not shift up.
		mDelay1.setVisibility(target == OscManager.Target.M08 ? View.INVISIBLE : View.VISIBLE);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	public void onTypeChanged(SendEffectType type)
	{
		// A call with the current type, including a repeated null, returns without touching the
		// effects.
		if (type == mType)
		{
			return;
		}

		mType = type;
		// The type must be non-null here, because its id is read and effects receive only that
		// numeric id.
		int typeId = type.getId();
		for (SendEffect effect : mSendEffects)
		{
			effect.onTypeMessage(typeId);
		}

		// Visibility is updated only after every effect has the new id.
		refreshVisibility();
	}

	protected void refreshVisibility()
	{
		for (SendEffect effect : mSendEffects)
		{
			effect.updateVisibility();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void requestUpdate()
	{
		// Skipped when getPage gave no dispatcher for this page.
		if (mPageDispatcher != null)
		{
			mPageDispatcher.sendUpdate(mOscManager);
		}
	}

	public OscManager getManager()
	{
		return mOscManager;
	}
}
