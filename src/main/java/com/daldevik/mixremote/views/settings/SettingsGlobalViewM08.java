/*
 * Five-page version of the global settings panel: INPUT, OUTPUT, DCA GRP, MIDI and FOOTSW buttons
 * each show their own M08 settings page, and there is no channel-safe page. Construction adds the
 * background, then the buttons, then the pages, and finally shows INPUT. activateChildView keeps
 * one page VISIBLE and one button lit by comparing against mView and mButton, which are filled in
 * matching order. Only the DCA GRP button goes through a Utils runIf check, and register and
 * unregister reach every page that implements RegistrableView.
 */
package com.daldevik.mixremote.views.settings;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;

public class SettingsGlobalViewM08 extends RelativeLayout implements RegistrableView, SettingsGlobalViewInterface {

    /**
     * Each page is seven strip widths wide and is placed one strip width from the left by
     * addChildView.
     */
    public static int CONTAINER_WIDTH =  7 * Strip.WIDTH;

    private final OscManager mOscManager;
    private SettingsView.OnSettingsChangeListener mListener;

    private ToggleButton mInputButton;
    private ToggleButton mOutputButton;
    private ToggleButton mDCAGroupButton;
    private ToggleButton mMidiButton;
    private ToggleButton mFootswitchButton;
    /**
     * Five buttons, in the same order as the pages in mView.
     */
    private ArrayList<ToggleButton> mButton = new ArrayList<>();


    private SettingsGlobalInputViewM08 mInputView;
    private SettingsGlobalOutputViewM08 mOutputView;
    private SettingsGlobalDCAGroupViewM08 mDCAGroupView;
    private SettingsGlobalMidiViewM08 mMidiView;
    private SettingsGlobalFootswitchViewM08 mFootswitchView;
    /**
     * Filled only through addChildView, so every entry starts INVISIBLE until activated.
     */
    private ArrayList<View> mView = new ArrayList<>();
    /**
     * Null from init until the constructor's onInput call sets it.
     */
    private View mActiveView;

    public SettingsGlobalViewM08(Context context, OscManager manager, SettingsView.OnSettingsChangeListener listener) {
        super(context);
        mOscManager = manager;
        mListener = listener;
        init();
        // Runs after init so both lists are complete before the first activation; INPUT is the
        // starting page.
        onInput();
    }

    private void init() {
        addButtonsBackgroundView();
        addButtons();
        addViews();
        // Pages were all added INVISIBLE and none is active yet.
        mActiveView = null;
    }

    /**
     * Tops step by 48 from 11 (11, 59, 107, 155, 203); with no CH. SAFE button the column ends at
     * FOOTSW.
     */
    private void addButtons() {
        mInputButton = addButton("INPUT", 11);
        mInputButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInput();
            }
        });
        mOutputButton = addButton("OUTPUT", 59);
        mOutputButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOutput();
            }
        });

        mDCAGroupButton = addButton("DCA GRP", 107);
        mDCAGroupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be a DialogFragmentSafe for this cast; the switch to the DCA
                // page happens only if Utils.runIf21xOrNewer runs the Runnable.
                Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable() {
                    @Override
                    public void run() {
                        onDCAGroup();
                    }
                });
            }
        });

        mMidiButton = addButton("MIDI", 155);
        mMidiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMidi();
            }
        });

        mFootswitchButton = addButton("FOOTSW", 203);
        mFootswitchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFootswitch();
            }
        });

    }

    private void addButtonsBackgroundView() {
        SettingsViewBackground backgroundView = new SettingsViewBackground(getContext());
        Utils.addView(this, backgroundView, SettingsViewBackground.DEFAULT_WIDTH, SettingsViewBackground.HEIGHT, 0, 0);
    }

    /**
     * Registers the new button in mButton so it takes part in the one-lit-button rule.
     */
    private ToggleButton addButton(CharSequence text, int marginTop) {
        ToggleButton button = ToggleButton.addButton(this, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceBold(), 12.0F, Color.WHITE, 89, 48, 6, marginTop, text);
        mButton.add(button);
        return button;
    }

    private void setButtonToggleState(ToggleButton button, boolean state) {
        button.setToggleState(state);
    }

    private void addViews() {
        addInputView();
        addOutputView();
        addDCAGroupView();
        addMidiView();
        addFootswitchView();
    }

    private void addInputView() {
        mInputView = new SettingsGlobalInputViewM08(getContext(), getManager(), mListener);
        addChildView(mInputView);
    }

    private void addOutputView() {
        mOutputView = new SettingsGlobalOutputViewM08(getContext(), getManager(), mListener);
        addChildView(mOutputView);
    }

    private void addDCAGroupView() {
        mDCAGroupView = new SettingsGlobalDCAGroupViewM08(getContext(), getManager(), mListener);
        addChildView(mDCAGroupView);
    }

    private void addMidiView() {
        mMidiView = new SettingsGlobalMidiViewM08(getContext(), getManager(), mListener);
        addChildView(mMidiView);
    }

    private void addFootswitchView() {
        mFootswitchView = new SettingsGlobalFootswitchViewM08(getContext(), getManager(), mListener);
        addChildView(mFootswitchView);
    }

    private void onInput() {
        activateChildView(mInputView, mInputButton);
    }

    private void onOutput() {
        activateChildView(mOutputView, mOutputButton);
    }

    private void onDCAGroup() {
        activateChildView(mDCAGroupView, mDCAGroupButton);
    }

    private void onMidi() {
        activateChildView(mMidiView, mMidiButton);
    }

    private void onFootswitch() {
        activateChildView(mFootswitchView, mFootswitchButton);
    }

    /**
     * Every page gets the same size and offset, starts INVISIBLE and is appended to mView.
     */
    private void addChildView(View view) {
        LayoutParams params = new LayoutParams(CONTAINER_WIDTH, SettingsViewContainer.HEIGHT);
        params.leftMargin = Strip.WIDTH;
        params.topMargin = 0;
        view.setLayoutParams(params);
        view.setVisibility(View.INVISIBLE);
        addView(view);
        mView.add(view);
    }

    /**
     * Example: onMidi shows mMidiView, hides the other four pages and lights only MIDI; an
     * argument missing from the lists leaves every page hidden and every button off.
     */
    private void activateChildView(View view, ToggleButton button) {
        for (View v : mView) {
            v.setVisibility((v == view) ? View.VISIBLE : View.INVISIBLE);
        }
        for (ToggleButton b : mButton) {
            setButtonToggleState(b, b == button);
        }
        mActiveView = view;
    }

    /**
     * Hidden pages are registered too, since the loop ignores visibility.
     */
    public void register() {
        for (View view : mView) {
            if (view instanceof RegistrableView) {
                ((RegistrableView) view).register();
            }
        }
    }

    /**
     * Walks the same pages as register, in the same order.
     */
    public void unregister() {
        for (View view : mView) {
            if (view instanceof RegistrableView) {
                ((RegistrableView) view).unregister();
            }
        }
    }

    /**
     * Both configure callbacks switch to the INPUT page.
     */
    @Override
    public void onConfigureMultiFx() {
        onInput();
    }

    @Override
    public void onConfigureMetronome() {
        onInput();
    }

    /**
     * Goes to the DCA page directly, skipping the runIf21xOrNewer check used by the DCA GRP
     * button.
     */
    @Override
    public void onFadersDCAEdit() {
        onDCAGroup();
    }

    public OscManager getManager() {
        return mOscManager;
    }

}
