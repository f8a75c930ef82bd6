/*
 * Builds the easy standard equalizer panel: a response graph, plus sliders for the gain of all
 * four bands and the frequency of bands 2 and 3. Each slider has a level text and a plain display
 * view that opens a value popup when tapped. Moving a slider maps its progress to a mixer value
 * with the band's mapper and passes it to the controller. The onBand...Changed callbacks do the
 * reverse: they reposition the slider from the controller's value, rewrite its text and redraw the
 * graph. onInit fills every control and the graph from the controller, and it relies on the views
 * that the constructor's addViews call creates.
 */
package com.daldevik.mixremote.views.eq;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.BitmapManager;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.Slider;
import com.daldevik.mixremote.views.ValuePopupView;
import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

public class EqStandardEasyView extends EqMainView {

    /**
     * Response curve; refreshGraph redraws it from the controller's values for all four bands
     * after every change.
     */
    protected EqGraph mGraph;

    /**
     * Each control has three fields: the slider that sets the value, the TextView showing the
     * formatted value, and a plain View whose click opens a popup for the same slider.
     */
    protected Slider mBand1Gain;
    protected TextView mBand1GainLevel;
    protected View mBand1GainDisplay;

    protected Slider mBand2Gain;
    protected TextView mBand2GainLevel;
    protected View mBand2GainDisplay;

    protected Slider mBand2Freq;
    protected TextView mBand2FreqLevel;
    protected View mBand2FreqDisplay;

    protected Slider mBand3Gain;
    protected TextView mBand3GainLevel;
    protected View mBand3GainDisplay;

    protected Slider mBand3Freq;
    protected TextView mBand3FreqLevel;
    protected View mBand3FreqDisplay;

    protected Slider mBand4Gain;
    protected TextView mBand4GainLevel;
    protected View mBand4GainDisplay;

    /**
     * The background is set before addViews adds the child views. The controls exist once the
     * constructor returns, but they are not synced with the controller until onInit runs.
     */
    public EqStandardEasyView(final Context context, final EqView controller) {

        super(context, controller);

        setBackgroundResource(R.drawable.equalizer_standard_easy);

        addViews();
    }

    /**
     * Each addBandN assigns that band's fields. onInit and the refresh methods dereference those
     * fields, so every addBandN must have run before either is called.
     */
    protected void addViews() {
        addGraph();
        addBand1();
        addBand2();
        addBand3();
        addBand4();
    }

    protected void addGraph() {
        mGraph = new EqGraph(getContext());
        // The graph takes its size from the EqGraph constants and is placed with the values 45 and
        // 20 within the panel's WIDTH by HEIGHT frame.
        Utils.addView(this, mGraph, EqGraph.WIDTH, EqGraph.HEIGHT, 45, 20, WIDTH, HEIGHT);
    }

