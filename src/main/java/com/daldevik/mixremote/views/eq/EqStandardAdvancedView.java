/*
 * Builds and drives a four-band equalizer panel: a response graph on top and, for each band, rows
 * of sliders with value labels and tap areas for gain, frequency and, on bands 2 and 3 only, Q.
 * Values move two ways. A slider drag is converted by the matching mapper's progress2mixer and
 * sent to the controller through its onBandN...Changed(value) methods. The parameterless
 * onBandN...Changed overrides read the value back from the controller, move the slider, rewrite
 * the label and redraw the graph. Gain and Q mappers are shared by all bands, frequency mappers
 * are one per band, and onInit loads every control from the controller.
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

/**
 * Lays every widget out in absolute coordinates: bands sit in columns at x = 0, 179, 360 and 541,
 * and parameters in rows at y = 357 for gain, 437 for frequency and 517 for Q.
 */
public class EqStandardAdvancedView extends EqMainView
{
    // View objects.
    protected EqGraph mGraph;
    
    /**
     * Band 1 controls. Each parameter has three widgets: the Slider the user drags, a TextView
     * showing the formatted value, and a display View that opens a value popup when tapped.
     */
    protected Slider mBand1Gain;
    protected TextView mBand1GainLevel;
    protected View mBand1GainDisplay;
    protected Slider mBand1Freq;
    protected TextView mBand1FreqLevel;
    protected View mBand1FreqDisplay;
    
    /**
     * Band 2 is one of the two bands with a Q control, matching the three-value setBand2Values
     * call in refreshGraph.
     */
    protected Slider mBand2Gain;
    protected TextView mBand2GainLevel;
    protected View mBand2GainDisplay;
    protected Slider mBand2Freq;
    protected TextView mBand2FreqLevel;
    protected View mBand2FreqDisplay;
    protected Slider mBand2Q;
    protected TextView mBand2QLevel;
    protected View mBand2QDisplay;

    /**
     * Band 3 controls, the same set as band 2, placed in the x = 360 column.
     */
    protected Slider mBand3Gain;
    protected TextView mBand3GainLevel;
    protected View mBand3GainDisplay;
    protected Slider mBand3Freq;
    protected TextView mBand3FreqLevel;
    protected View mBand3FreqDisplay;
    protected Slider mBand3Q;
    protected TextView mBand3QLevel;
    protected View mBand3QDisplay;

    /**
     * Band 4 controls; like band 1 it has gain and frequency but no Q, so its graph update takes
     * two values.
     */
    protected Slider mBand4Gain;
    protected TextView mBand4GainLevel;
    protected View mBand4GainDisplay;
    protected Slider mBand4Freq;
    protected TextView mBand4FreqLevel;
    protected View mBand4FreqDisplay;

    /**
     * The controller is passed to EqMainView and used here as mController; every slider listener
     * and refresh method reads or writes through it.
     */
    public EqStandardAdvancedView(Context context, EqView controller)
    {
        super(context, controller);
        
        setBackgroundResource(R.drawable.equalizer_standard);
        
        // addViews runs inside the constructor, so a subclass overriding it or any addBand method
        // executes before the subclass's own field initializers have run.
        addViews();
    }
    
    /**
     * Every band field must be assigned here before onInit or any change callback runs, since
     * those dereference all of them without null checks.
     */
    protected void addViews()
    {
        addGraph();
        
        addBand1();
        addBand2();
        addBand3();
        addBand4();
    }
    
    /**
     * The graph is placed at 45, 20 with EqGraph's own WIDTH and HEIGHT; refreshGraph later feeds
     * it the converted values of all bands.
     */
    protected void addGraph()
    {
        mGraph = new EqGraph(getContext());
        Utils.addView(this, mGraph, EqGraph.WIDTH, EqGraph.HEIGHT, 45, 20, WIDTH, HEIGHT);
    }

