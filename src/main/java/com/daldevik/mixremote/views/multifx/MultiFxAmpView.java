/*
 * Holds the amp slot of the five-effect panel and picks which pedal it shows from the type value
 * at parameter index 15: type 0 shows the amp simulator and type 1 the acoustic simulator.
 * refreshVisibility replaces the child only when its class differs from the wanted pedal, then
 * re-initializes the active pedal's display. Choosing type 0 in the popup goes straight to the
 * base selection, while every other type passes through Utils.runIf21xOrNewer first.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;

import com.daldevik.MultiFxValue;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Utils;

public class MultiFxAmpView extends MultiFxEffectContainer {

    private static MultiFxValue[] mTypes = new MultiFxValue[] {
            new MultiFxValue(0, "AMP+CAB Models"),
            new MultiFxValue(1, "Acoustic Simulator")
    };

    public MultiFxAmpView(Context context, OscManager oscManager, MultiFxView view) {
        super(context, oscManager, view, 5);
    }

    protected void onSelectTypeInternal(int position, CustomPopupWindow popupWindow) {
        super.onSelectType(position, popupWindow);
    }

    @Override
    protected void onSelectType(final int position, final CustomPopupWindow popupWindow) {

        if (position ==0) {
            onSelectTypeInternal(position, popupWindow);
        }
        else {
            // getContext() must be a DialogFragmentSafe here or the cast throws
            // ClassCastException; the type is only selected if the helper runs the Runnable.
            Utils.runIf21xOrNewer(
                    (DialogFragmentSafe) getContext(),
                    getManager(),
                    new Runnable() {
                        @Override
                        public void run() {
                            onSelectTypeInternal(position, popupWindow);
                        }
                    });
        }
    }

    @Override
    protected void refreshVisibility() {
        // A type id other than 0 or 1 leaves the current child in place.
        if (getTypeId() == 0) {
            if (!(mActiveView instanceof MultiFxAmpAmpSimulator)) {
                setChildView(new MultiFxAmpAmpSimulator(getContext(), mOscManager, this));
            }
        }
        else if (getTypeId() == 1) {
            if (!(mActiveView instanceof MultiFxAmpAcousticSim)) {
                setChildView(new MultiFxAmpAcousticSim(getContext(), mOscManager, this));
            }
        }
        if (mActiveView != null) {
            mActiveView.onInitDisplay();
        }
    }

    @Override
    protected String getShortName() {
        return "AMP";
    }

    @Override
    protected int getTypeParameterIndex() {
        return 15;
    }

    @Override
    protected MultiFxValue[] getTypes() {
        return mTypes;
    }
}
