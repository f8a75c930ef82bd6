/*
 * Hosts the whole mixer remote UI in one activity. It first lays out an empty 1024x748 placeholder
 * and, once that placeholder has been laid out, computes a scale factor from the screen. It then
 * shows a scaled startup view and builds the main screen underneath it: background, main-out
 * strip, top button bar, display texts and full-width pages. The top buttons and the cross-page
 * navigation methods all go through activateChildView, which shows one page, toggles its button
 * and passes active state to pages that are ActivableView. Dispatcher callbacks for connection
 * status, target, presets, player title, busy level and channel safe become startup progress,
 * display text, the busy LED and modal dialogs. Dialog shows and dismissals refused with
 * IllegalStateException are queued and replayed in onPostResume.
 */
package com.daldevik.mixremote.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.SettingsRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.effects.EffectsView;
import com.daldevik.mixremote.views.faders.FadersView;
import com.daldevik.mixremote.views.loadsave.LoadSaveView;
import com.daldevik.mixremote.views.masterprocessor.MasterProcessorView;
import com.daldevik.mixremote.views.outputs.OutputsView;
import com.daldevik.mixremote.views.phones.PhonesView;
import com.daldevik.mixremote.views.playrec.PlayRecView;
import com.daldevik.mixremote.views.settings.SettingsView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ActivableView;
import com.daldevik.views.BusyView;
import com.daldevik.views.CustomDialog;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Led;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.ToggleableButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

