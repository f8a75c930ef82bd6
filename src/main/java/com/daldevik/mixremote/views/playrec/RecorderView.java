/*
 * Composes the full recorder page, eight strips wide: a gain view at the left edge and the main
 * recorder panel right beside it. Both share one OscManager, and register and unregister are
 * forwarded to the two children.
 */
package com.daldevik.mixremote.views.playrec;

import android.content.Context;
import android.widget.RelativeLayout;

import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Utils;

public class RecorderView extends RelativeLayout implements RegistrableView {

	public static int WIDTH = Strip.WIDTH * 8;
	public static int HEIGHT = Strip.HEIGHT;

	private RecorderGainView mGainView;
	private RecorderMainView mMainView;

	protected final OscManager mOscManager;
	protected final OscMessageDispatcher mOscMessageDispatcher;

	protected final int mPage;

	public RecorderView(Context context, OscManager oscManager) {
		super(context);
		mOscManager = oscManager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();
		// The page number is fixed at 1 for this view.
		mPage = 1;
		init();
	}

	protected void init() {
		addGainView();
		addMainView();
	}

	protected void addGainView() {
		mGainView = new RecorderGainView(getContext(), getManager());
		Utils.addView(this, mGainView, RecorderGainView.WIDTH, RecorderGainView.HEIGHT, 0, 0);
	}

	protected void addMainView() {
		mMainView = new RecorderMainView(getContext(), getManager());
		// The x offset equals the gain view's width, so the main panel starts where the gain view
		// ends.
		Utils.addView(this, mMainView, RecorderMainView.WIDTH, RecorderMainView.HEIGHT,
				RecorderGainView.WIDTH, 0);
	}

	@Override
	public void register() {
		// Both children must be registered, since each receives its own dispatcher callbacks.
		mGainView.register();
		mMainView.register();
	}

	@Override
	public void unregister() {
		mGainView.unregister();
		mMainView.unregister();
	}

	public OscManager getManager() {
		return mOscManager;
	}
}
