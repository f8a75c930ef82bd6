/*
 * Chorus/flanger panel on channel 3, so it gets a type button and no mode button. It places a
 * round display, a name label and five knobs on a violet background, and it takes its presets from
 * the dispatcher. Parameters 1 and 3 to 6 drive the rate, width, depth, feedback and blend knobs.
 */
package com.daldevik.mixremote.views.effects;

import android.content.Context;
import android.graphics.Color;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.KnobWithLabelView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Utils;

public class SendEffectChorusFlanger extends SendEffect {
    protected KnobWithLabelView mRateKnob;
    protected KnobWithLabelView mWidthKnob;
    protected KnobWithLabelView mDepthKnob;
    protected KnobWithLabelView mFeedbackKnob;
    protected KnobWithLabelView mBlendKnob;

    public SendEffectChorusFlanger(Context context, OscManager oscManager, EffectsSendView controller) {
        // Channel 3 gives this panel a type button but no mode button.
        super(context, oscManager, controller, 3, getSelectorSpacerBackgroundResource(), getVioletBackgroundResource());
    }

    @Override
    protected void addDisplay() {
        mDisplay = addRoundDisplay(49, 5);
    }

    protected void addName() {
        Utils.addTextView(mMainView, ApplicationRcf.getTypefaceItalic(), 2, 18f, Color.WHITE, -2,
                94, 8, "Chorus/Flanger");
    }

    @Override
    protected int[] getKnobResources() {
        return Knob.KnobResourcesC;
    }

    @Override
    protected void addControls() {
        // Rate has its own range and two decimals, while the other knobs run 0 to 100 percent.
        // Parameter 2 has no knob here.
        mRateKnob = addKnob(1, "Rate", 1f, 8f, "Hz", "%.2f", 264, 11);
        mWidthKnob = addKnob(3, "Width", 0f, 100f, "%", "%.0f", 340, 11);
        mDepthKnob = addKnob(4, "Depth", 0f, 100f, "%", "%.0f", 416, 11);
        mFeedbackKnob = addKnob(5, "Feedback", 0f, 100f, "%", "%.0f", 492, 11);
        mBlendKnob = addKnob(6, "Blend", 0f, 100f, "%", "%.0f", 568, 11);

        addName();
    }

    @Override
    protected Preset[] getPresets() {
        return OscMessageDispatcher.getInstance().getSendEffectChorusFlangerPresets();
    }

    @Override
    public void onParameterChanged(int index) {
        // Each 1-based index moves its own knob; 2, 7 and any other index are stored by the base
        // class but change nothing on screen.
        if (index == 1) {
            mRateKnob.setProgress(getParameter(1));
        }
        else if (index == 3) {
            mWidthKnob.setProgress(getParameter(3));
        }
        else if (index == 4) {
            mDepthKnob.setProgress(getParameter(4));
        }
        else if (index == 5) {
            mFeedbackKnob.setProgress(getParameter(5));
        }
        else if (index == 6) {
            mBlendKnob.setProgress(getParameter(6));
        }
    }

    @Override
    protected String[] getModes() {
        // This panel has no mode button, so hasMode is false. The base class reads the mode list
        // and mode index only through that button or the mode parameter, and neither path runs
        // here.
        return null;
    }

    @Override
    protected int getModeParameterIndex() {
        return -1;
    }
}