    protected void addBand1()
    {
        mBand1Gain = addGainSlider(0);
        // User drag path: the label is refreshed from the controller's stored value, then the new
        // progress, mapped to a mixer value, is sent to the controller.
        mBand1Gain.setOnSliderChangeListener(new Slider.OnSliderChangeListener()
        {
            public void onProgressChanged(Slider slider, float progress)
            {
                refreshBand1GainLevel();
                // progress2mixer turns the slider position into the controller's units; the same
                // mapper's mixer2progress does the reverse in onBand1GainChanged.
                mController.onBand1GainChanged(mGainMapper.progress2mixer(progress));
            }
        });
        mBand1GainLevel = addGainLevelTextView(0);
        mBand1GainDisplay = addGainDisplay(0);
        // Tapping the display area opens a ValuePopupView that receives this slider, the gain
        // mapper and the gain popup formatter.
        mBand1GainDisplay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The context must implement Scaled, otherwise the cast throws ClassCastException;
                // the scale is read anew on every tap, so a changed scale reaches the next popup.
                float scale = ((Scaled) getContext()).getScale();
                // The popup title is built from mGainNameFormat with the band number, here 1; the
                // other bands pass 2, 3 and 4.
                ValuePopupView view = new ValuePopupView(getContext(), String.format(mGainNameFormat, 1),
                        mBand1Gain, mGainMapper, mGainPopupFormatter);
                // The popup view and its children are scaled by the same factor that is passed to
                // the window and to showPopupScaled, which anchors it on the tapped display.
                Utils.scaleViewAndChildren(view, scale);
                CustomPopupWindow popup =
                        new CustomPopupWindow(view, scale);
                view.showPopupScaled(popup, mBand1GainDisplay, scale);
            }
        });

        // Frequency uses mBand1FreqMapper rather than a shared mapper, so band 1's slider-to-mixer
        // conversion is separate from the other bands'.
        mBand1Freq = addFreqSlider(0);
        mBand1Freq.setOnSliderChangeListener(new Slider.OnSliderChangeListener()
        {
            public void onProgressChanged(Slider slider, float progress)
            {
                refreshBand1FreqLevel();
                mController.onBand1FreqChanged(mBand1FreqMapper.progress2mixer(progress));
            }
        });
        mBand1FreqLevel = addFreqLevelTextView(0);
        mBand1FreqDisplay = addFreqDisplay(0);
        mBand1FreqDisplay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                float scale = ((Scaled) getContext()).getScale();
                ValuePopupView view = new ValuePopupView(getContext(), String.format(mFrequencyNameFormat, 1),
                        mBand1Freq, mBand1FreqMapper, mFrequencyPopupFormatter);
                Utils.scaleViewAndChildren(view, scale);
                CustomPopupWindow popup =
                        new CustomPopupWindow(view, scale);
                view.showPopupScaled(popup, mBand1FreqDisplay, scale);
            }
        });
    }
    
    /**
     * Same wiring as addBand1 in the x = 179 column, plus a Q row; popup titles use band number 2.
     */
    protected void addBand2()
    {
        mBand2Gain = addGainSlider(179);
        mBand2Gain.setOnSliderChangeListener(new Slider.OnSliderChangeListener()
        {
            public void onProgressChanged(Slider slider, float progress)
            {
                refreshBand2GainLevel();
                mController.onBand2GainChanged(mGainMapper.progress2mixer(progress));
            }
        });
        mBand2GainLevel = addGainLevelTextView(179);
        mBand2GainDisplay = addGainDisplay(179);
        mBand2GainDisplay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                float scale = ((Scaled) getContext()).getScale();
                ValuePopupView view = new ValuePopupView(getContext(), String.format(mGainNameFormat, 2),
                        mBand2Gain, mGainMapper, mGainPopupFormatter);
                Utils.scaleViewAndChildren(view, scale);
                CustomPopupWindow popup =
                        new CustomPopupWindow(view, scale);
                view.showPopupScaled(popup, mBand2GainDisplay, scale);
            }
        });

        mBand2Freq = addFreqSlider(179);
        mBand2Freq.setOnSliderChangeListener(new Slider.OnSliderChangeListener()
        {
            public void onProgressChanged(Slider slider, float progress)
            {
                refreshBand2FreqLevel();
                mController.onBand2FreqChanged(mBand2FreqMapper.progress2mixer(progress));
            }
        });
        mBand2FreqLevel = addFreqLevelTextView(179);
        mBand2FreqDisplay = addFreqDisplay(179);
        mBand2FreqDisplay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                float scale = ((Scaled) getContext()).getScale();
                ValuePopupView view = new ValuePopupView(getContext(), String.format(mFrequencyNameFormat, 2),
                        mBand2Freq, mBand2FreqMapper, mFrequencyPopupFormatter);
                Utils.scaleViewAndChildren(view, scale);
                CustomPopupWindow popup =
                        new CustomPopupWindow(view, scale);
                view.showPopupScaled(popup, mBand2FreqDisplay, scale);
            }
        });
        
        // The Q slider uses the shared mQMapper, which band 3 also uses, and sits in the y = 517
        // row.
        mBand2Q = addQSlider(179);
        mBand2Q.setOnSliderChangeListener(new Slider.OnSliderChangeListener()
        {
            public void onProgressChanged(Slider slider, float progress)
            {
                refreshBand2QLevel();
                mController.onBand2QChanged(mQMapper.progress2mixer(progress));
            }
        });
        mBand2QLevel = addQLevelTextView(179);
        mBand2QDisplay = addQDisplay(179);
        mBand2QDisplay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                float scale = ((Scaled) getContext()).getScale();
                ValuePopupView view = new ValuePopupView(getContext(), String.format(mQNameFormat, 2),
                        mBand2Q, mQMapper, mQPopupFormatter);
                Utils.scaleViewAndChildren(view, scale);
                CustomPopupWindow popup =
                        new CustomPopupWindow(view, scale);
                view.showPopupScaled(popup, mBand2QDisplay, scale);
            }
        });
    }
    
    /**
     * Mirrors addBand2 at x = 360, with band number 3 in popup titles and band 3 controller calls.
     */
    protected void addBand3()
    {
        mBand3Gain = addGainSlider(360);
        mBand3Gain.setOnSliderChangeListener(new Slider.OnSliderChangeListener()
        {
            public void onProgressChanged(Slider slider, float progress)
            {
                refreshBand3GainLevel();
                mController.onBand3GainChanged(mGainMapper.progress2mixer(progress));
            }
        });
        mBand3GainLevel = addGainLevelTextView(360);
        mBand3GainDisplay = addGainDisplay(360);
        mBand3GainDisplay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                float scale = ((Scaled) getContext()).getScale();
                ValuePopupView view = new ValuePopupView(getContext(), String.format(mGainNameFormat, 3),
                        mBand3Gain, mGainMapper, mGainPopupFormatter);
                Utils.scaleViewAndChildren(view, scale);
                CustomPopupWindow popup =
                        new CustomPopupWindow(view, scale);
                view.showPopupScaled(popup, mBand3GainDisplay, scale);
            }
        });

        mBand3Freq = addFreqSlider(360);
        mBand3Freq.setOnSliderChangeListener(new Slider.OnSliderChangeListener()
        {
            public void onProgressChanged(Slider slider, float progress)
            {
                refreshBand3FreqLevel();
                mController.onBand3FreqChanged(mBand3FreqMapper.progress2mixer(progress));
            }
        });
        mBand3FreqLevel = addFreqLevelTextView(360);
        mBand3FreqDisplay = addFreqDisplay(360);
        mBand3FreqDisplay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                float scale = ((Scaled) getContext()).getScale();
                ValuePopupView view = new ValuePopupView(getContext(), String.format(mFrequencyNameFormat, 3),
                        mBand3Freq, mBand3FreqMapper, mFrequencyPopupFormatter);
                Utils.scaleViewAndChildren(view, scale);
                CustomPopupWindow popup =
                        new CustomPopupWindow(view, scale);
                view.showPopupScaled(popup, mBand3FreqDisplay, scale);
            }
        });
        
        mBand3Q = addQSlider(360);
        mBand3Q.setOnSliderChangeListener(new Slider.OnSliderChangeListener()
        {
            public void onProgressChanged(Slider slider, float progress)
            {
                refreshBand3QLevel();
                mController.onBand3QChanged(mQMapper.progress2mixer(progress));
            }
        });
        mBand3QLevel = addQLevelTextView(360);
        mBand3QDisplay = addQDisplay(360);
        mBand3QDisplay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                float scale = ((Scaled) getContext()).getScale();
                ValuePopupView view = new ValuePopupView(getContext(), String.format(mQNameFormat, 3),
                        mBand3Q, mQMapper, mQPopupFormatter);
                Utils.scaleViewAndChildren(view, scale);
                CustomPopupWindow popup =
                        new CustomPopupWindow(view, scale);
                view.showPopupScaled(popup, mBand3QDisplay, scale);
            }
        });
    }
    
    /**
     * Mirrors addBand1 at x = 541 with band number 4: gain and frequency only, no Q row.
     */
    protected void addBand4()
    {
        mBand4Gain = addGainSlider(541);
        mBand4Gain.setOnSliderChangeListener(new Slider.OnSliderChangeListener()
        {
            public void onProgressChanged(Slider slider, float progress)
            {
                refreshBand4GainLevel();
                mController.onBand4GainChanged(mGainMapper.progress2mixer(progress));
            }
        });
        mBand4GainLevel = addGainLevelTextView(541);
        mBand4GainDisplay = addGainDisplay(541);
        mBand4GainDisplay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                float scale = ((Scaled) getContext()).getScale();
                ValuePopupView view = new ValuePopupView(getContext(), String.format(mGainNameFormat, 4),
                        mBand4Gain, mGainMapper, mGainPopupFormatter);
                Utils.scaleViewAndChildren(view, scale);
                CustomPopupWindow popup =
                        new CustomPopupWindow(view, scale);
                view.showPopupScaled(popup, mBand4GainDisplay, scale);
            }
        });

        mBand4Freq = addFreqSlider(541);
        mBand4Freq.setOnSliderChangeListener(new Slider.OnSliderChangeListener()
        {
            public void onProgressChanged(Slider slider, float progress)
            {
                refreshBand4FreqLevel();
                mController.onBand4FreqChanged(mBand4FreqMapper.progress2mixer(progress));
            }
        });
        mBand4FreqLevel = addFreqLevelTextView(541);
        mBand4FreqDisplay = addFreqDisplay(541);
        mBand4FreqDisplay.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                float scale = ((Scaled) getContext()).getScale();
                ValuePopupView view = new ValuePopupView(getContext(), String.format(mFrequencyNameFormat, 4),
                        mBand4Freq, mBand4FreqMapper, mFrequencyPopupFormatter);
                Utils.scaleViewAndChildren(view, scale);
                CustomPopupWindow popup =
                        new CustomPopupWindow(view, scale);
                view.showPopupScaled(popup, mBand4FreqDisplay, scale);
            }
        });
    }
    
    /**
     * Row helpers fix the y coordinate for a parameter and leave only the column x to the caller;
     * gain rows are at y = 357.
     */
    protected Slider addGainSlider(int x)
    {
        return addSlider(x, 357);
    }

    protected TextView addGainLevelTextView(int x)
    {
        return addLevelTextView(x, 357);
    }

    protected View addGainDisplay(int x)
    {
        return addDisplay(x, 357);
    }

    /**
     * Frequency row at y = 437, 80 units below the gain row.
     */
    protected Slider addFreqSlider(int x)
    {
        return addSlider(x, 437);
    }

    protected TextView addFreqLevelTextView(int x)
    {
        return addLevelTextView(x, 437);
    }

    protected View addFreqDisplay(int x)
    {
        return addDisplay(x, 437);
    }

    /**
     * Q row at y = 517, another 80 units down; only bands 2 and 3 call these.
     */
    protected Slider addQSlider(int x)
    {
        return addSlider(x, 517);
    }

    protected TextView addQLevelTextView(int x)
    {
        return addLevelTextView(x, 517);
    }

    protected View addQDisplay(int x)
    {
        return addDisplay(x, 517);
    }

    /**
     * Track and thumb bitmaps are fetched from the single BitmapManager instance for every slider
     * created here.
     */
    protected Slider addSlider(int x, int y)
    {
        Slider slider = new Slider(getContext(),
                BitmapManager.getInstance().getSliderTrack(), BitmapManager.getInstance().getSliderThumb());
        // The slider box is 179 by 41 and shifted 3 left of the column x; for band 3 frequency (x
        // = 360, y = 437) it lands at 357, 437.
        Utils.addView(this, slider, 179, 41, x-3, y, WIDTH, HEIGHT);
        return slider;
    }
    
    /**
     * The display is a plain View with no content of its own that serves only as the tap target.
     */
    protected View addDisplay(int x, int y)
    {
        View display = new View(getContext());
        // Offset to x + 12, y - 29 with size 151 by 32, so for band 3 frequency it sits at 372,
        // 408, above the slider row; unlike addSlider, this call passes no WIDTH and HEIGHT.
        Utils.addView(this, display, 151, 32, x+12, y-29);
        return display;
    }
    
    /**
     * The label goes to x + 73, y - 24, which is 61 right of and 5 below the display's corner; for
     * band 3 frequency that is 433, 413. Its colour comes from R.color.strip_level.
     */
    protected TextView addLevelTextView(int x, int y)
    {
        TextView text =
                Utils.addTextView(this, 14, ContextCompat.getColor(getContext(), R.color.strip_level),
                        77, x+73, y-24);
        return text;
    }
    
    /**
     * Rebuilds the whole curve from the controller's current values each time, converting each
     * with mixer2value: the shared gain mapper for all gains, each band's own frequency mapper,
     * and mQMapper for the two Q values. Any single parameter change therefore redraws from all
     * ten values.
     */
    protected void refreshGraph()
    {
        mGraph.setBand1Values(mGainMapper.mixer2value(mController.getBand1Gain()),
                mBand1FreqMapper.mixer2value(mController.getBand1Freq()));
        mGraph.setBand2Values(mGainMapper.mixer2value(mController.getBand2Gain()),
                mBand2FreqMapper.mixer2value(mController.getBand2Freq()), mQMapper.mixer2value(mController.getBand2Q()));
        mGraph.setBand3Values(mGainMapper.mixer2value(mController.getBand3Gain()),
                mBand3FreqMapper.mixer2value(mController.getBand3Freq()), mQMapper.mixer2value(mController.getBand3Q()));
        mGraph.setBand4Values(mGainMapper.mixer2value(mController.getBand4Gain()),
                mBand4FreqMapper.mixer2value(mController.getBand4Freq()));
    }

    
    /**
     * Labels always show the controller's stored value, not the slider's position, converted by
     * mixer2value and then formatted; the same pattern holds for every refresh method below.
     */
    protected void refreshBand1GainLevel()
    {
        mBand1GainLevel.setText(mGainFormatter.format(mGainMapper.mixer2value(mController.getBand1Gain())));
    }
    
    protected void refreshBand1FreqLevel()
    {
        mBand1FreqLevel.setText(mFrequencyFormatter.format(mBand1FreqMapper.mixer2value(mController.getBand1Freq())));
    }

    protected void refreshBand2GainLevel()
    {
        mBand2GainLevel.setText(mGainFormatter.format(mGainMapper.mixer2value(mController.getBand2Gain())));
    }
    
    protected void refreshBand2FreqLevel()
    {
        mBand2FreqLevel.setText(mFrequencyFormatter.format(mBand2FreqMapper.mixer2value(mController.getBand2Freq())));
    }

    /**
     * Q labels use mQFormatter, separate from the gain and frequency formatters.
     */
    protected void refreshBand2QLevel()
    {
        mBand2QLevel.setText(mQFormatter.format(mQMapper.mixer2value(mController.getBand2Q())));
    }

    protected void refreshBand3GainLevel()
    {
        mBand3GainLevel.setText(mGainFormatter.format(mGainMapper.mixer2value(mController.getBand3Gain())));
    }
    
    protected void refreshBand3FreqLevel()
    {
        mBand3FreqLevel.setText(mFrequencyFormatter.format(mBand3FreqMapper.mixer2value(mController.getBand3Freq())));
    }

    protected void refreshBand3QLevel()
    {
        mBand3QLevel.setText(mQFormatter.format(mQMapper.mixer2value(mController.getBand3Q())));
    }

    protected void refreshBand4GainLevel()
    {
        mBand4GainLevel.setText(mGainFormatter.format(mGainMapper.mixer2value(mController.getBand4Gain())));
    }
    
    protected void refreshBand4FreqLevel()
    {
        mBand4FreqLevel.setText(mFrequencyFormatter.format(mBand4FreqMapper.mixer2value(mController.getBand4Freq())));
    }

    /**
     * Brings every slider, label and the graph in line with the controller, band by band; the
     * sliders use setProgressNotifyConstrained here, whereas the change callbacks below use
     * setProgress.
     */
    @Override
    public void onInit()
    {
        // Each slider is positioned first and its label refreshed right after from the same
        // controller value.
        mBand1Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand1Gain()));
        refreshBand1GainLevel();
        mBand1Freq.setProgressNotifyConstrained(mBand1FreqMapper.mixer2progress(mController.getBand1Freq()));
        refreshBand1FreqLevel();

        mBand2Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand2Gain()));
        refreshBand2GainLevel();
        mBand2Freq.setProgressNotifyConstrained(mBand2FreqMapper.mixer2progress(mController.getBand2Freq()));
        refreshBand2FreqLevel();
        mBand2Q.setProgressNotifyConstrained(mQMapper.mixer2progress(mController.getBand2Q()));
        refreshBand2QLevel();

        mBand3Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand3Gain()));
        refreshBand3GainLevel();
        mBand3Freq.setProgressNotifyConstrained(mBand3FreqMapper.mixer2progress(mController.getBand3Freq()));
        refreshBand3FreqLevel();
        mBand3Q.setProgressNotifyConstrained(mQMapper.mixer2progress(mController.getBand3Q()));
        refreshBand3QLevel();

        mBand4Gain.setProgressNotifyConstrained(mGainMapper.mixer2progress(mController.getBand4Gain()));
        refreshBand4GainLevel();
        mBand4Freq.setProgressNotifyConstrained(mBand4FreqMapper.mixer2progress(mController.getBand4Freq()));
        refreshBand4FreqLevel();
        
        // The graph is redrawn once at the end rather than after each parameter.
        refreshGraph();
    }

    /**
     * Called when the controller reports a new band 1 gain: the stored value is mapped back to
     * slider progress with mixer2progress, then the label and graph follow.
     */
    @Override
    public void onBand1GainChanged()
    {
        mBand1Gain.setProgress(mGainMapper.mixer2progress(mController.getBand1Gain()));
        refreshBand1GainLevel();
        refreshGraph();
    }

    @Override
    public void onBand1FreqChanged()
    {
        mBand1Freq.setProgress(mBand1FreqMapper.mixer2progress(mController.getBand1Freq()));
        refreshBand1FreqLevel();
        refreshGraph();
    }

    /**
     * Band 1 has no smoothing control in this layout, so this notification changes nothing.
     */
    @Override
    public void onBand1SmoothChanged()
    {
    }

    @Override
    public void onBand2GainChanged()
    {
        mBand2Gain.setProgress(mGainMapper.mixer2progress(mController.getBand2Gain()));
        refreshBand2GainLevel();
        refreshGraph();
    }

    @Override
    public void onBand2FreqChanged()
    {
        mBand2Freq.setProgress(mBand2FreqMapper.mixer2progress(mController.getBand2Freq()));
        refreshBand2FreqLevel();
        refreshGraph();
    }

    /**
     * Same pattern for Q, using mQMapper for the slider position and the label alike.
     */
    @Override
    public void onBand2QChanged()
    {
        mBand2Q.setProgress(mQMapper.mixer2progress(mController.getBand2Q()));
        refreshBand2QLevel();
        refreshGraph();
    }

    @Override
    public void onBand3GainChanged()
    {
        mBand3Gain.setProgress(mGainMapper.mixer2progress(mController.getBand3Gain()));
        refreshBand3GainLevel();
        refreshGraph();
    }

    @Override
    public void onBand3FreqChanged()
    {
        mBand3Freq.setProgress(mBand3FreqMapper.mixer2progress(mController.getBand3Freq()));
        refreshBand3FreqLevel();
        refreshGraph();
    }

    @Override
    public void onBand3QChanged()
    {
        mBand3Q.setProgress(mQMapper.mixer2progress(mController.getBand3Q()));
        refreshBand3QLevel();
        refreshGraph();
    }

    @Override
    public void onBand4GainChanged()
    {
        mBand4Gain.setProgress(mGainMapper.mixer2progress(mController.getBand4Gain()));
        refreshBand4GainLevel();
        refreshGraph();
    }

    @Override
    public void onBand4FreqChanged()
    {
        mBand4Freq.setProgress(mBand4FreqMapper.mixer2progress(mController.getBand4Freq()));
        refreshBand4FreqLevel();
        refreshGraph();
    }
    
    /**
     * Band 4 has no smoothing control here either, so the notification is ignored.
     */
    @Override
    public void onBand4SmoothChanged()
    {
    }

}
