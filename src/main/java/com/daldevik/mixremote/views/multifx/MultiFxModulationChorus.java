/*
 * Builds the chorus pedal face: four knobs for parameters 1, 3, 4 and 8 (rate, width, depth,
 * dry/wet) and a name label, all in the chorus colour. A knob move goes to the owning container as
 * onParameterChanged(parameter, value), and the knob's formatted text goes to mDisplay. When the
 * container reports a change through onParameterChanged(int), the matching knob reloads its value
 * from the container's getParameter. onInitControls loads all four knobs in one go.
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

public class MultiFxModulationChorus extends MultiFxEffect {
  private KnobWithLabelView mRateKnob;
  private KnobWithLabelView mWidthKnob;
  private KnobWithLabelView mDepthKnob;
  private KnobWithLabelView mDryWetKnob;

  public MultiFxModulationChorus(
    Context context, OscManager oscManager, MultiFxEffectContainer controller) {
    super(context, oscManager, controller);
  }

  @Override
  protected void setBackground() {
    setBackgroundResource(R.drawable.pedal_chorus);
  }

  @Override
  protected void addControls() {
    // The numbers are parameter index, label, display range, unit, format, then knob centre x and
    // y. Rate shows 1 to 8 Hz with two decimals; the others show 0 to 100 percent.
    mRateKnob = addKnob(
      1, "Rate", 1.f, 8.f, "Hz", "%.2f", 59, 155);
    mWidthKnob = addKnob(
      3, "Width", 0.f, 100.f, "%", "%.0f", 196, 155);
    mDepthKnob = addKnob(
      4, "Depth", 0.f, 100.f, "%", "%.0f", 59, 239);
    mDryWetKnob = addKnob(
      8, "Dry/Wet", 0.f, 100.f, "%", "%.0f", 196, 239);

    // Locale.US keeps the uppercase label the same on every device; under some locales, Turkish
    // for one, the letter i would turn into a different capital.
    addName("Chorus".toUpperCase(Locale.US));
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
    // The listener captures the final parameter index, so each knob reports its own index to the
    // container.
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

      // The knob works over 0 to 1 and gives that raw value to the container; setProgress later
      // takes the container's stored value unchanged. Only the label formatter applies the display
      // range.
      KnobWithLabelView knobView = new KnobWithLabelView(
        getContext(),
        Knob.KnobResourcesA,
        0.f,
        1.f,
        label,
        labelFormatter,
        onKnobViewChangeListener,
        17.f,
        ContextCompat.getColor(
          ApplicationRcf.getContext(),
          R.color.multifx_modulation_chorus),
        ApplicationRcf.getAcademyEngravedLETTypeface(),
        Typeface.NORMAL,
        0);
    addKnobView(knobView, centerX, centerY);

    return knobView;
  }

  protected void addName(String name) {
    // The name label uses the same typeface and colour as the knob labels, sized to the pedal's
    // width.
    Utils.addTextView(
      this,
      ApplicationRcf.getAcademyEngravedLETTypeface(),
      Typeface.NORMAL,
      26.f,
      ContextCompat.getColor(
        ApplicationRcf.getContext(),
        R.color.multifx_modulation_chorus),
      MultiFxEffect.WIDTH,
      0,
      433,
      name);
  }

  /**
   * Brings all four knobs in line with the container's current values at once.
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
   * Any index outside 1, 3, 4 and 8 is ignored, since no knob on this pedal shows it.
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
