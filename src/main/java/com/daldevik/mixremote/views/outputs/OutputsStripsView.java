/*
 * Horizontal scrolling row of output strips: one per aux out, then a phones strip, with spacer
 * images standing in for hidden aux strips. As a target listener it rechecks every strip on each
 * target change. Each strip is then shown or hidden opposite its spacer, and its name and number
 * are refreshed. Edit presses on a strip, and external edit commands, are passed to the
 * OnStripEditListener. The static buildStrip and setStripTexts are also used by OutputsEditView,
 * so both screens build and label strips alike.
 */
package com.daldevik.mixremote.views.outputs;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldevik.UpdateableView;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ActivableView;
import com.daldevik.views.ToggleImageButton;

import java.util.ArrayList;

public class OutputsStripsView extends HorizontalScrollView implements OscMessageDispatcher.TargetListener, ActivableView, UpdateableView {

    protected final OscManager mOscManager;
    protected final OscMessageDispatcher mOscMessageDispatcher;
    protected final Strip.OnStripEditListener mOnStripEditListener;

    protected LinearLayout mMainView;
    protected ArrayList<Strip> mStrip = new ArrayList<Strip>();

    protected OscMessageDispatcher.PageDispatcher mPageDispatcher;

    private boolean mIsActive = false;

    public OutputsStripsView(Context context, OscManager oscManager, String address, Strip.OnStripEditListener listener) {
        super(context);
        mOscManager = oscManager;
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();
        // The aux-out page dispatcher is what requestUpdate uses to send updates through the
        // manager.
        mPageDispatcher = mOscMessageDispatcher.getPage(OscManager.OSC_AUXOUT_PAGE);
        mOnStripEditListener = listener;
        init();
    }


    /*****************************************
     * CONSTRUCTION
     */

    protected void init() {
        this.setHorizontalScrollBarEnabled(false);
        this.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.addMainView();
        // Registration happens at construction, so target changes reconfigure strips from then on.
        mOscMessageDispatcher.registerTargetListener(this);
    }

    protected void addMainView() {
        mMainView = new LinearLayout(getContext());
        mMainView.setOrientation(LinearLayout.HORIZONTAL);
        // The row is sized for eight strip widths whatever the number of strips and spacers.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Strip.WIDTH * 8, Strip.HEIGHT);
        mMainView.setLayoutParams(params);
        this.addStrips();
        this.addView(mMainView);
    }

    protected void addStrips() {
        // Aux strips use channels 1 to OSC_AUXOUTS, so mStrip index = channel - 1, which
        // onFadersAuxOutEdit relies on.
        for (int i = 1; i <= OscManager.OSC_AUXOUTS; i++) this.addStrip(OscManager.OSC_AUXOUT_PAGE, i);
        // Spacers are added before the phones strip, so only aux strips get a spacer tag. The row
        // order is aux strips, their spacers, one extra spacer, then phones.
        this.addStripSpacers();
        this.addStrip(OscManager.OSC_PHONES_PAGE, 0);
    }

    public Strip getStrip(int n) {
        return mStrip.get(n);
    }

    public static Strip buildStrip(Context context, OscManager oscManager, int page, int channel) {
        OscMessageDispatcher oscMessageDispatcher = OscMessageDispatcher.getInstance();
        // Encoder is 1 on the aux-out page and 2 on any other page, such as phones.
        int encoder = page == OscManager.OSC_AUXOUT_PAGE ? 1 : 2;
        Strip strip = new Strip
        (
                context,
                oscManager,
                encoder,
                page,
                channel,
                false,
                false,
                Strip.getFadersBackgroundResource(Strip.hasMeters(channel)),
                Strip.getFaderThumbGrey(),
                Strip.getDefaultNameColor(),
                Strip.getIdentifierColor(page),
                Strip.hasEdit(page, channel),
                Strip.hasPan(page, channel),
                true,
                Strip.hasMeters(channel),
                Strip.hasSolo(page, channel),
                Strip.hasPrePost(page, channel),
                oscMessageDispatcher.getPersonalMix(),
                false
        );
        // Strips start hidden until configureStrip finds their channel valid.
        strip.setVisibility(View.GONE);

        return strip;
    }

