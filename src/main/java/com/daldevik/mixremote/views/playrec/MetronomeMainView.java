/*
 * Builds the metronome control panel as a fixed-layout RelativeLayout: BPM field, slider, tap and
 * plus/minus buttons, time signature, bar count, click sounds, a settings button, overlapping
 * Start/Stop buttons and a row of beat LEDs. User edits update the widgets and go out through the
 * shared OscMessageDispatcher, while incoming metronome messages call setters that do not send
 * anything back themselves. While running, a Handler-driven Runnable times beats locally from
 * System.nanoTime and lights one LED per beat, restarting whenever a timing setting is sent and
 * resyncing on each beat message received. Construction must compute geometry, then build the
 * controls, then refresh the time signature, because each step reads what the previous one set;
 * register and unregister attach and detach the listeners.
 */
package com.daldevik.mixremote.views.playrec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.BitmapManager;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.mixremote.views.Slider;
import com.daldevik.mixremote.views.SliderFlat;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Led;
import com.daldevik.views.Scalable;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class MetronomeMainView extends RelativeLayout implements Scalable, RegistrableView, OscMessageDispatcher.MetronomeListener, OscMessageDispatcher.InputRoutingListener, OscMessageDispatcher.TargetListener {

    /**
     * The panel is six strips wide and one strip tall; every control below is placed at an
     * absolute offset inside this box.
     */
    public static int WIDTH = 6 * Strip.WIDTH;
    public static int HEIGHT = Strip.HEIGHT;

    public static int PADDING = 15;
    /**
     * Height of each label row, so right-aligned labels sit vertically centred against the
     * controls beside them.
     */
    public static int LINE_HEIGHT = 30;
    public static int LABEL_LEFT = MetronomeMainView.PADDING;

    /**
     * One LED per numerator choice, 1 to 12; refreshLedBarVisibility hides those past the current
     * numerator.
     */
    private static int LEDS = 12;

    /**
     * Passed to every send call on the dispatcher as the manager to send through.
     */
    private final OscManager mOscManager;
    /**
     * Process-wide dispatcher used both to send metronome messages and to register this view for
     * incoming ones.
     */
    private OscMessageDispatcher mOscMessageDispatcher;

    /**
     * The width is split into two equal panes: BPM and time signature on the left, bars and sounds
     * on the right.
     */
    protected final int mWidth;
    protected final int mPaneWidth;

    protected int mLabelWidth;

    protected int mValue;

    /**
     * Right-pane geometry: labels start one padding into the right pane, and the value column
     * starts at a quarter (mValueLeft) or three quarters (mValueRight) of the full width.
     */
    protected int mPaneLabelWidth;
    protected int mLabelRight;
    protected int mValueLeft;
    protected int mValueRight;

    /**
     * The dispatcher and widths must be set before metrics, and metrics before init, since
     * building the controls reads the pane offsets.
     */
    public MetronomeMainView(Context context, OscManager manager) {
        super(context);
        mOscManager = manager;
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();
        mWidth = WIDTH;
        mPaneWidth = mWidth / 2;
        this.metrics();
        this.init();
    }

    /**
     * Worked example for a width of 1200: pane 600, mLabelWidth 570, mPaneLabelWidth 270,
     * mLabelRight 615, mValueLeft 300, mValueRight 900.
     */
    protected void metrics() {
        mLabelWidth = (mWidth / 2 - (PADDING * 2));
        mValue = mWidth / 2;

        mPaneLabelWidth = (mPaneWidth / 2 - (PADDING * 2));
        mLabelRight = mPaneWidth + LABEL_LEFT;
        mValueLeft = mPaneWidth / 2;
        mValueRight = mPaneWidth + mValueLeft;
    }

    /**
     * Controls must exist first, because the refreshes write button text and LED visibility and
     * the slider holds the BPM.
     */
    protected void init() {
        this.addControls();
        // The default indices are 0, giving 1/4; this fills the parsed int values that the beat
        // timer divides by, so they are set before any start can run.
        this.constraintTimeSignatureNumerator();
        this.constraintTimeSignatureDenominator();
        // The slider starts at 0, below its 40 BPM minimum; setting it again clamps it.
        this.setBpm(getBpm(), false);
    }

    protected OscManager getManager() {
        return mOscManager;
    }

    /**
     * Two columns with two sections each (tops 40 and 220), then full-width rows for settings,
     * start/stop and the LED bar.
     */
    protected void addControls() {
        this.addBpm(40);
        this.addTimeSignature(220);
        this.addBars(40);
        this.addSounds(220);
        this.addConfigButton(410);
        this.addStartStopButton(480);
        this.addLedBar(565);
    }

    /**
     * Row positions trace as minus at 20, the value field at a fixed 70, plus at 20+58+84 = 162
     * and tap at 162+54 = 216; the slider sits 45 below the row.
     */
    protected void addBpm(int top) {
        addTitleTextView("BPM", mPaneWidth, 0, top);
        top += 40;
        int left = 20;
            this.addBpmMinus(left, top);
            left += 58;
            this.addBpmValue(70, top);
            left += 84;
            this.addBpmPlus(left, top);
            left += 54;
            this.addTap(left, top);
        left = 20;
        this.addSlider(left, top + 45);
    }

    /**
     * The bar field starts 60 into the right pane, the Free switch one padding after its 80 width,
     * and the Free label one padding after the switch's 51 width.
     */
    protected void addBars(int top) {
        addTitleTextView("Number of Bars", mPaneWidth, mPaneWidth, top);
        top += 40;
        this.addBarsValue(mPaneWidth + 60, top);
        mFreeBarsButton = this.addFreeBarsButton(mPaneWidth + 60 + 80 + PADDING, top);
        addLabelTextView("Free", LayoutParams.WRAP_CONTENT, mPaneWidth + 60 + 80 + PADDING + 51 + PADDING, top);
    }

    protected void addTimeSignature(int top) {
        addTitleTextView("Time Signature", mPaneWidth, 0, top);
        top += 40;
        // The +8 cancels the -8 shift inside addDropShortButton, so the 130-wide button lands at
        // (pane - 130) / 2, centred in the left pane.
        int left = (((mPaneWidth - 130) / 2) + 8);
        mTimeSignatureNumeratorButton = this.addTimeSignatureNumeratorButton(left, top);
        // A 160-wide divider at left - 23 = (pane - 160) / 2 is also centred; it sits 32 below the
        // numerator, between numerator and denominator.
        Utils.addBackgroundImage(this, R.drawable.sliderflat_maxtrack, 160, SliderFlat.HEIGHT, left - 23, top + 32);
        mTimeSignatureDenominatorButton = this.addTimeSignatureDenominatorButton(left, top + 60);
    }

    /**
     * Labels are right-aligned and end just before the drop buttons placed at mValueRight - 30.
     */
    protected void addSounds(int top) {
        addTitleTextView("Sounds", mPaneWidth, mPaneWidth, top);
        top += 40;
        addLabelTextView("First beat:", mPaneLabelWidth - 30, mLabelRight, top);
        mFirstBeatButton = this.addFirstBeatButton(mValueRight - 30, top);
        top += 40;
        addLabelTextView("Beats:", mPaneLabelWidth - 30, mLabelRight, top);
        mBeatsButton = this.addBeatsButton(mValueRight - 30, top);
    }

    /**
     * Target M08 gets the ch 08 text; any other target gets the ch 18 text.
     */
    private String getConfigLabelText() {
        OscManager.Target target = mOscMessageDispatcher.getTarget();
        return target == OscManager.Target.M08 ? "To route Metronome on ch 08" : "To route Metronome on ch 18";
    }

    private void addConfigButton(int top) {
        // The label runs from LABEL_LEFT to one padding short of the button at 340.
        int width = 340 - PADDING * 2;
        mConfigLabel = addLabelTextView(getConfigLabelText(), width, LABEL_LEFT, top);
        // Raised 9 so the 48-high button centres on the 30-high label row: (48 - 30) / 2 = 9.
        ToggleButton button = addLargeButton("SETTINGS", 340, top - 9);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfigure();
            }
        });
    }

    /**
     * Horizontal row of LED children; index i lights for beat i + 1 of the bar.
     */
    protected LinearLayout mLedBar;

    protected void addLedBar(int top) {
        mLedBar = new LinearLayout(getContext());
        mLedBar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LEDS; i ++) {
            Led led;
            // The first LED is red so beat one of each bar stands out from the green ones.
            if (i == 0) {
                led = new Led(getContext(), R.drawable.led_red_x2_off, R.drawable.led_red_x2_on);
            } else {
                led = new Led(getContext(), R.drawable.led_green_x2_off, R.drawable.led_green_x2_on);
            }
            LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(Led.WIDTH, Led.HEIGHT);
            l.rightMargin = 12;
            led.setLayoutParams(l);
            mLedBar.addView(led);
        }
        // The centring rule is added after Utils.addView, because the RelativeLayout params that
        // get cast here only exist once the view has been added.
        Utils.addView(this, mLedBar, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, top);
        ((RelativeLayout.LayoutParams) mLedBar.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    }

    /**
     * Index must be within 0 to LEDS - 1, the children built in addLedBar.
     */
    protected Led getLed(int i) {
        return (Led) mLedBar.getChildAt(i);
    }

    /**
     * GONE frees the space, so the centred bar shrinks; for example 3/4 leaves three LEDs showing.
     */
    protected void refreshLedBarVisibility() {
        int n = getTimeSignatureNumeratorIntValue();
        for (int i = 0; i < LEDS; i ++) {
            Led l = getLed(i);
            l.setVisibility(i < n ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Lights only LED mDoneBeats - 1; with mDoneBeats at 0 none is lit, which is the state right
     * after a start or stop.
     */
    protected void refreshLedBar() {
        for (int i = 0; i < LEDS; i ++) {
            Led l = getLed(i);
            l.setToggleState(i == mDoneBeats - 1);
        }
    }

    /**
     * Acts only on stop: clears both counters, cancels the pending tick and darkens every LED.
     */
    private void refreshBeatStatus(boolean on) {
        if (!on) {
            mDoneBeats = 0;
            mDoneBars = 0;
            stopBeats();
            refreshLedBar();
        }
    }

    /**
     * Created on the constructing thread, so every posted tick runs there and may touch the views.
     */
    private Handler mBeatsHandler = new Handler();
    /**
     * One tick: works out the current beat from elapsed time, counts bars, wraps or stops at bar
     * end, then lights the LED and schedules itself for the next beat boundary.
     */
    private Runnable mBeatsRunnable = new Runnable() {
        @Override
        public void run() {
            long beats = getTimeSignatureNumeratorIntValue();
            long denominator = getTimeSignatureDenominatorIntValue();
            // Length of one bar in ms: a quarter note lasts bpm2msec ms and each beat is
            // 4/denominator of a quarter. Example: 120 BPM, 3/4 gives 500 * 3 * 4 / 4 = 1500 ms;
            // 6/8 gives 500 * 6 * 4 / 8 = 1500 ms.
            long total = bpm2msec(getBpm()) * beats * 4 / denominator;
            long now = System.nanoTime();
            // Elapsed time since the start of the current bar, in ms.
            long msec = (now - mBeatsStart) / 1000000L;
            long done = mDoneBeats;
            // Integer division gives whole beats elapsed; for example 4/4 at 120 BPM has a 2000 ms
            // bar, so msec 1250 gives 4 * 1250 / 2000 = 2 and LED index 1.
            mDoneBeats = beats * msec / total;
            // A bar counts as done when its last beat is reached, for example mDoneBeats going
            // from 3 to 4 in 4/4.
            if (done < beats && mDoneBeats >= beats) {
                mDoneBars ++;
            }
            boolean stop = false;
            // The wrap waits for beat beats + 1, so the last LED stays lit a full beat; with a bar
            // limit the run therefore ends at the downbeat after the last bar.
            if (mDoneBeats > beats) {
                long bars = getBars();
                stop = (bars > 0 && mDoneBars >= bars);
                if (!stop) {
                    // Moves the reference one bar later and rebases the counters; example: msec
                    // 2500 in a 2000 ms 4/4 bar gives mDoneBeats 5, which becomes 1 with msec 500.
                    mDoneBeats -= beats;
                    mBeatsStart += total * 1000000L;
                    msec -= total;
                }
            }
            // Stopping goes through setStatus(false), which swaps the buttons back and resets the
            // counters and LEDs.
            if (stop) {
                onStopSimulatingBeats();
            } else {
                refreshLedBar();
                // Time until the next beat boundary; example: 4 beats, total 2000, mDoneBeats 1
                // and msec 500 give 2 * 2000 / 4 - 500 = 500 ms.
                long delay = (mDoneBeats + 1) * total / beats - msec;
                if (delay >= 0) {
                    mBeatsHandler.postDelayed(mBeatsRunnable, delay);
                }
            }
        }
    };

    /**
     * setStatus(true) shows Stop, and any pending tick is cancelled before the reset. Running
     * immediately at msec 0 lights nothing and schedules the first beat one beat later.
     */
    protected void onStartSimulatingBeats() {
        setStatus(true);
        stopBeats();
        mDoneBeats = 0;
        mDoneBars = 0;
        mBeatsStart = System.nanoTime();
        mBeatsRunnable.run();
    }

    /**
     * Only swaps the buttons; the timer cancel and LED reset happen in refreshBeatStatus, reached
     * through setStatus(false).
     */
    protected void onStopSimulatingBeats() {
        setStatus(false);
    }

    /**
     * When running, restarts the count from the start of a bar so a new BPM, signature or bar
     * count takes effect at once; when stopped it does nothing.
     */
    protected void onRefreshSimulatingBeats() {
        if (isStarted()) {
            onStartSimulatingBeats();
        }
    }

    /**
     * Each beat message received restarts the local count on LED 0, keeping the simulation aligned
     * with the remote metronome.
     */
    protected void onFirstBeat() {
        startBeats();
    }

    /**
     * System.nanoTime of the start of the current bar; the tick moves it forward one bar at each
     * wrap.
     */
    protected long mBeatsStart;
    /**
     * Beats elapsed in the current bar, which is also the 1-based index of the lit LED.
     */
    protected long mDoneBeats;
    /**
     * Bars completed since the last start; compared with getBars to end a limited run.
     */
    protected long mDoneBars;

    /**
     * Backdates the bar start by one beat so the immediate tick computes beat 1 and lights LED 0.
     * Example for 6/8 at 120 BPM: one beat is 500 * 4 / 8 = 250 ms, and the 1500 ms bar gives 6 *
     * 250 / 1500 = 1. The bar count is left as it was.
     */
    public void startBeats() {
        stopBeats();
        long denominator = getTimeSignatureDenominatorIntValue();
        long total = bpm2msec(getBpm()) * 4 / denominator;
        // Read by the tick as the previous beat count, so this restart is not counted as a
        // finished bar.
        mDoneBeats = 1;
        mBeatsStart = System.nanoTime() - total * 1000000L;
        mBeatsRunnable.run();
    }

    /**
     * Removes any pending tick; the counters and LEDs are left as they are.
     */
    public void stopBeats() {
        mBeatsHandler.removeCallbacks(mBeatsRunnable);
    }

    /**
     * mFirstBeat and mBeats are indexes into mBeatValues, and the index itself is what gets sent.
     */
    protected int mFirstBeat;
    protected int mBeats;
    protected int mBars;
    /**
     * The signature fields hold a list index; the matching IntValue field holds the parsed number
     * that the timing math uses.
     */
    protected int mTimeSignatureNumerator;
    protected int mTimeSignatureNumeratorIntValue;
    protected int mTimeSignatureDenominator;
    protected int mTimeSignatureDenominatorIntValue;
    protected Button mFirstBeatButton;
    protected Button mBeatsButton;
    protected EditText mBarsValue;
    protected Button mTimeSignatureNumeratorButton;
    protected Button mTimeSignatureDenominatorButton;
    /**
     * When on, the bar count is unlimited and getBars reports 0.
     */
    protected ToggleImageButton mFreeBarsButton;
    protected EditText mBpmValue;
    protected SliderFlat mSlider;
    protected ToggleButton mTap;
    protected ToggleButton mBpmMinus;
    protected ToggleButton mBpmPlus;
    /**
     * Start and Stop share one position; setStatus keeps exactly one visible, and isStarted reads
     * that visibility.
     */
    private ToggleButton mStartButton;
    private ToggleButton mStopButton;
    protected TextView mConfigLabel;

    protected Led mRoutingLed;

    /**
     * One BPM per click, sent at once; the slider's range limits the result.
     */
    protected void addBpmMinus(int left, int top) {
        mBpmMinus = addButton(left, top, "-");
        mBpmMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setBpm(getBpm() - 1);
            }
        });
    }

    /**
     * Numeric-only field; the value is applied only when the keyboard's Done action fires.
     */
    protected void addBpmValue(int left, int top) {
        mBpmValue = Utils.addEditText(this, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 19, ContextCompat.getColor(getContext(), R.color.edittext_textcolor), 80, left, top, null);
        mBpmValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        mBpmValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mBpmValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // On a parse failure the keyboard and focus stay, so the entry can be
                    // corrected.
                    if (parseBpm()) {
                        v.clearFocus();
                        InputMethodManager imm =
                                (InputMethodManager)v.getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // Done is reported handled even after a failed parse, so the editor runs no
                    // default action of its own.
                    handled = true;
                }
                return handled;
            }
        });
    }

    protected void addBpmPlus(int left, int top) {
        mBpmPlus = addButton(left, top, "+");
        mBpmPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setBpm(getBpm() + 1);
            }
        });
    }

    /**
     * System.nanoTime of the first tap of the current pair.
     */
    protected long mStart;

    /**
     * Tempo from two taps: the first records a time, the second turns the gap between them into
     * BPM.
     */
    protected void addTap(int left, int top) {
        mTap = ToggleButton.addButton(this,
                R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_off,
                ApplicationRcf.getTypefaceNormal(), 12,
                Color.WHITE,
                89, 48,
                left - 8, top - 8,
                "TAP");
        mTap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second tap: the gap since the first tap becomes the BPM, which is sent.
                if (mTap.isOn()) {
                    long now = System.nanoTime();
                    long msec = (now - mStart) / 1000000L;
                    setBpm(msec2bpm(msec));
                } else {
                    // First tap: only the time is recorded.
                    mStart = System.nanoTime();
                }
                // Flips between the two phases; both drawables are the same image, so the phase
                // does not show.
                mTap.toggle();
            }
        });
    }

    /**
     * Example: a 500 ms gap gives 60000 / 500 = 120 BPM. A 0 ms gap divides to float infinity,
     * which Math.round turns into Integer.MAX_VALUE.
     */
    private int msec2bpm(long val) {
        return Math.round(60000f / (float)val);
    }

    /**
     * Length of a quarter note at the given BPM, truncated: 120 gives 500 ms, 70 gives 857 ms; the
     * value must not be 0.
     */
    private long bpm2msec(int val) {
        return 60000L / (long)val;
    }

    /**
     * The 40 to 300 BPM range comes from the slider. Each change rewrites the text field and sends
     * the BPM, which also restarts a running simulation.
     */
    protected void addSlider(int left, int top) {
        mSlider = new SliderFlat(getContext(), BitmapManager.getInstance().getSliderFlatMinTrack(), BitmapManager.getInstance().getSliderFlatMaxTrack(), BitmapManager.getInstance().getSliderFlatThumb(), 40, 300);
        mSlider.setOnSliderChangeListener(new Slider.OnSliderChangeListener() {
            @Override
            public void onProgressChanged(Slider slider, float value) {
                refreshBpm();
                sendMetronomeBPMMessage();
            }
        });
        Utils.addView(MetronomeMainView.this, mSlider, SliderFlat.WIDTH, SliderFlat.HEIGHT, left, top);
    }

    /**
     * The slider holds a float progress; rounding gives the whole BPM shown and sent.
     */
    protected int getBpm() {
        return Math.round(mSlider.getProgress());
    }

    protected void setBpm(int value) {
        setBpm(value, true);
    }

    /**
     * send is false for values that arrived from the remote side or at startup, so they are only
     * displayed.
     */
    protected void setBpm(int value, boolean send) {
        mSlider.setProgress(value);
        refreshBpm();
        if (send) {
            sendMetronomeBPMMessage();
        }
    }

    /**
     * Sound names for both the first-beat and beat pickers; the position in this list is the value
     * sent, so the order matters.
     */
    protected static final String[] mBeatValues = {
            "Kick",
            "Hihat",
            "Cowbell",
            "Snap",
            "Stick",
            "Clave",
            "Beep",
            "Pause"
    };

    /**
     * Text is rebuilt from the slider's value, not from what was typed, and the caret goes back to
     * the end.
     */
    private void refreshBpm() {
        mBpmValue.setText(String.valueOf(getBpm()));
        mBpmValue.setSelection(mBpmValue.getText().length());
    }

    /**
     * Any parse failure, such as an empty field, returns false and leaves the slider as it was.
     */
    private boolean parseBpm() {
        boolean valid = false;
        try {
            setBpm(Integer.parseInt(mBpmValue.getText().toString()));
            valid = true;
        } catch (Exception ex) {
        }
        return valid;
    }

    protected String[] getFirstBeatValues() {
        return mBeatValues;
    }

    protected int getFirstBeatSelectedValue() {
        return mFirstBeat;
    }

    protected String getFirstBeatValue(int ix) {
        return getFirstBeatValues()[ix];
    }

    protected int getFirstBeat() {
        return getFirstBeatSelectedValue();
    }

    /**
     * Out-of-range indexes are ignored, keeping the previous text and value.
     */
    protected void setFirstBeatSelectedValue(int ix) {
        if (ix >= 0 && ix < getFirstBeatValues().length) {
            mFirstBeatButton.setText(getFirstBeatValue(ix));
            mFirstBeat = ix;
        }
    }

    protected void setFirstBeat(int value) {
        setFirstBeatSelectedValue(value);
    }

    /**
     * The popup lists every sound with the current one selected; choosing one updates the button,
     * sends it and closes the popup. The context must implement Scaled.
     */
    protected Button addFirstBeatButton(int left, int top) {
        final Button button = addDropShortButton(getFirstBeatValue(getFirstBeatSelectedValue()), left, top);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final float scale = ((Scaled) MetronomeMainView.this.getContext()).getScale();
                SimpleScaledListView list = new SimpleScaledListView(MetronomeMainView.this.getContext(), scale,
                        getFirstBeatValues(), getFirstBeatSelectedValue(), 15, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(list, scale);
                SimpleListViewListener listener = new SimpleListViewListener() {
                    @Override
                    public void onSelected(int index) {
                        setFirstBeatSelectedValue(index);
                        sendMetronomeFirstBeatMessage();
                        popup.dismiss();
                    }
                };
                list.setListener(listener);
                list.showPopupScaled(popup, button);
            }
        });
        return button;
    }

    protected String[] getBeatsValues() {
        return mBeatValues;
    }

    protected int getBeatsSelectedValue() {
        return mBeats;
    }

    protected String getBeatsValue(int ix) {
        return getBeatsValues()[ix];
    }

    protected int getBeats() {
        return getBeatsSelectedValue();
    }

    protected void setBeatsSelectedValue(int ix) {
        if (ix >= 0 && ix < getBeatsValues().length) {
            mBeatsButton.setText(getBeatsValue(ix));
            mBeats = ix;
        }
    }

    protected void setBeats(int value) {
        setBeatsSelectedValue(value);
    }

    /**
     * Same popup flow as the first-beat picker, over the same list, but it updates and sends the
     * beat sound.
     */
    protected Button addBeatsButton(int left, int top) {
        final Button button = addDropShortButton(getBeatsValue(getBeatsSelectedValue()), left, top);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final float scale = ((Scaled) MetronomeMainView.this.getContext()).getScale();
                SimpleScaledListView list = new SimpleScaledListView(MetronomeMainView.this.getContext(), scale,
                        getBeatsValues(), getBeatsSelectedValue(), 15, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(list, scale);
                SimpleListViewListener listener = new SimpleListViewListener() {
                    @Override
                    public void onSelected(int index) {
                        setBeatsSelectedValue(index);
                        sendMetronomeBeatsMessage();
                        popup.dismiss();
                    }
                };
                list.setListener(listener);
                list.showPopupScaled(popup, button);
            }
        });
        return button;
    }

    /**
     * Labels double as values: the selected entry is parsed into mTimeSignatureNumeratorIntValue
     * and sent as text.
     */
    protected static final String[] mTimeSignatureNumeratorValues = {
        "1",
        "2",
        "3",
        "4",
        "5",
        "6",
        "7",
        "8",
        "9",
        "10",
        "11",
        "12"
    };

    protected String[] getTimeSignatureNumeratorValues() {
        return mTimeSignatureNumeratorValues;
    }

    protected int getTimeSignatureNumeratorSelectedValue() {
        return mTimeSignatureNumerator;
    }

    protected String getTimeSignatureNumeratorValue(int ix) {
        return getTimeSignatureNumeratorValues()[ix];
    }

    protected String getTimeSignatureNumeratorValue() {
        return getTimeSignatureNumeratorValue(getTimeSignatureNumeratorSelectedValue());
    }

    protected int getTimeSignatureNumeratorIntValue() {
        return mTimeSignatureNumeratorIntValue;
    }

    /**
     * Looks the label up by text; an unknown value falls back to index 0, so a received 13 shows
     * as 1.
     */
    protected void setTimeSignatureNumeratorValue(String value) {
        for(int i = 0; i < getTimeSignatureNumeratorValues().length; i ++) {
            if (getTimeSignatureNumeratorValue(i).equals(value)) {
                setTimeSignatureNumeratorValue(i);
                return;
            }
        }
        setTimeSignatureNumeratorValue(0);
    }

    /**
     * n must be a valid index into the label list, because the refresh reads that entry.
     */
    protected void setTimeSignatureNumeratorValue(int n) {
        mTimeSignatureNumerator = n;
        refreshTimeSignatureNumerator();
    }

    /**
     * Keeps the button text, parsed number and LED count in step with the selected index.
     */
    protected void refreshTimeSignatureNumerator() {
        String value = getTimeSignatureNumeratorValue();
        mTimeSignatureNumeratorButton.setText(value);
        mTimeSignatureNumeratorIntValue = Integer.parseInt(value);
        refreshLedBarVisibility();
    }

    /**
     * Resets an index at or past the end of the list to 0 before refreshing.
     */
    protected void constraintTimeSignatureNumerator() {
        if (mTimeSignatureNumerator >= getTimeSignatureNumeratorValues().length) {
            mTimeSignatureNumerator = 0;
        }
        refreshTimeSignatureNumerator();
    }

    protected int getTimeSignatureNumerator() {
        return mTimeSignatureNumerator;
    }

    /**
     * Choosing a numerator updates the LEDs and sends it, and the send restarts a running
     * simulation.
     */
    protected Button addTimeSignatureNumeratorButton(int left, int top) {
        final Button button = addDropShortButton(getTimeSignatureNumeratorValue(), left, top);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final float scale = ((Scaled) MetronomeMainView.this.getContext()).getScale();
                SimpleScaledListView list = new SimpleScaledListView(MetronomeMainView.this.getContext(), scale,
                        getTimeSignatureNumeratorValues(), getTimeSignatureNumeratorSelectedValue(), 10, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(list, scale);
                SimpleListViewListener listener = new SimpleListViewListener() {
                    @Override
                    public void onSelected(int index) {
                        setTimeSignatureNumeratorValue(index);
                        sendMetronomeTimeSignatureNumeratorMessage();
                        popup.dismiss();
                    }
                };
                list.setListener(listener);
                list.showPopupScaled(popup, button);
            }
        });
        return button;
    }

    /**
     * Only quarter and eighth notes; the beat timing scales the quarter-note length by 4 /
     * denominator.
     */
    protected static final String[] mTimeSignatureDenominatorValues = {
        "4",
        "8"
    };

    protected String[] getTimeSignatureDenominatorValues() {
        return mTimeSignatureDenominatorValues;
    }

    protected int getTimeSignatureDenominatorSelectedValue() {
        return mTimeSignatureDenominator;
    }

    protected String getTimeSignatureDenominatorValue(int ix) {
        return getTimeSignatureDenominatorValues()[ix];
    }

    protected int getTimeSignatureDenominatorIntValue() {
        return mTimeSignatureDenominatorIntValue;
    }

    protected String getTimeSignatureDenominatorValue() {
        return getTimeSignatureDenominatorValue(getTimeSignatureDenominatorSelectedValue());
    }

    /**
     * An unknown value falls back to index 0, so a received 16 shows as 4.
     */
    protected void setTimeSignatureDenominatorValue(String value) {
        for(int i = 0; i < getTimeSignatureDenominatorValues().length; i ++) {
            if (getTimeSignatureDenominatorValue(i).equals(value)) {
                setTimeSignatureDenominatorValue(i);
                return;
            }
        }
        setTimeSignatureDenominatorValue(0);
    }

    protected void setTimeSignatureDenominatorValue(int n) {
        mTimeSignatureDenominator = n;
        refreshTimeSignatureDenominator();
    }

    /**
     * Unlike the numerator refresh, this leaves the LEDs alone, since the denominator does not
     * change the number of beats.
     */
    protected void refreshTimeSignatureDenominator() {
        String value = getTimeSignatureDenominatorValue();
        mTimeSignatureDenominatorButton.setText(value);
        mTimeSignatureDenominatorIntValue = Integer.parseInt(value);
    }

    /**
     * Resets an index at or past the end of the list to 0 before refreshing.
     */
    protected void constraintTimeSignatureDenominator() {
        if (mTimeSignatureDenominator >= getTimeSignatureDenominatorValues().length) {
            mTimeSignatureDenominator = 0;
        }
        refreshTimeSignatureDenominator();
    }

    protected int getTimeSignatureDenominator() {
        return mTimeSignatureDenominator;
    }

    /**
     * Same popup flow as the numerator picker; the send also restarts a running simulation.
     */
    protected Button addTimeSignatureDenominatorButton(int left, int top) {
        final Button button = addDropShortButton(getTimeSignatureDenominatorValue(), left, top);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final float scale = ((Scaled) MetronomeMainView.this.getContext()).getScale();
                SimpleScaledListView list = new SimpleScaledListView(MetronomeMainView.this.getContext(), scale,
                        getTimeSignatureDenominatorValues(), getTimeSignatureDenominatorSelectedValue(), 10, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(list, scale);
                SimpleListViewListener listener = new SimpleListViewListener() {
                    @Override
                    public void onSelected(int index) {
                        setTimeSignatureDenominatorValue(index);
                        sendMetronomeTimeSignatureDenominatorMessage();
                        popup.dismiss();
                    }
                };
                list.setListener(listener);
                list.showPopupScaled(popup, button);
            }
        });
        return button;
    }

    /**
     * A result of 0 means unlimited; the beat tick stops only when this is above 0.
     */
    protected int getBars() {
        return mFreeBarsButton.isOn() ? 0 : mBars;
    }

    /**
     * Negative values are ignored. Zero switches Free on, and any positive count switches it off.
     */
    protected void setBars(int value) {
        if (value >= 0) {
            boolean free = value == 0;
            mFreeBarsButton.setToggleState(free);
            mBars = value;
            refreshBars();
        }
    }

    protected void refreshBars() {
        boolean free = mFreeBarsButton.isOn();
        mBarsValue.setEnabled(!free);
        // Turning Free off after a stored 0 shows and keeps 1, so a limited run always has at
        // least one bar.
        if (!free && mBars == 0) {
            mBars = 1;
        }
        mBarsValue.setText(free ? null : String.valueOf(mBars));
    }

    /**
     * On a failed parse nothing is set or sent and false keeps the keyboard open. Typing 0
     * switches to Free.
     */
    protected boolean parseBars() {
        boolean valid = false;
        try {
            setBars(Integer.parseInt(mBarsValue.getText().toString()));
            sendMetronomeBarsMessage();
            valid = true;
        } catch (Exception ex) {
        }
        return valid;
    }

    protected ToggleImageButton addFreeBarsButton(int left, int top) {
        final ToggleImageButton button = addSwitch(left, top);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is toggled by hand here before the field is refreshed and the count
                // sent.
                button.toggle();
                refreshBars();
                sendMetronomeBarsMessage();
            }
        });
        return button;
    }

    /**
     * Numeric field applied on the keyboard's Done action, like the BPM field.
     */
    protected void addBarsValue(int left, int top) {
        mBarsValue = Utils.addEditText(this, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 19, ContextCompat.getColor(getContext(), R.color.edittext_textcolor), 80, left, top, null);
        mBarsValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        mBarsValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mBarsValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (parseBars()) {
                        v.clearFocus();
                        InputMethodManager imm =
                                (InputMethodManager)v.getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Both 300-wide buttons are centred at (WIDTH - 300) / 2 on the same row and overlap;
     * visibility decides which one shows.
     */
    private void addStartStopButton(int top) {
        mStartButton = addVeryBigGreenButton((MetronomeMainView.WIDTH - 300) / 2, top, "Start");
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed look is set before onStart, whose setStatus then hides this button.
                mStartButton.setToggleState(true);
                onStart();
            }
        });
        mStopButton = addVeryBigRedButton((MetronomeMainView.WIDTH - 300) / 2, top, "Stop");
        mStopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mStopButton.setToggleState(false);
                onStop();
            }
        });
    }

    /**
     * The local simulation starts first, then the start is sent to the remote side.
     */
    private void onStart() {
        onStartSimulatingBeats();
        sendMetronomeStartMessage();
    }

    private void onStop() {
        onStopSimulatingBeats();
        sendMetronomeStopMessage();
    }

    /**
     * Derived from the buttons, not kept in a field: a hidden Start button means running.
     */
    private boolean isStarted() {
        return mStartButton.getVisibility() == View.INVISIBLE;
    }

    /**
     * A status change received from the remote side only swaps the buttons. On stop, setStatus
     * also clears the LEDs; the beat messages move the LEDs while running.
     */
    private void onStatus(boolean on) {
        setStatus(on);
    }

    /**
     * The single place that swaps Start and Stop; stopping also resets the beat state through
     * refreshBeatStatus.
     */
    private void setStatus(boolean on) {
        mStartButton.setVisibility(on ? INVISIBLE : VISIBLE);
        mStartButton.setToggleState(on);
        mStopButton.setVisibility(!on ? INVISIBLE : VISIBLE);
        mStopButton.setToggleState(on);
        refreshBeatStatus(on);
    }

    protected TextView addTitleTextView(final String text, final int width, final int left, final int top) {
        TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 15, Color.WHITE, width, RelativeLayout.LayoutParams.WRAP_CONTENT, left, top, text);
        textView.setGravity(17);
        return textView;
    }

    /**
     * Labels are right-aligned so they end next to the control that follows them.
     */
    @SuppressLint("RtlHardcoded")
    protected TextView addLabelTextView(final String text, final int width, final int left, final int top) {
        TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), 0, 13, Color.WHITE, width, LINE_HEIGHT, left, top, text);
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        return textView;
    }

    /**
     * Mini 54x48 toggle drawn 8 up and left of the given point.
     */
    private ToggleButton addButton(int left, int top, CharSequence label) {
        return ToggleButton.addButton(this,
                R.drawable.toggle_button_mini_off, R.drawable.toggle_button_mini_on,
                ApplicationRcf.getTypefaceNormal(), 13,
                Color.WHITE,
                54, 48,
                left - 8, top - 8,
                label);
    }

    /**
     * 130x48 drop button drawn 8 up and left of the given point, which is why callers add 8 to
     * centre it.
     */
    public Button addDropShortButton(final String text, final int left, final int top) {
        return Utils.addButton(this, R.drawable.button_dropshort, ApplicationRcf.getSystemTypefaceNormal(), 12, Color.WHITE, 130, 48, left - 8, top - 8, text);
    }

    /**
     * 125x48 toggle placed exactly at the given point.
     */
    private ToggleButton addLargeButton(CharSequence label, int left, int top) {
        ToggleButton button = ToggleButton.addButton(this,
                R.drawable.toggle_button_large_off, R.drawable.toggle_button_large_on,
                ApplicationRcf.getTypefaceBold(), 12,
                Color.WHITE,
                125, 48,
                left, top,
                label);
        return button;
    }

    /**
     * 300x72 toggles; the 300 width is what addStartStopButton centres on.
     */
    private ToggleButton addVeryBigGreenButton(int left, int top, CharSequence label) {
        return ToggleButton.addButton(this,
                R.drawable.toggle_button_verybig_green_off, R.drawable.toggle_button_verybig_green_on,
                ApplicationRcf.getTypefaceNormal(), 22,
                Color.WHITE,
                300, 72,
                left, top,
                label);
    }

    private ToggleButton addVeryBigRedButton(int left, int top, CharSequence label) {
        return ToggleButton.addButton(this,
                R.drawable.toggle_button_verybig_red_off, R.drawable.toggle_button_verybig_red_on,
                ApplicationRcf.getTypefaceNormal(), 22,
                Color.WHITE,
                300, 72,
                left, top,
                label);
    }

    /**
     * The 51 width is also used in addBars to place the Free label after the switch.
     */
    protected ToggleImageButton addSwitch(int left, int top) {
        return ToggleImageButton.addButton(this, R.drawable.switch_off, R.drawable.switch_on, 51, 31, left, top);
    }

    /**
     * The context must be a MainActivity, which handles the metronome settings.
     */
    private void onConfigure() {
        ((MainActivity)getContext()).onConfigureMetronome();
    }

    /**
     * Subscribes to metronome, input-routing and target messages; each must be paired with
     * unregister.
     */
    @Override
    public void register() {
        mOscMessageDispatcher.registerMetronomeListener(this);
        mOscMessageDispatcher.registerInputRoutingListener(this);
        mOscMessageDispatcher.registerTargetListener(this);
    }

    /**
     * Removes the same three subscriptions that register added.
     */
    @Override
    public void unregister() {
        mOscMessageDispatcher.unregisterMetronomeListener(this);
        mOscMessageDispatcher.unregisterInputRoutingListener(this);
        mOscMessageDispatcher.unregisterTargetListener(this);
    }

    /**
     * Sends the rounded slider value and then restarts a running simulation at the new tempo.
     */
    public void sendMetronomeBPMMessage() {
        mOscMessageDispatcher.sendMetronomeBPMMessage(getManager(), this, getBpm());
        onRefreshSimulatingBeats();
    }

    public void sendMetronomeTimeSignatureNumeratorMessage() {
        mOscMessageDispatcher.sendMetronomeTimeSignatureNumeratorMessage(getManager(), this, getTimeSignatureNumeratorValue());
        onRefreshSimulatingBeats();
    }

    public void sendMetronomeTimeSignatureDenominatorMessage() {
        mOscMessageDispatcher.sendMetronomeTimeSignatureDenominatorMessage(getManager(), this, getTimeSignatureDenominatorValue());
        onRefreshSimulatingBeats();
    }

    /**
     * The sound choices do not affect timing, so the first-beat and beat sends leave the
     * simulation running as it is.
     */
    public void sendMetronomeFirstBeatMessage() {
        mOscMessageDispatcher.sendMetronomeFirstBeatMessage(getManager(), this, getFirstBeat());
    }

    public void sendMetronomeBeatsMessage() {
        mOscMessageDispatcher.sendMetronomeBeatsMessage(getManager(), this, getBeats());
    }

    /**
     * Sends 0 for Free, then restarts a running simulation so the new limit counts from bar zero.
     */
    public void sendMetronomeBarsMessage() {
        mOscMessageDispatcher.sendMetronomeBarsMessage(getManager(), this, getBars());
        onRefreshSimulatingBeats();
    }

    public void sendMetronomeStartMessage() {
        mOscMessageDispatcher.sendMetronomeStartStopMessage(getManager(), this, true);
    }

    public void sendMetronomeStopMessage() {
        mOscMessageDispatcher.sendMetronomeStartStopMessage(getManager(), this, false);
    }

    /**
     * Display only; send is false, so the value is not sent back.
     */
    @Override
    public void onMetronomeBPMMessage(int value) {
        setBpm(value, false);
    }

    @Override
    public void onMetronomeTimeSignatureNumeratorMessage(int value) {
        // Matched as text, so a value outside 1 to 12 becomes 1.
        setTimeSignatureNumeratorValue(String.valueOf(value));
    }

    @Override
    public void onMetronomeTimeSignatureDenominatorMessage(int value) {
        // Matched as text, so any value other than 4 or 8 becomes 4.
        setTimeSignatureDenominatorValue(String.valueOf(value));
    }

    @Override
    public void onMetronomeFirstBeatMessage(int value) {
        // An out-of-range index leaves the current sound unchanged.
        setFirstBeat(value);
    }

    @Override
    public void onMetronomeBeatsMessage(int value) {
        setBeats(value);
    }

    @Override
    public void onMetronomeBarsMessage(int value) {
        // Negative counts are ignored and 0 switches Free on; nothing is sent back.
        setBars(value);
    }

    @Override
    public void onMetronomeStatusMessage(boolean on) {
        onStatus(on);
    }

    @Override
    public void onMetronomeBeatMessage() {
        // Every beat received restarts the local count on the first LED.
        onFirstBeat();
    }

    @Override
    public void onInputRoutingMessage(int channel, int value) {
    }

    /**
     * Refreshes the routing hint, whose text depends on the current target.
     */
    @Override
    public void onTargetChanged(OscManager.Target target) {
        mConfigLabel.setText(getConfigLabelText());
    }

    /**
     * The nine-patch background is rebuilt at the new scale each time this is called.
     */
    @Override
    public void scale(float scale) {
        setBackgroundDrawable(Utils.scaleNinePatchDrawable(this.getContext().getResources(), R.drawable.metronome_background, scale));
    }

}
