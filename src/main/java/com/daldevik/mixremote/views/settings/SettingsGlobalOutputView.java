/*
 * Shows a settings panel with one drop-down for the phones mode and one drop-down per output
 * connector, with ids 1 to 7 where 7 is the phones output. Each connector picks a routing source
 * from its own label list. Picking an entry opens a scaled list popup, stores the chosen index,
 * updates the button text, then sends the value through the shared OscMessageDispatcher. Incoming
 * dispatcher messages go through the same setters, so local and remote changes update state and
 * labels the same way. init must run before register, because register uses the dispatcher that
 * init fetches.
 */
package com.daldevik.mixremote.views.settings;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

public class SettingsGlobalOutputView extends SettingsViewContainer implements
        OscMessageDispatcher.PhonesModeListener, OscMessageDispatcher.OutputRoutingListener, RegistrableView
{
    /**
     * In every label table, the list index is the value stored and sent. For the phones mode,
     * index 0 is PFL and index 1 is Personal Mix, which matches getPhonesModeSelectedValue.
     */
    protected static final String[] mPhonesModeValues = new String[] {
            "PFL",
            "Personal Mix"
    };

    /**
     * Only the lists for connectors 1 and 2 have a fourth entry, index 3. addOutputRoutingButton
     * handles that entry differently from the first three.
     */
    protected static final String[] mChannel1OutputRoutingValues = new String[] {
            "AUX",
            "MAIN L",
            "PHONES L",
            "MAIN L+R"
    };

    protected static final String[] mChannel2OutputRoutingValues = new String[] {
            "AUX",
            "MAIN R",
            "PHONES R",
            "MAIN L+R"
    };

    protected static final String[] mLeftChannelsOutputRoutingValues = new String[] {
            "AUX",
            "MAIN L",
            "PHONES L"
    };

    protected static final String[] mRightChannelsOutputRoutingValues = new String[] {
            "AUX",
            "MAIN R",
            "PHONES R"
    };

    protected static final String[] mPhonesOutputRoutingValues = new String[] {
            "MAIN",
            "PHONES"
    };

    /**
     * True means Personal Mix, which is index 1 of mPhonesModeValues.
     */
    protected boolean mPersonalMix;
    protected Button mPhonesModeButton;
    /**
     * Both arrays are indexed by connector id minus one, so connector 7 uses slot 6.
     */
    protected Button[] mOutputRoutingButtons;
    protected int[] mOutputRoutings;

    protected OscMessageDispatcher mOscMessageDispatcher;

    public SettingsGlobalOutputView(Context context, OscManager oscManager, SettingsView.OnSettingsChangeListener listener)
    {
        super(context, oscManager, listener, SettingsGlobalView.CONTAINER_WIDTH);
    }

    @Override
    protected void init()
    {
        // This must be set before addControls and register, because the click handlers and
        // listener methods use it.
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();

        // There are seven slots, one per connector id from 1 to 7. They start at zero, so every
        // button first shows the first label of its list, such as "AUX" or "MAIN".
        int outputRoutingValuesLen = 7;
        mOutputRoutings = new int[outputRoutingValuesLen];
        mOutputRoutingButtons = new Button[outputRoutingValuesLen];

        addControls();
    }

    @Override
    protected void addControls()
    {
        // The phones-mode row sits at 108 and the title at 206. Routing rows start at 246 and step
        // by 40, so connector 7's row lands at 486.
        int top = 108;
        int top_step = 40;

        addLabelTextView("PHONES mode:", top);
        mPhonesModeButton = addPhonesModeButton(mValue, top);

        top += 98;

        addTitleTextView("Output Routing", top);

        top += 40;

        // Ids 1 to 6 are labelled "AUX 1" to "AUX 6", and id 7 is labelled "PHONES". mValue is
        // passed as the left position, the same as for the phones mode button.
        for (int i = 1; i < 8; i++) {
            String label = (i == 7) ? "PHONES from:" : String.format("AUX %d from:", i);

            addLabelTextView(label, top);

            mOutputRoutingButtons[i - 1] = addOutputRoutingButton(i, mValue, top);

            top += top_step;
        }
    }

    /**
     * phonesMode must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
     */
    protected String getPhonesModeValue(int phonesMode)
    {
        return getPhonesModeValues()[phonesMode];
    }

    /**
     * Any nonzero index means Personal Mix. setPhonesMode then rewrites the text from the stored
     * flag, so the label matches the state.
     */
    protected void setPhonesModeValue(int phonesMode)
    {
        mPhonesModeButton.setText(getPhonesModeValue(phonesMode));

        setPhonesMode(phonesMode != 0);
    }

    protected void setPhonesMode(boolean personalMix)
    {
        mPersonalMix = personalMix;

        mPhonesModeButton.setText(getPhonesModeValue(getPhonesModeSelectedValue()));
    }

    /**
     * A click lists both modes with the current one selected. Choosing one stores it, sends it,
     * then dismisses the popup.
     */
    protected Button addPhonesModeButton(int left, int top)
    {
        final Button dropButton = addDropMediumButton(getPhonesModeValue(getPhonesModeSelectedValue()), left, top);

        dropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float scale = ((Scaled)getContext()).getScale();
                final SimpleScaledListView listView = new SimpleScaledListView(
                        getContext(),
                        scale,
                        getPhonesModeValues(),
                        getPhonesModeSelectedValue(),
                        15,
                        SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM,
                        null);
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int index) {
                        setPhonesModeValue(index);

                        sendPhonesModeMessage();

                        popup.dismiss();
                    }
                });
                listView.showPopupScaled(popup, dropButton);
            }
        });

        return dropButton;
    }

    /**
     * Worked examples: id 7 gets the phones list, 1 the channel 1 list, and 2 the channel 2 list.
     * Ids 3 and 5 get the left list, since for 3 the test gives (3-1)%2 == 0. Ids 4 and 6 get the
     * right list.
     */
    protected String[] getOutputRoutingValues(int outConnectorId)
    {
        boolean isPhones = (outConnectorId == 7);
        boolean isOddChannel = ((outConnectorId - 1) % 2 == 0);

        if (isPhones) {
            return mPhonesOutputRoutingValues;
        } else if (outConnectorId == 1) {
            return mChannel1OutputRoutingValues;
        } else if (outConnectorId == 2) {
            return mChannel2OutputRoutingValues;
        } else if (isOddChannel) {
            return mLeftChannelsOutputRoutingValues;
        }

        return mRightChannelsOutputRoutingValues;
    }

    /**
     * There is no bounds check here. Callers pass indexes that setOutputRouting has already
     * checked, or values read from mOutputRoutings.
     */
    protected String getOutputRoutingValue(int outConnectorId, int outputRoutingValue)
    {
        return getOutputRoutingValues(outConnectorId)[outputRoutingValue];
    }

    protected int getOutputRouting(int outConnectorId)
    {
        return mOutputRoutings[outConnectorId - 1];
    }

    /**
     * A value outside the connector's list is ignored without any change. For example, 3 for
     * connector 4 is ignored because that list has three entries.
     */
    protected void setOutputRouting(int outConnectorId, int outputRoutingValue)
    {
        if (outputRoutingValue < 0
                || outputRoutingValue >= getOutputRoutingValues(outConnectorId).length) {
            return;
        }

        Button outputRoutingButton = mOutputRoutingButtons[outConnectorId - 1];

        // The stored routing only changes for connectors that have a button.
        if (outputRoutingButton == null) {
            return;
        }

        mOutputRoutings[outConnectorId - 1] = outputRoutingValue;

        outputRoutingButton.setText(getOutputRoutingValue(outConnectorId, outputRoutingValue));
    }

    protected void onSelectOutputRouting(int outConnectorId, int outputRoutingValue, CustomPopupWindow popup)
    {
        // The value is stored before sending because sendOutputRoutingMessage reads it back from
        // mOutputRoutings.
        setOutputRouting(outConnectorId, outputRoutingValue);
        sendOutputRoutingMessage(outConnectorId);

        popup.dismiss();
    }

    protected Button addOutputRoutingButton(final int outConnectorId, int left, int top)
    {
        final int outputRoutingValue = getOutputRouting(outConnectorId);
        final Button dropButton = addDropMediumButton(getOutputRoutingValue(outConnectorId, outputRoutingValue), left, top);

        dropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float scale = ((Scaled)getContext()).getScale();
                final SimpleScaledListView listView = new SimpleScaledListView(
                        getContext(),
                        scale,
                        getOutputRoutingValues(outConnectorId),
                        getOutputRouting(outConnectorId),
                        15,
                        SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM,
                        null);
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(final int index) {
                        // Comparing by identity against the static arrays is how connectors 1 and
                        // 2 are detected.
                        final String[] labels = getOutputRoutingValues(outConnectorId);

                        // Entries 0 to 2, and every entry on connectors 3 to 7, apply at once.
                        // Index 3 ("MAIN L+R") on connectors 1 and 2 is wrapped in a Runnable and
                        // passed to Utils.runIf21xOrNewer with the context and manager, so it is
                        // applied and sent only if that helper runs it. The context must be a
                        // DialogFragmentSafe here, or the cast throws.
                        if ((labels != mChannel1OutputRoutingValues && labels != mChannel2OutputRoutingValues)
                                || index <= 2) {
                            onSelectOutputRouting(outConnectorId, index, popup);
                        } else {
                            Utils.runIf21xOrNewer((DialogFragmentSafe)getContext(), getManager(), new Runnable() {
                                @Override
                                public void run() {
                                    onSelectOutputRouting(outConnectorId, index, popup);
                                }
                            });
                        }
                    }
                });
                listView.showPopupScaled(popup, dropButton);
            }
        });

        return dropButton;
    }

    @Override
    public void register()
    {
        // This adds the view to both dispatcher listener lists; pair it with unregister so the
        // view stops getting updates.
        mOscMessageDispatcher.registerPhonesModeListener(this);
        mOscMessageDispatcher.registerOutputRoutingListener(this);
    }

    @Override
    public void unregister()
    {
        mOscMessageDispatcher.unregisterPhonesModeListener(this);
        mOscMessageDispatcher.unregisterOutputRoutingListener(this);
    }

    /**
     * A remote update only changes the flag and the label; nothing is sent back.
     */
    @Override
    public void onPhonesModeMessage(boolean personalMix)
    {
        setPhonesMode(personalMix);
    }

    @Override
    public void onOutputRoutingMessage(int outConnectorId, int outputRoutingValue)
    {
        setOutputRouting(outConnectorId, outputRoutingValue);
    }

    public void sendPhonesModeMessage()
    {
        // This sends the current flag, not an index, together with the manager and this view.
        mOscMessageDispatcher.sendPhonesModeMessage(getManager(), this, getPhonesMode());
    }

    public void sendOutputRoutingMessage(int outConnectorId)
    {
        mOscMessageDispatcher.sendOutputRoutingMessage(getManager(), this, outConnectorId, getOutputRouting(outConnectorId));
    }

    protected boolean getPhonesMode()
    {
        return mPersonalMix;
    }

    /**
     * Converts the flag into the list index: 0 for PFL, 1 for Personal Mix.
     */
    protected int getPhonesModeSelectedValue()
    {
        return (mPersonalMix) ? 1 : 0;
    }

    protected String[] getPhonesModeValues()
    {
        return mPhonesModeValues;
    }
}
