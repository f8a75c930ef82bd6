/*
 * Builds a popup form, laid out with absolute pixel positions inside a RelativeLayout, where the
 * user picks a source preset, types an item count and a target file name, and sees a list of
 * exported files. The constructor stores its arguments and then runs init, which adds every
 * control in a fixed order, so the view fields are set only after construction ends. Outside code
 * fills the file list with setExportedItems and addExportedFile. It shows the view with
 * showPopupScaled, which records the anchor that the From drop-down later uses to place itself. OK
 * hands the listener the preset id, the parsed count and the adjusted file name, while Cancel only
 * notifies it.
 */
package com.daldevik.mixremote.views.loadsave;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.Preset;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.SimpleListView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.Utils;

public class ExportPopupView extends RelativeLayout {

    /**
     * Choices for the From drop-down; mFromPresetSelected indexes this array, and -1 means nothing
     * is selected.
     */
    protected final Preset[] mFromPresets;
    protected final String mTitle;
    protected final String mDescription;
    protected final String mFilename;
    /**
     * An array index, not a preset id; getFromPresetIdFromIndex converts it, so index 0 becomes id
     * 1.
     */
    protected int mFromPresetSelected;
    /**
     * Updated when a file row is tapped; -1 means no file is selected.
     */
    protected int mExportedFileSelected = -1;

    /**
     * Optional; both button handlers check for null, so clicks made before setListener do nothing.
     */
    protected OnExportPopupViewListener mListener = null;
    protected Button mFromPreset;
    protected EditText mItems;
    protected SimpleListView mExportedFilesListView;
    protected EditText mTo;

    protected ToggleButton mOK;
    protected ToggleButton mCancel;

    /**
     * These sizes only feed the show offsets: OFFSET_X is -600, one full width, and OFFSET_Y is
     * -250, half the height.
     */
    public static int WIDTH = 600;
    public static int HEIGHT = 500;
    private static int OFFSET_X = -WIDTH;
    private static int OFFSET_Y = -HEIGHT / 2;

    private static int PADDING_X = 12;
    private static int PADDING_Y = 10;

    /**
     * Content width left after a 30 px margin and the padding on both sides: 600 - 30 - 2*12 =
     * 546; TO_LEFT is derived from it.
     */
    public static int CLIENT_WIDTH = WIDTH - 30 - PADDING_X * 2;

    /**
     * Set by showPopupScaled and read by the From drop-down; it stays null until the popup has
     * been shown.
     */
    protected View mAnchor = null;

    /**
     * Because init runs inside this constructor, a subclass that overrides an add method runs
     * before its own fields are initialised.
     */
    public ExportPopupView( Context context, Preset[] fromPresets, int fromPresetSelected, String title, String description, String filename ){
        super( context );

        mFromPresets = fromPresets;
        mFromPresetSelected = fromPresetSelected;
        mTitle = title;
        mDescription = description;
        mFilename = filename;

        init();
    }

