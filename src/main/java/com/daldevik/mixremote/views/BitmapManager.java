/*
 * Decodes a fixed set of drawable resources into bitmaps once and shares them through a lazily
 * created singleton, so every meter, fader, pan and slider view draws from the same bitmap objects
 * rather than decoding its own. getInstance builds the instance on first call from
 * ApplicationRcf.getContext(); after that each getter returns the same bitmap. Five getters fulfil
 * MeterBitmapManager for mono and stereo meters, and the rest are reached through the concrete
 * type. All fields are final and set only in the constructor, so the image set is fixed once
 * built.
 */
package com.daldevik.mixremote.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.MeterBitmapManager;

public class BitmapManager implements MeterBitmapManager {
    /**
     * For meters, the "back" bitmaps are returned as the off state and the plain ones as the on
     * state. Stereo has separate left and right off images but one shared on image.
     */
    public final Bitmap v_meter_mono2_back;
    public final Bitmap v_meter_mono2;
    public final Bitmap v_meter_stereo2_back_left;
    public final Bitmap v_meter_stereo2_back_right;
    public final Bitmap v_meter_stereo2;
    public final Bitmap v_meter_reverb2;

    /**
     * One fader track is shared by five thumb colours; callers choose the thumb by getter.
     */
    public final Bitmap fader_track;
    public final Bitmap fader_thumb_red;
    public final Bitmap fader_thumb_grey;
    public final Bitmap fader_thumb_orange;
    public final Bitmap fader_thumb_green;
    public final Bitmap fader_thumb_blue;

    public final Bitmap fadersmall_track;
    public final Bitmap fadersmall_thumb;

    /**
     * The two equaliser track variants share one thumb.
     */
    public final Bitmap fadereq_track;
    public final Bitmap fadereq2x_track;
    public final Bitmap fadereq_thumb;

    public final Bitmap pan_track;
    public final Bitmap pan_thumb;

    public final Bitmap slider_track;
    public final Bitmap slider_thumb;

    /**
     * Flat sliders use separate min and max track images around a thumb. The large flat variant
     * has tracks only and no thumb of its own here.
     */
    public final Bitmap sliderflat_mintrack;
    public final Bitmap sliderflat_maxtrack;
    public final Bitmap sliderflat_thumb;

    public final Bitmap sliderflatlarge_mintrack;
    public final Bitmap sliderflatlarge_maxtrack;

    /**
     * Null until the first getInstance call, and only read or written inside that synchronized
     * method.
     */
    private static BitmapManager instance;

