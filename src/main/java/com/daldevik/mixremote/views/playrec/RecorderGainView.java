/*
 * Shows and edits the recorder input trim: a knob covering -18 dB to +18 dB, a text readout, and a
 * left/right meter pair. Turning the knob stores the new gain, updates the readout and sends it to
 * the mixer through the shared OscMessageDispatcher. A gain message arriving from the mixer
 * updates the knob and readout but sends nothing back. register() and unregister() attach and
 * detach the gain listener and both meters.
 */
package com.daldevik.mixremote.views.playrec;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.BitmapManager;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.mixremote.views.LinearValueMapper;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.mixremote.views.ValueFormatter;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Meter;
import com.daldevik.views.Scalable;
import com.daldevik.views.Utils;

import java.util.Locale;

public class RecorderGainView extends RelativeLayout implements Scalable, RegistrableView, OscMessageDispatcher.RecorderGainListener {

    public static int WIDTH = Strip.WIDTH * 2;
    public static int HEIGHT = Strip.HEIGHT;

    /**
     * Its -18 to +18 range matches the "-18dB" and "+18dB" labels under the knob.
     */
    protected static LinearValueMapper mGainMapper = new LinearValueMapper(-18.f, 18.f);
    protected static ValueFormatter mGainFormatter = new ValueFormatter() {
        @Override
        public String format(float value) {
            // Locale.US keeps a dot as the decimal separator whatever the device locale, so 3.5 is
            // shown as "3.50 dB" and -0.25 as "-0.25 dB".
            return String.format(Locale.US, "%.2f dB", value);
        }
    };

    private final OscManager mOscManager;
    private OscMessageDispatcher mOscMessageDispatcher;

    /**
     * Held in mixer units, as produced by progress2mixer or received in a message; it is converted
     * with mixer2value only for display.
     */
    protected float mGain;
    protected Knob mGainKnob;
    protected TextView mGainLevel;
    protected Meter mMeterLeft;
    protected Meter mMeterRight;

    public RecorderGainView(Context context, OscManager manager) {
        super(context);

        mOscManager = manager;
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();

        init();
    }

    private void init() {
        addGainDisplay();
        addGainKnob();
        addGainMeter();
    }

    protected void addGainDisplay() {
        Utils.addBackgroundImage(this, R.drawable.strip_display, 89, 48, 57, 4);
        mGainLevel = Utils.addTextView(this, 14.f, ContextCompat.getColor(getContext(), R.color.strip_level), 77, 65, 18);
    }

    protected void addGainKnob() {
        Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), 0, 15.f, Color.WHITE, 20, 91, 46, "U");

        // The knob works in normalized progress from 0 to 1, which mGainMapper converts to and
        // from mixer units.
        mGainKnob = new Knob(getContext(), Knob.KnobResourcesA, 0.f, 1.f);
        mGainKnob.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {
            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                onGainChanged(mGainMapper.progress2mixer(progress));
            }
        });
        Utils.addView(this, mGainKnob, 88, 88, 57, 52);

        Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), 0, 15.f, Color.WHITE, 47, 37, 123, "-18dB");
        Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), 0, 15.f, Color.WHITE, 47, 119, 123, "+18dB");
    }

    private void addGainMeter() {
        Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), 0, 17.f, Color.WHITE, 117, 43, 149, "Rec Trim");
        Utils.addBackgroundImage(this, R.drawable.strip_scale_short, 24, 242, 58, 184);
        Utils.addBackgroundImage(this, R.drawable.strip_meter_short_back, 24, 238, 90, 189);

        mMeterLeft = addMeter(93, 189, 2, 0);
        mMeterRight = addMeter(103, 189, 2, 1);
    }

    protected Meter addMeter(int marginLeft, int marginTop, int meterType, int meterIndex) {
        Meter meter = new Meter(getContext(), BitmapManager.getInstance(), meterType, meterIndex);
        // The meter supplies its own size, so only its position is fixed by the caller.
        int width = (int)meter.getSuggestedWidth();
        int height = (int)meter.getSuggestedHeigth();
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;
        meter.setLayoutParams(layoutParams);
        addView(meter);
        return meter;
    }

    @Override
    public void register() {
        mOscMessageDispatcher.registerRecorderGainListener(this);
        registerMeters();
    }

    @Override
    public void unregister() {
        mOscMessageDispatcher.unregisterRecorderGainListener(this);
        unregisterMeters();
    }

    protected void registerMeters() {
        // Resetting to zero first keeps a level left over from an earlier registration from
        // showing until fresh meter data arrives.
        mMeterLeft.setMeterWithValue(0.0);
        mOscMessageDispatcher.registerMeterListener(mMeterLeft, 22, 0, 0);

        mMeterRight.setMeterWithValue(0.0);
        mOscMessageDispatcher.registerMeterListener(mMeterRight, 22, 0, 1);
    }

    protected void unregisterMeters() {
        // The arguments must match those used in registerMeters, or the dispatcher keeps feeding
        // the meters after unregister().
        mOscMessageDispatcher.unregisterMeterListener(mMeterLeft, 22, 0, 0);
        mOscMessageDispatcher.unregisterMeterListener(mMeterRight, 22, 0, 1);
    }

    protected void refreshGainLevel() {
        mGainLevel.setText(mGainFormatter.format(mGainMapper.mixer2value(getGain())));
    }

    /**
     * Stores the gain and brings the knob position and text readout into line with it, without
     * sending anything to the mixer.
     */
    protected void setGain(float gain) {
        mGain = gain;

        // Update gain knob
        mGainKnob.setProgress(mGainMapper.mixer2progress(getGain()));
        refreshGainLevel();
    }

    /**
     * The user path: store and display the new gain first, then send it, so the message carries
     * the value just stored.
     */
    public void onGainChanged(float gain) {
        setGain(gain);
        sendGainMessage();
    }

    @Override
    public void onRecorderGainMessage(float gain) {
        setGain(gain);
    }

    public void sendGainMessage() {
        mOscMessageDispatcher.sendRecorderGainMessage(mOscManager, this, getGain());
    }

    @Override
    public void scale(float factorHeight) {
        // Background
        setBackgroundDrawable(Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.strip_background, factorHeight));
    }

    protected float getGain() {
        return mGain;
    }

    public OscManager getManager() {
        return mOscManager;
    }
}
