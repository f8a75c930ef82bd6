/*
 * Holds the state of one multi-effect slot and the single pedal view that shows it: an 18-entry
 * parameter cache, the on/off flag and the selected effect type. Incoming OSC messages arrive
 * through onOnOffMessage and onParameterMessage and only update state and the view. User changes
 * come through onOnOffChanged and onParameterChanged and also send a message, so received values
 * are not echoed back. Subclasses supply the type list, the number of the parameter that carries
 * the type, and refreshVisibility, which runs after every type or slot change.
 */
package com.daldevik.mixremote.views.multifx;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.daldevik.ApplicationRcf;
import com.daldevik.MultiFxValue;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

public abstract class MultiFxEffectContainer extends RelativeLayout implements MultiFxConfigurable, OscMessageDispatcher.MultiFxEffectListener {
    public static int WIDTH = MultiFxEffect.WIDTH;
    public static int HEIGHT = MultiFxEffect.HEIGHT;

    protected final OscManager mOscManager;
    protected final MultiFxView mContainer;
    protected Button mType;
    protected MultiFxEffect mActiveView;

    /**
     * Together with the page derived from mMultiFx, picks the dispatcher channel this container
     * listens and sends on.
     */
    protected int mFamily;
    protected int mMultiFx;
    protected int mTypeSelected;
    protected OscMessageDispatcher.ChannelDispatcher mMultiFxEffectDispatcher;
    /**
     * Indexed by parameter number minus one, so the valid numbers are 1 to 18.
     */
    protected float[] mParameter;
    protected boolean mOn;


    public MultiFxEffectContainer(Context context, OscManager oscManager, MultiFxView parentContainer, int family) {
        super(context);
        mOscManager = oscManager;
        mContainer = parentContainer;
        mFamily = family;
        mMultiFx = 0;
        mMultiFxEffectDispatcher = null;
        mParameter = new float[18];
        mActiveView = null;
        init();
    }


    protected void init() {
        addTypeButton();
    }


    protected void onSelectType(int index, CustomPopupWindow popup) {
        // State changes before the message goes out, so the id sent is the one just chosen.
        setType(index);
        sendTypeMessage();
        popup.dismiss();
    }

