/*
 * Holds the delay slot, choosing among mono, vintage and ER delay pedals from mTypeSelected, with
 * the type stored at parameter index 7 and the slot labelled DEL. refreshVisibility builds a new
 * pedal only when the wanted class differs from the active one, then re-initializes the active
 * pedal's display.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;

import com.daldevik.MultiFxValue;
import com.daldevik.osc.manager.OscManager;

public class MultiFxDelayView extends MultiFxEffectContainer {

    private static MultiFxValue[] mTypes = new MultiFxValue[] {
            new MultiFxValue(0, "Mono Delay"),
            new MultiFxValue(1, "Vintage Delay"),
            new MultiFxValue(2, "ER Delay")
    };

    public MultiFxDelayView(Context context, OscManager oscManager, MultiFxView view) {
        super(context, oscManager, view, 1);
    }

    @Override
    protected void refreshVisibility() {
        if (mTypeSelected == 0) {
            if (!(mActiveView instanceof MultiFxDelayMono)) {
                setChildView(new MultiFxDelayMono(getContext(), mOscManager, this));
            }
        }
        else if (mTypeSelected == 1) {
            if (!(mActiveView instanceof MultiFxDelayVintage)) {
                setChildView(new MultiFxDelayVintage(getContext(), mOscManager, this));
            }
        }
        else if (mTypeSelected == 2) {
            if (!(mActiveView instanceof MultiFxDelayEr)) {
                setChildView(new MultiFxDelayEr(getContext(), mOscManager, this));
            }
        }
        else {
            // Unlike the amp slot, a type outside 0 to 2 here passes null to setChildView instead
            // of keeping the current pedal.
            setChildView(null);
        }
        // The display is re-initialized on every refresh, even when the existing pedal was kept.
        if (mActiveView != null) {
            mActiveView.onInitDisplay();
        }
    }

    @Override
    protected String getShortName() {
        return "DEL";
    }

    @Override
    protected int getTypeParameterIndex() {
        return 7;
    }

    @Override
    protected MultiFxValue[] getTypes() {
        return mTypes;
    }
}
