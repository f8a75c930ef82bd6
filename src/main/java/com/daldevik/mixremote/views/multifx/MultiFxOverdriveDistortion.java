/*
 * Builds the distortion pedal face: three knobs labelled DRIVE, TONE and LEVEL on parameters 1, 2
 * and 3, each shown as 0 to 100 percent, plus the name "Distort+". Knob moves go to the
 * container's onParameterChanged, and knob text goes to mDisplay. Container updates come back
 * through onParameterChanged(int), which reloads the matching knob from getParameter, and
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

public class MultiFxOverdriveDistortion extends MultiFxEffect {
  private KnobWithLabelView mDriveKnob;
  private KnobWithLabelView mToneKnob;
  private KnobWithLabelView mLevelKnob;

  public MultiFxOverdriveDistortion(
    Context context, OscManager oscManager, MultiFxEffectContainer controller) {
    super(context, oscManager, controller);
  }

  @Override
  protected void setBackground() {
    setBackgroundResource(R.drawable.pedal_distortion);
  }

  @Override
  protected void addControls() {
    // Labels are written in uppercase here, and the name is passed unchanged, so no locale case
    // conversion is needed. LEVEL sits centred below the other two knobs at x 127.
    mDriveKnob = addKnob(
      1, "DRIVE", 0.f, 100.f, "%", "%.0f", 59, 155);
    mToneKnob = addKnob(
      2, "TONE", 0.f, 100.f, "%", "%.0f", 196, 155);
    mLevelKnob = addKnob(
      3, "LEVEL", 0.f, 100.f, "%", "%.0f", 127, 239);

    addName("Distort+");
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
    // The final parameter index is captured, so each knob reports its own index to the container.
    KnobView.OnKnobViewChangeListener onKnobViewChangeListener = new KnobView.OnKnobViewChangeListener() {
      @Override
      public void onValueChanged(KnobView knobView, float value){
        mController.onParameterChanged(parameter, value);
      }

      @Override
      public void onDisplay(KnobView knobView, String value, String unit) {
        mDisplay.display(value, unit);
      }
    };
    KnobView.LinearDisplayFormatter labelFormatter =
      new KnobView.LinearDisplayFormatter(minValue, maxValue, unit, format);

      // Knob progress runs from 0 to 1. That raw value is sent to the container and later fed back
      // into setProgress, while the formatter only renders it as a percentage label.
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
          R.color.multifx_overdrive_distortion),
        ApplicationRcf.getAvenirNextDemiBoldTypeface(),
        Typeface.BOLD,
        75);
    addKnobView(knobView, centerX, centerY);

    return knobView;
  }

  protected void addName(String name) {
    // The name label uses a bolder typeface than the knob labels, at size 25 in the distortion
    // colour.
    Utils.addTextView(
      this,
      ApplicationRcf.getAvenirNextBoldTypeface(),
      Typeface.BOLD,
      25.f,
      ContextCompat.getColor(
        ApplicationRcf.getContext(),
        R.color.multifx_overdrive_distortion),
      MultiFxEffect.WIDTH,
      0,
      424,
      name);
  }

  /**
   * Syncs all three knobs with the container's stored values.
   */
  @Override
  public void onInitControls() {
    onDriveChanged();
    onToneChanged();
    onLevelChanged();
  }

  public void onDriveChanged() {
    mDriveKnob.setProgress(
      mController.getParameter(1));
  }

  public void onToneChanged() {
    mToneKnob.setProgress(
      mController.getParameter(2));
  }

  public void onLevelChanged() {
    mLevelKnob.setProgress(
      mController.getParameter(3));
  }

  /**
   * Only indices 1 to 3 belong to this pedal; any other index is ignored.
   */
  @Override
  public void onParameterChanged(int parameter) {
    if (parameter == 1) {
      onDriveChanged();
    } else if (parameter == 2) {
      onToneChanged();
    } else if (parameter == 3) {
      onLevelChanged();
    }
  }
}
