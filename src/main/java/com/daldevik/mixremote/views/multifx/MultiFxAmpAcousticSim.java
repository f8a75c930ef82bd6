/*
 * Shows the acoustic-simulator variant of the amp slot as a pedal with body, treble and volume
 * knobs bound to parameter indices 16, 17 and 18 of the owning container. Turning a knob sends its
 * normalized value to the container through onParameterChanged(int, float), and value text goes to
 * the inherited display. In the other direction, the container's onParameterChanged(int) and
 * onInitControls pull the stored value back from getParameter so each knob follows remote or
 * preset changes.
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

public class MultiFxAmpAcousticSim extends MultiFxEffect {

    private KnobWithLabelView mBodyKnob;
    private KnobWithLabelView mTrebleKnob;
    private KnobWithLabelView mVolumeKnob;

    public MultiFxAmpAcousticSim(Context context, OscManager oscManager, MultiFxEffectContainer controller) {
        super(context, oscManager, controller);
    }


    @Override
    protected void setBackground() {
        this.setBackgroundResource(R.drawable.pedal_amp);
    }

    @Override
    protected void addControls() {
        // All three knobs show 0 to 100 % with no decimals; the last two arguments are the knob's
        // left and top pixel position on the pedal.
        mBodyKnob = addKnob(16, "Body", 0, 100, "%", "%.0f", 59,155);
        mTrebleKnob = addKnob(17, "Treble", 0, 100, "%", "%.0f", 196,155);
        mVolumeKnob = addKnob(18, "Volume", 0, 100, "%", "%.0f", 127,239);

        addName("Acoustic Simulator");
    }

    /**
     * Builds one knob that works on a normalized 0..1 range while the formatter renders it as
     * min..max with the given unit and format string; the parameter index is captured by the
     * listener so each knob reports under its own index.
     */
    public KnobWithLabelView addKnob(final int parameter, String label, float min, float max, String unit, String format, int leftPx, int topPx) {
        KnobView.OnKnobViewChangeListener listener = new KnobView.OnKnobViewChangeListener() {
            @Override
            public void onValueChanged(KnobView knobView, float normalizedValue) {
                mController.onParameterChanged(parameter, normalizedValue);
            }

            @Override
            public void onDisplay(KnobView knobView, String type, String value) {
                mDisplay.display(type, value);
            }
        };
        KnobView.LinearDisplayFormatter formatter = new KnobView.LinearDisplayFormatter(min, max, unit, format);
        KnobWithLabelView o = new KnobWithLabelView(getContext(), Knob.KnobResourcesA, 0, 1, label, formatter, listener, 14, ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_amp_acoustic_sim), ApplicationRcf.getAvenirNextBoldTypeface(), Typeface.BOLD, 0x4D);
        addKnobView(o, leftPx, topPx);
        return o;
    }

    protected void addName(String name) {
        Utils.addTextView(
                this,
                ApplicationRcf.getSavoyeLetPlainTypeface(),
                Typeface.NORMAL,
                34,
                ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_amp_acoustic_sim),
                WIDTH,
                0,
                427,
                name);
    }


    @Override
    public void onInitControls() {
        onBodyChanged();
        onTrebleChanged();
        onVolumeChanged();
    }

    public void onBodyChanged() {
        // The value is read from the controller each time rather than cached, so the knob always
        // matches what the container holds.
        mBodyKnob.setProgress(mController.getParameter(16));
    }

    public void onTrebleChanged() {
        mTrebleKnob.setProgress(mController.getParameter(17));
    }

    public void onVolumeChanged() {
        mVolumeKnob.setProgress(mController.getParameter(18));
    }

    @Override
    public void onParameterChanged(int parameter) {
        // Only indices 16, 17 and 18 belong to this pedal; any other index falls through without
        // effect.
        if (parameter == 16) {
            onBodyChanged();
        } else if (parameter == 17) {
            onTrebleChanged();
        } else if (parameter == 18) {
            onVolumeChanged();
        }
    }

}
