/*
 * Configures a multi-effect panel with three effect slots (delay, modulation and FX), each built
 * on this view's context and OSC manager, and reads its preset list from the shared
 * OscMessageDispatcher singleton.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;

import com.daldevik.Preset;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

public class MultiFx3View extends MultiFxView {

    public MultiFx3View(Context context, OscManager oscManager) {
        super(context, oscManager);
    }

    @Override
    protected void addEffects() {
        // Each container is given this view as its owning MultiFxView, next to the shared OSC
        // manager.
        mMainView.addMultiFxEffectContainer(new MultiFxDelayView(getContext(), mOscManager, this));
        mMainView.addMultiFxEffectContainer(new MultiFxModulationView(getContext(), mOscManager, this));
        mMainView.addMultiFxEffectContainer(new MultiFxFxView(getContext(), mOscManager, this));
    }

    @Override
    protected Preset[] getPresets() {
        return OscMessageDispatcher.getInstance().getMultiFx3Presets();
    }

}
