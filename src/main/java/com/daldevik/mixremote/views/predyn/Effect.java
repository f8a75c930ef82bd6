/*
 * Base panel for one effect: a vertical stack of a spacer strip above a main area, into which
 * subclasses place knobs, toggles, labels, LEDs and displays through the protected helpers. The
 * constructor calls init() before any subclass constructor body runs, so subclass setup belongs in
 * its own init override. Channel binding goes through configure(), which unregisters listeners,
 * stores the channel, registers listeners and then calls refreshVisibility(). Subclasses override
 * those hooks and reach the OSC side through mChannelDispatcher.
 */
package com.daldevik.mixremote.views.predyn;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.ChannelConfigurable;
import com.daldevik.mixremote.views.KnobView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Led;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public abstract class Effect extends LinearLayout implements ChannelConfigurable {

    //////////////////////////////////////////////////////////
    // constants
    //////////////////////////////////////////////////////////
    public static int WIDTH = 713;
    /**
     * HEIGHT is the main view's height; WIDTH is shared by the main view and the spacer, and the
     * spacer's height is SPACER_HEIGHT.
     */
    public static int HEIGHT = 120;
    public static int SPACER_HEIGHT = 60;
    public static int SPACER_SMALL_HEIGHT = 46;
    //////////////////////////////////////////////////////////
    // fields
    //////////////////////////////////////////////////////////
    protected final OscManager mOscManager;
    /**
     * Channel 0 with a null dispatcher is the unbound state that both the constructor and
     * clearChannel() leave behind; EffectCompressor skips sending while the dispatcher is null.
     */
    protected int mChannel;
    /**
     * Reassigned by both registerListeners() and unregisterListeners() from the singleton
     * dispatcher, so it follows whatever mChannel held at the last of those calls.
     */
    protected OscMessageDispatcher.ChannelDispatcher mChannelDispatcher;
    /**
     * Drawable applied to mMainView in addMainView(); it has to be stored before init() runs,
     * which the constructor ensures.
     */
    protected int mBackgroundResource;
    /**
     * Host for the two drop buttons made by addLeftButton() and addRight2Button().
     */
    protected RelativeLayout mSpacer;
    /**
     * Host for every knob, display, toggle, text and LED added by the protected helpers.
     */
    protected RelativeLayout mMainView;

    //////////////////////////////////////////////////////////
    // constructors
    //////////////////////////////////////////////////////////
    public Effect(Context context, OscManager oscManager, int backgroundResource) {
        super(context);

        mOscManager = oscManager;
        mBackgroundResource = backgroundResource;
        mChannel = 0;
        mChannelDispatcher = null;

        // Runs last because addMainView() reads mBackgroundResource. Since this runs inside the
        // superclass constructor, a subclass's field initializers would run afterwards and
        // overwrite anything its init() assigned.
        init();
    }
    //////////////////////////////////////////////////////////
    // ui
    //////////////////////////////////////////////////////////

    /**
     * initialize
     */
    protected void init() {
        setOrientation(LinearLayout.VERTICAL);
        // The spacer is added first, so it appears above the main view in the vertical layout.
        addSpacer();
        addMainView();
    }

    /**
     * add spacer
     */
    protected void addSpacer() {
        mSpacer = new RelativeLayout(getContext());
        mSpacer.setBackgroundResource(R.drawable.effect_spacer);

        LayoutParams params = new LayoutParams(WIDTH, SPACER_HEIGHT);
        mSpacer.setLayoutParams(params);

        addView(mSpacer);
    }

    /**
     * add main view
     */
    protected void addMainView() {
        mMainView = new RelativeLayout(getContext());
        mMainView.setBackgroundResource(mBackgroundResource);

        LayoutParams params = new LayoutParams(WIDTH, HEIGHT);
        mMainView.setLayoutParams(params);

        addView(mMainView);
    }

    //////////////////////////////////////////////////////////
    // ui helpers
    //////////////////////////////////////////////////////////
    protected void addKnobView(KnobView knobView, int x, int y) {
        // The size comes from the knob itself, so knobs of different sizes can share this helper.
        Utils.addView(mMainView, knobView, knobView.getKnobWidth(), knobView.getKnobHeight(), x, y);
    }

    @SuppressWarnings("SameParameterValue")
    protected void addDisplay(EffectDisplay display, int x, int y) {
        Utils.addView(mMainView, display, EffectDisplay.WIDTH, EffectDisplay.HEIGHT, x, y);
    }

    @SuppressWarnings("SameParameterValue")
    protected ToggleImageButton addButton(int imageResource, int x, int y) {
        // Every image toggle made here is 89 by 48 with the green off/on drawables; only the icon
        // and the position vary.
        return ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_green_off, R.drawable.toggle_button_green_on, imageResource, 89, 48, x, y);
    }

    @SuppressWarnings("SameParameterValue")
    protected ToggleButton addButton(CharSequence text, int x, int y) {
        // Text variant of the same 89 by 48 green toggle, in the normal typeface at 13, white.
        return ToggleButton.addButton(mMainView, R.drawable.toggle_button_green_off, R.drawable.toggle_button_green_on, ApplicationRcf.getTypefaceNormal(), 13f, Color.WHITE, 89, 48, x, y, text);
    }

    @SuppressWarnings("SameParameterValue")
    protected ToggleImageButton addPowerButton(int x, int y) {
        return ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_power_off, R.drawable.toggle_button_power_on, 71, 112, x, y);
    }

    @SuppressWarnings("SameParameterValue")
    protected ToggleImageButton addPreButton(int x, int y) {
        return ToggleImageButton.addButton(mMainView, R.drawable.toggle_button_pre_off, R.drawable.toggle_button_pre_on, 55, 65, x, y);
    }

    protected TextView addTextView(String text, int x, int y, int width) {
        return Utils.addTextView(mMainView, ApplicationRcf.getSystemTypefaceBold(), 12f, Color.WHITE, x, y, width, text);
    }

    @SuppressWarnings("SameParameterValue")
    protected Led addLed(int x, int y) {
        Led led = new Led(getContext());
        Utils.addView(mMainView, led, Led.WIDTH, Led.HEIGHT, x, y);
        return led;
    }

    /**
     * add bottom left button
     */
    public Button addLeftButton() {
        // Goes into the spacer, not the main view: 188 by 48 at x 60, y 10, with no text; the
        // caller sets the label and the click handler.
        return Utils.addButton(mSpacer, R.drawable.button_dropmedium, ApplicationRcf.getSystemTypefaceNormal(), 12f, Color.WHITE, 188, 48, 60, 10, null);
    }

    /**
     * add bottom right button
     */
    public Button addRight2Button() {
        // Also in the spacer: a shorter 130 by 48 button at x 500 on the same row.
        return Utils.addButton(mSpacer, R.drawable.button_dropshort, ApplicationRcf.getSystemTypefaceNormal(), 12f, Color.WHITE, 130, 48, 500, 10, null);
    }

    //////////////////////////////////////////////////////////
    // ChannelConfigurable implementation
    //////////////////////////////////////////////////////////

    /**
     * set channel
     */
    @Override
    public void setChannel(int channel, boolean save) {

        // Rebinding to the same channel is skipped, so nothing is re-registered and the views are
        // not refreshed.
        if (mChannel == channel)
            return;

        // configure unregisters from the old channel before it assigns the new one.
        configure(channel);
    }

    /**
     * clear channel
     */
    @Override
    public void clearChannel() {
        // Unregisters while mChannel still holds the old value, so removal happens on the old
        // channel's dispatcher before the reset.
        unregisterListeners();
        mChannel = 0;
        mChannelDispatcher = null;
    }

    /**
     * configure channel
     */
    public void configure(int channel) {
        unregisterListeners();
        mChannel = channel;
        registerListeners();
        // Runs after the new registration; in EffectCompressor it also clears the display, so each
        // rebind starts with a blank readout.
        refreshVisibility();
    }

    protected void registerListeners() {
        // Fetches the dispatcher for mChannel with a fixed first argument of 1; overrides call
        // this first and then register on the result.
        mChannelDispatcher = OscMessageDispatcher.getInstance().getChannel(1, mChannel);
    }

    protected void unregisterListeners() {
        // Does the same lookup as registerListeners(), so overrides unregister from the dispatcher
        // of the channel still in mChannel.
        mChannelDispatcher = OscMessageDispatcher.getInstance().getChannel(1, mChannel);
    }

    //////////////////////////////////////////////////////////
    // miscellaneous
    //////////////////////////////////////////////////////////
    protected void refreshVisibility() {

    }

    //////////////////////////////////////////////////////////
    // static methods
    //////////////////////////////////////////////////////////
    public static int getBluBackgroundResource() {
        // Drawable ids to pass as backgroundResource to the constructor; EffectCompressor uses the
        // red one.
        return R.drawable.effect_blu;
    }

    public static int getGrayBackgroundResource() {
        return R.drawable.effect_grey;
    }

    public static int getRedBackgroundResource() {
        return R.drawable.effect_red;
    }
}