    /**
     * Private, so instances come only from getInstance. All decoding happens here, on whichever
     * thread first calls getInstance. BitmapFactory.decodeResource returns null when a resource
     * cannot be decoded, so a field can be null rather than the constructor throwing.
     */
    private BitmapManager(Context context) {
        this.v_meter_mono2_back = BitmapFactory.decodeResource(context.getResources(), R.drawable.v_meter_mono2_back);
        this.v_meter_mono2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.v_meter_mono2);
        this.v_meter_stereo2_back_left = BitmapFactory.decodeResource(context.getResources(), R.drawable.v_meter_stereo2_back_left);
        this.v_meter_stereo2_back_right = BitmapFactory.decodeResource(context.getResources(), R.drawable.v_meter_stereo2_back_right);
        this.v_meter_stereo2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.v_meter_stereo2);
        this.v_meter_reverb2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.v_meter_reverb2);

        this.fader_track = BitmapFactory.decodeResource(context.getResources(), R.drawable.fader_track);
        this.fader_thumb_red = BitmapFactory.decodeResource(context.getResources(), R.drawable.fader_thumb_red);
        this.fader_thumb_grey = BitmapFactory.decodeResource(context.getResources(), R.drawable.fader_thumb_grey);
        this.fader_thumb_orange = BitmapFactory.decodeResource(context.getResources(), R.drawable.fader_thumb_orange);
        this.fader_thumb_green = BitmapFactory.decodeResource(context.getResources(), R.drawable.fader_thumb_green);
        this.fader_thumb_blue = BitmapFactory.decodeResource(context.getResources(), R.drawable.fader_thumb_blue);

        this.fadersmall_track = BitmapFactory.decodeResource(context.getResources(), R.drawable.fadersmall_track);
        this.fadersmall_thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.fadersmall_thumb);

        this.fadereq_track = BitmapFactory.decodeResource(context.getResources(), R.drawable.fadereq_track);
        this.fadereq2x_track = BitmapFactory.decodeResource(context.getResources(), R.drawable.fadereq2x_track);
        this.fadereq_thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.fadereq_thumb);

        this.pan_track = BitmapFactory.decodeResource(context.getResources(), R.drawable.pan_track);
        this.pan_thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.pan_thumb);

        this.slider_track = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_track);
        this.slider_thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.slider_thumb);

        this.sliderflat_mintrack = BitmapFactory.decodeResource(context.getResources(), R.drawable.sliderflat_mintrack);
        this.sliderflat_maxtrack = BitmapFactory.decodeResource(context.getResources(), R.drawable.sliderflat_maxtrack);
        this.sliderflat_thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.sliderflat_thumb);

        this.sliderflatlarge_mintrack = BitmapFactory.decodeResource(context.getResources(), R.drawable.sliderflatlarge_mintrack);
        this.sliderflatlarge_maxtrack = BitmapFactory.decodeResource(context.getResources(), R.drawable.sliderflatlarge_maxtrack);
    }
    
    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances.
     * The constructor calls getResources on the context, so ApplicationRcf.getContext() must
     * return a non-null context by the first call.
     */
    public static synchronized BitmapManager getInstance() {
        if (BitmapManager.instance == null) {
            BitmapManager.instance = new BitmapManager(ApplicationRcf.getContext());
        }
        return BitmapManager.instance;
    }

    /**
     * These five overrides map the meter interface's off and on requests onto the decoded fields.
     */
    @Override
    public Bitmap getMeterMonoImageOff() {
        return this.v_meter_mono2_back;
    }

    @Override
    public Bitmap getMeterMonoImageOn() {
        return this.v_meter_mono2;
    }

    @Override
    public Bitmap getMeterStereoImageOffLeft() {
        return this.v_meter_stereo2_back_left;
    }

    @Override
    public Bitmap getMeterStereoImageOffRight() {
        return this.v_meter_stereo2_back_right;
    }

    @Override
    public Bitmap getMeterStereoImageOn() {
        return this.v_meter_stereo2;
    }

    /**
     * Not part of the meter interface; the reverb meter has only an on image here.
     */
    public Bitmap getMeterReverbImageOn() {
        return this.v_meter_reverb2;
    }

    public Bitmap getFaderTrack() {
        return this.fader_track;
    }

    public Bitmap getFaderThumbRed() {
        return this.fader_thumb_red;
    }

    public Bitmap getFaderThumbGrey() {
        return this.fader_thumb_grey;
    }

    public Bitmap getFaderThumbOrange() {
        return this.fader_thumb_orange;
    }

    public Bitmap getFaderThumbGreen() {
        return this.fader_thumb_green;
    }

    public Bitmap getFaderThumbBlue() {
        return this.fader_thumb_blue;
    }

    public Bitmap getFaderSmallTrack() {
        return this.fadersmall_track;
    }

    public Bitmap getFaderSmallThumb() {
        return this.fadersmall_thumb;
    }

    public Bitmap getFaderEqTrack() {
        return this.fadereq_track;
    }

    public Bitmap getFaderEq2xTrack() {
        return this.fadereq2x_track;
    }

    public Bitmap getFaderEqThumb() {
        return this.fadereq_thumb;
    }

    public Bitmap getPanTrack() {
        return this.pan_track;
    }

    public Bitmap getPanThumb() {
        return this.pan_thumb;
    }

    public Bitmap getSliderTrack() {
        return this.slider_track;
    }

    public Bitmap getSliderThumb() {
        return this.slider_thumb;
    }

    public Bitmap getSliderFlatMinTrack() {
        return this.sliderflat_mintrack;
    }

    public Bitmap getSliderFlatMaxTrack() {
        return this.sliderflat_maxtrack;
    }

    public Bitmap getSliderFlatThumb() {
        return this.sliderflat_thumb;
    }

    public Bitmap getSliderFlatLargeMinTrack() {
        return this.sliderflatlarge_mintrack;
    }

    public Bitmap getSliderFlatLargeMaxTrack() {
        return this.sliderflatlarge_maxtrack;
    }
}