public class MainActivity extends FragmentActivity
    implements Scaled, DialogFragmentSafe,
    StartupView.StartupViewListener,
    SettingsView.OnSettingsChangeListener,
    OscMessageDispatcher.StatusListener,
    OscMessageDispatcher.MainListener,
    OscMessageDispatcher.TargetListener,
    OscMessageDispatcher.ChannelSafeListener
{
    /**
     * Dialog shown from ready() when SettingsRcf.getShowWhatsNew20() is true. It is not
     * cancelable, so it closes only when the WhatsNewView reports onDismiss. The host context must
     * implement Scaled, which MainActivity does.
     */
    public static class WhatsNewDialogFragment extends DialogFragment
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final float scale = ((Scaled)getContext()).getScale();

            final WhatsNewView view = new WhatsNewView(getContext());

            Utils.scaleViewAndChildren(view, scale);

            final Dialog dialog = new CustomDialog(view);

            view.setListener(new WhatsNewView.OnWhatsNewPopupViewListener() {
                @Override
                public void onDismiss() {
                    dialog.dismiss();
                }
            });

            setCancelable(false);

            return dialog;
        }

        /**
         * The window width is set here rather than in onCreateDialog because the dialog already
         * exists by onResume, so getDialog().getWindow() can be sized. 700 design pixels go
         * through Utils.getScaled with the activity scale, and the height follows the content.
         */
        @Override
        public void onResume() {
            final float scale = ((Scaled)getContext()).getScale();

            final Dialog dialog = getDialog();
            final Window window = dialog.getWindow();
            final int width = Utils.getScaled(700, scale);

            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            super.onResume();
        }
    }

    /**
     * Modal, non-cancelable dialog shown while the mixer reports busy level 3. It must be created
     * with a "message" argument, as showCriticalBusyDialog does, because getArguments() is read
     * without a null check. It closes only through dismissCriticalBusyDialog.
     */
    public static class CriticalBusyDialogFragment extends DialogFragment
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final MainActivity activity = (MainActivity)requireActivity();
            final BusyView view = new BusyView(getContext());

            view.setMessage(getArguments().getString("message"));

            Utils.scaleViewAndChildren(view, activity.getScale());

            final Dialog dialog = new CustomDialog(view);

            setCancelable(false);

            return dialog;
        }
    }

    /**
     * Non-cancelable dialog shown after a reboot message while online. It closes when the
     * connection status becomes Connected, or when the user picks offline. Picking offline
     * switches the manager to Offline and then dismisses through the activity, so mReconnectDialog
     * is cleared too.
     */
    public static class ReconnectDialogFragment extends DialogFragment
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final MainActivity activity = (MainActivity)requireActivity();
            final ReconnectView view = new ReconnectView(getContext(), "Please check the device WiFi connection.\nWaiting for connection...");
            final float scale = activity.getScale();

            Utils.scaleViewAndChildren(view, scale);

            final Dialog dialog = new CustomDialog(view);

            view.setListener(new ReconnectView.OnReconnectPopupViewListener()
            {
                @Override
                public void onOffline()
                {
                    activity.getManager().setOperativeMode(OscManager.OperativeMode.Offline);
                    activity.dismissReconnectDialog();
                }
            });

            setCancelable(false);

            return dialog;
        }
    }

    /**
     * Design size of the whole UI in unscaled pixels. Every layout coordinate below is given in
     * this space and then scaled by mScale through Utils.scaleViewAndChildren.
     */
    public static final int WIDTH = 1024;
    public static final int HEIGHT = 748;

    /**
     * Toggle buttons that activateChildView keeps mutually exclusive: the eight top buttons plus
     * the strip's edit button, which addButtons adds last.
     */
    private ArrayList<ToggleableButton> mButton = new ArrayList<>();
    /**
     * Every full-width page added by addChildView. activateChildView makes exactly one of them
     * visible, or none when it is passed null.
     */
    private ArrayList<View> mView = new ArrayList<>();

    private FrameLayout mContentView;

    /**
     * Set once by scale(). MainLayout requests scaling after every layout pass, and this flag
     * turns every request after the first into a no-op.
     */
    private boolean mScaled = false;
    private FrameLayout mScaleView;
    /**
     * Stays 1.0 until scale() runs; everything built afterwards reads it through getScale().
     */
    private float mScale = 1.0f;

    private RelativeLayout mMainView;

    private OscManager.Target mTarget;

    /**
     * Length of the "Receiving data..." phase. onCollectingDataStep divides elapsed milliseconds
     * by it to get progress from 0 to 1.
     */
    private static float COLLECTING_DATA_DELAY = 750;     // in ms
    /**
     * System.nanoTime() taken at the start of that phase.
     */
    private long mCollectingDataStartTime;

    /**
     * Created during activity construction on the main thread, so the progress steps run on the UI
     * thread.
     */
    private Handler mCollectingDataHandler = new Handler();

    private Runnable mCollectingDataRunnable = new Runnable() {
        @Override
        public void run() {
            onCollectingDataStep();
        }
    };

    /**
     * The current page and its button, and the ones before the last switch, are all updated
     * together by activateChildView. The button is null when a page has none, such as the master
     * processor.
     */
    private ToggleableButton mActiveButton;
    private View mActiveView;
    private ToggleableButton mPreviousActiveButton;
    private View mPreviousActiveView;

    /**
     * Last values seen from the dispatcher; the change handlers compare against them and ignore
     * repeated notifications.
     */
    protected OscManager.OperativeMode mOperativeMode = OscManager.OperativeMode.Offline;
    protected OscManager.ConnectionStatus mConnectionStatus = OscManager.ConnectionStatus.Disconnected;

    private ToggleImageButton mRCF;
    private Led mBusyLed;
    private TextView mCsTextView;
    private TextView mPatchTextView;
    private TextView mSongTextView;
    private FastView mFastView;
    private Strip mStrip;

    private ToggleButton mFadersButton;
    private ToggleButton mEffectsButton;
    private ToggleButton mOutputsButton;
    private ToggleButton mPhonesButton;
    private ToggleButton mPlayRecButton;
    private ToggleButton mMetersButton;
    private ToggleButton mLoadSaveButton;
    private ToggleButton mSettingsButton;

    private FadersView mFadersView;
    private EffectsView mEffectsView;
    private OutputsView mOutputsView;
    private PhonesView mPhonesView;
    private PlayRecView mPlayRecView;
    private MetersView mMetersView;
    private MetersViewM08 mMetersViewM08;
    private LoadSaveView mLoadSaveView;
    private SettingsView mSettingsView;
    private MasterProcessorView mMasterProcessorView;

    private StartupView mStartupView;

    private OscManager mOscManager;

    /**
     * Last texts reported by the device. setPatchText and setSongText may show something else for
     * a while, and resetPatchText and resetSongText put these back.
     */
    private String mPatchText = null;
    private String mSongText = null;

    /**
     * Handles of the busy and reconnect dialogs currently shown, or null. The show methods dismiss
     * the old handle before replacing it.
     */
    private CriticalBusyDialogFragment mCriticalBusyDialog = null;
    public ReconnectDialogFragment mReconnectDialog = null;

    /**
     * A fragment and tag whose show() was refused, replayed in onPostResume.
     */
    private static class DialogFragmentToShowOnPostResume
    {
        public final DialogFragment Fragment;
        public final String Tag;

        public DialogFragmentToShowOnPostResume(DialogFragment dialogFragment, String tag)
        {
            Fragment = dialogFragment;
            Tag = tag;
        }
    }

    private OscMessageDispatcher mOscMessageDispatcher;

    /**
     * Deferred operations for dialogs the fragment manager refused with IllegalStateException.
     * onPostResume drains the dismiss list before the show list.
     */
    private LinkedList<DialogFragmentToShowOnPostResume> mDialogFragmentToShowOnPostResumeList = new LinkedList<DialogFragmentToShowOnPostResume>();
    private LinkedList<DialogFragment> mDialogFragmentToDismissOnPostResumeList = new LinkedList<DialogFragment>();

    /**
     * Only sets window flags, the shared dispatcher and the manager, then installs the placeholder
     * layout. The real UI is built later through the chain MainLayout, scale, onScaled, init, once
     * the screen size is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The dispatcher is a process-wide singleton, so the target read here may have been set
        // before this activity existed.
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();
        mTarget = mOscMessageDispatcher.getTarget();

        mOscManager = new OscManager(this, mOscMessageDispatcher);

        setScaleContentView();
    }

    /**
     * Installs MainLayout holding a single empty frame of WIDTH x HEIGHT, centered. This frame
     * exists only to be measured by computeScale and is discarded in setSplashContentView.
     */
    private void setScaleContentView()
    {
        mContentView = new MainLayout(this);

        mScaleView = new FrameLayout(getContext());

        final FrameLayout.LayoutParams scaleParams = new FrameLayout.LayoutParams(WIDTH, HEIGHT);

        scaleParams.gravity = Gravity.CENTER;
        mScaleView.setLayoutParams(scaleParams);

        mContentView.addView(mScaleView);

        setContentView(mContentView);
    }

    /**
     * Runs at most once. mScale is assigned before onScaled so that the startup view built there
     * already sees the final scale.
     */
    private void scale()
    {
        if (mScaled == false)
        {
            mScale = scaleContents(mScaleView, mContentView);
            mScaled = true;

            onScaled();
        }
    }

    /**
     * Takes the longer side of viewSize as the width and the shorter as the height, so the result
     * is the same in either orientation. If the short side in dp, doubled, is exactly 768, the
     * scale is density/2; e.g. a 1536 px short side at density 4.0 gives htest 768 and scale 2.0.
     * Otherwise viewToScale is fitted inside the screen: 1920x1080 against 1024x748 gives factors
     * 1.875 and about 1.444, so the scale is about 1.444.
     */
    private float computeScale(View viewToScale, View viewSize)
    {
        final DisplayMetrics dm = viewSize.getResources().getDisplayMetrics();
        final int width = viewSize.getWidth() > viewSize.getHeight() ? viewSize.getWidth() : viewSize.getHeight();
        final int height = viewSize.getWidth() > viewSize.getHeight() ? viewSize.getHeight() : viewSize.getWidth();
        final int htest = (int)(height / dm.density * 2);
        float scale;

        if (htest == 768)
        {
            scale = dm.density / 2.0f;
        }
        else
        {
            // Uses the laid-out size of viewToScale, which is why computeScale must run after a
            // layout pass.
            final float factorX = (float)width / viewToScale.getWidth();
            final float factorY = (float)height / viewToScale.getHeight();

            scale = Math.min(factorX, factorY);
        }

        Log.d("MainActivity.computeScale", String.format("screen: %1$dx%2$d density: %3$f (%4$d dpi) scale: %5$f", width, height, dm.density, dm.densityDpi, scale) );

        return scale;
    }

    /**
     * Scales the placeholder itself and returns the factor, so every later view can be scaled the
     * same way.
     */
    private float scaleContents(View viewToScale, View viewSize)
    {
        final float scale = computeScale(viewToScale, viewSize);

        Utils.scaleViewAndChildren(viewToScale, scale, true);

        return scale;
    }

    private void onScaled()
    {
        setSplashContentView();
    }

    /**
     * Replaces the placeholder with the StartupView at design size, scaled by the factor just
     * computed, then defers init() with post().
     */
    private void setSplashContentView()
    {
        mStartupView = new StartupView(this, this);

        mStartupView.setInitializing();

        final FrameLayout.LayoutParams mainViewParams = new FrameLayout.LayoutParams(WIDTH, HEIGHT);

        mainViewParams.gravity = Gravity.CENTER;

        mStartupView.setLayoutParams(mainViewParams);

        Utils.scaleViewAndChildren(mStartupView, getScale(), true);

        mContentView.removeAllViews();
        mContentView.addView(mStartupView);

        // Dropped because scale() no longer touches it once mScaled is true.
        mScaleView = null;

        // init() runs in a later message rather than inside the layout callback that led here.
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    /**
     * Root content view whose layout passes trigger the one-time scaling.
     */
    private class MainLayout extends FrameLayout
    {
        public MainLayout(Context context)
        {
            super(context);
        }

        private Runnable mOnLayoutRunnable = new Runnable() {
            @Override
            public void run() {
                scale();
            }
        };

        /**
         * Posts rather than scaling inline, so scale() runs after the layout pass has finished and
         * both views report their laid-out sizes. Posting the same Runnable after each layout does
         * nothing more because scale() checks mScaled.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom)
        {
            super.onLayout(changed, left, top, right, bottom);

            post(mOnLayoutRunnable);
        }
    }

    /**
     * Builds all of mMainView while the startup view is showing, and the order matters. The
     * background goes first so it is drawn under everything. The strip comes before addButtons
     * because that method adds the strip's edit button to mButton. The busy LED and fast view are
     * added after the pages so they stay on top of them.
     */
    private void init()
    {
        Log.d("MainActivity.buildMainView", "starting...");
        mMainView = new RelativeLayout(this);

        addBackground();
        addStrip();
        addButtons();
        addDisplayTextViews();
        addFadersView();
        addEffectsView();
        addOutputsView();
        addPhonesView();
        addPlayRecView();
        addMetersView();
        addLoadSaveView();
        addSettingsView();
        addMasterProcesorView();
        addBusyLed();
        addFastView();

        scaleMainView();

        ready();
    }

    /**
     * Sizes mMainView to the design size, centered in the content frame, then scales it and all
     * its children in one go. The children were placed in design coordinates.
     */
    private void scaleMainView()
    {
        final FrameLayout.LayoutParams mainViewParams = new FrameLayout.LayoutParams(WIDTH, HEIGHT);

        mainViewParams.gravity = Gravity.CENTER;

        mMainView.setLayoutParams(mainViewParams);

        Utils.scaleViewAndChildren(mMainView, getScale(), true);
    }

    /**
     * Hidden at start; only the RCF button toggles it.
     */
    private void addFastView()
    {
        mFastView = new FastView(this, getManager());
        Utils.addView(mMainView, mFastView, FastView.WIDTH, FastView.HEIGHT, 922, 99);

        setFastViewVisible(false);
    }

    /**
     * The logo acts as a home button and the RCF button toggles the fast view.
     * refreshConnectionStatus(false) needs mRCF, so it must follow the addButton call.
     */
    private void addBackground()
    {
        final BackgroundView bkg = new BackgroundView(this);

        Utils.addView(mMainView, bkg, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);

        final View logo = Utils.addBackgroundImage(mMainView, R.drawable.logo_2x, 80, 80, 10, 10);

        logo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onHome();
            }
        });

        mRCF = ToggleImageButton.addButton(mMainView, R.drawable.rcf_off, R.drawable.rcf_on, 80, 80, 934, 10);

        mRCF.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Utils.runIf21xOrNewer receives the activity as DialogFragmentSafe and the
                // manager, and decides whether toggleFastView runs.
                Utils.runIf21xOrNewer((DialogFragmentSafe)getContext(), getManager(), new Runnable()
                {
                    @Override
                    public void run() {
                        toggleFastView();
                    }
                });
            }
        });

        refreshConnectionStatus(false);
    }

    /**
     * Shows connection state through the RCF button's alpha: 255 when connected, 64 otherwise.
     */
    private void refreshConnectionStatus(boolean connected)
    {
        mRCF.setAlpha(connected ? 255 : 64);
    }

    private boolean isMasterProcessorActive()
    {
        return isChildActive(mMasterProcessorView);
    }

    /**
     * Adds the single main-out strip at index 0. Its edit button switches between the master
     * processor page and home. When that page is open it goes back to faders; otherwise it opens
     * the page without a top button and turns the edit button into a back button.
     */
    private void addStrip()
    {
        final int number = 0;
        final int y = 0;

        mStrip = addStrip(number, y);

        mStrip.setNameText(String.format("MAIN OUT", number));

        mStrip.setOnStripChangeListener(new Strip.OnStripChangeListener() {
            @Override
            public void onEditChanged(Strip strip, ToggleImageButton editButton, boolean value) {
                if (isMasterProcessorActive())
                {
                    onHome();
                }
                else
                {
                    activateChildView(mMasterProcessorView, null);
                    strip.setEditButtonAsBack();
                }
            }
        });
    }

    /**
     * Creates the strip from fixed arguments plus the dispatcher's personal mix, and places it at
     * x 922, the same column as the fast view.
     */
    private Strip addStrip(int num, int y)
    {
        final Strip strip = new Strip(
                this, getManager(),
                2, num, y,
                false, false,
                Strip.getMainBackgroundResource(),
                Strip.getFaderThumbRed(), Strip.getMainNameColor(), Strip.getDefaultIdentifierColor(),
                true, false, true, true, false, false,
                mOscMessageDispatcher.getPersonalMix(), true);

        Utils.addView(mMainView, strip, Strip.WIDTH, Strip.HEIGHT, 922, 105);

        return strip;
    }

    /**
     * Creates the eight top buttons from left to right, x advancing by 102 from 97 to 811. Each
     * one opens its page through activateChildView, except METERS, which picks the meter page by
     * target in onMeters.
     */
    private void addButtons()
    {
        mFadersButton = addBigButton("FADERS", 97);
        mFadersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateChildView(mFadersView, mFadersButton);
            }
        });

        mEffectsButton = addBigButton("EFFECTS", 199);
        mEffectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateChildView(mEffectsView, mEffectsButton);
            }
        });

        mOutputsButton = addBigButton("OUTPUTS", 301);
        mOutputsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateChildView(mOutputsView, mOutputsButton);
            }
        });

        mPhonesButton = addBigButton("PHONES", 403);
        mPhonesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateChildView(mPhonesView, mPhonesButton);
            }
        });

        mPlayRecButton = addBigButton("PLAY/REC", 505);
        mPlayRecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateChildView(mPlayRecView, mPlayRecButton);
            }
        });

        mMetersButton = addBigButton("METERS", 607);
        mMetersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMeters();
            }
        });

        mLoadSaveButton = addBigButton("LOAD/SAVE", 709);
        mLoadSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateChildView(mLoadSaveView, mLoadSaveButton);
            }
        });

        mSettingsButton = addBigButton("SETTINGS", 811);
        mSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateChildView(mSettingsView, mSettingsButton);
            }
        });

        mButton.add(mStrip.getEditButton());
    }

    /**
     * Every big button shares the same drawables, bold typeface, size 13 white text and y 35. Each
     * is registered in mButton so activateChildView can untoggle it.
     */
    private ToggleButton addBigButton(CharSequence label, int x)
    {
        final ToggleButton bigButton =
            ToggleButton.addButton(mMainView,
                R.drawable.toggle_button_big_off, R.drawable.toggle_button_big_on,
                ApplicationRcf.getTypefaceBold(), 13, Color.WHITE,
                115, 57, x, 35, label);

        mButton.add(bigButton);

        return bigButton;
    }

    /**
     * M08 targets get MetersViewM08 and any other target gets MetersView. onTargetChanged calls
     * this again when the target changes while meters are shown.
     */
    private void onMeters()
    {
        activateChildView(mTarget == OscManager.Target.M08 ?  mMetersViewM08 : mMetersView , mMetersButton);
    }

    private void setButtonToggleState(ToggleableButton button, boolean value)
    {
        button.setToggleState(value);
    }

    /**
     * The channel-safe indicator, then the patch and song lines, all at y 20.
     */
    private void addDisplayTextViews()
    {
        mCsTextView = addCsTextView(110);
        mPatchTextView = addDisplayTextView(210);
        mSongTextView = addDisplayTextView(516);
    }

    private TextView addDisplayTextView(int x)
    {
        return Utils.addTextView(mMainView, ApplicationRcf.getTypefaceNormal(), Typeface.NORMAL, 13,
            ContextCompat.getColor(getContext(), R.color.main_display), 298, 21, x, 20, null);
    }

    private TextView addCsTextView(int x)
    {
        return Utils.addTextView(mMainView, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 13,
                ContextCompat.getColor(getContext(), R.color.label_big_accent), 90, 21, x, 20, null);
    }

    /**
     * The busy LED, toggled by the busy-level handlers.
     */
    protected void addBusyLed()
    {
        mBusyLed = new Led(getContext());

        Utils.addView(mMainView, mBusyLed, Led.WIDTH, Led.HEIGHT, 992, 70);
    }

    // page sequence that enables the breakout feature
    private static int[] mCodePages = {5, 6, 4, 2, 2, 2, 0, 7};

    /**
     * Ring buffer of the last eight activated pages, each stored as page minus one.
     * mNextActivatedPageIndex is the slot written next, so the most recent entry sits just before
     * it.
     */
    private int[] mLastActivatedPages = new int[8];
    private int mNextActivatedPageIndex = 0;

    /**
     * Each add*View method creates a page bound to the manager and registers it through
     * addChildView, hidden until it is activated.
     */
    private void addFadersView()
    {
        mFadersView = new FadersView(this, getManager());

        addChildView(mFadersView);
    }

    private void addEffectsView()
    {
        mEffectsView = new EffectsView(this, getManager());

        addChildView(mEffectsView);
    }

    private void addOutputsView()
    {
        mOutputsView = new OutputsView(this, getManager());

        addChildView(mOutputsView);
    }

    private void addPhonesView()
    {
        mPhonesView = new PhonesView(this, getManager());

        addChildView(mPhonesView);
    }

    private void addPlayRecView()
    {
        mPlayRecView = new PlayRecView(this, getManager());

        addChildView(mPlayRecView);
    }

    /**
     * Both meter pages are built whatever the target; onMeters decides which one is shown.
     */
    private void addMetersView()
    {
        mMetersView = new MetersView(this, getManager());

        addChildView(mMetersView);

        mMetersViewM08 = new MetersViewM08(this, getManager());

        addChildView(mMetersViewM08);
    }

    private void addLoadSaveView()
    {
        mLoadSaveView = new LoadSaveView(this, getManager());

        addChildView(mLoadSaveView);
    }

    private void addSettingsView()
    {
        mSettingsView = new SettingsView(this, getManager(), this);

        addChildView(mSettingsView);
    }

    private void addMasterProcesorView()
    {
        mMasterProcessorView = new MasterProcessorView(this, getManager());

        addChildView(mMasterProcessorView);
    }

    /**
     * Places every page at full width under the button bar: a top margin of 98 plus a height of
     * 650 ends exactly at HEIGHT 748. Pages start INVISIBLE and are recorded in mView for
     * activateChildView.
     */
    private void addChildView(View view)
    {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1024, 650);

        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 98;

        view.setLayoutParams(layoutParams);

        view.setVisibility(View.INVISIBLE);

        mMainView.addView(view);
        mView.add(view);
    }

    /**
     * Switches the visible page, setting visibility on every page. The old page is deactivated
     * before the new one is activated, when they implement ActivableView. Every button in mButton
     * is untoggled except the given one, so a null button clears them all, and a null view hides
     * every page. Unless the master processor page is now active, the strip edit button returns to
     * its edit look.
     */
    private void activateChildView(View view, ToggleableButton button)
    {
        for (View v : mView)
        {
            v.setVisibility(v == view ? View.VISIBLE : View.INVISIBLE);
        }

        if (mActiveView != null)
        {
            if (mActiveView instanceof ActivableView)
            {
                ((ActivableView)mActiveView).setActive(false);
            }
        }
        mPreviousActiveButton = mActiveButton;
        mActiveButton = button;

        for (ToggleableButton b : mButton)
        {
            setButtonToggleState(b, b == button);
        }

        mPreviousActiveView = mActiveView;
        mActiveView = view;

        if (view != null)
        {
            if (view instanceof ActivableView)
            {
                ((ActivableView)view).setActive(true);
            }
        }

        if (isMasterProcessorActive() == false)
        {
            mStrip.setEditButtonAsEdit();
        }
    }

    /**
     * Inserts the main view at index 0, below the startup view, so the startup view still covers
     * it until onStartupDone hides it. Listeners are registered only now, after every view they
     * touch exists.
     */
    private void ready()
    {
        mContentView.addView(mMainView, 0);

        mOscMessageDispatcher.registerMainListener(this);
        mOscMessageDispatcher.registerStatusListener(this);
        mOscMessageDispatcher.registerTargetListener(this);
        mOscMessageDispatcher.registerChannelSafeListener(this);

        Log.d("MainActivity.buildMainView", "done.");

        if (SettingsRcf.getInstance().getShowWhatsNew20())
        {
            showWhatsNew();
        }

        mStartupView.setReady();
    }

    private void showWhatsNew()
    {
        showDialogFragmentSafe(new WhatsNewDialogFragment(), "whats_new");
    }

    /**
     * Lets code written against views ask this activity for a Context in the same way.
     */
    public Context getContext()
    {
        return this;
    }

    public OscManager getManager()
    {
        return mOscManager;
    }

    @Override
    public float getScale()
    {
        return mScale;
    }

    /**
     * Only switches the manager to Online; the startup view then advances through
     * onConnectionStatusChanged.
     */
    @Override
    public void onStartupConnectClick()
    {
        mOscManager.setOperativeMode(OscManager.OperativeMode.Online);
    }

    /**
     * The offline choices set the target and go straight to the faders page without waiting for
     * any connection.
     */
    @Override
    public void onStartupOfflineM08Click()
    {
        mOscMessageDispatcher.setTarget(OscManager.Target.M08);

        onStartupDone();
    }

    @Override
    public void onStartupOfflineM18Click()
    {
        mOscMessageDispatcher.setTarget(OscManager.Target.M18);

        onStartupDone();
    }

    private boolean isFastViewOn()
    {
        return mFastView.getVisibility() == View.VISIBLE;
    }

    private void setFastViewVisible(boolean visible)
    {
        mFastView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Computes the new state once and applies it to the RCF toggle. The visibility call still
     * reads the old visibility, so the toggle and the visibility end up agreeing.
     */
    private void toggleFastView()
    {
        final boolean on = isFastViewOn() == false;

        mRCF.setToggleState(on);

        setFastViewVisible(isFastViewOn() == false);
    }

    private boolean isStartingUp()
    {
        return mStartupView.getVisibility() == View.VISIBLE;
    }

    /**
     * Polls every 50 ms; each step reschedules itself until the phase is over.
     */
    public void scheduleCollectingDataStep()
    {
        mCollectingDataHandler.postDelayed(mCollectingDataRunnable, 50);
    }

    /**
     * Converts nanoseconds to milliseconds; e.g. 375 ms after the start, progress is 375/750 =
     * 0.5. Once progress reaches 1.0, no further step is posted and the main UI is revealed.
     */
    private void onCollectingDataStep()
    {
        final float elapsed = (System.nanoTime() - mCollectingDataStartTime) / 1000000.0f;
        final float progress = elapsed / COLLECTING_DATA_DELAY;

        if (progress >= 1.0f)
        {
            onStartupDone();
        }
        else
        {
            mStartupView.setOperationProgress(progress);
            scheduleCollectingDataStep();
        }
    }

    /**
     * Entered when the connection becomes Connected during startup. It shows progress over the
     * fixed COLLECTING_DATA_DELAY rather than tracking any received data.
     */
    private void onStartupCollectingData()
    {
        mStartupView.setOperation("Receiving data...");
        mStartupView.setOperationProgress(0);

        mCollectingDataStartTime = System.nanoTime();

        scheduleCollectingDataStep();
    }

    /**
     * Ends startup on the faders page and hides the startup view. Hiding it also stops
     * refreshStartup from reacting to later status changes.
     */
    private void onStartupDone()
    {
        activateChildView(mFadersView, mFadersButton);

        mStartupView.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirrors the connection status onto the startup view only while it is visible; Connected also
     * starts the data-collecting phase.
     */
    private void refreshStartup(OscManager.ConnectionStatus connectionStatus)
    {
        if (isStartingUp())
        {
                 if (connectionStatus == OscManager.ConnectionStatus.Connecting)
            {
                mStartupView.setConnecting();
            }
            else if (connectionStatus == OscManager.ConnectionStatus.Connected)
            {
                mStartupView.setConnected();
                onStartupCollectingData();
            }
            else if (connectionStatus == OscManager.ConnectionStatus.Disconnected)
            {
                mStartupView.setDisconnected();
            }
        }
    }

    protected boolean isOnline()
    {
        return mOperativeMode == OscManager.OperativeMode.Online;
    }

    /**
     * Repeats are ignored. Going Offline shows the startup view as disconnected if it is still up,
     * and mConnectionStatus is left unchanged.
     */
    @Override
    public void onOperativeModeChanged(OscManager.OperativeMode operativeMode)
    {
        if (operativeMode == mOperativeMode)
        {
            return;
        }

        mOperativeMode = operativeMode;

        if (operativeMode == OscManager.OperativeMode.Offline)
        {
            refreshStartup(OscManager.ConnectionStatus.Disconnected);
        }
    }

    /**
     * Runs on the UI thread. reconnected is true only for a direct Disconnected to Connected
     * change, not for Connecting to Connected. A full data request is sent when Connecting begins,
     * and again on reconnection if the dispatcher enables resync. Disconnection clears the busy
     * state and its dialog, and Connected closes any reconnect dialog.
     */
    private void onConnectionStatusChangedInternal(final OscManager.ConnectionStatus connectionStatus)
    {
        if (connectionStatus == mConnectionStatus)
        {
            return;
        }

        final boolean reconnected = connectionStatus == OscManager.ConnectionStatus.Connected
                && mConnectionStatus == OscManager.ConnectionStatus.Disconnected;

        mConnectionStatus = connectionStatus;

        refreshStartup(connectionStatus);

        refreshConnectionStatus(connectionStatus == OscManager.ConnectionStatus.Connected);

        if (connectionStatus == OscManager.ConnectionStatus.Connecting
                || (reconnected == true && mOscMessageDispatcher.isResyncDataOnReconnectionEnabled()))
        {
            mOscManager.requestAll();
        }

        if (connectionStatus == OscManager.ConnectionStatus.Disconnected)
        {
            setBusyLevelNone();
        }

        if (connectionStatus == OscManager.ConnectionStatus.Connected)
        {
            dismissReconnectDialog();
        }
    }

    /**
     * Status may be reported from a non-UI thread, so the work goes through runOnUiThread, which
     * runs it at once when already on the UI thread.
     */
    @Override
    public void onConnectionStatusChanged(final OscManager.ConnectionStatus connectionStatus)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                onConnectionStatusChangedInternal(connectionStatus);
            }
        });
    }

    @Override
    public void onOptimizeMeterSendChanged(boolean optimize)
    {
        mOscManager.setOptimizeMeterSend(optimize);
    }

    /**
     * Keeps the meter page matching the target: if meters are showing, onMeters swaps in the page
     * for the new target.
     */
    @Override
    public void onTargetChanged(OscManager.Target target)
    {
        mTarget = target;

        if (mActiveButton == mMetersButton)
        {
            onMeters();
        }
    }

    /**
     * Preset ids are 1-based, so id 1 maps to index 0. OSC_NO_PRESET_ID and ids outside the
     * snapshot array give null, which leaves the display line empty.
     */
    protected String getSnapshotFromId(int id)
    {
        if (id == OscManager.OSC_NO_PRESET_ID)
        {
            return null;
        }

        id--;

        if ((id >= 0) && (id < mOscMessageDispatcher.getSnapshots().length))
        {
            return mOscMessageDispatcher.getSnapshots()[id].toString();
        }

        return null;
    }

    /**
     * Stores the text as the value resetPatchText restores, then displays it.
     */
    private void setInternalPatchText(String text)
    {
        mPatchText = text;
        setPatchText(text);
    }

    /**
     * Shows text for now without changing the stored value.
     */
    public void setPatchText(String text)
    {
        mPatchTextView.setText(text);
    }

    public void resetPatchText()
    {
        mPatchTextView.setText(mPatchText);
    }

    /**
     * Shows the indicator whenever the dispatcher reports channel safe on. The channel-safe
     * handlers below call this on any change without looking at which item changed.
     */
    public void updateCsText()
    {
        if (mOscMessageDispatcher.isChannelSafeOn())
        {
            mCsTextView.setText("CH. SAFE");
        }
        else
        {
            mCsTextView.setText("");
        }
    }

    /**
     * Snapshot names get a " (snap)" suffix and are stored as the restorable patch text; a null
     * name empties both the display and the stored text.
     */
    @Override
    public void onLoadSnapshotMessage(int snapshotId)
    {
        String patchText = getSnapshotFromId(snapshotId);

        if (patchText != null)
        {
            patchText += " (snap)";
        }

        setInternalPatchText(patchText);

        updateCsText();
    }

    /**
     * Same 1-based mapping as getSnapshotFromId, over the show list.
     */
    protected String getShowFromId(int id)
    {
        if (id == OscManager.OSC_NO_PRESET_ID)
        {
            return null;
        }

        id--;

        if ((id >= 0) && (id < mOscMessageDispatcher.getShows().length))
        {
            return mOscMessageDispatcher.getShows()[id].toString();
        }

        return null;
    }

    /**
     * Show names get a " (show)" suffix but are only displayed, not stored, so a later
     * resetPatchText brings back the last snapshot text.
     */
    @Override
    public void onLoadShowMessage(int showId)
    {
        String patchText = getShowFromId(showId);

        if (patchText != null)
        {
            patchText += " (show)";
        }

        mPatchTextView.setText(patchText);

        updateCsText();
    }

    private void setInternalSongText(String text)
    {
        mSongText = text;
        setSongText(text);
    }

    public void setSongText(String text)
    {
        mSongTextView.setText(text);
    }

    public void resetSongText()
    {
        mSongTextView.setText(mSongText);
    }

    @Override
    public void onPlayerPlayingTitleMessage(String title)
    {
        setInternalSongText(title);
    }

    /**
     * A newly selected file leads to a request for the playing title through the dispatcher.
     */
    @Override
    public void onPlayerSelectedFileMessage(int audioFileId)
    {
        sendPlayerPlayingTitleMessage();
    }

    public void sendPlayerPlayingTitleMessage()
    {
        mOscMessageDispatcher.sendPlayerPlayingTitleMessage(getManager(), this);
    }

    /**
     * Replaces any existing busy dialog. The message travels as a fragment argument so it is
     * available when onCreateDialog runs.
     */
    private void showCriticalBusyDialog(String message)
    {
        dismissCriticalBusyDialog();

        mCriticalBusyDialog = new CriticalBusyDialogFragment();

        final Bundle args = new Bundle();

        args.putString("message", message);

        mCriticalBusyDialog.setArguments(args);

        showDialogFragmentSafe(mCriticalBusyDialog, "critical_busy");
    }

    /**
     * Accepts a null handle, which dismissDialogFragmentSafe ignores.
     */
    private void dismissCriticalBusyDialog()
    {
        dismissDialogFragmentSafe(mCriticalBusyDialog);

        mCriticalBusyDialog = null;
    }

    /**
     * Level 0 clears both the critical dialog and the LED.
     */
    private void setBusyLevelNone()
    {
        dismissCriticalBusyDialog();

        mBusyLed.setToggleState(false);
    }

    private void setBusyLevelNormal()
    {
        mBusyLed.setToggleState(true);
    }

    private void setBusyLevelCritical(String message)
    {
        showCriticalBusyDialog(message);
    }

    /**
     * Level 0 clears everything, 1 lights the LED and 3 shows the critical dialog with the
     * message; other levels change nothing. Level 1 does not close an open critical dialog, and
     * level 3 does not light the LED.
     */
    @Override
    public void onSystemMixerBusyMessage(int busyLevel, String message)
    {
             if (busyLevel == 0)
        {
            setBusyLevelNone();
        }
        else if (busyLevel == 1)
        {
            setBusyLevelNormal();
        }
        else if (busyLevel == 3)
        {
            setBusyLevelCritical(message);
        }
    }

    @Override
    public void onSystemFaultMessage()
    {
    }

    private void showReconnectDialog()
    {
        dismissReconnectDialog();

        mReconnectDialog = new ReconnectDialogFragment();

        showDialogFragmentSafe(mReconnectDialog, "reconnect");
    }

    private void dismissReconnectDialog()
    {
        dismissDialogFragmentSafe(mReconnectDialog);

        mReconnectDialog = null;
    }

    @Override
    public void onFirmwareVersionMessage(String firmwareVersion)
    {
    }

    /**
     * A reboot while online puts up the reconnect dialog; in offline mode nothing is shown.
     */
    @Override
    public void onSystemRebootMessage()
    {
        if (isOnline())
        {
            showReconnectDialog();
        }
    }

    /**
     * Tells the mixer the app is in the foreground and starts refreshing meters.
     */
    @Override
    protected void onStart()
    {
        mOscMessageDispatcher.sendMainForegroundMessage(getManager(), true);

        mOscMessageDispatcher.startRefreshingMeters();

        super.onStart();

        super.onStart();
    }

    /**
     * Stops meter refresh before reporting the app as in the background, the reverse of onStart.
     */
    @Override
    protected void onStop()
    {
        mOscMessageDispatcher.stopRefreshingMeters();

        mOscMessageDispatcher.sendMainForegroundMessage(getManager(), false);

        super.onStop();
    }

    /**
     * Switching to Offline happens after super.onDestroy, when the activity is already torn down.
     * The dispatcher outlives the activity, so the views that rebuild their pages on a target
     * change come off it first.
     */
    @Override
    protected void onDestroy()
    {
        mOscMessageDispatcher.unregisterTargetListener(this);
        mOscMessageDispatcher.unregisterTargetListener(mFadersView);
        mOscMessageDispatcher.unregisterTargetListener(mEffectsView);
        mOscMessageDispatcher.unregisterTargetListener(mSettingsView);

        super.onDestroy();

        getManager().setOperativeMode(OscManager.OperativeMode.Offline);
    }

    /**
     * fragment.show throws IllegalStateException once the activity state is saved. In that case
     * the fragment and tag are queued for onPostResume.
     */
    @Override
    public void showDialogFragmentSafe(DialogFragment fragment, String tag)
    {
        try {
            fragment.show(getSupportFragmentManager(), tag);
        }
        catch (IllegalStateException e)
        {
            mDialogFragmentToShowOnPostResumeList.add(new DialogFragmentToShowOnPostResume(fragment, tag));
        }
    }

    /**
     * A dialog still waiting to be shown is just removed from the show queue, so it never appears.
     * Otherwise dismiss() is tried and, if refused, queued. Only the first matching queue entry is
     * removed.
     */
    @Override
    public void dismissDialogFragmentSafe(DialogFragment fragment)
    {
        if (fragment == null)
        {
            return;
        }

        boolean removed = false;

        for (int i = 0; i < mDialogFragmentToShowOnPostResumeList.size() && removed == false; i++)
        {
            if (mDialogFragmentToShowOnPostResumeList.get(i).Fragment == fragment)
            {
                mDialogFragmentToShowOnPostResumeList.remove(i);
                removed = true;
            }
        }

        if (removed == false)
        {
            try {
                fragment.dismiss();
            } catch (IllegalStateException e) {
                mDialogFragmentToDismissOnPostResumeList.add(fragment);
            }
        }
    }

    /**
     * Replays deferred work after resume, dismissals first and then shows, and clears each list.
     */
    @Override
    protected void onPostResume()
    {
        super.onPostResume();

        for (DialogFragment fragment : mDialogFragmentToDismissOnPostResumeList)
        {
            fragment.dismiss();
        }

        mDialogFragmentToDismissOnPostResumeList.clear();

        for (DialogFragmentToShowOnPostResume f : mDialogFragmentToShowOnPostResumeList)
        {
            f.Fragment.show(getSupportFragmentManager(), f.Tag);
        }

        mDialogFragmentToShowOnPostResumeList.clear();
    }

    /**
     * Navigation entry points used by the pages. Each one prepares the target page through its own
     * method, then makes it the active page with its button toggled.
     */
    public void onHome()
    {
        mFadersView.onHome();

        activateChildView(mFadersView, mFadersButton);
    }

    public void onConfigureMultiFx()
    {
        mSettingsView.onConfigureMultiFx();

        activateChildView(mSettingsView, mSettingsButton);
    }

    public void onOpenFadersEditMultiFx(int fxNum)
    {
        mFadersView.onOpenEditMultiFx(fxNum);

        activateChildView(mFadersView, mFadersButton);
    }

    public void onOutputsAuxOutBack(int auxOut)
    {
        mFadersView.onOutputsAuxOutBack(auxOut);

        activateChildView(mFadersView, mFadersButton);
    }

    public void onOutputsPhonesBack()
    {
        mPhonesView.onOutputsPhonesBack();

        activateChildView(mPhonesView, mPhonesButton);
    }

    public void onFadersAuxOutEdit(int num)
    {
        mOutputsView.onFadersAuxOutEdit(num);

        activateChildView(mOutputsView, mOutputsButton);
    }

    public void onPhonesOutEdit()
    {
        mOutputsView.onPhonesOutEdit();

        activateChildView(mOutputsView, mOutputsButton);
    }

    public void onFadersFxSendEdit(int num)
    {
        mEffectsView.onFadersFxSendEdit(num);

        activateChildView(mEffectsView, mEffectsButton);
    }

    public void onFadersDCAEdit()
    {
        mSettingsView.onFadersDCAEdit();

        activateChildView(mSettingsView, mSettingsButton);
    }

    public void onPlayerTrackEdit(int num)
    {
        mFadersView.onPlayerTrackEdit(num);

        activateChildView(mFadersView, mFadersButton);
    }

    public void onMetronomeTrackEdit(int num)
    {
        mFadersView.onMetronomeTrackEdit(num);

        activateChildView(mFadersView, mFadersButton);
    }

    public void onConfigureMetronome()
    {
        mSettingsView.onConfigureMetronome();

        activateChildView(mSettingsView, mSettingsButton);
    }

    /**
     * Walks mCodePages from its last element backwards while k walks the ring buffer backwards
     * from the most recent entry, wrapping from -1 to 7. Any mismatch returns false, so the result
     * is true only when the last eight activations equal the sequence in order. E.g. with next
     * index 3, slots are read as 2, 1, 0, 7, 6, 5, 4, 3. Before eight activations, the unfilled
     * slots hold 0.
     */
    private boolean getBreakoutEnabled()
    {
        int k = mNextActivatedPageIndex - 1;

        for (int i = mCodePages.length - 1 ; i >= 0 ; i--)
        {
            if (k < 0)
            {
                k = mLastActivatedPages.length - 1;
            }
            if (mCodePages[i] != mLastActivatedPages[k])
            {
                return false;
            }
            k--;
        }

        return true;
    }

    /**
     * mPlayRecView is null until init has built it, so activations before that only record the
     * page.
     */
    private void refreshBreakout()
    {
        if (mPlayRecView != null)
        {
            mPlayRecView.setBreakoutEnabled(getBreakoutEnabled());
        }
    }

    /**
     * Stores page minus one, advances the index modulo 8 and recomputes the breakout flag after
     * every activation.
     */
    public void onPageActivation(int page)
    {
        mLastActivatedPages[mNextActivatedPageIndex] = page - 1;

        mNextActivatedPageIndex = (mNextActivatedPageIndex + 1) % mLastActivatedPages.length;

        refreshBreakout();
    }

    @Override
    public void onChannelSafeInMessage(int channel)
    {
        updateCsText();
    }

    @Override
    public void onChannelSafeOutMessage(int auxOut)
    {
        updateCsText();
    }

    @Override
    public void onChannelSafeFxMessage(int fx)
    {
        updateCsText();
    }

    @Override
    public void onChannelSafeDCAMessage(int dca)
    {
        updateCsText();
    }

    /**
     * Forwarding methods that let dialogs and other views reach SettingsView through the activity.
     */
    public void sendSystemInitMixerMessage()
    {
        mSettingsView.sendSystemInitMixerMessage();
    }

    public void sendSystemRebootMessage()
    {
        mSettingsView.sendSystemRebootMessage();
    }

    public void onFirmwareUpgradeConfirmed()
    {
        mSettingsView.onFirmwareUpgradeConfirmed();
    }

    public void onFirmwareUpgradeCanceled()
    {
        mSettingsView.onFirmwareUpgradeCanceled();
    }

    public void onLanSaveAndRebootConfirmed()
    {
        mSettingsView.onLanSaveAndRebootConfirmed();
    }

    public void onLanSaveAndRebootCanceled()
    {
        mSettingsView.onLanSaveAndRebootCanceled();
    }

    public void onWlanSaveAndRebootConfirmed()
    {
        mSettingsView.onWlanSaveAndRebootConfirmed();
    }

    public void onWlanSaveAndRebootCanceled()
    {
        mSettingsView.onWlanSaveAndRebootCanceled();
    }

    public void onRebootConfirmed()
    {
        mSettingsView.onRebootConfirmed();
    }

    /**
     * Compares by reference with the current page.
     */
    private boolean isChildActive(View view)
    {
        return mActiveView == view;
    }
}
