/*
 * Builds a vertical amp/cabinet panel with a fixed-height main area for knobs and a footer that
 * shows the cabinet model below it. Subclasses supply the background, knob images, controls and on
 * button. The constructor runs init, so a subclass's setMainBackground and addControls run before
 * that subclass's field initializers. Knob moves go to the container as parameter changes. onInit
 * pulls the on/off state and cabinet model back from the container, then calls display.
 */
package com.daldevik.mixremote.views.multifx.amp;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.Knob;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public abstract class MultiFxAmpCabinetView extends LinearLayout {

    protected final OscManager mOscManager;
    protected final MultiFxAmpCabinetContainer mController;

    protected RelativeLayout mMainView;
    protected MultiFxAmpCabinetFooterView mFooter;

    protected ToggleImageButton mOn;

    public static int WIDTH = MultiFxAmpCabinetContainer.WIDTH;
    /**
     * The main area and footer share this height, so the footer gets HEIGHT - MAIN_HEIGHT.
     */
    public static int HEIGHT = MultiFxAmpCabinetContainer.HEIGHT - MultiFxAmpCabinetContainer.HEADER_HEIGHT;
    public static int MAIN_HEIGHT = 323;

    public MultiFxAmpCabinetView(Context context, OscManager oscManager, MultiFxAmpCabinetContainer controller) {
        super(context);
        mOscManager = oscManager;
        mController = controller;
        init();
    }

    protected void init() {
        setOrientation(LinearLayout.VERTICAL);
        // The main area must exist before the background and controls are set, because addKnob
        // places knobs inside mMainView.
        addMainView();
        setMainBackground();
        addFooter();
        this.addControls();
    }

    protected void addMainView() {
        mMainView = new RelativeLayout(getContext());
        mMainView.setBackgroundResource(R.drawable.multifx_detail_header);
        LayoutParams params = new LayoutParams(WIDTH, MAIN_HEIGHT);
        mMainView.setLayoutParams(params);
        this.addView(mMainView);
    }

    protected abstract int[] getKnobResources();

    protected void addFooter() {
        mFooter = new MultiFxAmpCabinetFooterView(getContext());
        LayoutParams params = new LayoutParams(WIDTH, HEIGHT - MAIN_HEIGHT);
        mFooter.setLayoutParams(params);
        this.addView(mFooter);
    }

    protected abstract void addControls();

    protected Knob addKnob(final int parameter, int left, int top) {
        // Every knob spans 0 to 1, and its progress goes to the container unchanged, tagged with
        // the parameter index captured here.
        Knob knob = new Knob(getContext(), this.getKnobResources(), 0f, 1f);
        knob.setOnKnobChangeListener(new Knob.OnKnobChangeListener() {

            @Override
            protected void onProgressChanged(Knob knob, float progress) {
                mController.onParameterChanged(parameter, progress);
            }
        });
        this.addKnob(knob, left, top);
        return knob;
    }

    protected void addKnob(Knob knob, int left, int top) {
        // Knobs are placed at a fixed 88 by 88 size at the given offset inside the main area.
        Utils.addView(mMainView, knob, 88, 88, left, top);
    }

    protected abstract void setMainBackground();

    protected abstract void addOnButton(int x, int y);

    public abstract void onInitControls();

    public abstract void onParameterChanged(int parameter);

    /*****************************************
     * GENERAL
     */

    public void onInit() {
        // setOnOff dereferences mOn, which this class never assigns, so a subclass must set it
        // before onInit runs.
        this.onInitControls();
        this.onOnOffChanged();
        this.onCabinetModelChanged();
        this.display();
    }

    public void onOnOffChanged() {
        this.setOnOff(mController.getOnOff());
    }

    public void onCabinetModelChanged() {
        mFooter.setCabinetModel(mController.getCabinetModel());
    }

    protected abstract void display();

    protected void setOnOff(boolean on) {
        mOn.setToggleState(on);
    }

    protected boolean getOnOff() {
        return mOn.isOn();
    }

}
