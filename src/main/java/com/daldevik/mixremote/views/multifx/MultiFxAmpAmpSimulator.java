/*
 * Shows the amp-and-cabinet variant of the amp slot: an icon and a name for the amp model selected
 * by parameter index 13, with no knobs or value display of its own. Tapping the pedal asks the
 * container to show a MultiFxAmpCabinetContainer as its detail view. When the container reports a
 * change to index 13, or initializes controls, onModelChanged looks the stored value up in the
 * model table and refreshes the icon and name together.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.MultiFxAmpModelValue;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.multifx.amp.MultiFxAmpCabinetContainer;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.Utils;

public class MultiFxAmpAmpSimulator extends MultiFxEffect {

    private TextView mAmpName;
    private ImageView mAmpIcon;

    public MultiFxAmpAmpSimulator(final Context context, final OscManager oscManager, final MultiFxEffectContainer controller) {
        super(context, oscManager, controller);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // A new cabinet container is built on every tap.
                controller.setDetailView(new MultiFxAmpCabinetContainer(context, oscManager));
            }

        });
    }

    @Override
    protected void setBackground() {
        this.setBackgroundResource(R.drawable.pedal_amp);
    }

    @Override
    protected void addDisplay() {
        // This pedal has no value display: mDisplay is set to null and onInitDisplay below does
        // nothing.
        mDisplay = null;
    }

    @Override
    protected void addControls() {
        addAmpIcon();
        addAmpName();
        addName("Amp Simulator");
    }

    protected void addAmpIcon() {
        mAmpIcon = new ImageView(getContext());
        // The icon starts empty; onModelChanged supplies its image.
        Utils.addView(this, mAmpIcon, 236, 108, 61, 152, WIDTH, HEIGHT);
    }

    protected void addAmpName() {
        // Created with null text; onModelChanged fills in the model name.
        mAmpName = Utils.addTextView(
                this,
                ApplicationRcf.getPalatinoBoldItalicTypeface(),
                Typeface.BOLD_ITALIC,
                20,
                ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_amp_amp_simulator),
                WIDTH,
                0,
                266,
                null);
    }
    protected void addName(String name) {
        Utils.addTextView(
                this,
                ApplicationRcf.getPalatinoBoldItalicTypeface(),
                Typeface.BOLD_ITALIC,
                25,
                ContextCompat.getColor(ApplicationRcf.getContext(), R.color.multifx_amp_amp_simulator),
                WIDTH,
                0,
                424,
                name);
    }

    @Override
    public void onInitControls() {
        onModelChanged();
    }

    @Override
    protected void onInitDisplay() {
    }

    protected MultiFxAmpModelValue[] getAmpModels() {
        return OscManager.OSC_MULTIFX_AMP_AMPMODELS;
    }

    /**
     * Truncates the parameter to an int and scans the model table for a matching id, e.g. 3.7
     * becomes 3 and matches the model whose id is 3; returns null when no model has that id.
     */
    protected MultiFxAmpModelValue getAmpModelFromParameterValue(float value) {
        int intValue = (int) value;
        for (int modelIndex = 0; modelIndex < getAmpModels().length; modelIndex++) {
            if (getAmpModels()[modelIndex].getId() == intValue) {
                return getAmpModels()[modelIndex];
            }
        }
        return null;
    }

    /**
     * An unknown model id clears both the icon and the name instead of leaving the previous model
     * on screen.
     */
    public void onModelChanged() {
        MultiFxAmpModelValue model = getAmpModelFromParameterValue(mController.getParameter(13));
        if (model == null) {
            mAmpIcon.setImageDrawable(null);
        }
        else {
            mAmpIcon.setImageResource(model.getIcon());
        }
        mAmpName.setText(model != null ? model.getName() : null);
    }

    @Override
    public void onParameterChanged(int parameter) {
        if (parameter == 13) {
            onModelChanged();
        }
    }
}
