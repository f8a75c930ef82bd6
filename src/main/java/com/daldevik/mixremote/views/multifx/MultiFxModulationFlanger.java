/*
 * Builds the flanger pedal face, a layout that matches the chorus: knobs for parameters 1, 3, 4
 * and 8 (rate, width, depth, dry/wet) plus a name label, drawn in the flanger colour with the
 * Verdana typeface. Knob moves are sent to the container's onParameterChanged, and the knob text
 * is shown on mDisplay. Parameter updates come back through onParameterChanged(int), which reloads
 * the matching knob from the container's getParameter; onInitControls reloads all of them.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobView;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.Utils;

import java.util.Locale;

public class MultiFxModulationFlanger extends MultiFxEffect {
  private KnobWithLabelView mRateKnob;
  private KnobWithLabelView mWidthKnob;
  private KnobWithLabelView mDepthKnob;
  private KnobWithLabelView mDryWetKnob;

  public MultiFxModulationFlanger(
    Context context, OscManager oscManager, MultiFxEffectContainer controller) {
    super(context, oscManager, controller);
  }

  @Override
  protected void setBackground() {
    setBackgroundResource(R.drawable.pedal_flanger);
  }

  @Override
  protected void addControls() {
    // The arguments are parameter index, label, display range, unit, format and knob centre. Rate
    // runs 1 to 8 Hz with two decimals; width, depth and dry/wet run 0 to 100 percent.
    mRateKnob = addKnob(
      1, "Rate", 1.f, 8.f, "Hz", "%.2f", 59, 155);
    mWidthKnob = addKnob(
      3, "Width", 0.f, 100.f, "%", "%.0f", 196, 155);
    mDepthKnob = addKnob(
      4, "Depth", 0.f, 100.f, "%", "%.0f", 59, 239);
    mDryWetKnob = addKnob(
      8, "Dry/Wet", 0.f, 100.f, "%", "%.0f", 196, 239);

    // Uppercasing with Locale.US keeps the label the same whatever the device language.
    addName("Flanger".toUpperCase(Locale.US));
  }

  public KnobWithLabelView addKnob(
    final int parameter,
    String label,
    float minValue,
    float maxValue,
    String unit,
    String format,
    int centerX,
    int centerY)
  {
    // Capturing the final index in the listener ties each knob to its own parameter.
    KnobView.OnKnobViewChangeListener onKnobViewChangeListener = new KnobView.OnKnobViewChangeListener() {
      @Override
      public void onValueChanged(KnobView knobView, float value) {
        mController.onParameterChanged(parameter, value);
      }

      @Override
      public void onDisplay(KnobView knobView, String value, String unit) {
        mDisplay.display(value, unit);
      }
    };
    KnobView.LinearDisplayFormatter labelFormatter =
      new KnobView.LinearDisplayFormatter(minValue, maxValue, unit, format);

      // Knob progress runs from 0 to 1. That raw value is what goes to the container and what
      // setProgress takes back; the formatter only turns it into label text.
      KnobWithLabelView knobView = new KnobWithLabelView(
        getContext(),
        Knob.KnobResourcesA,
        0.f,
        1.f,
        label,
        labelFormatter,
        onKnobViewChangeListener,
        16.f,
        ContextCompat.getColor(
          ApplicationRcf.getContext(),
          R.color.multifx_modulation_flanger),
        ApplicationRcf.getVerdanaTypeface(),
        Typeface.NORMAL,
        0);
    addKnobView(knobView, centerX, centerY);

    return knobView;
  }

  protected void addName(String name) {
    // The name label uses Verdana at 25, in the same colour as the knobs, across the pedal's
    // width.
    Utils.addTextView(
      this,
      ApplicationRcf.getVerdanaTypeface(),
      Typeface.NORMAL,
      25.f,
      ContextCompat.getColor(
        ApplicationRcf.getContext(),
        R.color.multifx_modulation_flanger),
      MultiFxEffect.WIDTH,
      0,
      433,
      name);
  }

  /**
   * Reads all four parameters from the container so that the knobs show its present state.
   */
  @Override
  public void onInitControls() {
    onRateChanged();
    onWidthChanged();
    onDepthChanged();
    onDryWetChanged();
  }

  public void onRateChanged() {
    mRateKnob.setProgress(mController.getParameter(1));
  }

  public void onWidthChanged() {
    mWidthKnob.setProgress(mController.getParameter(3));
  }

  public void onDepthChanged() {
    mDepthKnob.setProgress(mController.getParameter(4));
  }

  public void onDryWetChanged() {
    mDryWetKnob.setProgress(mController.getParameter(8));
  }

  /**
   * Indices this pedal has no knob for, such as 2, fall through and nothing happens.
   */
  @Override
  public void onParameterChanged(int parameter) {
    if (parameter == 1) {
      onRateChanged();
    } else if (parameter == 3) {
      onWidthChanged();
    } else if (parameter == 4) {
      onDepthChanged();
    } else if (parameter == 8) {
      onDryWetChanged();
    }
  }
}