    public static void setStripTexts(Strip strip) {
        int page = strip.getPage();
        int channel = strip.getChannel();

        String[] outputs = OscMessageDispatcher.getInstance().getOutputsChannelNames();

        if (page == OscManager.OSC_AUXOUT_PAGE) {
            // For example, channel 3 with an offset of 0 shows outputs[3] as its name and "03" as
            // its number.
            int offset = OscManager.getChannelOffset(channel);
            strip.setNameText(outputs[channel]);
            strip.setChannelText(String.format("%02d", channel - offset));
        } else {
            strip.setNameText("PHONES");
            // The phones strip gets a fixed name and no channel number.
            strip.setChannelText(null);
        }
    }

    protected Strip addStrip(int page, int channel) {
        Strip strip = this.addStrip(buildStrip(getContext(), getManager(), page, channel));
        strip.setOnStripChangeListener(new Strip.OnStripChangeListener() {
            @Override
            public void onEditChanged(Strip strip, ToggleImageButton button, boolean isOn) {
                if (mOnStripEditListener != null) mOnStripEditListener.onEdit(strip);
            }
        });
        mStrip.add(strip);
        return strip;
    }

    protected Strip addStrip(Strip strip) {
        strip.setLayoutParams(new LinearLayout.LayoutParams(Strip.WIDTH, Strip.HEIGHT));
        mMainView.addView(strip);
        return strip;
    }

    protected void addStripSpacers() {
        for (Strip strip : mStrip) this.addStripSpacer(strip);
        this.addStripSpacer();
    }

    protected void addStripSpacer(Strip strip) {
        // The spacer is kept in the strip's tag so configureStrip can toggle it.
        strip.setTag(this.addStripSpacer());
    }

    protected ImageView addStripSpacer() {
        ImageView spacer = new ImageView(getContext());
        spacer.setBackgroundResource(R.drawable.strip_spacer);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(Strip.WIDTH, Strip.HEIGHT));
        mMainView.addView(spacer);
        return spacer;
    }

    /*****************************************
     * UTILS
     */

    private void configureStrip(Strip strip) {
        int page = strip.getPage();
        int channel = strip.getChannel();

        boolean isOutputChannelValid = OscManager.isOutputChannelValid(page, channel);
        // The phones strip has no tag, so spacer is null and only the strip itself is toggled.
        View spacer = (View) strip.getTag();

        // A strip and its spacer are never visible together, so each hidden aux strip is replaced
        // by one spacer and the row keeps its width.
        strip.setVisibility(isOutputChannelValid ? View.VISIBLE : View.GONE);
        if (spacer != null) spacer.setVisibility(isOutputChannelValid ? View.GONE : View.VISIBLE);

        setStripTexts(strip);
    }

    private void configureAllStrips() {
        for (Strip strip : mStrip) this.configureStrip(strip);
    }


    /*****************************************
     * INTERFACE TargetListener
     */

    @Override
    public void onTargetChanged(OscManager.Target target) {
        this.configureAllStrips();
    }



    /*****************************************
     * INTERFACE ActivableView
     */

    @Override
    public void setActive(boolean active) {
        if (active != mIsActive) {
            mIsActive = active;
            // Only a change from inactive to active registers with the manager.
            if (active) mOscManager.setActiveView(this);
        }
    }


    /*****************************************
     * INTERFACE UpdateableView
     */

    @Override
    public void requestUpdate() {
        if (mIsActive) {
            // Updates are sent only while active and when the aux-out page dispatcher exists.
            if (mPageDispatcher != null) mPageDispatcher.sendUpdate(mOscManager);
        }
    }


    /*****************************************
     * CONTROL
     */

    public void onFadersAuxOutEdit(int channel) {
        // channel is 1-based: channel 1 selects mStrip index 0, and a value outside 1 to
        // OSC_AUXOUTS reaches the wrong strip or throws.
        if (mOnStripEditListener != null) mOnStripEditListener.onEdit(mStrip.get(channel - 1));
    }

    public void onPhonesOutEdit() {
        // The phones strip is the last one added, so it sits at the end of mStrip.
        if (mOnStripEditListener != null) mOnStripEditListener.onEdit(mStrip.get(mStrip.size() - 1));
    }


    /*****************************************
     * GETTERS
     */

    public OscManager getManager() {
        return mOscManager;
    }


}
