/*
 * Configures a five-slot multi-effect panel: the same delay, modulation and FX slots as the
 * three-effect panel plus overdrive and amp, each built on this view's context and OSC manager,
 * with presets read from the dispatcher's five-effect list.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;

import com.daldevik.Preset;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

public class MultiFx5View extends MultiFxView {

    public MultiFx5View(Context context, OscManager oscManager) {
        super(context, oscManager);
    }

    @Override
    protected void addEffects() {
        mMainView.addMultiFxEffectContainer(new MultiFxDelayView(getContext(), mOscManager, this));
        mMainView.addMultiFxEffectContainer(new MultiFxModulationView(getContext(), mOscManager, this));
        mMainView.addMultiFxEffectContainer(new MultiFxFxView(getContext(), mOscManager, this));
        mMainView.addMultiFxEffectContainer(new MultiFxOverdriveView(getContext(), mOscManager, this));
        // The amp slot is MultiFxAmpView, which switches between an amp simulator pedal and an
        // acoustic simulator pedal.
        mMainView.addMultiFxEffectContainer(new MultiFxAmpView(getContext(), mOscManager, this));
    }

    @Override
    protected Preset[] getPresets() {
        return OscMessageDispatcher.getInstance().getMultiFx5Presets();
    }

}
