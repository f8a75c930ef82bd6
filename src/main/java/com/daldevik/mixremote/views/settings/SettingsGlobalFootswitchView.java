/*
 * Builds a settings panel with three drop-downs: footswitch mode, and the action for switch 1
 * (tip) and switch 2 (ring). Actions are Entry id/name pairs. The fields store list positions,
 * while OSC messages carry ids, and a static id-to-position table converts incoming ids. Picking
 * an entry updates the button and field, then sends the value through the dispatcher. Registered
 * dispatcher callbacks apply mixer updates through the same setters. Picks beyond list position 28
 * are passed through Utils.runIf21xOrNewer instead of being applied directly.
 */
package com.daldevik.mixremote.views.settings;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.Entry;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

public class SettingsGlobalFootswitchView extends SettingsViewContainer
        implements OscMessageDispatcher.FootswitchListener, RegistrableView
{
    /**
     * For the mode, the list position is also the value sent and received; there is no id mapping.
     */
    protected static final String[] mFootswitchModeValues =
        { "Momentary N.C.", "Latching" };

    /**
     * Here the ids happen to equal list positions 0..38, but the code keeps them apart through the
     * lookup methods, so ids need not be contiguous or ordered.
     */
    protected static final Entry[] mFootswitchSwitchValues = new Entry[]
    {
        new Entry(0, "MFX1 DLY On/Off"       ),
        new Entry(1, "MFX1 MOD On/Off"       ),
        new Entry(2, "MFX1 FX  On/Off"       ),
        new Entry(3, "MFX2 DLY On/Off"       ),
        new Entry(4, "MFX2 MOD On/Off"       ),
        new Entry(5, "MFX2 FX On/Off"        ),
        new Entry(6, "MFX3 DLY On/Off"       ),
        new Entry(7, "MFX3 MOD On/Off"       ),
        new Entry(8, "MFX3 FX On/Off"        ),
        new Entry(9, "MFX3 OD On/Off"        ),
        new Entry(10, "MFX3 AMP On/Off"      ),
        new Entry(11, "MFX4 DLY On/Off"      ),
        new Entry(12, "MFX4 MOD On/Off"      ),
        new Entry(13, "MFX4 FX On/Off"       ),
        new Entry(14, "MFX4 OD On/Off"       ),
        new Entry(15, "MFX4 AMP On/Off"      ),
        new Entry(16, "MFX1 Patch Next"      ),
        new Entry(17, "MFX2 Patch Next"      ),
        new Entry(18, "MFX3 Patch Next"      ),
        new Entry(19, "MFX4 Patch Next"      ),
        new Entry(20, "MFX1 Patch Prev"      ),
        new Entry(21, "MFX2 Patch Prev"      ),
        new Entry(22, "MFX3 Patch Prev"      ),
        new Entry(23, "MFX4 Patch Prev"      ),
        new Entry(24, "Player Play"          ),
        new Entry(25, "Player Next"          ),
        new Entry(26, "Player Prev"          ),
        new Entry(27, "Snapshot Next"        ),
        new Entry(28, "Snapshot Prev"        ),
        new Entry(29, "MFX1 Boost"           ),
        new Entry(30, "MFX2 Boost"           ),
        new Entry(31, "MFX3 Boost"           ),
        new Entry(32, "MFX4 Boost"           ),
        new Entry(33, "Mute OUTS"            ),
        new Entry(34, "Mute FX"              ),
        new Entry(35, "Mute Group 1"         ),
        new Entry(36, "Mute Group 2"         ),
        new Entry(37, "Mute Group 3"         ),
        new Entry(38, "Mute Group 4"         )
    };

    /**
     * Static fields initialise in textual order, so this declaration must stay below
     * mFootswitchSwitchValues; otherwise getFootswitchSwitchIndexes would see null and throw
     * NullPointerException.
     */
    protected static final int[] mFootswitchSwitchIndexes =
        getFootswitchSwitchIndexes();

    /**
     * mFootswitchSwitch1 and mFootswitchSwitch2 hold list positions, not ids. All three default to
     * 0, which is "Momentary N.C." and "MFX1 DLY On/Off".
     */
    protected int mFootswitchMode;
    protected int mFootswitchSwitch1;
    protected int mFootswitchSwitch2;

    protected Button mFootswitchModeButton;
    protected Button mFootswitchSwitch1Button;
    protected Button mFootswitchSwitch2Button;

    protected OscMessageDispatcher mOscMessageDispatcher;

    /* CONSTRUCTOR ***********************************************************/

    public SettingsGlobalFootswitchView( Context context, OscManager manager,
                                         SettingsView.OnSettingsChangeListener listener )
    {
        super( context, manager, listener, SettingsGlobalView.CONTAINER_WIDTH );
    }

    protected void init()
    {
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();

        addControls();
    }

    protected void addControls()
    {
        // Rows sit at y 246, 286 and 326, 40 apart, below the title at 206.
        addTitleTextView( "Footswitch", 206 );

        addLabelTextView( "Mode:", 246 );

        // The set*SelectedValue methods write to these buttons, so they must exist before any
        // message handler runs.
        mFootswitchModeButton = addFootswitchModeButton( mValue, 246 );

        addLabelTextView( "Switch 1 (TIP):", 286 );

        mFootswitchSwitch1Button = addFootswitchSwitch1Button( mValue, 286 );

        addLabelTextView( "Switch 2 (RING):", 326 );

        mFootswitchSwitch2Button = addFootswitchSwitch2Button( mValue, 326 );
    }

    protected int getFootswitchModeSelectedValue()
    {
        return mFootswitchMode;
    }

    protected String getFootswitchModeValue( int selectedValue )
    {
        return getFootswitchModeValues()[selectedValue];
    }

    protected int getFootswitchMode()
    {
        // Unlike the switches, the mode is sent as its raw list position.
        return getFootswitchModeSelectedValue();
    }

    protected void setFootswitchModeSelectedValue( int selectedValue )
    {
        // Out-of-range positions are ignored, which leaves both the text and the field unchanged.
        if ( selectedValue < 0 || selectedValue >= getFootswitchModeValues().length )
            return;

        mFootswitchModeButton.setText( getFootswitchModeValue( selectedValue ) );
        mFootswitchMode = selectedValue;
    }

    protected void setFootswitchMode( int value )
    {
        setFootswitchModeSelectedValue( value );
    }

    protected Button addFootswitchModeButton( int left, int top )
    {
        Button button = addDropMediumButton( getFootswitchModeValue( getFootswitchModeSelectedValue() ), left, top );

        final Button buttonVar = button;

        buttonVar.setOnClickListener( new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                float scale = ((Scaled) getContext()).getScale();

                SimpleScaledListView list =
                    new SimpleScaledListView(
                        getContext(), scale, getFootswitchModeValues(),
                        getFootswitchModeSelectedValue(),5,
                        SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null
                    );

                final CustomPopupWindow popup =
                    new CustomPopupWindow( list, scale );

                list.setListener( new SimpleListViewListener()
                {
                    @Override public void onSelected( int value )
                    {
                        setFootswitchModeSelectedValue( value );
                        sendFootswitchModeMessage();
                        popup.dismiss();
                    }
                } );

                list.showPopupScaled( popup, buttonVar );
            }
        } );

        return button;
    }

    /**
     * Builds a reverse table sized max id + 1. Each slot holds the position of the Entry with that
     * id, or -1 when no Entry has that id. With ids 0..38 the table has length 39 and indexes[27]
     * is 27. If two entries shared an id, the later position would win.
     */
    protected static int[] getFootswitchSwitchIndexes()
    {
        // Get max id.
        int max = 0;
        for ( Entry f : mFootswitchSwitchValues )
            if ( f.getId() > max ) max = f.getId();

        max++;

        int[] indexes = new int[max];

        // Init indexes.
        for ( int i = 0; i < max; i++ )
            indexes[i] = -1;

        // Build indexes map.
        for ( int i = 0; i < mFootswitchSwitchValues.length; i++ )
            indexes[mFootswitchSwitchValues[i].getId()] = i;

        return indexes;
    }

    protected int getFootswitchSwitchIndexFromId( int id )
    {
        // Ids beyond the table return -1, and ids inside it with no Entry also return -1 from the
        // table.
        if ( id < 0 || id >= mFootswitchSwitchIndexes.length ) return -1;

        return mFootswitchSwitchIndexes[id];
    }

    protected int getFootswitchSwitchIdFromIndex( int index )
    {
        // Returns -1 for a position outside the Entry list.
        if ( index < 0 || index >= mFootswitchSwitchValues.length ) return -1;

        return mFootswitchSwitchValues[index].getId();
    }

    protected Entry[] getFootswitchSwitch1Values()
    {
        return mFootswitchSwitchValues;
    }

    protected int getFootswitchSwitch1SelectedValue()
    {
        return mFootswitchSwitch1;
    }

    protected String getFootswitchSwitch1Value( int selectedValue )
    {
        return getFootswitchSwitch1Values()[selectedValue].getName();
    }

    protected int getFootswitchSwitch1()
    {
        // Converts the stored list position to the id that goes out in the OSC message.
        return getFootswitchSwitchIdFromIndex( getFootswitchSwitch1SelectedValue() );
    }

    protected void setFootswitchSwitch1SelectedValue( int selectedValue )
    {
        if ( selectedValue < 0 || selectedValue >= getFootswitchSwitch1Values().length )
            return;

        mFootswitchSwitch1Button.setText( getFootswitchSwitch1Value( selectedValue ) );
        mFootswitchSwitch1 = selectedValue;
    }

    protected void setFootswitchSwitch1( int id )
    {
        // Unknown ids give -1 and are ignored, so the button keeps its previous text.
        int index = getFootswitchSwitchIndexFromId( id );

        if ( index == -1 ) return;

        setFootswitchSwitch1SelectedValue( index );
    }

    /**
     * Called directly or from the deferred Runnable, so the state is updated, sent and the popup
     * dismissed in the same order either way.
     */
    protected void onSelectFootswitchSwitch1( int item, CustomPopupWindow popup )
    {
        setFootswitchSwitch1SelectedValue( item );
        sendFootswitchSwitch1Message();
        popup.dismiss();
    }

    protected Button addFootswitchSwitch1Button( int left, int top )
    {
        Button button = addDropMediumButton( getFootswitchSwitch1Value( getFootswitchSwitch1SelectedValue() ), left, top );

        final Button buttonVar = button;

        buttonVar.setOnClickListener( new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                float scale = ((Scaled) getContext()).getScale();

                SimpleScaledListView list =
                    new SimpleScaledListView(
                        getContext(), scale, getFootswitchSwitch1Values(),
                        getFootswitchSwitch1SelectedValue(), 7,
                        SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null
                    );

                final CustomPopupWindow popup = new CustomPopupWindow( list, scale );

                list.setListener( new SimpleListViewListener()
                {
                    // index is a list position, and position 28 is "Snapshot Prev". A pick like 29
                    // ("MFX1 Boost") goes through runIf21xOrNewer and is applied only if that
                    // helper runs the Runnable. The hosting Context must implement
                    // DialogFragmentSafe for that cast.
                    @Override public void onSelected( final int index )
                    {
                        // Entries after "Snapshot Prev" are only applied on 2.1x or newer.
                        if ( index <= 28 )
                            onSelectFootswitchSwitch1( index, popup );
                        else
                            Utils.runIf21xOrNewer( (DialogFragmentSafe) getContext(), getManager(),
                                    new Runnable()
                            {
                                @Override public void run()
                                {
                                    onSelectFootswitchSwitch1( index, popup );
                                }
                            } );
                    }
                } );

                list.showPopupScaled( popup, buttonVar );
            }
        } );

        return button;
    }

    protected Entry[] getFootswitchSwitch2Values()
    {
        return mFootswitchSwitchValues;
    }

    protected int getFootswitchSwitch2SelectedValue()
    {
        return mFootswitchSwitch2;
    }

    protected String getFootswitchSwitch2Value( int selectedValue )
    {
        return getFootswitchSwitch2Values()[selectedValue].getName();
    }

    protected int getFootswitchSwitch2()
    {
        return getFootswitchSwitchIdFromIndex( getFootswitchSwitch2SelectedValue() );
    }

    protected void setFootswitchSwitch2SelectedValue( int selectedValue )
    {
        if ( selectedValue < 0 || selectedValue >= getFootswitchSwitch2Values().length )
            return;

        mFootswitchSwitch2Button.setText( getFootswitchSwitch2Value( selectedValue ) );
        mFootswitchSwitch2 = selectedValue;
    }

    protected void setFootswitchSwitch2( int id )
    {
        int index = getFootswitchSwitchIndexFromId( id );

        if ( index == -1 ) return;

        setFootswitchSwitch2SelectedValue( index );
    }

    protected void onSelectFootswitchSwitch2( int item, CustomPopupWindow popup )
    {
        setFootswitchSwitch2SelectedValue( item );
        sendFootswitchSwitch2Message();
        popup.dismiss();
    }

    protected Button addFootswitchSwitch2Button( int left, int top )
    {
        Button button = addDropMediumButton( getFootswitchSwitch2Value( getFootswitchSwitch2SelectedValue() ), left, top );

        final Button buttonVar = button;

        buttonVar.setOnClickListener( new View.OnClickListener()
        {
            @Override public void onClick( View v )
            {
                float scale = ((Scaled) getContext()).getScale();

                SimpleScaledListView list =
                    new SimpleScaledListView(
                        getContext(), scale, getFootswitchSwitch2Values(),
                        getFootswitchSwitch2SelectedValue(), 7,
                        SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null
                    );

                final CustomPopupWindow popup = new CustomPopupWindow( list, scale );

                list.setListener( new SimpleListViewListener()
                {
                    // Same position-28 cut-off and deferred path as switch 1, but it applies to
                    // switch 2's field, button and message.
                    @Override public void onSelected( final int index )
                    {
                        // Entries after "Snapshot Prev" are only applied on 2.1x or newer.
                        if ( index <= 28 )
                            onSelectFootswitchSwitch2( index, popup );
                        else
                            Utils.runIf21xOrNewer( (DialogFragmentSafe) getContext(), getManager(),
                                    new Runnable()
                            {
                                @Override public void run()
                                {
                                    onSelectFootswitchSwitch2( index, popup );
                                }
                            } );
                    }
                } );

                list.showPopupScaled( popup, buttonVar );
            }
        } );

        return button;
    }

    @Override public void register()
    {
        // One registration covers all three footswitch callbacks.
        mOscMessageDispatcher.registerFootswitchListener( this );
    }

    @Override public void unregister()
    {
        mOscMessageDispatcher.unregisterFootswitchListener( this );
    }

    @Override public void onFootswitchModeMessage( int value )
    {
        // value is a mode list position; positions outside the mode list are ignored.
        setFootswitchMode( value );
    }

    @Override public void onFootswitchSwitch1Message( int value )
    {
        // value is an action id, not a list position; it is mapped through the reverse table
        // before being applied.
        setFootswitchSwitch1( value );
    }

    @Override public void onFootswitchSwitch2Message( int value )
    {
        setFootswitchSwitch2( value );
    }

    public void sendFootswitchModeMessage()
    {
        // getManager and this are passed along with the current mode position.
        mOscMessageDispatcher.sendFootswitchModeMessage( getManager(), this,
            getFootswitchMode() );
    }

    public void sendFootswitchSwitch1Message()
    {
        // The id is derived from the stored position; because the setter only accepts valid
        // positions, a lookup here finds an Entry.
        mOscMessageDispatcher.sendFootswitchSwitch1Message( getManager(), this,
            getFootswitchSwitch1() );
    }

    public void sendFootswitchSwitch2Message()
    {
        mOscMessageDispatcher.sendFootswitchSwitch2Message( getManager(), this,
            getFootswitchSwitch2() );
    }

    /**
     * The mode button's text, popup list and range check all read through this method, so
     * overriding it changes them together.
     */
    protected String[] getFootswitchModeValues()
    {
        return mFootswitchModeValues;
    }
}