    protected void addBand1() {

        // Band columns use the offsets 0, 179, 360 and 541. Bands 1 and 4 get only a gain control
        // here.
        mBand1Gain = addGainSlider(0);
        mBand1Gain.setOnSliderChangeListener(new Slider.OnSliderChangeListener() {
            @Override
            public void onProgressChanged(Slider slider, float progress) {
                // The level text is read back from the controller, not from the progress argument,
                // so it shows whatever value the controller holds when this line runs.
                refreshBand1GainLevel();
                // progress2mixer converts the slider position into the controller's mixer units
                // before the value is forwarded.
                mController.onBand1GainChanged(mGainMapper.progress2mixer(progress));
            }
        });

        mBand1GainLevel = addGainLevelTextView(0);

        mBand1GainDisplay = addGainDisplay(0);
        mBand1GainDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The context must implement Scaled; any other context makes this cast throw
                // ClassCastException on tap.
                float scale = ((Scaled)getContext()).getScale();

                // The popup title fills the band number into mGainNameFormat. The popup is handed
                // the slider itself, together with the gain mapper and the popup formatter.
                ValuePopupView valuePopupView = new ValuePopupView(getContext(),
                        String.format(mGainNameFormat, 1), mBand1Gain, mGainMapper, mGainPopupFormatter);
                // Scaling is applied to the popup's view tree before it is wrapped in the window
                // and shown anchored to this band's display view.
                Utils.scaleViewAndChildren(valuePopupView, scale);
                CustomPopupWindow customPopupWindow = new CustomPopupWindow(valuePopupView, scale);
                valuePopupView.showPopupScaled(customPopupWindow, mBand1GainDisplay, scale);
            }
        });
    }

    protected void addBand2() {

        // Worked example for offset 179: the gain slider is placed at 176 and 357, the display at
        // 191 and 328, and the level text at 252 and 333.
        mBand2Gain = addGainSlider(179);
        mBand2Gain.setOnSliderChangeListener(new Slider.OnSliderChangeListener() {
            @Override
            public void onProgressChanged(Slider slider, float progress) {
                refreshBand2GainLevel();
                mController.onBand2GainChanged(mGainMapper.progress2mixer(progress));
            }
        });

        mBand2GainLevel = addGainLevelTextView(179);

        mBand2GainDisplay = addGainDisplay(179);
        mBand2GainDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                float scale = ((Scaled)getContext()).getScale();

                ValuePopupView valuePopupView = new ValuePopupView(getContext(),
                        String.format(mGainNameFormat, 2), mBand2Gain, mGainMapper, mGainPopupFormatter);
                Utils.scaleViewAndChildren(valuePopupView, scale);
                CustomPopupWindow customPopupWindow = new CustomPopupWindow(valuePopupView, scale);
                valuePopupView.showPopupScaled(customPopupWindow, mBand2GainDisplay, scale);
            }
        });

        // The slider limits are 150 and 2200 converted to progress positions by the band 2 mapper,
        // so the slider range is given in progress units that match that frequency span.
        mBand2Freq = addFreqSlider(179, mBand2FreqMapper.value2progress(150.00f), mBand2FreqMapper.value2progress(2200.00f));
        mBand2Freq.setOnSliderChangeListener(new Slider.OnSliderChangeListener() {
            @Override
            public void onProgressChanged(Slider slider, float progress) {
                refreshBand2FreqLevel();
                // The band 2 frequency mapper is used in both directions here and in
                // refreshBand2FreqLevel, so text and controller use the same scale.
                mController.onBand2FreqChanged(mBand2FreqMapper.progress2mixer(progress));
            }
        });

        mBand2FreqLevel = addFreqLevelTextView(179);

        mBand2FreqDisplay = addFreqDisplay(179);
        mBand2FreqDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                float scale = ((Scaled)getContext()).getScale();

                // The frequency popup uses mFrequencyNameFormat, the band 2 mapper and the
                // frequency popup formatter instead of the gain ones.
                ValuePopupView valuePopupView = new ValuePopupView(getContext(),
                        String.format(mFrequencyNameFormat, 2), mBand2Freq, mBand2FreqMapper, mFrequencyPopupFormatter);
                Utils.scaleViewAndChildren(valuePopupView, scale);
                CustomPopupWindow customPopupWindow = new CustomPopupWindow(valuePopupView, scale);
                valuePopupView.showPopupScaled(customPopupWindow, mBand2FreqDisplay, scale);
            }
        });
    }

    protected void addBand3() {

        mBand3Gain = addGainSlider(360);
        mBand3Gain.setOnSliderChangeListener(new Slider.OnSliderChangeListener() {
            @Override
            public void onProgressChanged(Slider slider, float progress) {
                refreshBand3GainLevel();
                mController.onBand3GainChanged(mGainMapper.progress2mixer(progress));
            }
        });

        mBand3GainLevel = addGainLevelTextView(360);

        mBand3GainDisplay = addGainDisplay(360);
        mBand3GainDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                float scale = ((Scaled)getContext()).getScale();

                ValuePopupView valuePopupView = new ValuePopupView(getContext(),
                        String.format(mGainNameFormat, 3), mBand3Gain, mGainMapper, mGainPopupFormatter);
                Utils.scaleViewAndChildren(valuePopupView, scale);
                CustomPopupWindow customPopupWindow = new CustomPopupWindow(valuePopupView, scale);
                valuePopupView.showPopupScaled(customPopupWindow, mBand3GainDisplay, scale);
            }
        });

        // Band 3's frequency limits are 1000 and 9800, converted to progress by its own mapper, so
        // its range overlaps band 2's range between 1000 and 2200.
        mBand3Freq = addFreqSlider(360, mBand3FreqMapper.value2progress(1000.00f), mBand3FreqMapper.value2progress(9800.00f));
        mBand3Freq.setOnSliderChangeListener(new Slider.OnSliderChangeListener() {
            @Override
            public void onProgressChanged(Slider slider, float progress) {
                refreshBand3FreqLevel();
                mController.onBand3FreqChanged(mBand3FreqMapper.progress2mixer(progress));
            }
        });

        mBand3FreqLevel = addFreqLevelTextView(360);

        mBand3FreqDisplay = addFreqDisplay(360);
        mBand3FreqDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                float scale = ((Scaled)getContext()).getScale();

                ValuePopupView valuePopupView = new ValuePopupView(getContext(),
                        String.format(mFrequencyNameFormat, 3), mBand3Freq, mBand3FreqMapper, mFrequencyPopupFormatter);
                Utils.scaleViewAndChildren(valuePopupView, scale);
                CustomPopupWindow customPopupWindow = new CustomPopupWindow(valuePopupView, scale);
                valuePopupView.showPopupScaled(customPopupWindow, mBand3FreqDisplay, scale);
            }
        });
    }

    protected void addBand4() {

        // Band 4 is the last column, at offset 541, and gets a gain control only.
        mBand4Gain = addGainSlider(541);
        mBand4Gain.setOnSliderChangeListener(new Slider.OnSliderChangeListener() {
            @Override
            public void onProgressChanged(Slider slider, float progress) {
                refreshBand4GainLevel();
                mController.onBand4GainChanged(mGainMapper.progress2mixer(progress));
            }
        });

        mBand4GainLevel = addGainLevelTextView(541);

        mBand4GainDisplay = addGainDisplay(541);
        mBand4GainDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                float scale = ((Scaled)getContext()).getScale();

                ValuePopupView valuePopupView = new ValuePopupView(getContext(),
                        String.format(mGainNameFormat, 4), mBand4Gain, mGainMapper, mGainPopupFormatter);
                Utils.scaleViewAndChildren(valuePopupView, scale);
                CustomPopupWindow customPopupWindow = new CustomPopupWindow(valuePopupView, scale);
                valuePopupView.showPopupScaled(customPopupWindow, mBand4GainDisplay, scale);
            }
        });
    }

    /**
     * All gain sliders sit on frame 357 and span progress 0 to 1.
     */
    protected Slider addGainSlider(final int y) {
        return addSlider(y, 357, 0.00f, 1.00f);
    }

    protected TextView addGainLevelTextView(final int y) {
        return addLevelTextView(y, 357);
    }

    protected View addGainDisplay(final int y) {
        return addDisplay(y, 357);
    }

    /**
     * Frequency controls sit on frame 437, 80 below the gain row, and take their progress limits
     * from the caller.
     */
    protected Slider addFreqSlider(final int y, final float minValue, final float maxValue) {
        return addSlider(y, 437, minValue, maxValue);
    }

    protected TextView addFreqLevelTextView(final int y) {
        return addLevelTextView(y, 437);
    }

    protected View addFreqDisplay(final int y) {
        return addDisplay(y, 437);
    }

    /**
     * Track and thumb bitmaps come from the shared BitmapManager instance. Every slider is 179 by
     * 41 and is placed at y - 3 on the given frame.
     */
    protected Slider addSlider(final int y, final int yFrame, final float minValue, final float maxValue) {
        Slider slider = new Slider(getContext(),
                BitmapManager.getInstance().getSliderTrack(),
                BitmapManager.getInstance().getSliderThumb(),
                minValue,
                maxValue);
        Utils.addView(this, slider, 179, 41, y - 3, yFrame, WIDTH, HEIGHT);
        return slider;
    }

    /**
     * The display view is 151 by 32, placed at y + 12 and yFrame - 29. Unlike the other views, it
     * is added without the WIDTH and HEIGHT arguments.
     */
    protected View addDisplay(final int y, final int yFrame) {
        View display = new View(getContext());
        Utils.addView(this, display, 151, 32, y + 12, yFrame - 29);
        return display;
    }

    /**
     * The level text uses size 14, the strip_level color and the values 77, y + 73 and yFrame -
     * 24. For band 1 gain this gives 73 and 333.
     */
    protected TextView addLevelTextView(final int y, final int yFrame) {

        TextView levelTextView = Utils.addTextView(this, 14.00f, ContextCompat.getColor(getContext(), R.color.strip_level),
                77, y + 73, yFrame - 24);

        return levelTextView;
    }

    /**
     * The graph reads every band from the controller, not from the sliders. Parameters without a
     * slider in this view (band 1 and 4 frequency, band 2 and 3 Q) therefore still reach the
     * graph. Bands 1 and 4 pass no Q value.
     */
    protected void refreshGraph() {
        mGraph.setBand1Values(mGainMapper.mixer2value(mController.getBand1Gain()),
                mBand1FreqMapper.mixer2value(mController.getBand1Freq()));
        mGraph.setBand2Values(mGainMapper.mixer2value(mController.getBand2Gain()),
                mBand2FreqMapper.mixer2value(mController.getBand2Freq()),
                mQMapper.mixer2value(mController.getBand2Q()));
        mGraph.setBand3Values(mGainMapper.mixer2value(mController.getBand3Gain()),
                mBand3FreqMapper.mixer2value(mController.getBand3Freq()),
                mQMapper.mixer2value(mController.getBand3Q()));
        mGraph.setBand4Values(mGainMapper.mixer2value(mController.getBand4Gain()),
                mBand4FreqMapper.mixer2value(mController.getBand4Freq()));
    }

    /**
     * Each refresh method formats the controller's current value after mixer2value. Gain texts
     * share mGainMapper and mGainFormatter, while frequency texts use the band's own mapper with
     * mFrequencyFormatter.
     */
    protected void refreshBand1GainLevel() {
        mBand1GainLevel.setText(mGainFormatter.format(mGainMapper.mixer2value(mController.getBand1Gain())));
    }

    protected void refreshBand2GainLevel() {
        mBand2GainLevel.setText(mGainFormatter.format(mGainMapper.mixer2value(mController.getBand2Gain())));
    }

    protected void refreshBand2FreqLevel() {
        mBand2FreqLevel.setText(mFrequencyFormatter.format(mBand2FreqMapper.mixer2value(mController.getBand2Freq())));
    }

    protected void refreshBand3GainLevel() {
        mBand3GainLevel.setText(mGainFormatter.format(mGainMapper.mixer2value(mController.getBand3Gain())));
    }

    protected void refreshBand3FreqLevel() {
        mBand3FreqLevel.setText(mFrequencyFormatter.format(mBand3FreqMapper.mixer2value(mController.getBand3Freq())));
    }

    protected void refreshBand4GainLevel() {
        mBand4GainLevel.setText(mGainFormatter.format(mGainMapper.mixer2value(mController.getBand4Gain())));
    }

    @Override
    public void onInit() {
        // onInit uses setProgressNotifyConstrained, while the change callbacks use setProgress.
        // Each band's value is set before its level text is refreshed.
        mBand1Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand1Gain()));
        refreshBand1GainLevel();
        // Band 1 frequency has no slider here, so the base-class helper is given a fixed 100. Band
        // 2 and 3 Q get 1.40 and band 4 frequency gets 10000 in the same way.
        onBand1FreqInitConstrained(100.00f);
        mBand2Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand2Gain()));
        refreshBand2GainLevel();
        mBand2Freq.setProgressNotifyConstrained(mBand2FreqMapper.mixer2progress(mController.getBand2Freq()));
        refreshBand2FreqLevel();
        onBand2QInitConstrained(1.40f);
        mBand3Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand3Gain()));
        refreshBand3GainLevel();
        mBand3Freq.setProgressNotifyConstrained(mBand3FreqMapper.mixer2progress(mController.getBand3Freq()));
        refreshBand3FreqLevel();
        onBand3QInitConstrained(1.40f);
        mBand4Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand4Gain()));
        refreshBand4GainLevel();
        onBand4FreqInitConstrained(10000.00f);

        // The graph is drawn once, at the end, after all bands have been set.
        refreshGraph();
    }

    @Override
    public void onBand1GainChanged() {
        // The slider is repositioned to the controller's value, then the text and the graph
        // follow.
        mBand1Gain.setProgress(mGainMapper.mixer2progress(mController.getBand1Gain()));
        refreshBand1GainLevel();
        refreshGraph();
    }

    /**
     * This view has no slider for band 1 frequency, so only the graph changes.
     */
    @Override
    public void onBand1FreqChanged() {
        refreshGraph();
    }

    @Override
    public void onBand2GainChanged() {
        mBand2Gain.setProgress(mGainMapper.mixer2progress(mController.getBand2Gain()));
        refreshBand2GainLevel();
        refreshGraph();
    }

    @Override
    public void onBand2FreqChanged() {
        mBand2Freq.setProgress(mBand2FreqMapper.mixer2progress(mController.getBand2Freq()));
        refreshBand2FreqLevel();
        refreshGraph();
    }

    @Override
    public void onBand2QChanged() {
        // Q has no control in this view, so a Q change only redraws the graph.
        refreshGraph();
    }

    @Override
    public void onBand3GainChanged() {
        mBand3Gain.setProgress(mGainMapper.mixer2progress(mController.getBand3Gain()));
        refreshBand3GainLevel();
        refreshGraph();
    }

    @Override
    public void onBand3FreqChanged() {
        mBand3Freq.setProgress(mBand3FreqMapper.mixer2progress(mController.getBand3Freq()));
        refreshBand3FreqLevel();
        refreshGraph();
    }

    @Override
    public void onBand3QChanged() {
        refreshGraph();
    }

    @Override
    public void onBand4GainChanged() {
        mBand4Gain.setProgress(mGainMapper.mixer2progress(mController.getBand4Gain()));
        refreshBand4GainLevel();
        refreshGraph();
    }

    @Override
    public void onBand4FreqChanged() {
        // Band 4 frequency has no slider here either; only the graph reflects the change.
        refreshGraph();
    }

    @Override
    public void onBand1SmoothChanged() {
        // do nothing in easy view
    }

    @Override
    public void onBand4SmoothChanged() {
        // do nothing in easy view
    }
}
