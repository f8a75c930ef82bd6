/*
 * Test settings page with a red title and one toggle that persists the optimize-meter-send flag in
 * SettingsRcf and reports changes to the settings listener.
 */
package com.daldevik.mixremote.views.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.daldevik.SettingsRcf;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.ToggleButton;

public class SettingsTestView extends SettingsViewContainerSplitted {

    private TextView mLeftTitle;
    private ToggleButton mOptimizeMeterSend;

    public SettingsTestView(Context context, OscManager manager, SettingsView.OnSettingsChangeListener listener) {
        super(context, manager, listener);
    }

    protected void addControls() {
        addLeftTitle(25);
        addOptimizeMeterSend(75);
    }

    protected void addLeftTitle(int marginTop) {
        mLeftTitle = addLeftTitleTextView("Test Settings", marginTop);
        mLeftTitle.setTextColor(Color.RED);
    }

    protected void addOptimizeMeterSend(int marginTop) {
        addLeftLabelTextView("Optimize Meter Send:", marginTop);
        // The label and the button share marginTop so they sit on one row; the button starts in
        // the stored state.
        mOptimizeMeterSend = addLeftToggleButton("ON", marginTop);
        mOptimizeMeterSend.setToggleState(SettingsRcf.getInstance().getTestOptimizeMeterSend());
        mOptimizeMeterSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling before reading isOn makes status the new state, which is stored and
                // then reported; the listener can be null, so it is checked first.
                mOptimizeMeterSend.toggle();
                boolean status = mOptimizeMeterSend.isOn();
                SettingsRcf.getInstance().setTestOptimizeMeterSend(status);
                if (mListener != null) {
                    mListener.onOptimizeMeterSendChanged(status);
                }
            }
        });
    }

}
