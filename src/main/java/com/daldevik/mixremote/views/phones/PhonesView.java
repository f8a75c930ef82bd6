/*
 * Builds the phones page from a scrollable strips view inside a container, a fixed "PHONES OUT"
 * strip, two page-scroll arrows, a full-size edit view and a "PFL Mode" label. Two flags decide
 * what is shown. Personal mix arrives from OscMessageDispatcher through onPhonesModeMessage.
 * Editing is switched by onEdit and onEditDone. The strip's own edit button does not open the edit
 * view itself; it asks MainActivity through onPhonesOutEdit. The active state is passed on to
 * either the edit view or the strips view, depending on the editing flag.
 */
package com.daldevik.mixremote.views.phones;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.OnEditViewListener;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.ActivableView;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

public class PhonesView extends RelativeLayout implements OscMessageDispatcher.PhonesModeListener, OnEditViewListener, ActivableView {

    private final OscManager mOscManager;
    /**
     * Changed only through setActive; refreshActive combines it with the editing flag.
     */
    private boolean mIsActive = false;
    private RelativeLayout mContainerView;
    private PhonesEditView mEditView;
    private PhonesStripsView mStripsView;
    private Strip mStrip;
    private ImageButton mLeft;
    private ImageButton mRight;

    private TextView mPFLMode;

    /**
     * Both flags start false, but refreshVisibility is not run in init, so the initial visibility
     * comes from the add methods until the first mode message or edit change.
     */
    private boolean mEditing;
    private boolean mPersonalMix;


    public PhonesView(Context context, OscManager oscManager) {
        super(context);
        mOscManager = oscManager;
        init();
    }

    public OscManager getManager() {
        return mOscManager;
    }

    private void init() {
        mContainerView = new RelativeLayout(getContext());

        // The strips view goes into mContainerView, while the strip, arrows, edit view and label
        // go directly into this view.
        addStripsView();
        addStrip();
        addScrollButtons();
        addEditView();
        addPFLMode();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(1024, 650);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        mContainerView.setLayoutParams(layoutParams);
        // The container is added last, so in RelativeLayout's child order it is drawn above the
        // children added before it.
        this.addView(mContainerView);

        // From this point, phones-mode messages update mPersonalMix and the visibility.
        OscMessageDispatcher.getInstance().registerPhonesModeListener(this);
    }

    private void scrollStripsViewLeft(){
        // pageScroll moves the strips view by one visible page in the given direction.
        mStripsView.pageScroll(View.FOCUS_LEFT);
    }

    private void scrollStripsViewRight(){
        mStripsView.pageScroll(View.FOCUS_RIGHT);
    }

