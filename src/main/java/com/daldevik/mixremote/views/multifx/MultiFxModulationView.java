/*
 * The modulation container shows whichever of three pedals matches the selected type: 0 chorus, 1
 * flanger, 2 tremolo, and any other value shows none. The type is read from parameter index 7, the
 * short name is "MOD", and mTypes gives the value and name of each choice.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;

import com.daldevik.MultiFxValue;
import com.daldevik.osc.manager.OscManager;

public class MultiFxModulationView extends MultiFxEffectContainer {
  public MultiFxModulationView(
    Context context, OscManager oscManager, MultiFxView controller) {
    super(context, oscManager, controller, 2);
  }

  @Override
  protected void refreshVisibility() {
    // The instanceof checks rebuild the pedal only when the type has changed. A repeated refresh
    // keeps the existing pedal, and the display is still re-initialised each time.
    if (mTypeSelected == 0) {
      if (!(mActiveView instanceof MultiFxModulationChorus)) {
        setChildView(new MultiFxModulationChorus(getContext(), mOscManager, this));
      }
    } else if (mTypeSelected == 1) {
      if (!(mActiveView instanceof MultiFxModulationFlanger)) {
        setChildView(new MultiFxModulationFlanger(getContext(), mOscManager, this));
      }
    } else if (mTypeSelected == 2) {
      if (!(mActiveView instanceof MultiFxModulationTremolo)) {
        setChildView(new MultiFxModulationTremolo(getContext(), mOscManager, this));
      }
    } else {
      setChildView(null);
    }

    if (mActiveView != null) {
      mActiveView.onInitDisplay();
    }
  }

  @Override
  protected String getShortName() {
    return "MOD";
  }

  @Override
  protected int getTypeParameterIndex() {
    return 7;
  }

  /**
   * Values 0 to 2 match the branches in refreshVisibility, so a new entry here also needs a new
   * branch there.
   */
  private static MultiFxValue[] mTypes= {
      new MultiFxValue(
        0,
        "Chorus"),
      new MultiFxValue(
        1,
        "Flanger"),
      new MultiFxValue(
        2,
        "Tremolo"),
      };

  @Override
  protected MultiFxValue[] getTypes() {
    return mTypes;
  }
}
