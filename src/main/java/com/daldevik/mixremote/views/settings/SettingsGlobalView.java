/*
 * Builds the global settings panel: a column of toggle buttons, each paired with a child settings
 * page, with one page visible and its button lit at a time. init lays down the background, then
 * the buttons, then the pages; addChildView sizes each page and collects it in mView in the same
 * order as the buttons in mButton. Every switch ends in activateChildView, which walks both lists
 * and compares by identity to show the chosen page and light its button. The DCA GRP and CH. SAFE
 * buttons go through Utils runIf checks before switching, and register and unregister are
 * forwarded to every page whichever one is showing.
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

public class SettingsGlobalView extends RelativeLayout implements RegistrableView, SettingsGlobalViewInterface {

    /**
     * Width given to every child page: seven strip widths. addChildView also shifts each page one
     * strip width from the left, so in strip units a page runs from 1 to 8.
     */
    public static int CONTAINER_WIDTH =  7 * Strip.WIDTH;

    private final OscManager mOscManager;
    private SettingsView.OnSettingsChangeListener mListener;

    private ToggleButton mInputButton;
    private ToggleButton mOutputButton;
    private ToggleButton mDCAGroupButton;
    private ToggleButton mMidiButton;
    private ToggleButton mFootswitchButton;
    private ToggleButton mChanSafeButton;
    /**
     * Buttons in creation order; activateChildView lights the one matching its argument by
     * identity and clears the rest.
     */
    private ArrayList<ToggleButton> mButton = new ArrayList<>();


    private SettingsGlobalInputView mInputView;
    private SettingsGlobalOutputView mOutputView;
    private SettingsGlobalDCAGroupView mDCAGroupView;
    private SettingsGlobalMidiView mMidiView;
    private SettingsGlobalFootswitchView mFootswitchView;
    private SettingsGlobalChanSafeView mChanSafeView;
    /**
     * Pages in creation order, filled by addChildView; after activateChildView only one is
     * VISIBLE, and register and unregister walk all of them.
     */
    private ArrayList<View> mView = new ArrayList<>();
    /**
     * Set by activateChildView to the page last shown; it stays null between init and the first
     * activation.
     */
    private View mActiveView;

    public SettingsGlobalView(Context context, OscManager manager, SettingsView.OnSettingsChangeListener listener) {
        super(context);
        mOscManager = manager;
        mListener = listener;
        init();
        // Must follow init, because activateChildView needs the buttons and pages already in
        // mButton and mView; it makes INPUT the page shown at start.
        onInput();
    }

    private void init() {
        // The background is added first so it sits under the buttons and pages in the
        // RelativeLayout's drawing order.
        addButtonsBackgroundView();
        addButtons();
        addViews();
        // No page is active yet: every page was added INVISIBLE, and the constructor activates one
        // right after this returns.
        mActiveView = null;
    }

    /**
     * Button tops step by 48 from 11 (11, 59, 107, 155, 203, 251), stacking the six buttons in one
     * column in page order.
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
                // The cast requires the context to be a DialogFragmentSafe, or it throws
                // ClassCastException; the page switch happens only if Utils.runIf21xOrNewer runs
                // the Runnable.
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

        mChanSafeButton = addButton("CH. SAFE", 251);
        mChanSafeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gating pattern as DCA GRP, but through Utils.runIf225OrNewer.
                Utils.runIf225OrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable() {
                    @Override
                    public void run() {
                        onChanSafe();
                    }
                });
            }
        });
    }

    private void addButtonsBackgroundView() {
        SettingsViewBackground backgroundView = new SettingsViewBackground(getContext());
        Utils.addView(this, backgroundView, SettingsViewBackground.DEFAULT_WIDTH, SettingsViewBackground.HEIGHT, 0, 0);
    }

    /**
     * Creates a button with the blue off/on drawables and bold white text at size 12, and records
     * it in mButton so activateChildView can toggle it.
     */
    private ToggleButton addButton(CharSequence text, int marginTop) {
        ToggleButton button = ToggleButton.addButton(this, R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on, ApplicationRcf.getTypefaceBold(), 12.0F, Color.WHITE, 89, 48, 6, marginTop, text);
        mButton.add(button);
        return button;
    }

    private void setButtonToggleState(ToggleButton button, boolean state) {
        button.setToggleState(state);
    }

    /**
     * This order sets the order of mView and the stacking order; the last page added draws on top,
     * though only one is visible at a time.
     */
    private void addViews() {
        addInputView();
        addOutputView();
        addDCAGroupView();
        addMidiView();
        addFootswitchView();
        addChanSafeView();
    }

    private void addInputView() {
        mInputView = new SettingsGlobalInputView(getContext(), getManager(), mListener);
        addChildView(mInputView);
    }

    private void addOutputView() {
        mOutputView = new SettingsGlobalOutputView(getContext(), getManager(), mListener);
        addChildView(mOutputView);
    }

    private void addDCAGroupView() {
        mDCAGroupView = new SettingsGlobalDCAGroupView(getContext(), getManager(), mListener);
        addChildView(mDCAGroupView);
    }

    private void addMidiView() {
        mMidiView = new SettingsGlobalMidiView(getContext(), getManager(), mListener);
        addChildView(mMidiView);
    }

    private void addFootswitchView() {
        mFootswitchView = new SettingsGlobalFootswitchView(getContext(), getManager(), mListener);
        addChildView(mFootswitchView);
    }

    private void addChanSafeView() {
        mChanSafeView = new SettingsGlobalChanSafeView(getContext(), getManager(), mListener);
        addChildView(mChanSafeView);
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

    private void onChanSafe() {
        activateChildView(mChanSafeView, mChanSafeButton);
    }


    /**
     * Pages start INVISIBLE so nothing shows until activateChildView picks one; a topMargin of 0
     * aligns every page with the top of the panel.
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
     * Identity compare: a view not in mView hides every page and a button not in mButton clears
     * every button, yet mActiveView is still set. Example: onOutput shows mOutputView, hides the
     * other five pages and lights only OUTPUT.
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
     * Forwards to every page that implements RegistrableView, visible or not, so hidden pages stay
     * registered too.
     */
    public void register() {
        for (View view : mView) {
            if (view instanceof RegistrableView) {
                ((RegistrableView) view).register();
            }
        }
    }

    /**
     * Mirror of register over the same pages in the same order.
     */
    public void unregister() {
        for (View view : mView) {
            if (view instanceof RegistrableView) {
                ((RegistrableView) view).unregister();
            }
        }
    }

    /**
     * Both configure callbacks bring up the INPUT page.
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
     * Switches straight to the DCA page without the runIf21xOrNewer check that the DCA GRP button
     * applies.
     */
    @Override
    public void onFadersDCAEdit() {
        onDCAGroup();
    }

    /**
     * Passed to each page when it is created and to the runIf checks.
     */
    public OscManager getManager() {
        return mOscManager;
    }

}
