/*
 * Shows the same phones-mode and output-routing settings as the seven-connector panel, but builds
 * routing buttons only for connector ids 5, 6 and 7. Slots 1 to 4 keep null buttons, so routing
 * messages for those ids are ignored. A choice made in a popup updates the stored index and button
 * text, then goes out through the shared OscMessageDispatcher. Dispatcher callbacks reuse the same
 * setters, so local and remote changes update the state the same way. init fetches the dispatcher
 * and must run before register.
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

public class SettingsGlobalOutputViewM08 extends SettingsViewContainer implements
        OscMessageDispatcher.PhonesModeListener, OscMessageDispatcher.OutputRoutingListener, RegistrableView
{
    /**
     * In every label table, the list index is the value stored and sent. For the phones mode,
     * index 0 is PFL and index 1 is Personal Mix.
     */
    protected static final String[] mPhonesModeValues = new String[] {
            "PFL",
            "Personal Mix"
    };

    /**
     * Only the lists for connectors 1 and 2 have an index 3 entry. Neither connector gets a button
     * in this layout.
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
     * Both arrays are indexed by connector id minus one. Slots 0 to 3 hold null buttons after
     * addControls.
     */
    protected Button[] mOutputRoutingButtons;
    protected int[] mOutputRoutings;

    protected OscMessageDispatcher mOscMessageDispatcher;

    public SettingsGlobalOutputViewM08(Context context, OscManager oscManager, SettingsView.OnSettingsChangeListener listener)
    {
        super(context, oscManager, listener, SettingsGlobalView.CONTAINER_WIDTH);
    }

    @Override
    protected void init()
    {
        // This must be set before addControls and register, because the click handlers and
        // listener methods use it.
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();

        // All seven slots are kept so that connector ids still map directly to id minus one. They
        // start at zero, so each visible button first shows its list's first label.
        int outputRoutingValuesLen = 7;
        mOutputRoutings = new int[outputRoutingValuesLen];
        mOutputRoutingButtons = new Button[outputRoutingValuesLen];

        addControls();
    }

    @Override
    protected void addControls()
    {
        // The phones-mode row sits at 108 and the title at 206. Only three routing rows follow, at
        // 246, 286 and 326.
        int top = 108;
        int top_step = 40;

        addLabelTextView("PHONES mode:", top);
        mPhonesModeButton = addPhonesModeButton(mValue, top);

        top += 98;

        addTitleTextView("Output Routing", top);

        top += 40;

        for (int i = 1; i < 8; i++) {
            // Ids 5 and 6 are labelled "AUX 1" and "AUX 2" (i minus 4), and id 7 is labelled
            // "PHONES". top only advances for the rows that are drawn. Ids 1 to 4 get no label and
            // no button.
            if (i > 4) {
                String label = (i == 7)
                        ? "PHONES from:"
                        : String.format("AUX %d from:", i - 4);

                addLabelTextView(label, top);

                mOutputRoutingButtons[i - 1] = addOutputRoutingButton(i, mValue, top);

                top += top_step;
            } else {
                mOutputRoutingButtons[i - 1] = null;
            }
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
     * Any nonzero index means Personal Mix. setPhonesMode then sets the text again from the stored
     * flag.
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
     * The visible ids map as follows: 5 gets the left list because (5-1)%2 == 0, 6 gets the right
     * list, and 7 gets the phones list.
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
     * There is no bounds check here. Indexes come from mOutputRoutings or have already passed
     * setOutputRouting's range test.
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
     * A value outside the connector's list is ignored. For example, 2 for connector 7 is ignored
     * because its list has two entries.
     */
    protected void setOutputRouting(int outConnectorId, int outputRoutingValue)
    {
        if (outputRoutingValue < 0
                || outputRoutingValue >= getOutputRoutingValues(outConnectorId).length) {
            return;
        }

        Button outputRoutingButton = mOutputRoutingButtons[outConnectorId - 1];

        // Connectors 1 to 4 have null buttons, so routing messages for them leave mOutputRoutings
        // unchanged.
        if (outputRoutingButton == null) {
            return;
        }

        mOutputRoutings[outConnectorId - 1] = outputRoutingValue;

        outputRoutingButton.setText(getOutputRoutingValue(outConnectorId, outputRoutingValue));
    }

    protected void onSelectOutputRouting(int outConnectorId, int outputRoutingValue, CustomPopupWindow popup)
    {
        // The value is stored first, because sendOutputRoutingMessage reads it back from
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
                        // The identity comparison against the static arrays is what picks the
                        // branch.
                        final String[] labels = getOutputRoutingValues(outConnectorId);

                        // For connectors 5 to 7 the label list is never the channel 1 or channel 2
                        // list, so any choice applies at once. Index 3 on those two lists would
                        // instead go through a Runnable handed to Utils.runIf21xOrNewer, and the
                        // context must then be a DialogFragmentSafe.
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
        // This adds the view to both dispatcher listener lists; pair it with unregister.
        mOscMessageDispatcher.registerPhonesModeListener(this);
        mOscMessageDispatcher.registerOutputRoutingListener(this);
    }

    @Override
    public void unregister()
    {
        mOscMessageDispatcher.unregisterPhonesModeListener(this);
        mOscMessageDispatcher.unregisterOutputRoutingListener(this);
    }

    @Override
    public void onPhonesModeMessage(boolean personalMix)
    {
        // A remote update only changes the flag and the label; nothing is sent back.
        setPhonesMode(personalMix);
    }

    @Override
    public void onOutputRoutingMessage(int outConnectorId, int outputRoutingValue)
    {
        // Goes through the same range and null-button checks as a local choice.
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