    protected void addTypeButton() {
        mType = Utils.addButton(this, R.drawable.button_dropmedium, ApplicationRcf.getSystemTypefaceNormal(), 12, Color.WHITE, 188, 48, 84, 16, null);
        mType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                float scale = ((Scaled)getContext()).getScale();
                // A new list is built on each click, with the current type preselected.
                final SimpleScaledListView list = new SimpleScaledListView(getContext(), scale, getTypes(), mTypeSelected, 12, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(list, scale);
                list.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int index) {
                        onSelectType(index, popup);
                    }
                });
                list.showPopupScaled(popup, mType);

            }
        });
        // With a single type there is nothing to choose, so the drop-down stays hidden but still
        // takes its space.
        mType.setVisibility(getTypes().length > 1 ? VISIBLE : INVISIBLE);
    }





    public Button addButton() {
        return Utils.addButton(this, R.drawable.button_dropmedium, ApplicationRcf.getSystemTypefaceNormal(), 12, Color.WHITE, 188, 48, 60, 10, null);
    }






    protected void setChildView(MultiFxEffect newChild) {
        MultiFxEffect oldChild = mActiveView;
        if (oldChild != null) {
            removeView(oldChild);
            mActiveView = null;
        }
        // The new child reads the cached parameters and on/off flag through onInit before it is
        // scaled. It is then inserted at index 0, behind the type button and any other child
        // already added.
        if (newChild != null) {
            newChild.onInit();
            float scale = ((Scaled)getContext()).getScale();
            setChildViewParams(newChild);
            Utils.scaleViewAndChildren(newChild, scale, true);
            addView(newChild, 0);
        }
        mActiveView = newChild;
    }

    private void setChildViewParams(MultiFxEffect newChild) {
        newChild.setLayoutParams(new RelativeLayout.LayoutParams(MultiFxEffect.WIDTH, MultiFxEffect.HEIGHT));
    }







    @Override
    public void setMultiFx(int id) {
        // Reselecting the current slot does nothing, so the listener is not registered twice.
        if (mMultiFx == id) return;
        configure(id);
    }

    @Override
    public void clearMultiFx() {
        unregisterListeners();
        mMultiFx = 0;
    }

    public void configure(int id) {
        // Both listener methods look up the channel from mMultiFx. The unregister must therefore
        // run before the id changes, or the old channel would keep this listener.
        unregisterListeners();
        mMultiFx = id;
        registerListeners();
        refreshVisibility();
    }

    protected void registerListeners() {
        mMultiFxEffectDispatcher = OscMessageDispatcher.getInstance().getChannel(OscManager.getMultiFxPage(mMultiFx), getFamily());
        mMultiFxEffectDispatcher.registerMultiFxEffectListener(this);
    }

    protected void unregisterListeners() {
        mMultiFxEffectDispatcher = OscMessageDispatcher.getInstance().getChannel(OscManager.getMultiFxPage(mMultiFx), getFamily());
        mMultiFxEffectDispatcher.unregisterMultiFxEffectListener(this);
    }

    protected abstract int getTypeParameterIndex();

    protected void setType(int index) {
        mTypeSelected = index;
        mType.setText(getTypes()[mTypeSelected].toString());
        refreshVisibility();
    }

    protected abstract void refreshVisibility();

    protected abstract MultiFxValue[] getTypes();

    protected int getTypeId() {
        return getTypes()[mTypeSelected].getId();
    }

    protected int getTypeIndexFromParameterValue(float value) {
        // Truncates the received value to an id, so 3.7 gives id 3. An id not in the list selects
        // index 0.
        int id = (int)value;
        for(int i = 0; i < getTypes().length; i++) {
            if (getTypes()[i].getId() == id) return i;
        }
        return 0;
    }

    protected void setOnOff(boolean on) {
        mOn = on;
        MultiFxEffect activeView = mActiveView;
        // The view reads the flag back through getOnOff, so mOn must be set first; the parent view
        // is then told as well.
        if (activeView != null) activeView.onOnOffChanged();
        mContainer.onOnOffChanged();
    }

    protected void setParameter(int parameter, float value) {
        // Numbers outside 1 to 18, such as 0 or 19, are dropped without effect.
        if ((parameter-1 < 0) || (parameter-1 >= mParameter.length)) return;
        mParameter[parameter-1] = value;
        // The value is cached in either branch. The type parameter changes the selection instead
        // of reaching the pedal view.
        if (parameter == getTypeParameterIndex()) setType(getTypeIndexFromParameterValue(value));
        else {
            MultiFxEffect activeView = mActiveView;
            if (activeView != null) activeView.onParameterChanged(parameter);
        }
    }

    protected float getParameter(int parameter) {
        if ((parameter-1 < 0) || (parameter-1 >= mParameter.length)) return 0;
        return mParameter[parameter-1];
    }




    @Override
    public void onOnOffMessage(boolean on) {
        setOnOff(on);
    }

    @Override
    public void onParameterMessage(int parameter, float value) {
        setParameter(parameter, value);
    }

    public void onOnOffChanged(boolean on) {
        // Comes from the UI, so it applies the same update and then sends the new state out.
        setOnOff(on);
        sendOnOffMessage();
    }

    public void onParameterChanged(int parameter, float value) {
        setParameter(parameter, value);
        sendParameterMessage(parameter);
    }

    public void sendOnOffMessage() {
        // Nothing is sent until a channel has been looked up, which first happens in configure or
        // clearMultiFx.
        if (mMultiFxEffectDispatcher != null)
            mMultiFxEffectDispatcher.sendMultiFxEffectOnOffMessage(mOscManager, this, getOnOff());
    }

    public void sendTypeMessage() {
        // Sends the selected type's id, not its list index, as the value of the type parameter.
        if (mMultiFxEffectDispatcher != null)
            mMultiFxEffectDispatcher.sendMultiFxEffectParameterMessage(mOscManager, this, getTypeParameterIndex(), getTypeId());
    }

    public void sendParameterMessage(int parameter) {
        if (mMultiFxEffectDispatcher != null)
            mMultiFxEffectDispatcher.sendMultiFxEffectParameterMessage(mOscManager, this, parameter, getParameter(parameter));
    }




    protected abstract String getShortName();

    public void setDetailView(View view) {
        mContainer.setDetailView(view);
    }



    public int getFamily() {
        return mFamily;
    }

    protected OscManager getManager() {
        return mOscManager;
    }

    protected boolean getOnOff() {
        return mOn;
    }


}
