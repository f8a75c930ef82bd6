/*
 * Builds the tremolo pedal face with three knobs: rate, depth and dry/wet, on parameters 1, 4 and
 * 8. Parameter 3 has no knob here, and dry/wet sits alone in the centre of the lower row. Knob
 * moves go to the container's onParameterChanged, and knob text goes to mDisplay. Changes coming
 * back through onParameterChanged(int) reload the matching knob from getParameter, and
 * onInitControls loads all three.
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

public class MultiFxModulationTremolo extends MultiFxEffect {
  private KnobWithLabelView mRateKnob;
  private KnobWithLabelView mDepthKnob;
  private KnobWithLabelView mDryWetKnob;

  public MultiFxModulationTremolo(
    Context context, OscManager oscManager, MultiFxEffectContainer controller) {
    super(context, oscManager, controller);
  }

  @Override
  protected void setBackground() {
    setBackgroundResource(R.drawable.pedal_tremolo);
  }

  @Override
  protected void addControls() {
    // Rate shows 1 to 8 Hz with two decimals; depth and dry/wet show 0 to 100 percent. The x of
    // 127 places dry/wet between the two upper knobs at 59 and 196.
    mRateKnob = addKnob(
      1, "Rate", 1.f, 8.f, "Hz", "%.2f", 59, 155);
    mDepthKnob = addKnob(
      4, "Depth", 0.f, 100.f, "%", "%.0f", 196, 155);
    mDryWetKnob = addKnob(
      8, "Dry/Wet", 0.f, 100.f, "%", "%.0f", 127, 239);

    // Locale.US fixes the uppercase form of the label on every device.
    addName("Tremolo".toUpperCase(Locale.US));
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
    // The listener captures the final parameter index, so each knob updates only its own
    // parameter.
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

      // The knob range is 0 to 1, and the container stores and returns that raw value; the display
      // range is used only in the label. The last two arguments differ from the chorus and flanger
      // knobs and are passed through as given.
      KnobWithLabelView knobView = new KnobWithLabelView(
        getContext(),
        Knob.KnobResourcesA,
        0.f,
        1.f,
        label,
        labelFormatter,
        onKnobViewChangeListener,
        14.f,
        ContextCompat.getColor(
          ApplicationRcf.getContext(),
          R.color.multifx_modulation_tremolo),
        ApplicationRcf.getAvenirNextBoldTypeface(),
        1,
        77);
    addKnobView(knobView, centerX, centerY);

    return knobView;
  }

  protected void addName(String name) {
    // The name label uses a different typeface from the knob labels, with its own size and
    // vertical position.
    Utils.addTextView(
      this,
      ApplicationRcf.getSavoyeLetPlainTypeface(),
      Typeface.NORMAL,
      34.f,
      ContextCompat.getColor(
        ApplicationRcf.getContext(),
        R.color.multifx_modulation_tremolo),
      MultiFxEffect.WIDTH,
      0,
      427,
      name);
  }

  /**
   * Loads the three knobs from the container's current values.
   */
  @Override
  public void onInitControls() {
    onRateChanged();
    onDepthChanged();
    onDryWetChanged();
  }

  public void onRateChanged() {
    mRateKnob.setProgress(mController.getParameter(1));
  }

  public void onDepthChanged() {
    mDepthKnob.setProgress(mController.getParameter(4));
  }

  public void onDryWetChanged() {
    mDryWetKnob.setProgress(mController.getParameter(8));
  }

  /**
   * Any index other than 1, 4 or 8, for example 3, is ignored.
   */
  @Override
  public void onParameterChanged(int parameter) {
    if (parameter == 1) {
      onRateChanged();
    } else if (parameter == 4) {
      onDepthChanged();
    } else if (parameter == 8) {
      onDryWetChanged();
    }
  }
}
