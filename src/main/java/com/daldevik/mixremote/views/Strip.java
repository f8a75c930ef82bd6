/*
 * Builds one mixer channel strip as a view with fixed child positions. It holds edit, mute, solo
 * and pre/post toggles, a pan slider, three meters (a single one and a left/right pair), a PFL
 * LED, a fader with a level readout, and name, identifier, phantom and DCA texts. Touches on these
 * widgets go to an OnStripChangeListener; its default methods toggle the button or move the fader,
 * then call the strip's send methods, which pass the value to the ControlDispatcher for the
 * strip's page and channel. Incoming values arrive through the StripListener and PFLListener
 * callbacks and update the widgets. The constructor builds the views once and registers with the
 * OscMessageDispatcher singleton; configure reuses the same views for another channel by
 * unregistering under the old keys and registering under the new ones.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Fader;
import com.daldevik.views.Led;
import com.daldevik.views.Meter;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.util.Locale;

public class Strip extends RelativeLayout implements OscMessageDispatcher.StripListener, OscMessageDispatcher.PFLListener {
    /**
     * Strip size in the same units as the hard-coded margins used below; WIDTH also sets the width
     * of the name and identifier texts.
     */
    public static int WIDTH = 102;
    public static int HEIGHT = 606;

    /**
     * Range of -100 to 100 handed to every strip's pan popup, together with the formatter below.
     */
    protected static LinearValueMapper mPanMapper = new LinearValueMapper(-100, 100);

    /**
     * Both methods round before deciding, so -12.6 shows as "-13" with unit "L", while -0.5 rounds
     * to 0 and shows "0" with unit "C".
     */
    protected static ValueUnitFormatter mPanPopupFormatter = new ValueUnitFormatter() {
        @Override
        public String formatValue(float value) {
            int integralValue = Math.round(value);
            return String.format(Locale.US, "%d", integralValue);
        }

        @Override
        public String formatUnit(float value) {
            int integralValue = Math.round(value);
            if (integralValue == 0)
                return "C";
            else
                if (integralValue < 0)
                    return "L";
                else
                    return "R";
        }

        // Signed numbers are allowed so that a left (negative) pan can be typed into the popup.
        public int getInputType() {
            return EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_SIGNED;
        }
    };

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * strip, so the delayed hide runs on that thread.
     */
    private Handler mLevelHideHandler = new Handler();
    /**
     * Posted by scheduleLevelHide to swap the level readout back for the pan slider.
     */
    private Runnable mLevelHideRunnable = new Runnable(){
        @Override
        public void run() {
            hideLevel();
        }
    };

    /**
     * Passed to every send call so the dispatcher can transmit the strip's values.
     */
    protected final OscManager mOscManager;

    /**
     * Only 1 or 2 make meters visible: 1 shows the single meter, 2 the left/right pair, and any
     * other value shows none.
     */
    protected int mChannels;
    protected int mPage;
    protected int mChannel;
    /**
     * When set, the right meter listens to the next channel instead of the second side of this
     * one.
     */
    protected boolean mLinked;
    protected boolean mGone;
    protected int mBackgroundResource;
    protected Bitmap mFaderThumbBitmap;
    protected int mNameColor;
    protected int mIdentifierColor;
    protected boolean mHasEdit;
    protected boolean mHasPan;
    protected boolean mHasMute;
    protected boolean mHasMeters;
    protected boolean mHasSolo;
    protected boolean mHasPrePost;
    /**
     * Not a constructor argument; always derived from the channel through hasEditableName(page,
     * channel).
     */
    protected boolean mHasEditableName;
    /**
     * While true the solo button stays hidden, even on strips that have solo.
     */
    protected boolean mPersonalMix;
    protected boolean mHasPFL;

    protected ToggleImageButton mEdit;
    protected Fader mFader;
    protected Slider mPan;
    protected ToggleImageButton mMute;
    protected ToggleImageButton mSolo;
    protected ToggleImageButton mPrePost;

    protected TextView mLevel;
    protected TextView mName;
    protected TextView mIdentifier;
    protected TextView mPower;
    protected TextView mDCAGroup;
    protected Meter mMeter;
    protected Meter mMeterLeft;
    protected Meter mMeterRight;
    protected Led mPFLLed;
    protected TextView mPFLText;

    /**
     * With no listener, touches only change the widget itself and the level readout; nothing is
     * sent.
     */
    protected OnStripChangeListener mListener = null;

    /**
     * Set by registerStrip and cleared at the start of each configure; the send methods do nothing
     * while it is null.
     */
    protected OscMessageDispatcher.ControlDispatcher mControlDispatcher;

    /**
     * Children are added in this order, so later ones draw above earlier ones. addMeters already
     * calls refreshMeterVisibility, so mHasMeters and mChannels must be set before init runs.
     */
    protected void init() {
        setBackgroundResource(mBackgroundResource);
        addButtons();
        addPan();
        addMeters();
        addPFL();
        addFader();
        addTextViews();
    }

    protected void addButtons() {
        mEdit = addEditButton();
        mMute = addMuteButton();
        mSolo = addSoloButton();
        mPrePost = addPrePostButton();
    }

    protected void addMeters() {
        // The single meter sits at x 69; the pair uses x 69 for side 0 and x 79 for side 1, all
        // starting at y 277.
        mMeter = addMeter(69, 277, 1, 0);
        mMeterLeft = addMeter(69, 277, 2, 0);
        mMeterRight = addMeter(79, 277, 2, 1);
        refreshMeterVisibility();
    }

    protected void addTextViews() {
        mName = addNameTextView();
        mIdentifier = addIdentifierTextView();
        mPower = addPowerTextView();
        mDCAGroup = addDCAGroupTextView();
    }

    protected void addPFL() {
        mPFLText = addPFLTextView();
        mPFLLed = addPFLLed();
    }

    /**
     * Removing the pending runnable first restarts the 2000 ms timer, so a fader moved without
     * pause keeps the level shown until two seconds after its last change. Strips without pan
     * never hide the level.
     */
    private void scheduleLevelHide() {
        if (mHasPan) {
            mLevelHideHandler.removeCallbacks(mLevelHideRunnable);
            mLevelHideHandler.postDelayed(mLevelHideRunnable, 2000);
        }
    }

    /**
     * Only strips with pan swap the two views, since on the others the level stays visible and the
     * pan stays hidden.
     */
    private void showLevel() {
        if (mHasPan) {
            mLevel.setVisibility(VISIBLE);
            mPan.setVisibility(INVISIBLE);
            scheduleLevelHide();
        }
    }

    private void hideLevel() {
        if (mHasPan) {
            mLevel.setVisibility(INVISIBLE);
            mPan.setVisibility(VISIBLE);
        }
    }

    /**
     * Progress 0 is shown as "-INF"; any other position shows the fader's value with two decimals,
     * such as -6.5 giving "-6.50 dB". Locale.US keeps the decimal point a dot.
     */
    protected String getLevelText() {
        if (mFader.getProgress() == 0)
            return "-INF";
        else
            return String.format(Locale.US, "%.2f dB", mFader.getValue());
    }

    /**
     * Guards calls made before mLevel exists; each update also shows the level again and restarts
     * its hide timer.
     */
    private void refreshTextLevel() {
        if (mLevel != null) {
            mLevel.setText(getLevelText());
            showLevel();
        }
    }

    protected void addFader() {
        mFader = addFaderView();
        mLevel = addLevelTextView();

        // The readout is refreshed before the listener is called, so it follows the fader even
        // with no listener set.
        Fader.OnFaderChangeListener faderListener = new Fader.OnFaderChangeListener() {
            @Override
            public void onProgressChanged(Fader fader, float progress) {
                refreshTextLevel();
                if (mListener != null)
                    mListener.onFaderChanged(Strip.this, fader, progress);
            }

            @Override
            public void onDoubleTap(Fader fader) {
                // A double tap is passed on only while the dispatcher's global double-tap setting
                // is enabled; otherwise it is ignored.
                if (OscMessageDispatcher.getInstance().isFadersDoubleTapEnabled()) {
                    if (mListener != null)
                        mListener.onFaderDoubleTap(Strip.this, fader);
                }
            }

            @Override
            public void onUp(Fader fader) {
                if (mListener != null)
                    mListener.onFaderUp(Strip.this, fader);
            }

            @Override
            public void onDown(Fader fader) {
                if (mListener != null)
                    mListener.onFaderDown(Strip.this, fader);
            }
        };
        mFader.setOnFaderChangeListener(faderListener);
    }

    protected void addPan() {
        mPan = addPanView();

        Slider.OnSliderChangeListener panListener = new Slider.OnSliderChangeListener() {
            @Override
            public void onProgressChanged(Slider slider, float progress) {
                if (mListener != null)
                    mListener.onPanChanged(Strip.this, slider, progress);
            }

            @Override
            public void onDoubleTap(Slider slider) {
                if (mListener != null)
                    mListener.onPanDoubleTap(Strip.this, slider);
            }
        };
        mPan.setOnSliderChangeListener(panListener);

        // A click opens a value popup titled with the identifier plus a colon, or with no title
        // when the identifier is empty. The context must implement Scaled, or the cast throws.
        mPan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                float density = ((Scaled)getContext()).getScale();
                ValuePopupView view = new ValuePopupView(getContext(),
                        mIdentifier.getText() == null || mIdentifier.getText().length() == 0 ? null : String.format("%1$s:", mIdentifier.getText()),
                        mPan, mPanMapper, mPanPopupFormatter);
                // The popup and its children are scaled by the context's scale before it is shown
                // against the pan slider.
                Utils.scaleViewAndChildren(view, density);
                view.showPopupScaled(
                    new CustomPopupWindow(
                        view,
                        density),
                    mPan, density);
            }
        });

        // Dragging is turned off, so a touch on the pan goes to the click handler above instead of
        // moving the thumb.
        mPan.setDraggingEnabled(false);
    }

    /**
     * Every button reports isOn() as read at click time. The default listener does nothing for
     * edit, while for mute, solo and pre/post it calls toggle() first and then sends isOn().
     */
    protected ToggleImageButton addEditButton() {
        final ToggleImageButton button =
            ToggleImageButton.addButton(this,
                R.drawable.toggle_button_edit_off,
                R.drawable.toggle_button_edit_on, 89, 48, 7, 0);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onEditChanged(Strip.this, button, button.isOn());
            }
        });
        
        return button;
    }

    protected ToggleImageButton addMuteButton() {
        final ToggleImageButton button =
            ToggleImageButton.addButton(this,
                R.drawable.toggle_button_mute_off,
                R.drawable.toggle_button_mute_on, 89, 48, 7, 97);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onMuteChanged(Strip.this, button, button.isOn());
            }
        });

        return button;
    }

    protected ToggleImageButton addSoloButton() {
        final ToggleImageButton button =
            ToggleImageButton.addButton(this,
                R.drawable.toggle_button_solo_large_off,
                R.drawable.toggle_button_solo_large_on, 89, 71, 7, 535);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onSoloChanged(Strip.this, button, button.isOn());
            }
        });

        return button;
    }

    /**
     * Uses the same rectangle as the solo button; refreshVisibility shows each of them by its own
     * flag.
     */
    protected ToggleImageButton addPrePostButton() {
        final ToggleImageButton button =
            ToggleImageButton.addButton(this,
                R.drawable.toggle_button_prepost_large_pre,
                R.drawable.toggle_button_prepost_large_post, 89, 71, 7, 535);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onPrePostChanged(Strip.this, button, button.isOn());
            }
        });

        return button;
    }

    /**
     * The track bitmap is shared from BitmapManager, while the thumb comes from mFaderThumbBitmap,
     * so that field must be set before addFader runs.
     */
    protected Fader addFaderView() {
        Fader fader = new Fader(getContext());
        fader.setTrack(BitmapManager.getInstance().getFaderTrack());
        fader.setThumb(mFaderThumbBitmap);
        Utils.addView(this, fader, 62, 390, 19, 163);
        return fader;
    }

    protected TextView addLevelTextView() {
        TextView textView =
            Utils.addTextView(this, 14, ContextCompat.getColor(getContext(), R.color.strip_level), 77, 13, 63);
        return textView;
    }

    /**
     * The name is an EditText made to look like a label. Its new value is reported when focus
     * leaves it, not on each keystroke.
     */
    protected TextView addNameTextView() {
        final EditText textView =
            new EditText(getContext());

        Utils.initTextView(textView, getContext(),
            ApplicationRcf.getTypefaceBold(), 1, 14,
            mNameColor, null);

        // Removing the background drops the edit field's underline and box.
        textView.setBackgroundDrawable(null);

        // The text input class is given together with the no-suggestions flag.
        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        textView.setSingleLine();
        textView.setPadding(0, 0, 0, 0);

        Utils.addView(this, textView, WIDTH, LayoutParams.WRAP_CONTENT, 0, 154);

        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done clears focus, which fires the focus listener below and so sends the name;
                // the keyboard is then hidden. Returning false leaves other actions to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }

                return false;
            }
        });

        textView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss the text goes out through getChannelName, so an emptied field
                // reports null rather than "".
                if (!hasFocus) {
                    if (mListener != null)
                        mListener.onNameChanged(Strip.this, textView, getChannelName());
                }
            }
        });

        return textView;
    }

    protected TextView addIdentifierTextView() {
        TextView textView =
            Utils.addTextView(this, 22, mIdentifierColor, WIDTH, 0, 576);
        return textView;
    }

    protected TextView addPowerTextView() {
        TextView textView =
            Utils.addTextView(this, ApplicationRcf.getSystemTypefaceCondensedBold(), 1, 13,
                ContextCompat.getColor(getContext(), R.color.strip_power), 34, 62, 195, null);
        return textView;
    }

    protected TextView addDCAGroupTextView() {
        TextView textView =
            Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), 0, 18,
                ContextCompat.getColor(getContext(), R.color.strip_dca_group), 22, 68, 219, null);
        return textView;
    }

    protected TextView addPFLTextView() {
        TextView textView =
            Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), 0, 17,
                ContextCompat.getColor(getContext(), R.color.strip_pfl), 50, 19, 528, "PFL");
        return textView;
    }

    protected Led addPFLLed() {
        Led led = new Led(getContext());
        Utils.addView(this, led, Led.WIDTH, Led.HEIGHT, 65, 530);
        return led;
    }

    /**
     * Every field is assigned before init because the add methods read the colors, the thumb
     * bitmap and the meter flags. Listeners are registered only after the views exist, since
     * registerMeters writes to them, and refreshVisibility runs last to apply the flags.
     */
    public Strip(Context context, OscManager oscManager, int channels, int page, int channel, boolean linked, boolean gone,
                 int backgroundResource, Bitmap faderThumbBitmap, int nameColor, int identifierColor,
                 boolean hasEdit, boolean hasPan, boolean hasMute, boolean hasMeters, boolean hasSolo, boolean hasPrePost,
                 boolean personalMix, boolean hasPFL) {
        super(context);
        mOscManager = oscManager;
        mChannels = channels;
        mPage = page;
        mChannel = channel;
        mLinked = linked;
        mGone = gone;
        mBackgroundResource = backgroundResource;
        mFaderThumbBitmap = faderThumbBitmap;
        mNameColor = nameColor;
        mIdentifierColor = identifierColor;
        mHasEdit = hasEdit;
        mHasPan = hasPan;
        mHasMute = hasMute;
        mHasMeters = hasMeters;
        mHasSolo = hasSolo;
        mHasPrePost = hasPrePost;
        mHasEditableName = hasEditableName(mPage, mChannel);
        mPersonalMix = personalMix;
        mHasPFL = hasPFL;
        mControlDispatcher = null;
        init();
        registerListeners();
        refreshVisibility();
    }

    /**
     * Copies another strip's settings, including the thumb bitmap currently on its fader. Name,
     * identifier and control values are not copied.
     */
    public void configure(Strip strip) {
        configure(strip.getChannels(), strip.getPage(), strip.getChannel(), strip.getLinked(), strip.getGone(),
                  strip.getBackgroundResource(), strip.getFader().getThumb(), strip.getNameColor(),
                  strip.getIdentifierColor(), strip.hasEdit(), strip.hasPan(), strip.hasMute(), strip.hasMeters(),
                  strip.hasSolo(), strip.hasPrePost(), strip.getPersonalMix(), strip.hasPFL());
    }

    /**
     * unregisterListeners must run before the fields change, because it rebuilds the same keys as
     * registration from the old page, channel and linked values. Name and identifier text are left
     * as they are, so callers set them again for the new channel.
     */
    public void configure(int channels, int page, int channel, boolean linked, boolean gone,
                          int backgroundResource, Bitmap faderThumbBitmap, int nameColor, int identifierColor,
                          boolean hasEdit, boolean hasPan, boolean hasMute, boolean hasMeters, boolean hasSolo,
                          boolean hasPrePost, boolean personalMix, boolean hasPFL) {
        unregisterListeners();
        mChannels = channels;
        mPage = page;
        mChannel = channel;
        mLinked = linked;
        mGone = gone;
        mBackgroundResource = backgroundResource;
        setBackgroundResource(backgroundResource);
        mFaderThumbBitmap = faderThumbBitmap;
        mFader.setThumb(faderThumbBitmap);
        mNameColor = nameColor;
        mName.setTextColor(nameColor);
        mIdentifierColor = identifierColor;
        mIdentifier.setTextColor(identifierColor);
        mHasEdit = hasEdit;
        mHasPan = hasPan;
        mHasMute = hasMute;
        mHasMeters = hasMeters;
        mHasSolo = hasSolo;
        mHasPrePost = hasPrePost;
        mHasEditableName = hasEditableName(mPage, mChannel);
        mPersonalMix = personalMix;
        mHasPFL = hasPFL;
        mControlDispatcher = null;
        registerListeners();
        refreshVisibility();
    }

    protected void registerListeners() {
        registerStrip();
        registerMeters();
        registerPFL();
    }

    protected void registerStrip() {
        // The control lookup always uses index 0 for the strip's page and channel.
        mControlDispatcher = OscMessageDispatcher.getInstance().getControl(mPage, mChannel, 0);
        mControlDispatcher.registerStripListener(this);
    }

    /**
     * Each meter is reset to 0 before registering, so a level left from an earlier channel does
     * not stay on screen. All three are registered whatever their visibility.
     */
    protected void registerMeters() {
        OscMessageDispatcher oscMessageDispatcher = OscMessageDispatcher.getInstance();
        int metersPage = OscManager.getMetersPage(mPage, mChannel);

        mMeter.setMeterWithValue(0);
        oscMessageDispatcher.registerMeterListener(mMeter, metersPage, mChannel, 0);

        mMeterLeft.setMeterWithValue(0);
        oscMessageDispatcher.registerMeterListener(mMeterLeft, metersPage, mChannel, 0);

        // Linked strips take the right meter from the next channel, otherwise from the second side of this one
        mMeterRight.setMeterWithValue(0);
        // For example, linked channel 4 takes its right meter from channel 5 side 0, while
        // unlinked channel 4 takes it from channel 4 side 1.
        oscMessageDispatcher.registerMeterListener(mMeterRight, metersPage, mLinked ? mChannel + 1 : mChannel, mLinked ? 0 : 1);
    }

    protected void registerPFL() {
        // Reads the instance flag mHasPFL, not the static hasPFL(page, channel).
        if (hasPFL())
            OscMessageDispatcher.getInstance().registerPFLListener(this);
    }

    protected void unregisterListeners() {
        unregisterStrip();
        unregisterMeters();
        unregisterPFL();
    }

    protected void unregisterStrip() {
        // The dispatcher is looked up again from the current page and channel rather than taken
        // from the stored field.
        mControlDispatcher = OscMessageDispatcher.getInstance().getControl(mPage, mChannel, 0);
        mControlDispatcher.unregisterStripListener(this);
    }

    protected void unregisterMeters() {
        OscMessageDispatcher oscMessageDispatcher = OscMessageDispatcher.getInstance();
        int metersPage = OscManager.getMetersPage(mPage, mChannel);
        oscMessageDispatcher.unregisterMeterListener(mMeter, metersPage, mChannel, 0);
        oscMessageDispatcher.unregisterMeterListener(mMeterLeft, metersPage, mChannel, 0);
        // Mirrors registerMeters, so mLinked must still hold the value used at registration;
        // setLinked alone does not register again.
        oscMessageDispatcher.unregisterMeterListener(mMeterRight, metersPage, mLinked ? mChannel + 1 : mChannel, mLinked ? 0 : 1);
    }

    protected void unregisterPFL() {
        if (hasPFL())
            OscMessageDispatcher.getInstance().unregisterPFLListener(this);
    }

    /**
     * Asks the dispatcher to replay values to this strip. mControlDispatcher is null from the
     * start of configure until registerStrip runs.
     */
    public void refresh() {
        mControlDispatcher.refreshStripListener(this);
    }

    public void setNameText(CharSequence text) {
        mName.setText(text);
    }

    public void setChannelText(CharSequence text) {
        mIdentifier.setText(text);
    }

    public CharSequence getChannelText() {
        return mIdentifier.getText();
    }

    /**
     * Updates only the solo visibility; the other widgets keep their state.
     */
    public void setPhonesMode(boolean personalMix) {
        mPersonalMix = personalMix;
        mSolo.setVisibility(mHasSolo && !mPersonalMix ? VISIBLE : INVISIBLE);
    }

    protected void refreshVisibility() {
        mEdit.setVisibility(mHasEdit ? VISIBLE : INVISIBLE);
        // The level text is set here so the readout is right before any fader change arrives. With
        // pan the level starts hidden and appears on fader changes; without pan it is always
        // shown.
        mLevel.setText(getLevelText());
        mLevel.setVisibility(mHasPan ? INVISIBLE : VISIBLE);
        mPan.setVisibility(mHasPan ? VISIBLE : INVISIBLE);
        mMute.setVisibility(mHasMute ? VISIBLE : INVISIBLE);
        mSolo.setVisibility(mHasSolo && !mPersonalMix ? VISIBLE : INVISIBLE);
        mPrePost.setVisibility(mHasPrePost ? VISIBLE : INVISIBLE);
        // Channels whose names can't be edited keep the EditText disabled, so it can't take focus
        // or send a name.
        mName.setEnabled(mHasEditableName);
        mPFLText.setVisibility(mHasPFL ? VISIBLE : INVISIBLE);
        mPFLLed.setVisibility(mHasPFL ? VISIBLE : INVISIBLE);
        refreshMeterVisibility();
    }

    protected void refreshMeterVisibility() {
        mMeter.setVisibility(mHasMeters && mChannels == 1 ? VISIBLE : INVISIBLE);
        mMeterLeft.setVisibility(mHasMeters && mChannels == 2 ? VISIBLE : INVISIBLE);
        mMeterRight.setVisibility(mHasMeters && mChannels == 2 ? VISIBLE : INVISIBLE);
    }

    /**
     * Size comes from the meter's own suggested size, and position from the margins in the layout
     * parameters.
     */
    protected Meter addMeter(int left, int top, int channels, int side) {
        Meter meter =
            new Meter(getContext(), BitmapManager.getInstance(), channels, side);

        int meterWidth = (int)meter.getSuggestedWidth();
        int meterHeigth = (int)meter.getSuggestedHeigth();
        LayoutParams layoutParams = new LayoutParams(meterWidth, meterHeigth);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        meter.setLayoutParams(layoutParams);

        addView(meter);
        return meter;
    }

    protected Slider addPanView() {
        Slider pan = new Slider(getContext());
        pan.setTrack(BitmapManager.getInstance().getPanTrack());
        pan.setThumb(BitmapManager.getInstance().getPanThumb());

        LayoutParams layoutParams = new LayoutParams(89, 48);
        layoutParams.leftMargin = 8;
        layoutParams.topMargin = 48;
        pan.setLayoutParams(layoutParams);

        addView(pan);
        return pan;
    }

    public void setEditButtonAsBack() {
        getEditButton().setResources(R.drawable.toggle_button_back_off, R.drawable.toggle_button_back_on);
    }

    public void setEditButtonAsEdit() {
        getEditButton().setResources(R.drawable.toggle_button_edit_off, R.drawable.toggle_button_edit_on);
    }

    /**
     * Empty or null text maps to null, and that null is what sendNameMessage transmits.
     */
    public String getChannelName() {
        return mName.getText() == null || mName.getText().length() == 0 ? null : mName.getText().toString();
    }

    /**
     * The channel argument is ignored; the text always goes to this strip's name.
     */
    public void onNameMessage(int channel, String name) {
        setNameText(name);
    }

    /**
     * Besides moving the fader, an incoming value updates the readout and shows it for two seconds
     * on pan strips.
     */
    public void onFaderMessage(float value) {
        if (mFader != null) {
            mFader.setProgress(value);
            refreshTextLevel();
        }
    }

    public void onPanMessage(float value) {
        if (mPan != null)
            mPan.setProgress(value);
    }

    public void onMuteMessage(boolean value) {
        if (mMute != null)
            mMute.setToggleState(value);
    }

    public void onSoloMessage(boolean value) {
        if (mSolo != null)
            mSolo.setToggleState(value);
    }

    public void onPrePostMessage(boolean value) {
        if (mPrePost != null)
            mPrePost.setToggleState(value);
    }

    public void onPhantomMessage(boolean value) {
        // Phantom power on shows "+48"; off clears the text.
        mPower.setText(value ? "+48" : null);
    }

    public void onDCAGroupMessage(int value) {
        // Group 0 leaves the text blank; any other group shows its number, such as 3 giving "3".
        mDCAGroup.setText(value == 0 ? null : String.valueOf(value));
    }

    public void onPFLMessage(boolean value) {
        mPFLLed.setToggleState(value);
    }

    /**
     * Every send does nothing while the strip is not registered; the value is read from the widget
     * at call time.
     */
    public void sendNameMessage() {
        if (mControlDispatcher != null)
            mControlDispatcher.sendChannelNameMessage(mOscManager, this, getChannelName());
    }

    public void sendFaderMessage() {
        if (mControlDispatcher != null)
            mControlDispatcher.sendFaderMessage(mOscManager, this, mFader.getProgress());
    }

    public void sendPanMessage() {
        if (mControlDispatcher != null)
            mControlDispatcher.sendPanMessage(mOscManager, this, mPan.getProgress());
    }

    public void sendMuteMessage() {
        if (mControlDispatcher != null)
            mControlDispatcher.sendMuteMessage(mOscManager, this, mMute.isOn());
    }

    public void sendSoloMessage() {
        if (mControlDispatcher != null)
            mControlDispatcher.sendSoloMessage(mOscManager, this, mSolo.isOn());
    }

    public void sendPrePostMessage() {
        if (mControlDispatcher != null)
            mControlDispatcher.sendPrePostMessage(mOscManager, this, mPrePost.isOn());
    }

    public static int getFadersBackgroundResource(boolean inputsPage) {
        return inputsPage ? R.drawable.input_strip_back : R.drawable.dca_strip_back;
    }

    public static int getMainBackgroundResource() {
        return R.drawable.main_strip_back;
    }

    public static Bitmap getFaderThumbGrey() {
        return BitmapManager.getInstance().getFaderThumbGrey();
    }

    public static Bitmap getFaderThumbRed() {
        return BitmapManager.getInstance().getFaderThumbRed();
    }

    public static Bitmap getFaderThumbOrange() {
        return BitmapManager.getInstance().getFaderThumbOrange();
    }

    public static Bitmap getFaderThumbGreen() {
        return BitmapManager.getInstance().getFaderThumbGreen();
    }

    public static Bitmap getFaderThumbBlue() {
        return BitmapManager.getInstance().getFaderThumbBlue();
    }

    /**
     * Pages are tested in this order: main out red, inputs grey, fx orange, aux green, phones
     * blue. Any other page falls back to grey, so a page matching two tests gets the first match.
     */
    public static Bitmap getFaderThumb(int page) {
        if (OscManager.isMainOutPage(page))
            return getFaderThumbRed();
        else
            if (OscManager.isInputsPage(page))
                return getFaderThumbGrey();
            else
                if (OscManager.isFxPage(page))
                    return getFaderThumbOrange();
                else
                    if (OscManager.isAuxPage(page))
                        return getFaderThumbGreen();
                    else
                        if (OscManager.isPhonesPage(page))
                            return getFaderThumbBlue();
                        else
                            return getFaderThumbGrey();
    }

    public static int getDefaultNameColor() {
        return ContextCompat.getColor(ApplicationRcf.getContext(), R.color.strip_name);
    }

    public static int getMainNameColor() {
        return ContextCompat.getColor(ApplicationRcf.getContext(), R.color.strip_main_name);
    }

    public static int getDefaultIdentifierColor() {
        return ContextCompat.getColor(ApplicationRcf.getContext(), R.color.strip_identifier);
    }

    public static int getFxIdentifierColor() {
        return ContextCompat.getColor(ApplicationRcf.getContext(), R.color.strip_fx_identifier);
    }

    public static int getAuxIdentifierColor() {
        return ContextCompat.getColor(ApplicationRcf.getContext(), R.color.strip_aux_identifier);
    }

    /**
     * Fx pages are tested before aux pages; all other pages use the default identifier color.
     */
    public static int getIdentifierColor(int page) {
        if (OscManager.isFxPage(page))
            return getFxIdentifierColor();
        else
            if (OscManager.isAuxPage(page))
                return getAuxIdentifierColor();
            else
                return getDefaultIdentifierColor();
    }

    /**
     * Pan exists only for input channels on inputs or phones pages.
     */
    public static boolean hasPan(int page, int channel) {
        return (OscManager.isInputsPage(page) || OscManager.isPhonesPage(page)) && OscManager.isInputChannel(channel);
    }

    /**
     * On phones pages only out channels get edit; on every other page input and DCA channels do.
     */
    public static boolean hasEdit(int page, int channel) {
        if (OscManager.isPhonesPage(page))
            return OscManager.isOutChannel(channel);
        else
            return OscManager.isInputChannel(channel) || OscManager.isDCAChannel(channel);
    }

    public static boolean hasMeters(int channel) {
        return !OscManager.isDCAChannel(channel);
    }

    public static boolean hasSolo(int page, int channel) {
        return OscManager.isInputsPage(page) && OscManager.isInputChannel(channel);
    }

    public static boolean hasPrePost(int page, int channel) {
        return OscManager.isAuxPrePostPage(page) && OscManager.isInputChannel(channel);
    }

    /**
     * The page is ignored; any input channel has an editable name.
     */
    public static boolean hasEditableName(int page, int channel) {
        return OscManager.isInputChannel(channel);
    }

    public static boolean isValid(int page, int channel) {
        return OscManager.isValid(page, channel);
    }

    /**
     * The page is ignored; PFL depends only on whether the channel is an out channel.
     */
    public static boolean hasPFL(int page, int channel) {
        return OscManager.isOutChannel(channel);
    }

    public boolean getPersonalMix() {
        return mPersonalMix;
    }

    /**
     * A class rather than an interface, so a user overrides only the events it cares about. Mute,
     * solo and pre/post toggle the button and send; fader and pan changes send; a fader double tap
     * sets the value to 0; edit and pan double tap do nothing.
     */
    public static class OnStripChangeListener {
        public void onEditChanged(Strip strip, ToggleImageButton editButton, boolean toggleState) {}
        public void onMuteChanged(Strip strip, ToggleImageButton muteButton, boolean toggleState) {
            muteButton.toggle();
            strip.sendMuteMessage();
        }
        public void onFaderChanged(Strip strip, Fader fader, float value) {
            strip.sendFaderMessage();
        }
        public void onFaderDoubleTap(Strip strip, Fader fader) {
            // Setting the fader value here goes through the fader's own code; whether that sends
            // depends on whether it fires onProgressChanged.
            fader.setProgressValue(0);
        }
        public void onFaderUp(Strip strip, Fader fader) {
            fader.setProgressUp();
        }
        public void onFaderDown(Strip strip, Fader fader) {
            fader.setProgressDown();
        }
        public void onPanChanged(Strip strip, Slider pan, float value) {
            strip.sendPanMessage();
        }
        public void onPanDoubleTap(Strip strip, Slider pan) {}
        public void onSoloChanged(Strip strip, ToggleImageButton soloButton, boolean toggleState) {
            soloButton.toggle();
            strip.sendSoloMessage();
        }
        public void onPrePostChanged(Strip strip, ToggleImageButton prePostButton, boolean toggleState) {
            prePostButton.toggle();
            strip.sendPrePostMessage();
        }
        public void onNameChanged(Strip strip, TextView name, String text) {
            strip.sendNameMessage();
        }
    }

    public interface OnStripEditListener {
        void onEdit(Strip strip);
    }

    public void setOnStripChangeListener(OnStripChangeListener listener) {
        mListener = listener;
    }

    public int getBackgroundResource() {
        return mBackgroundResource;
    }

    public int getChannel() {
        return mChannel;
    }

    public int getChannels() {
        return mChannels;
    }

    public ToggleImageButton getEditButton() {
        return mEdit;
    }

    public Fader getFader() {
        return mFader;
    }

    public boolean getGone() {
        return mGone;
    }

    public int getIdentifierColor() {
        return mIdentifierColor;
    }

    public boolean getLinked() {
        return mLinked;
    }

    public ToggleImageButton getMuteButton() {
        return mMute;
    }

    public int getNameColor() {
        return mNameColor;
    }

    public int getPage() {
        return mPage;
    }

    public Slider getPan() {
        return mPan;
    }

    public ToggleImageButton getPrePostButton() {
        return mPrePost;
    }

    public ToggleImageButton getSoloButton() {
        return mSolo;
    }

    public boolean hasEdit() {
        return mHasEdit;
    }

    public boolean hasMeters() {
        return mHasMeters;
    }

    public boolean hasMute() {
        return mHasMute;
    }

    public boolean hasPFL() {
        return mHasPFL;
    }

    public boolean hasPan() {
        return mHasPan;
    }

    public boolean hasPrePost() {
        return mHasPrePost;
    }

    public boolean hasSolo() {
        return mHasSolo;
    }

    /**
     * Only the field changes; no visibility or listener update follows.
     */
    public void setGone(boolean value) {
        mGone = value;
    }

    /**
     * Only the field changes; the right meter stays registered under the old key until configure
     * runs.
     */
    public void setLinked(boolean linked) {
        mLinked = linked;
    }
}
