/*
 * Runs the play/record page: four toggle buttons, PLAY, REC, METRO and BREAKOUT, each replace the
 * single child view with a new player, recorder, metronome or breakout view. setChildView keeps
 * exactly one button toggled, removes and unregisters the previous view, then scales, adds and
 * registers the new one. After each switch it asks for a player/recorder update through the
 * page-22 dispatcher, and it sends that update only while the page is active. The first activation
 * opens the player. REC and METRO are opened through Utils' firmware-version gates.
 */
package com.daldevik.mixremote.views.playrec;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.breakout.BreakoutView;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ActivableView;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;

public class PlayRecView extends RelativeLayout implements ActivableView, UpdateableView {

    private final OscManager mOscManager;
    protected final OscMessageDispatcher mOscMessageDispatcher;
    private boolean mIsActive = false;
    private RelativeLayout mContainerView;
    private ToggleButton mPlayButton;
    private ToggleButton mRecorderButton;
    private ToggleButton mMetronomeButton;
    private ToggleButton mBreakoutButton;
    /**
     * Both stay null until the first activation or click; onActivated uses a null mActiveButton to
     * detect the first activation.
     */
    private ToggleButton mActiveButton;
    private View mActiveView;
    /**
     * Holds every button in creation order, so setChildView can untoggle all except the chosen
     * one.
     */
    private ArrayList<ToggleButton> mButton = new ArrayList<>();
    protected OscMessageDispatcher.PageDispatcher mPageDispatcher;

    public PlayRecView(Context context, OscManager oscManager) {
        super(context);
        mOscManager = oscManager;
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();
        // requestUpdate checks this for null before using it.
        mPageDispatcher = mOscMessageDispatcher.getPage(22);
        init();
    }


    public OscManager getManager() {
        return mOscManager;
    }

    private void init() {
        mContainerView = new RelativeLayout(getContext());
        addButtons();
        mActiveView = null;
        mActiveButton = null;
        // The button container is added before any child view, so later children are drawn above
        // it.
        Utils.addView(this, mContainerView, 1024, 650, 0, 0);
    }

    private void addButtons() {

        mPlayButton = addButton("PLAY", 11);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlay();
            }
        });
        mRecorderButton = addButton("REC", 59);
        mRecorderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable is handed to Utils.runIf203OrNewer with the context cast to
                // DialogFragmentSafe. The recorder view is created only if that runnable runs.
                Utils.runIf203OrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable() {
                    @Override
                    public void run() {
                        PlayRecView.this.onRecorder();
                    }
                });
            }
        });
        mMetronomeButton = addButton("METRO", 107);
        mMetronomeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable() {
                    @Override
                    public void run() {
                        PlayRecView.this.onMetronome();
                    }
                });
            }
        });
        mBreakoutButton = addButton("BREAKOUT", 155);
        mBreakoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBreakout();
            }
        });
        // Breakout starts hidden. Because mActiveButton is still null here, the fallback in
        // setBreakoutEnabled does not fire.
        setBreakoutEnabled(false);
    }

    private ToggleButton addButton(CharSequence text, int baseLeft) {
        ToggleButton button = ToggleButton.addButton(
                mContainerView,
                R.drawable.toggle_button_blu_off,
                R.drawable.toggle_button_blu_on,
                ApplicationRcf.getTypefaceBold(),
                12,
                Color.WHITE,
                89,
                48,
                6,
                baseLeft,
                text
        );
        mButton.add(button);
        return button;
    }

    private void setButtonToggleState(ToggleButton button, boolean activated) {
        button.setToggleState(activated);
    }

    private void onPlay() {
        // Each click builds a new view, even when the same button is already active, and the
        // previous instance is discarded.
        setChildView(new PlayerView(getContext(), getManager()), mPlayButton);
    }

    private void onRecorder() {
        setChildView(new RecorderView(getContext(), getManager()), mRecorderButton);
    }

    private void onMetronome() {
        setChildView(new MetronomeView(getContext(), getManager()), mMetronomeButton);
    }

    private void onBreakout() {
        setChildView(new BreakoutView(getContext(), ((Scaled) getContext()).getScale()), mBreakoutButton);
    }

    private void activateFirstView() {
        onPlay();
    }

    private void setChildView(View view, ToggleButton button) {
        // Toggling happens before the view swap, so the buttons reflect the new choice even when
        // view is null.
        for (ToggleButton toggleButton : mButton) {
            setButtonToggleState(toggleButton, toggleButton == button);
        }
        mActiveButton = button;
        // The old view is removed and unregistered first, so it stops receiving dispatcher
        // messages before the new view registers.
        if (mActiveView != null) {
            removeView(mActiveView);
            if (mActiveView instanceof RegistrableView) {
                ((RegistrableView) mActiveView).unregister();
            }
            mActiveView = null;
        }
        if (view != null) {
            // The scale comes from the context, which must implement Scaled. Layout params are set
            // before scaling so that the scaling pass starts from them.
            float scale = ((Scaled) getContext()).getScale();
            setChildViewParams(view);
            Utils.scaleViewAndChildren(view, scale, true);
            addView(view);
            if (view instanceof RegistrableView) {
                ((RegistrableView) view).register();
            }
        }
        mActiveView = view;
        // A new update is requested after every switch, and is sent only while the page is active.
        requestUpdate();
    }

    private void setChildViewParams(View view) {
        // Every child view gets PlayerView's size at left 103 and top 7, whatever type it is.
        LayoutParams params = new LayoutParams(PlayerView.WIDTH, PlayerView.HEIGHT);
        params.leftMargin = 103;
        params.topMargin = 7;
        view.setLayoutParams(params);
    }

    private void onActivated() {
        // Only the first activation opens the player; later activations keep the last chosen view.
        if (mActiveButton == null) {
            activateFirstView();
        }
    }

    @Override
    public void setActive(boolean active) {
        if (active != mIsActive) {
            mIsActive = active;
            // Deactivation only clears the flag; the current child view stays registered.
            if (mIsActive) {
                onActivated();
                // The page reports itself to the manager only after the player has been set up on
                // first activation.
                mOscManager.setActiveView(this);
            }
        }
    }

    @Override
    public void requestUpdate() {
        if (mIsActive && mPageDispatcher != null) {
            mPageDispatcher.sendPlayerRecUpdate(mOscManager);
        }
    }

    public void setBreakoutEnabled(boolean enabled) {
        mBreakoutButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);

        // This check ignores enabled: whenever the breakout view is the one shown, the player
        // replaces it.
        if (mActiveButton == mBreakoutButton) {
            activateFirstView();
        }

    }

}