    private void addScrollButtons() {
        // The arrows sit at the bottom-left and bottom-right, at left 9 and 935, both at top 562.
        mLeft = addScrollButton(R.drawable.button_left,80,80,9,562);
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollStripsViewLeft();
            }
        });
        mRight = addScrollButton(R.drawable.button_right,80,80,935,562);
        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollStripsViewRight();
            }
        });
    }

    private ImageButton addScrollButton(int backgroundResId, int width, int height, int left, int top) {
        return Utils.addImageButton(this, backgroundResId, -1, width, height, left, top);
    }

    private void addStripsView() {
        mStripsView = new PhonesStripsView(getContext(), getManager(), null, null);
        // The strips view is eight strips wide, placed at left 103 and top 7. The "PFL Mode" label
        // later uses this same frame.
        Utils.addView(mContainerView, mStripsView, Strip.WIDTH * 8, Strip.HEIGHT, 103, 7);
    }

    private void addStrip() {
        // The positional arguments follow the order of Strip's constructor. Check them against
        // that signature before changing any.
        mStrip = new Strip(
                getContext(),
                getManager(),
                2,
                OscManager.OSC_PHONES_PAGE,
                0,
                false,
                false,
                Strip.getMainBackgroundResource(),
                Strip.getFaderThumbGrey(),
                Strip.getMainNameColor(),
                Strip.getDefaultIdentifierColor(),
                true,
                false,
                true,
                true,
                false,
                false,
                false,
                true);
        mStrip.setOnStripChangeListener(new Strip.OnStripChangeListener() {
            @Override
            public void onEditChanged(Strip strip, ToggleImageButton editButton, boolean longPress) {
                // The strip argument is not used further; onBusStripEdit only forwards the
                // request.
                onBusStripEdit(strip);
            }
        });
        LayoutParams layoutParams = new LayoutParams(Strip.WIDTH, Strip.HEIGHT);
        // Left 922 places the strip to the right of the eight-strip area that starts at 103.
        layoutParams.leftMargin = 922;
        layoutParams.topMargin = 7;
        mStrip.setLayoutParams(layoutParams);
        mStrip.setNameText("PHONES OUT");
        this.addView(mStrip);
    }

    private void addEditView() {
        mEditView = new PhonesEditView(this.getContext(), getManager(), this);
        LayoutParams layoutParams = new LayoutParams(1024, 650);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        mEditView.setLayoutParams(layoutParams);
        mEditView.setVisibility(View.INVISIBLE);
        this.addView(mEditView);
    }

    protected void addPFLMode() {
        mPFLMode = Utils.addTextView(
                this,
                ApplicationRcf.getSystemTypefaceNormal(),
                Typeface.NORMAL,
                34,
                ContextCompat.getColor(getContext(), R.color.info_big),
                Strip.WIDTH * 8,
                Strip.HEIGHT,
                103,
                7,
                "PFL Mode"
        );
        mPFLMode.setVisibility(View.INVISIBLE);
    }

    private void refreshVisibility(boolean editing, boolean personalMix) {
        // Examples: editing=false and personalMix=true shows the container and both arrows.
        // editing=false and personalMix=false shows only the PFL label. editing=true shows only
        // the edit view, whatever personalMix is.
        mContainerView.setVisibility(!editing && personalMix ? View.VISIBLE : View.INVISIBLE);
        mEditView.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);
        mLeft.setVisibility(!editing && personalMix ? View.VISIBLE : View.INVISIBLE);
        mRight.setVisibility(!editing && personalMix ? View.VISIBLE : View.INVISIBLE);
        mPFLMode.setVisibility(editing || personalMix ? View.INVISIBLE : View.VISIBLE);
    }

    private void setEditViewActive(boolean editing) {
        // mEditing must be set before both refreshes, because they read it through isEditing.
        mEditing = editing;
        refreshVisibility(isEditing(), isPersonalMix());
        refreshActive();
    }

    public void onEdit() {
        // The strip is turned into a back button and bound to the edit view before the view
        // becomes visible.
        mStrip.setEditButtonAsBack();
        mEditView.setEditStrip(mStrip);
        setEditViewActive(true);
    }

    @Override
    public void onEditDone(Strip stripToDisable) {
        mStrip.setEditButtonAsEdit();
        setEditViewActive(false);
    }

    private void onBusStripEdit(Strip strip) {
        ((MainActivity)getContext()).onPhonesOutEdit();
    }

    @Override
    public void onPhonesModeMessage(boolean personalMix) {
        mPersonalMix = personalMix;
        refreshVisibility(isEditing(), isPersonalMix());
    }

    private void refreshActive() {
        // While the page is active, exactly one of the two child views is active. When the page is
        // inactive, both are inactive.
        mEditView.setActive(mIsActive && isEditing());
        mStripsView.setActive(mIsActive && !isEditing());
    }

    @Override
    public void setActive(boolean active) {
        // Repeated calls with the same value do not re-propagate the state.
        if (active != mIsActive) {
            mIsActive = active;
            refreshActive();
        }
    }

    public void onOutputsPhonesBack() {
        // Back only leaves edit mode; outside editing it does nothing.
        if (isEditing()) {
            onEditDone(null);
        }
    }

    private boolean isEditing() {
        return mEditing;
    }

    private boolean isPersonalMix() {
        return mPersonalMix;
    }
}