    protected void init(){
        // Fills the popup content and pads every child by 12 px horizontally and 10 px vertically.
        setLayoutParams( new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
        setPadding( PADDING_X, PADDING_Y, PADDING_X, PADDING_Y );

        addControls();
    }


    /**
     * Order matters: addCancel reads mOK's id to sit to its left, so addOK must run before it.
     */
    protected void addControls(){
        addTitle();
        addExportedFiles();
        addLegend();
        addFrom();
        addItems();
        addTo();
        addDescription();
        addOK();
        addCancel();
    }

    /**
     * Passes the row count to the list; addExportedFile then stores each file keyed by its own id.
     */
    public void setExportedItems( int n ){
        mExportedFilesListView.setItems( n );
    }

    public void addExportedFile( OscMessageDispatcher.ExportedFile file ){
        mExportedFilesListView.setValue( file.getId(), file );
    }

    // ------------------------------------------------------------------------------------
    //  PROPERTIES

    protected void setFromPreset( int id ){
        // Stores the index, then refreshes the button label from that preset's toString; -1 gives
        // a null label.
        mFromPresetSelected = id;
        mFromPreset.setText( getFromPreset() );
    }

    protected String getFromPreset(){
        // Callers must pass -1 or a valid index; any other value fails on the array access.
        return mFromPresetSelected == -1 ? null : getFromPresets()[mFromPresetSelected].toString();
    }

    protected int getFromPresetId(){
        return getFromPresetIdFromIndex( mFromPresetSelected );
    }

    // Out-of-range indices map to the sentinel id 666
    protected int getFromPresetIdFromIndex( int index ){
        // Converts the zero-based index to a one-based id, for example 0 to 1 and 4 to 5; -1 and
        // indices past the end take the no-preset branch.
        return (index >= 0 && index < getFromPresets().length) ? index + 1 : OscManager.OSC_NO_PRESET_ID;
    }

    // ------- ------- ------- ------- ------- ------- ------- ------- ------- ------- ------- -------

    protected String getEditTextText( EditText editText ){
        // Returns null rather than an empty string, so getTo can fall back to its default name.
        return editText.getText() == null || editText.getText().length() == 0 ? null : editText.getText().toString();
    }

    // ----------------------------------------------------------------------
    //  Title

    protected void  addTitle(){
        // The title is as wide as its text; the rule value -1 is RelativeLayout.TRUE, which
        // centres it horizontally.
        TextView tmp = addTitleTextView( mTitle, LayoutParams.WRAP_CONTENT, 0, 0 );
        ((LayoutParams)tmp.getLayoutParams()).addRule( CENTER_HORIZONTAL, -1 );
    }

    // ----------------------------------------------------------------------
    // 2 Export list

    private static int FILES_TOP = 40;

    protected void addExportedFiles(){
        // The label sits at y=40, and the 148 px list below starts at 70, ending at 218, above the
        // legend at 240.
        addLabelTextView( "Files in USB mass storage", LayoutParams.WRAP_CONTENT, 0, FILES_TOP );

        addExportedFilesListView();
    }

    protected void addExportedFilesListView(){
        // Clearing before marking the tapped row keeps at most one row highlighted; the index is
        // then recorded.
        SimpleListViewListener listViewListener = new SimpleListViewListener() {
            @Override
            public void onSelected( int index ){
                mExportedFilesListView.clearSelectedItem();

                mExportedFilesListView.setSelectedItem( index, true );

                setExportedFile( index );
            }
        };

        // Starts empty; rows arrive later through setExportedItems and addExportedFile.
        OscMessageDispatcher.ExportedFile files[] = new OscMessageDispatcher.ExportedFile[0];

        mExportedFilesListView =
                new SimpleListView( getContext(),
                        files, mExportedFileSelected, listViewListener );

        Utils.addView( this, mExportedFilesListView, CLIENT_WIDTH, 148, 0,
                FILES_TOP + VALUE_HEIGHT );
    }

    private static int LEGEND_TOP = 240;

    /**
     * MIXER over the From column, an arrow over the items column and FILE over the To column show
     * the direction of the export.
     */
    protected void addLegend(){
        addLegendTextView( "MIXER", FROM_WIDTH, 0, LEGEND_TOP );
        Utils.addImage( this, R.drawable.loadsave_arrow_right, 100, 30, ITEMS_LEFT, LEGEND_TOP );
        addLegendTextView( "FILE", TO_WIDTH, TO_LEFT, LEGEND_TOP );
    }

    /**
     * Labels sit at 285 and inputs at 315 (285 + 30); the description starts at 365.
     */
    private static int FIELDS_TOP = 285;
    private static int DESCRIPTION_TOP = FIELDS_TOP + 80;

    private static int VALUE_HEIGHT = 30;
    private static int LEGEND_HEIGHT = 30;

    private static int FROM_WIDTH = 166;
    /**
     * The items column starts 58 px after the From column: 166 + 58 = 224. The To column starts at
     * 546 - 166 = 380.
     */
    private static int ITEMS_LEFT = FROM_WIDTH + 58;
    private static int ITEMS_WIDTH = 100;

    private static int TO_WIDTH = FROM_WIDTH;
    private static int TO_LEFT = CLIENT_WIDTH - FROM_WIDTH;

    // ----------------------------------------------------------------------
    // 3 From

    protected void addFrom(){
        addLabelTextView( "From", LayoutParams.WRAP_CONTENT, 0, FIELDS_TOP );

        mFromPreset = addDropMediumButton( 0, FIELDS_TOP + VALUE_HEIGHT );
        mFromPreset.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ){
                // The context must implement Scaled, or this cast throws ClassCastException.
                float scale = ((Scaled)getContext()).getScale();

                SimpleScaledListView list = new SimpleScaledListView( getContext(), scale,
                        getFromPresets(), mFromPresetSelected, 5, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null );

                final CustomPopupWindow popup = new CustomPopupWindow( list, scale );

                // The listener is attached after the popup exists because it must dismiss that
                // popup once an item is picked.
                list.setListener( new SimpleListViewListener() {
                    @Override
                    public void onSelected( int item ){
                        setFromPreset( item );
                        popup.dismiss();
                    }
                } );

                // Placement depends on mAnchor, so showPopupScaled should already have been
                // called.
                popup.showAtOffsetScaledRelativeToPopup( mFromPreset, mAnchor, -8, 45, scale );
            }
        } );

        // Applies the constructor's initial selection so the button shows a label from the start.
        setFromPreset( mFromPresetSelected );
    }

    // ------------------------------------------------------------------------------------------- 4
    // Items

    protected int getItems(){
        // Text that is not a number yields 0, for example "" or "99999999999", which overflows
        // int; "12" yields 12.
        try{
            return Integer.parseInt( mItems.getText().toString() );
        } catch( Exception e ){
            return 0;
        }
    }

    protected void addItems(){
        addLabelTextView( "No. of items", ITEMS_WIDTH, ITEMS_LEFT, FIELDS_TOP );

        // Defaults to 1 item. The number input type is set after addEditText's text type, so it
        // replaces that type.
        mItems = addEditText( String.valueOf( 1 ), ITEMS_WIDTH, ITEMS_LEFT, FIELDS_TOP + VALUE_HEIGHT );
        mItems.setGravity( Gravity.CENTER );

        mItems.setInputType( InputType.TYPE_CLASS_NUMBER );
    }

    // ------------------------------------------------------------------------------------------- 5 To

    protected String getTo(){
        // Empty text gives null and falls back to "New", as does an adjusted name that comes back
        // null or empty.
        String ret = Utils.adjustFilename( getEditTextText( mTo ) );

        return ret == null || ret.length() == 0 ? "New" : ret;
    }

    protected void addTo(){
        addLabelTextView( "To", LayoutParams.WRAP_CONTENT, TO_LEFT, FIELDS_TOP );
        mTo = addEditText( mFilename, TO_WIDTH, TO_LEFT, FIELDS_TOP + VALUE_HEIGHT );
    }

    // ------------------------------------------------------------------------------------------- 6

    protected void addDescription(){
        TextView description = addDescriptionTextView( mDescription, LayoutParams.WRAP_CONTENT, 0, DESCRIPTION_TOP );

        // Removes the line limit so a long description wraps fully instead of being cut off.
        description.setMaxLines( Integer.MAX_VALUE );

        ((LayoutParams)description.getLayoutParams()).addRule( CENTER_HORIZONTAL, -1 );
    }

    // ------------------------------------------------------------------------------------------- 7

    protected void addOK(){
        mOK = addButton( "OK", 0, 0 );
        // RelativeLayout's LEFT_OF rule needs an id, so this explicit id lets addCancel place
        // itself beside OK.
        mOK.setId( 1 );

        LayoutParams param = (LayoutParams)mOK.getLayoutParams();
        param.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
        param.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
        // Negative margins push the button slightly into the padding, toward the bottom-right
        // corner.
        param.rightMargin = -5;
        param.bottomMargin = -8;

        mOK.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View view ){
                // All three values are read at click time, so the listener gets the fields'
                // current contents.
                if( mListener != null )
                    mListener.onOK( getFromPresetId(), getItems(), getTo() );
            }
        } );
    }

    protected void addCancel(){
        mCancel = addButton( "CANCEL", 0, 0 );

        LayoutParams param = (LayoutParams)mCancel.getLayoutParams();
        param.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
        // Keeps Cancel on the same bottom line, just left of OK.
        param.addRule( RelativeLayout.LEFT_OF, mOK.getId() );
        param.rightMargin = -5;
        param.bottomMargin = -8;

        mCancel.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick( View view ){
                if( mListener != null )
                    mListener.onCancel();
            }
        } );
    }

    // ------- ------- ------- ------- ------- ------- ------- ------- ------- ------- ------- -------

    protected TextView addTitleTextView( String text, int width, int left, int top ){
        TextView tmp = Utils.addTextView( this,
                ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 17, Color.WHITE, width, VALUE_HEIGHT, left, top, text );

        tmp.setGravity( Gravity.CENTER );

        return tmp;
    }

    protected TextView addDescriptionTextView( String text, int width, int left, int top ){
        TextView tmp = Utils.addTextView( this,
                ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 15, Color.WHITE, width, LayoutParams.WRAP_CONTENT, left, top, text );

        tmp.setGravity( Gravity.CENTER );

        return tmp;
    }

    protected TextView addLabelTextView( String text, int width, int left, int top ){
        TextView tmp = Utils.addTextView( this,
                ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 15, Color.WHITE, width, LayoutParams.WRAP_CONTENT, left, top, text );

        // Wrap-content labels are left-aligned and vertically centred; fixed-width labels such as
        // "No. of items" are centred in their column.
        tmp.setGravity( width == LayoutParams.WRAP_CONTENT ? (Gravity.CENTER | Gravity.LEFT) : Gravity.CENTER );

        return tmp;
    }

    protected TextView addLegendTextView( String text, int width, int left, int top ){
        TextView tmp = Utils.addTextView( this,
                ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 19, Color.WHITE, width, LEGEND_HEIGHT, left, top, text );

        tmp.setGravity( width == LayoutParams.WRAP_CONTENT ? (Gravity.CENTER | Gravity.LEFT) : Gravity.CENTER );

        return tmp;
    }

    protected EditText addEditText( String text, int width, int left, int top ){
        EditText tmp = Utils.addEditText( this,
                ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 14,
                ContextCompat.getColor( getContext(), R.color.edittext_textcolor ), width, VALUE_HEIGHT, left, top, text );

        tmp.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
        // Puts the cursor after the initial text.
        tmp.setSelection( tmp.getText().length() );

        // Default input type for every edit field; addItems overrides it afterwards.
        tmp.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );

        return tmp;
    }

    protected Button addDropMediumButton( int left, int top ){
        // The 188x48 button is larger than the 166 px column and is shifted 7 px left and 9 px up
        // from the requested position.
        Button tmp = Utils.addButton( this,
                R.drawable.button_dropmedium, ApplicationRcf.getSystemTypefaceNormal(),
                12, Color.WHITE,
                188, 48,
                left - 7, top - 9, null );

        return tmp;
    }

    protected ToggleButton addButton( CharSequence text, int left, int top ){
        return ToggleButton.addButton(
                this,
                R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on,
                ApplicationRcf.getTypefaceNormal(),
                13, Color.WHITE,
                89, 48,
                left, top,
                text
        );
    }

    // ----------------------------------------------------------------------
    // POPUP

    public void showPopupScaled( CustomPopupWindow popup, View anchor, float scale ){
        mAnchor = anchor;

        // Adds the same -8 and +45 adjustments that the From drop-down applies to its own
        // placement.
        popup.showAtOffsetScaled( anchor, OFFSET_X - 8, OFFSET_Y + 45, scale );
    }

    // ----------------------------------------------------------------------
    // PROPERTIES

    protected Preset[] getFromPresets(){
        return mFromPresets;
    }

    protected void setExportedFile( int index ){
        mExportedFileSelected = index;
    }

    // ----------------------------------------------------------------------
    // LISTENER

    public interface OnExportPopupViewListener {
        /**
         * fromPresetId is one-based or the no-preset id; items is 0 for invalid text; to is never
         * null or empty, because getTo falls back to "New".
         */
        void onOK( int fromPresetId, int items, String to );

        void onCancel();
    }

    public void setListener( ExportPopupView.OnExportPopupViewListener listener ){
        // Replaces any earlier listener; passing null makes both buttons do nothing.
        mListener = listener;
    }
}
