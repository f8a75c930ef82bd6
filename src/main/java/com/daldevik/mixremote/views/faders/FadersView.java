/*
 * Builds a fixed-size faders screen and switches it between page views and a strip editor. A
 * column of toggle buttons picks a page; each handler works out a page number and names, and
 * activateChildView applies them. It sets the page on the scrolling strips view, lights only the
 * chosen button, sets the label, configures the single bus strip on the right and tells
 * MainActivity which page is shown. onEdit stores mEditStrip and swaps the container for the edit
 * view. While editing, the arrow buttons step between editable strips instead of scrolling. A
 * target change re-reads the target, updates button visibility and returns to the inputs page.
 */
package com.daldevik.mixremote.views.faders;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.OnEditViewListener;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ActivableView;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;

/**
 * Holds the faders screen, acting as target listener, strip edit listener, edit view listener and
 * activable view.
 */
public class FadersView extends RelativeLayout implements OscMessageDispatcher.TargetListener, Strip.OnStripEditListener, OnEditViewListener, ActivableView {

    private RelativeLayout mContainerView;
    private ToggleImageButton mInputsButton;
    private ToggleImageButton mFx1Button;
    private ToggleImageButton mFx2Button;
    private ToggleImageButton mFx3Button;
    private ToggleImageButton mAux1Button;
    private ToggleImageButton mAux2Button;
    private ToggleImageButton mAux3Button;
    private ToggleImageButton mAux4Button;
    private ToggleImageButton mAux5Button;
    private ToggleImageButton mAux6Button;
    /**
     * Every page toggle created through addButton, so activateChildView can turn all of them off
     * except the chosen one.
     */
    private ArrayList<ToggleImageButton> mButton = new ArrayList<ToggleImageButton>();
    private FadersStripsView mStripsView;
    /**
     * Single bus strip shown beside the scrolling strips for FX and aux pages. It is hidden on the
     * inputs page, where no strip name is given.
     */
    private Strip mStrip;
    private TextView mLabel;
    private ImageButton mLeft;
    private ImageButton mRight;
    /**
     * Strip currently open in the edit view; null means not editing, which isEditing and the arrow
     * buttons rely on.
     */
    private Strip mEditStrip = null;
    private FadersEditView mEditView;
    /**
     * Last value passed to setActive. refreshActive combines it with edit view visibility.
     */
    private boolean mIsActive = false;
    private final OscManager mOscManager;
    protected final OscMessageDispatcher mOscMessageDispatcher;
    /**
     * Cached from the dispatcher at construction and refreshed in onTargetChanged; the page
     * handlers read it to choose page numbers and names.
     */
    private OscManager.Target mTarget;

    /**
     * Reads the target before init runs, so the page handlers work from the first click.
     */
    public FadersView(Context context, OscManager oscManager) {
        super(context);

        mOscManager = oscManager;
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();
        mTarget = mOscMessageDispatcher.getTarget();

        init();
    }

    /**
     * Children are built before the container gets its layout and is attached. The listener is
     * registered last, once all views that onTargetChanged touches exist.
     */
    private void init() {
        mContainerView = new RelativeLayout(getContext());

        addButtons();
        addStripsView();
        // The bus strip, arrow buttons and edit view go directly on this view, not in
        // mContainerView. Hiding the container in edit mode therefore leaves their visibility
        // unchanged.
        addStrip();
        addScrollButtons();
        addLabelTextView();
        addEditView();

        final int width = 1024;
        final int height = 650;
        LayoutParams containerLayout = new LayoutParams(width, height);
        containerLayout.leftMargin = 0;
        containerLayout.topMargin = 0;
        mContainerView.setLayoutParams(containerLayout);

        // The container is added after the bus strip, arrow buttons and edit view, so it is the
        // last child.
        addView(mContainerView);

        mOscMessageDispatcher.registerTargetListener(this);
    }

