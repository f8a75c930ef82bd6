/*
 * Builds a settings panel with one DCA group drop-down per channel slot, and keeps it in sync with
 * the mixer over OSC. The arrays allocated in init are indexed by channel-1 across 23 slots and
 * hold each slot's selected index, label, button and stereo-link flag. addControls fills those
 * arrays, so init must allocate them first. When the user picks a popup entry, the slot is updated
 * and then sent through the dispatcher. Between register and unregister, incoming DCA group and
 * stereo-link messages update the same arrays.
 */
package com.daldevik.mixremote.views.settings;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Scaled;

public class SettingsGlobalDCAGroupViewM08 extends SettingsViewContainer
        implements OscMessageDispatcher.LinkStereoChannelsListener,
                   OscMessageDispatcher.DCAGroupListener, RegistrableView
{
    /**
     * The position in this array is the value stored and sent for a channel, so 0 means "NONE" and
     * 4 means "DCA4".
     */
    protected static final String[] mDCAGroupValues =
        {"NONE", "DCA1", "DCA2", "DCA3", "DCA4"};

    /**
     * Holds a list position into getDCAGroupValues per slot; Java zero-fills it, so every button
     * starts on "NONE".
     */
    protected int[] mSelectedValues;

    protected TextView[] mLabels;
    protected Button[]   mButtons;
    /**
     * Only even slots below 19 (channels 1, 3, …, 19) are ever set to true, by setLinked.
     */
    protected boolean[]  mLinked;

    protected OscMessageDispatcher mOscMessageDispatcher;

    /* CONSTRUCTOR ***********************************************************/

    public SettingsGlobalDCAGroupViewM08( Context context, OscManager manager,
                                          SettingsView.OnSettingsChangeListener listener )
    {
        super( context, manager, listener, SettingsGlobalView.CONTAINER_WIDTH );
    }

    protected void init()
    {
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();

        // One slot for each channel number 1..23; every array access uses channel-1, so callers
        // must pass a channel in that range.
        mSelectedValues = new int[23];

        mLabels  = new TextView[23];
        mButtons = new Button[23];

        mLinked  = new boolean[23];

        addControls();
    }

    protected void addControls()
    {
        addTitleTextView( "DCA Group Assignment", 20 );

        // Y position of the next row; it advances by 40 only for shown channels, so skipped
        // channels leave no gap.
        int top = 68;

        for ( int i = 1; i <= 23; i++ )
        {
            // Channels 1..18 that isM08ChannelValid rejects, plus channel 22, get empty slots.
            // Channels 19, 20, 21 and 23 are always shown.
            if ( ( !OscManager.isM08ChannelValid( i ) && i <= 18 ) || i == 22 )
            {
                addNullChannel( i );
            }
            else
            {
                addChannel( i, top );
                top += 40;
            }
        }
    }

    protected String getDCAGroupValue( int selectedValue )
    {
        return getDCAGroupValues()[selectedValue];
    }

    protected int getDCAGroup( int channel )
    {
        return mSelectedValues[channel-1];
    }

    protected void setDCAGroup( int channel, int selectedValue )
    {
        // Out-of-range values, for example from an incoming message, are dropped, and so are
        // channels whose slot has no button.
        if ( selectedValue < 0 || selectedValue >= getDCAGroupValues().length ) return;
        if ( mButtons[channel-1] == null ) return;

        mSelectedValues[channel-1] = selectedValue;
        mButtons[channel-1].setText( getDCAGroupValue( selectedValue ) );
    }

    protected String getLabel( int channel )
    {
        // Example: channel 5 gives "Channel 01:", or "Channels 01-02:" when linked. Channel 19
        // gives "TK 01:". Channel 21 gives "FX1 Return:". Channel 23 gives i=3, which is above 2,
        // so it shows channel-21 and reads "FX2 Return:".
        boolean linked = mLinked[channel-1];

        if ( channel >= 1 && channel <= 18 )
        {
            return linked
                    ? String.format( "Channels %02d-%02d:", channel-4, channel-3 )
                    : String.format( "Channel %02d:", channel-4 );
        }
        else if ( channel >= 19 && channel <= 20 )
        {
            return linked
                    ? String.format( "TK %02d-%02d:", channel-18, channel-17 )
                    : String.format( "TK %02d:", channel-18 );
        }
        else if ( channel >= 21 && channel <= 23 )
        {
            int i = channel-20;
            return String.format( "FX%d Return:", i > 2 ? channel-21 : i );
        }

        return null;
    }

    protected void addNullChannel( int channel )
    {
        // A null button marks the slot as not shown; setDCAGroup and setLinked test for it and do
        // nothing.
        mLinked [channel-1] = false;
        mLabels [channel-1] = null;
        mButtons[channel-1] = null;
    }

    protected void addChannel( final int channel, int top )
    {
        mLinked[channel-1] = false;
        mLabels [channel-1] = addLabelTextView( getLabel( channel ), mLabelWidth-40,
                                                LABEL_LEFT, top );
        // The button text comes from getDCAGroup, so it shows the slot's current selection, which
        // is NONE on first build.
        mButtons[channel-1] = addChannelButton( channel, mValue-40, top );
    }

    protected Button addChannelButton( final int channel, int left, int top )
    {
        Button button = addDropMediumButton( getDCAGroupValue( getDCAGroup( channel ) ),
                                             left, top );
        // A final copy so the anonymous listener can anchor the popup to this button.
        final Button buttonVar = button;

        buttonVar.setOnClickListener( new View.OnClickListener()
        {
            @Override public void onClick( View view )
            {
                // The hosting Context must implement Scaled, otherwise this cast throws
                // ClassCastException.
                float scale = ((Scaled) getContext()).getScale();

                SimpleScaledListView list =
                    new SimpleScaledListView(
                        getContext(), scale, getDCAGroupValues(),
                        getDCAGroup( channel ), 15,
                        SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null
                    );

                final CustomPopupWindow popup =
                    new CustomPopupWindow( list, scale );

                list.setListener( new SimpleListViewListener()
                {
                    @Override public void onSelected( int value )
                    {
                        // The local state is set before sending because sendDCAGroupMessage reads
                        // the value back through getDCAGroup.
                        setDCAGroup( channel, value );
                        sendDCAGroupMessage( channel );
                        popup.dismiss();
                    }
                } );

                list.showPopupScaled( popup, buttonVar );
            }
        } );

        return button;
    }

    // Only the first channel of a stereo pair carries the link; while linked,
    // the partner channel's label and button are hidden.
    public void setLinked( final int channel, boolean flag )
    {
        // Example: channel 5 gives i=4, which is accepted, and hides slot 5 (channel 6). Channel 6
        // gives i=5, which is odd and rejected. Channel 20 gives i=19, which is also rejected.
        int i = channel - 1;
        if ( (i % 2 != 0) || i >= 19 ) return;
        // mButtons[channel] is the partner's slot (i+1); a missing partner means there is nothing
        // to hide.
        if ( mButtons[channel] == null ) return;

        // Acting only on a change means repeated messages with the same flag do not relabel or
        // re-toggle anything. INVISIBLE keeps the row's space, so other rows do not move.
        if ( mLinked[i] != flag )
        {
            mLinked[i] = flag;
            mLabels[i].setText( getLabel( channel ) );

            mLabels [channel].setVisibility( flag ? View.INVISIBLE : View.VISIBLE );
            mButtons[channel].setVisibility( flag ? View.INVISIBLE : View.VISIBLE );
        }
    }

    @Override public void register()
    {
        // Dispatcher callbacks reach this view only between register and unregister.
        mOscMessageDispatcher.registerLinkStereoChannelsListener( this );
        mOscMessageDispatcher.registerDCAGroupListener          ( this );
    }

    @Override public void unregister()
    {
        mOscMessageDispatcher.unregisterLinkStereoChannelsListener( this );
        mOscMessageDispatcher.unregisterDCAGroupListener          ( this );
    }

    @Override public void onLinkStereoChannelsMessage( int channel, boolean flag )
    {
        setLinked( channel, flag );
    }

    @Override public void onDCAGroupMessage( int channel, int value )
    {
        // value is a list position; setDCAGroup ignores it when it is out of range or the channel
        // slot is empty.
        setDCAGroup( channel, value );
    }

    public void sendDCAGroupMessage( int channel )
    {
        // Sends the stored list position, not the label text.
        mOscMessageDispatcher.sendDCAGroupMessage( getManager(), this, channel,
                                                   getDCAGroup( channel ) );
    }

    /**
     * All lookups and range checks go through this method, so overriding it changes the popup
     * list, the button text and the accepted range together.
     */
    protected String[] getDCAGroupValues()
    {
        return mDCAGroupValues;
    }
}