    /**
     * Lays out three stacked groups of 48-pixel-high buttons, each over a background sized for the
     * group. Example: the aux group starts at 247 with a background 288 = 6 × 48 high, giving tops
     * 247, 295, 343, 391, 439 and 487.
     */
    private void addButtons() {
        final int leftMargin1 = 6;
        final int topMargin1 = 7;
        Utils.addBackgroundImage(mContainerView, R.drawable.button_back, 89, 48, leftMargin1, topMargin1);
        mInputsButton = addButton(R.drawable.toggle_button_inputs_off, R.drawable.toggle_button_inputs_on, topMargin1);
        mInputsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputs();
            }
        });

        final int topMargin2 = 81;
        // 144 = 3 × 48, one slot for each FX button below.
        Utils.addBackgroundImage(mContainerView, R.drawable.buttons_fx_back, 89, 144, leftMargin1, topMargin2);
        mFx1Button = addButton(R.drawable.toggle_button_fx1_off, R.drawable.toggle_button_fx1_on, topMargin2);
        mFx1Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFx1();
            }
        });
        mFx2Button = addButton(R.drawable.toggle_button_fx2_off, R.drawable.toggle_button_fx2_on, topMargin2 + 48);
        mFx2Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFx2();
            }
        });
        mFx3Button = addButton(R.drawable.toggle_button_fx3_off, R.drawable.toggle_button_fx3_on, topMargin2 + 2 * 48);
        mFx3Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFx3();
            }
        });

        final int topMargin3 = 247;
        Utils.addBackgroundImage(mContainerView, R.drawable.buttons_aux_back, 89, 288, leftMargin1, topMargin3);
        mAux1Button = addButton(R.drawable.toggle_button_aux1_off, R.drawable.toggle_button_aux1_on, topMargin3);
        mAux1Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAux1();
            }
        });
        mAux2Button = addButton(R.drawable.toggle_button_aux2_off, R.drawable.toggle_button_aux2_on, topMargin3 + 48);
        mAux2Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAux2();
            }
        });
        mAux3Button = addButton(R.drawable.toggle_button_aux3_off, R.drawable.toggle_button_aux3_on, topMargin3 + 2 * 48);
        mAux3Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAux3();
            }
        });
        mAux4Button = addButton(R.drawable.toggle_button_aux4_off, R.drawable.toggle_button_aux4_on, topMargin3 + 3 * 48);
        mAux4Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAux4();
            }
        });
        mAux5Button = addButton(R.drawable.toggle_button_aux5_off, R.drawable.toggle_button_aux5_on, topMargin3 + 4 * 48);
        mAux5Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAux5();
            }
        });
        mAux6Button = addButton(R.drawable.toggle_button_aux6_off, R.drawable.toggle_button_aux6_on, topMargin3 + 5 * 48);
        mAux6Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAux6();
            }
        });
    }

    /**
     * The inputs page is page 1 with no label and no strip name, so activateStrip hides the bus
     * strip.
     */
    private void onInputs() {
        activateChildView(mInputsButton, null, 1, null);
    }

    private void onFx1() {
        final int page = 2;
        final String stripName = "FX1 SEND";
        activateChildView(mFx1Button, "FX1 - REVERB", page, stripName);
    }

    private void onFx2() {
        // Page and label depend on the target. For M08, FX2 goes to page 4 with label "FX2";
        // otherwise page 3 with "FX2 - DELAY".
        final int page = mTarget == OscManager.Target.M08 ? 4 : 3;
        final String stripName = "FX2 SEND";
        activateChildView(mFx2Button, (mTarget == OscManager.Target.M08) ? "FX2" : "FX2 - DELAY", page, stripName);
    }

    private void onFx3() {
        final int page = 4;
        final String stripName = "FX3 SEND";
        activateChildView(mFx3Button, "FX3", page, stripName);
    }

    /**
     * The label and bus strip name come from the dispatcher's output channel names. For M08: page
     * 9 and name index 5. Otherwise: page 5 and index 1. onAux2 follows the same pattern with 10/6
     * and 6/2.
     */
    private void onAux1() {
        final int page = mTarget == OscManager.Target.M08 ? 9 : 5;
        final String[] defaultChannelNames = OscMessageDispatcher.getInstance().getOutputsChannelNames();
        final String stripName = defaultChannelNames[mTarget == OscManager.Target.M08 ? 5 : 1];
        activateChildView(mAux1Button, stripName, page, stripName);
    }

    private void onAux2() {
        final int page = mTarget == OscManager.Target.M08 ? 10 : 6;
        final String[] defaultChannelNames = OscMessageDispatcher.getInstance().getOutputsChannelNames();
        final String stripName = defaultChannelNames[mTarget == OscManager.Target.M08 ? 6 : 2];
        activateChildView(mAux2Button, stripName, page, stripName);
    }

    /**
     * The remaining aux handlers use fixed pages 7 to 10 and name indexes 3 to 6.
     * refreshVisibility hides their buttons for M08.
     */
    private void onAux3() {
        final int page = 7;
        final String[] defaultChannelNames = OscMessageDispatcher.getInstance().getOutputsChannelNames();
        final String stripName = defaultChannelNames[3];
        activateChildView(mAux3Button, stripName, page, stripName);
    }

    private void onAux4() {
        final int page = 8;
        final String[] defaultChannelNames = OscMessageDispatcher.getInstance().getOutputsChannelNames();
        final String stripName = defaultChannelNames[4];
        activateChildView(mAux4Button, stripName, page, stripName);
    }

    private void onAux5() {
        final int page = 9;
        final String[] defaultChannelNames = OscMessageDispatcher.getInstance().getOutputsChannelNames();
        final String stripName = defaultChannelNames[5];
        activateChildView(mAux5Button, stripName, page, stripName);
    }

    private void onAux6() {
        final int page = 10;
        final String[] defaultChannelNames = OscMessageDispatcher.getInstance().getOutputsChannelNames();
        final String stripName = defaultChannelNames[6];
        activateChildView(mAux6Button, stripName, page, stripName);
    }

    /**
     * For M08 it hides the FX3 and aux 3–6 buttons; for any other target they are all visible. It
     * uses INVISIBLE, not GONE, so the layout positions of the other buttons stay the same.
     */
    protected void refreshVisibility() {
        mFx3Button.setVisibility(mTarget == OscManager.Target.M08 ? View.INVISIBLE : View.VISIBLE);
        mAux3Button.setVisibility(mTarget == OscManager.Target.M08 ? View.INVISIBLE : View.VISIBLE);
        mAux4Button.setVisibility(mTarget == OscManager.Target.M08 ? View.INVISIBLE : View.VISIBLE);
        mAux5Button.setVisibility(mTarget == OscManager.Target.M08 ? View.INVISIBLE : View.VISIBLE);
        mAux6Button.setVisibility(mTarget == OscManager.Target.M08 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Scrolls the strips view by one page in the given focus direction, using the scroll view's
     * page scroll.
     */
    private void scrollStripsViewLeft() {
        int direction = View.FOCUS_LEFT;
        mStripsView.pageScroll(direction);
    }

    private void scrollStripsViewRight() {
        int direction = View.FOCUS_RIGHT;
        mStripsView.pageScroll(direction);
    }

    /**
     * Each arrow has two roles. In edit mode it moves the editor to the neighbouring editable
     * strip; otherwise it scrolls the strips view.
     */
    private void addScrollButtons() {
        final int leftMargin = 9;
        final int topMargin = 562;

        mLeft = addScrollButton(R.drawable.button_left, 80, 80, leftMargin, topMargin);
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditing()) {
                    editPreviousStrip();
                } else {
                    scrollStripsViewLeft();
                }
            }
        });
        mRight = addScrollButton(R.drawable.button_right, 80, 80, 935, topMargin);
        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditing()) {
                    editNextStrip();
                } else {
                    scrollStripsViewRight();
                }
            }
        });
    }

    /**
     * Every toggle shares the same left margin and 89×48 size; only the vertical position differs.
     * Registering in mButton is what includes it in activateChildView's exclusive toggling.
     */
    private ToggleImageButton addButton(int resIdOff, int resIdOn, int topMargin) {
        final int leftMargin = 6;

        ToggleImageButton button = ToggleImageButton.addButton(mContainerView, resIdOff, resIdOn,
                89, 48, leftMargin, topMargin);
        mButton.add(button);
        return button;
    }

    private ImageButton addScrollButton(int resId, int w, int h, int leftMargin, int topMargin) {
        final int textId = -1;

        return Utils.addImageButton(this, resId, textId, w, h, leftMargin, topMargin);
    }

    private void setButtonToggleState(final ToggleImageButton button, boolean state) {
        button.setToggleState(state);
    }

    /**
     * The strips view is 8 strips wide at the same left margin as the label. It starts on page 1
     * and reports strip edits back to this view.
     */
    private void addStripsView() {
        final int nbStrips = 8;
        final int offset = 27;

        mStripsView = new FadersStripsView(getContext(), getManager(), null, 1, offset, this);
        final int width = nbStrips * Strip.WIDTH;
        final int height = Strip.HEIGHT;
        final int leftMargin = 103;
        final int topMargin = 7;
        Utils.addView(mContainerView, mStripsView, width, height, leftMargin, topMargin);
    }

    private void addStrip() {
        mStrip = new Strip(getContext(), getManager(), 1, 1, 0, false, false, Strip.getMainBackgroundResource(),
                Strip.getFaderThumbGrey(), Strip.getMainNameColor(), Strip.getDefaultIdentifierColor(), true,
                false, true, true, false, false, false, true);
        // Only the strip's edit button is handled here; onBusStripEdit decides which MainActivity
        // editor to open.
        mStrip.setOnStripChangeListener(new Strip.OnStripChangeListener() {
            @Override
            public void onEditChanged(Strip strip, ToggleImageButton button, boolean value) {
                onBusStripEdit(strip);
            }
        });
        LayoutParams layout = new LayoutParams(Strip.WIDTH, Strip.HEIGHT);
        layout.leftMargin = 922;
        layout.topMargin = 7;
        mStrip.setLayoutParams(layout);
        mStrip.setVisibility(View.INVISIBLE);
        addView(mStrip);
    }

    /**
     * The label spans the same 8-strip width and left margin as the strips view, so it lines up
     * under the strips.
     */
    private void addLabelTextView() {
        final float size = 14.0F;
        final int width = Strip.WIDTH * 8;
        final int leftMargin = 103;
        final int topMargin = 623;

        mLabel = Utils.addTextView(mContainerView, size, -1, width, leftMargin, topMargin);
    }

    /**
     * The edit view fills the whole 1024×650 area and starts hidden; setEditViewActive swaps it
     * with the container.
     */
    private void addEditView() {
        mEditView = new FadersEditView(getContext(), getManager(), this);
        final int width = 1024;
        final int height = 650;
        LayoutParams layout = new LayoutParams(width, height);
        layout.leftMargin = 0;
        layout.topMargin = 0;
        mEditView.setLayoutParams(layout);
        mEditView.setVisibility(View.INVISIBLE);
        addView(mEditView);
    }

    private void activateFirstView() {
        onInputs();
    }

    /**
     * Order: the strips view page is set first, then toggles, label and bus strip are updated.
     * MainActivity is notified last. A null labelText clears the label, and a null stripName hides
     * the bus strip. getContext() must be a MainActivity.
     */
    private void activateChildView(ToggleImageButton button, String labelText, int page, String stripName) {
        mStripsView.setPage(page);
        // Exactly one button ends up on, the one passed in. Passing a button not in mButton would
        // leave all of them off.
        for (ToggleImageButton button1 : mButton) {
            setButtonToggleState(button1, button1 == button);
        }
        mLabel.setText(labelText);
        activateStrip(page, stripName);

        ((MainActivity) getContext()).onPageActivation(page);
    }

    /**
     * Aux pages all map to OSC_AUXOUT_PAGE with a per-aux channel offset; other pages use offset
     * 0. The parameter is overwritten before the comparison, so a strip already on that page and
     * channel is not reconfigured.
     */
    public void setStripPage(int page) {
        final int channelOffset;
        if (OscManager.isAuxPage(page)) {
            channelOffset = OscManager.getAuxOutChannel(page);
            // aux pages share the aux outs strip page
            page = OscManager.OSC_AUXOUT_PAGE;
        } else {
            channelOffset = 0;
        }
        if (mStrip.getPage() == page && mStrip.getChannel() == channelOffset) {
            return;
        }
        mStrip.configure(1, page, channelOffset, true, false, Strip.getMainBackgroundResource(), Strip.getFaderThumbGrey(), Strip.getMainNameColor(), Strip.getDefaultIdentifierColor(), true,
                false, true, true, false, false, false, true);
    }

    /**
     * The page is configured before the name, and visibility follows whether a name was given.
     */
    private void activateStrip(int page, String stripName) {
        setStripPage(page);
        mStrip.setNameText(stripName);
        mStrip.setVisibility(stripName == null ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Exactly one of the container and the edit view is visible after this call. refreshActive
     * then moves the active state to whichever is shown.
     */
    private void setEditViewActive(boolean active) {
        mContainerView.setVisibility(active ? View.INVISIBLE : View.VISIBLE);
        mEditView.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        refreshActive();
    }

    private boolean isEditViewActive() {
        return mEditView.getVisibility() == View.VISIBLE;
    }

    private void editPreviousStrip() {
        Strip strip = getPreviousEditStrip();
        if (strip != null) {
            onEdit(strip);
        }
    }

    /**
     * Walks down from the channel before the edited strip to channel 1. It returns the first strip
     * that is not DCA, has an edit button and is visible, or null if none, in which case
     * editPreviousStrip does nothing.
     */
    private Strip getPreviousEditStrip() {
        if (mEditStrip == null) {
            return null;
        }
        for (int channel = mEditStrip.getChannel() - 1; channel >= 1; channel--) {
            Strip strip = mStripsView.getStrip(channel);
            if (!OscManager.isDCAChannel(channel) && strip.hasEdit() && strip.getVisibility() == View.VISIBLE) {
                return mStripsView.getStrip(channel);
            }
        }
        return null;
    }

    private void editNextStrip() {
        Strip strip = getNextEditStrip();
        if (strip != null) {
            onEdit(strip);
        }
    }

    /**
     * Mirrors getPreviousEditStrip upwards, up to the strips view's channel count. Example:
     * editing channel 3 with channel 4 hidden and channel 5 editable returns channel 5.
     */
    private Strip getNextEditStrip() {
        if (mEditStrip == null) {
            return null;
        }
        for (int channel = mEditStrip.getChannel() + 1; channel <= mStripsView.getChannels(); channel++) {
            Strip strip = mStripsView.getStrip(channel);
            if (!OscManager.isDCAChannel(channel) && strip.hasEdit() && strip.getVisibility() == View.VISIBLE) {
                return mStripsView.getStrip(channel);
            }
        }
        return null;
    }

    /**
     * DCA strips do not open the local editor. MainActivity handles them through a runnable that
     * Utils.runIf21xOrNewer gets, and this needs the context to also be a DialogFragmentSafe. Any
     * other strip becomes mEditStrip and is shown in the edit view. Calling this while already
     * editing just switches strips, which is how the arrows step through them.
     */
    @Override
    public void onEdit(Strip strip) {
        if (OscManager.isDCAChannel(strip.getChannel())) {
            Utils.runIf21xOrNewer((DialogFragmentSafe) getContext(), getManager(), new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) getContext()).onFadersDCAEdit();
                }
            });
        } else {
            mEditStrip = strip;
            mEditView.setEditStrip(strip);
            setEditViewActive(true);
        }
    }

    /**
     * Clears mEditStrip before hiding the editor, so the arrows go back to scrolling.
     */
    @Override
    public void onEditDone(Strip strip) {
        mEditStrip = null;
        setEditViewActive(false);
    }

    /**
     * The target is read from the dispatcher, not from the argument. The screen then resets to the
     * inputs page so no page hidden for the new target stays selected.
     */
    @Override
    public void onTargetChanged(OscManager.Target target) {
        mTarget = mOscMessageDispatcher.getTarget();
        refreshVisibility();
        activateFirstView();
    }

    /**
     * Aux-out strips open MainActivity's aux-out editor for their channel. FX pages open the FX
     * send editor for the page. Any other page is ignored.
     */
    private void onBusStripEdit(Strip strip) {
        if (strip.getPage() == OscManager.OSC_AUXOUT_PAGE) {
            ((MainActivity) getContext()).onFadersAuxOutEdit(strip.getChannel());
        } else if (OscManager.isFxPage(strip.getPage())) {
            ((MainActivity) getContext()).onFadersFxSendEdit(strip.getPage());
        }
    }

    /**
     * At most one child is active: the edit view while it is shown, otherwise the strips view.
     * Both are inactive when this view is inactive.
     */
    private void refreshActive() {
        mEditView.setActive(mIsActive && isEditViewActive());        
        mStripsView.setActive(mIsActive && !isEditViewActive());
    }

    /**
     * Repeated calls with the same value skip the refresh.
     */
    @Override
    public void setActive(boolean active) {
        if (active != mIsActive) {
            mIsActive = active;
            refreshActive();
        }
    }

    /**
     * Any open edit is closed first, so the editor does not stay in front of the inputs page.
     */
    public void onHome() {
        if (isEditing()) {
            onEditDone(mEditStrip);
        }
        activateChildView(mInputsButton, null, 1, null);
    }

    /**
     * Switches to the inputs page before looking up the channel, so getStrip reads from page 1.
     * The edit view gets its strip before it is told to open multi FX.
     */
    public void onOpenEditMultiFx(int channel) {
        activateChildView(mInputsButton, null, 1, null);
        onEdit(mStripsView.getStrip(channel));
        mEditView.onOpenMultiFx();
    }

    /**
     * Maps an aux-out channel back to its page button. For M08, channels 5 and 6 go to aux 1 and
     * 2, matching the 5 and 6 name indexes those handlers use for M08. Channels outside 1–6 only
     * close the editor.
     */
    public void onOutputsAuxOutBack(int channel) {
        if (isEditViewActive()) {
            onEditDone(mEditStrip);
        }
        if (channel == 1) {
            onAux1();
        } else if (channel == 2) {
            onAux2();
        } else if (channel == 3) {
            onAux3();
        } else if (channel == 4) {
            onAux4();
        } else if (channel == 5) {
            if (mTarget == OscManager.Target.M08) {
                onAux1();
            } else {
                onAux5();
            }
        } else if (channel == 6) {
            if (mTarget == OscManager.Target.M08) {
                onAux2();
            } else {
                onAux6();
            }
        }
    }

    /**
     * Like onOpenEditMultiFx without opening multi FX: show the inputs page, then edit the given
     * channel's strip. onMetronomeTrackEdit does the same.
     */
    public void onPlayerTrackEdit(int channel) {
        activateChildView(mInputsButton, null, 1, null);
        onEdit(mStripsView.getStrip(channel));
    }

    public void onMetronomeTrackEdit(int channel) {
        activateChildView(mInputsButton, null, 1, null);
        onEdit(mStripsView.getStrip(channel));
    }

    /**
     * Based on mEditStrip, not the edit view's visibility, which isEditViewActive checks instead.
     */
    private boolean isEditing() {
        return mEditStrip != null;
    }

    public OscManager getManager() {
        return mOscManager;
    }
}
