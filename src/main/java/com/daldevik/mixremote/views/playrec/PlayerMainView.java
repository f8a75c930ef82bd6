/*
 * Provides a remote-control panel for a media player reached over OSC. The panel holds transport
 * buttons, an auto-play toggle, a device picker, a folder and file browser, folder and title
 * displays, a time readout and a seek slider. User actions go out as requests through the shared
 * OscMessageDispatcher, each tagged with getManager() and this view. Replies come back through the
 * PlayerListener callbacks, which update the widgets and the cached folder, device and time state.
 * Callbacks only reach this view between register() and unregister(). requestUpdate() re-queries
 * the whole browser state after a device change, a USB event or a folder selection.
 */
package com.daldevik.mixremote.views.playrec;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.views.BitmapManager;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.FileManagerListView;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.mixremote.views.Slider;
import com.daldevik.mixremote.views.SliderFlat;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.BusyView;
import com.daldevik.views.Scalable;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;

public class PlayerMainView extends RelativeLayout implements Scalable, RegistrableView, OscMessageDispatcher.PlayerListener {

    /**
     * Six strip widths by one strip height; the busy overlay is sized to exactly this so it covers
     * the whole panel.
     */
    public static int WIDTH = Strip.WIDTH * 6;
    public static int HEIGHT = Strip.HEIGHT;

    /**
     * ROOT is the file manager's starting folder, the fallback of getRelativePathFolder, and the
     * value that hides the up-folder entry.
     */
    private static String ROOT = "/";
    private static String SEPARATOR = "/";

    private final OscManager mOscManager;

    private OscMessageDispatcher mOscMessageDispatcher;

    private TextView mDisplayVolumeTextView;

    private TextView mDisplayTime;

    private TextView mPlayingFolderView;
    private TextView mPlayingFileView;
    private RelativeLayout mBusyContainerView;
    private BusyView mBusyView;
    private ToggleImageButton mPlayPauseButton;

    private SliderFlat mSlider;

    /**
     * True between onDraggingStart and onDraggingEnd; while set, incoming position messages are
     * dropped so the remote side does not pull the thumb away from the user's finger.
     */
    private boolean mSliderIsDragging = false;

    private FileManagerListView mFileManager;

    private ToggleButton mAutoPlayButton;

    private Button mCurrentDeviceButton;
    /**
     * Indexes received from the remote are applied only when they fall in 0..3; anything else is
     * ignored by setCurrentDeviceSelectedValue.
     */
    private final static String[] mCurrentDeviceValues = {"USB Key 1", "USB Key 2", "USB Key 3", "USB Key 4"};
    /**
     * Defaults to 0, so the device button starts out labelled with the first entry.
     */
    private int mCurrentDevice;

    /**
     * Flipped by tapping the time display; true shows a countdown, false shows elapsed time.
     */
    private boolean mDisplayRemainingTime;

    /**
     * Both are treated as seconds: setTime splits them into minutes and seconds by dividing by 60.
     */
    private int mDuration;
    private int mTime;

    private boolean mCurrentFolderPlaying = false;
    /**
     * -1 means no selected file has been reported yet, and refreshCurrentFolderPlaying then leaves
     * the list selection alone.
     */
    private int mSelectedFile = -1;
    /**
     * mPlayingFolder and mCurrentFolder hold the raw paths as received; comparing them decides
     * whether the browsed folder is the one playing.
     */
    private String mPlayingFolder;
    private String mCurrentFolder;
    private String mCurrentVolume;

    public PlayerMainView(Context context, OscManager oscManager) {
        super(context);

        mOscManager = oscManager;
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();

        mDisplayRemainingTime = true;

        // The add calls run in this order so the busy overlay is the last child, drawn above every
        // other control and first to receive touches.
        init();
    }

    private void init() {

        addAutoPlayButton();
        addCurrentDevice();

        addFileManager();

        addPlayingFolder();
        addPlayingFile();

        addButtons();

        addDisplayTime();
        addSlider();

        addBusyView();
    }

    private void addBusyView() {
        mBusyContainerView = new RelativeLayout(getContext());
        // The translucent black dims the panel, and setClickable(true) lets the overlay swallow
        // touches so nothing beneath can be pressed while it is visible.
        mBusyContainerView.setBackgroundColor(0x66000000);
        mBusyContainerView.setGravity(Gravity.CENTER);
        mBusyContainerView.setClickable(true);
        mBusyContainerView.setVisibility(INVISIBLE);

        mBusyView = new BusyView(getContext());
        Utils.addView(mBusyContainerView, mBusyView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);

        Utils.addView(this, mBusyContainerView, WIDTH, HEIGHT, 0, 0);
    }

    private void setPlayerBusy(boolean busy, String message) {
        // The message is set even when hiding, so the next time the overlay appears it shows
        // whatever text came with that message.
        mBusyContainerView.setVisibility(busy ? VISIBLE : INVISIBLE);
        mBusyView.setMessage(message);
    }

    private void addAutoPlayButton() {
        mAutoPlayButton = addButton("AUTO", 5, 0);
        mAutoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button flips locally before sending the new state; onPlayerAutoPlayMessage
                // later sets it to whatever the remote reports.
                mAutoPlayButton.toggle();
                sendPlayerAutoPlayMessage(mAutoPlayButton.isOn());
            }
        });
    }

    private void addCurrentDevice() {
        // Older versions get a 100-wide static label at x=304, newer ones a 200-wide label at
        // x=204 that onPlayerCurrentVolumeMessage fills in; both end at x=404, right-aligned just
        // left of the button at x=419.
        if (!mOscMessageDispatcher.is225OrNewer(getManager())) {
            mDisplayVolumeTextView = addLabelTextView("Current Device:", 100, 304, 0);
        }
        else {
            mDisplayVolumeTextView = addLabelTextView("Current Device: ---", 200, 204, 0);
        }
        mCurrentDeviceButton = addCurrentDeviceButton(419, 0);
    }

    /**
     * The four buttons sit at y=502 starting at x=6, each 77 units further right.
     */
    private void addButtons() {
        addPrevButton();
        addNextButton();
        addStopButton();
        mPlayPauseButton = addPlayPauseButton();
    }

    private ToggleImageButton addPrevButton() {
        final ToggleImageButton button = ToggleImageButton.addButton(this,
                R.drawable.toggle_button_prev_off, R.drawable.toggle_button_prev_on,
                89, 48, 6, 502);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPlayerPrevMessage();
            }
        });
        return button;
    }

    private ToggleImageButton addNextButton() {
        final ToggleImageButton button = ToggleImageButton.addButton(this,
                R.drawable.toggle_button_next_off, R.drawable.toggle_button_next_on,
                89, 48, 83, 502);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPlayerNextMessage();
            }
        });
        return button;
    }

    private ToggleImageButton addStopButton() {
        final ToggleImageButton button = ToggleImageButton.addButton(this,
                R.drawable.toggle_button_stop_off, R.drawable.toggle_button_stop_on,
                89, 48, 160, 502);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPlayerStopMessage();
            }
        });
        return button;
    }

    /**
     * Unlike auto-play, this button is not toggled on click; its lit state comes only from
     * setStatus when a status message arrives.
     */
    private ToggleImageButton addPlayPauseButton() {
        final ToggleImageButton button = ToggleImageButton.addButton(this,
                R.drawable.toggle_button_play_pause_off, R.drawable.toggle_button_play_pause_on,
                89, 48, 237, 502);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayPause();
            }
        });
        return button;
    }

    /**
     * Labels are 48 high to match the button height, and right-aligned so the text ends against
     * the control beside it.
     */
    private TextView addLabelTextView(String title, int width, int x, int y) {
        TextView textView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 13f, Color.WHITE,
                width, 48, x, y, title);
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        return textView;
    }

    /**
     * No bounds check here; callers pass either the stored index or one already validated.
     */
    private String getCurrentDeviceValue(int index) {
        return getCurrentDeviceValues()[index];
    }

    private int getCurrentDevice() {
        return getCurrentDeviceSelectedValue();
    }

    private void setCurrentDeviceSelectedValue(int value) {
        // Out-of-range values change neither the label nor mCurrentDevice; for example -1 or 4 are
        // dropped.
        if (value >= 0 && value < getCurrentDeviceValues().length) {
            mCurrentDeviceButton.setText(getCurrentDeviceValue(value));
            mCurrentDevice = value;
        }
    }

    private void setCurrentDevice(int value) {
        setCurrentDeviceSelectedValue(value);
    }

    private Button addCurrentDeviceButton(int x, int y) {
        // The initial label comes from mCurrentDevice, which is 0 at this point.
        final Button button = addDropMediumButton(getCurrentDeviceValue(getCurrentDeviceSelectedValue()), x, y);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hosting context must implement Scaled, or this cast throws
                // ClassCastException.
                float scale = ((Scaled) getContext()).getScale();
                SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale,
                        getCurrentDeviceValues(),
                        getCurrentDeviceSelectedValue(),
                        15, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int index) {
                        // The index is stored before sending, so when the remote echoes the same
                        // device, onPlayerCurrentDeviceMessage sees no change and skips a second
                        // requestUpdate.
                        setCurrentDeviceSelectedValue(index);
                        sendPlayerCurrentDeviceMessage(getCurrentDevice());
                        requestUpdate();

                        popup.dismiss();
                    }
                });
                // The popup opens anchored to the device button and closes itself once an entry is
                // picked.
                listView.showPopupScaled(popup, button);
            }
        });
        return button;
    }

    public Button addDropMediumButton(String title, int x, int y) {
        return Utils.addButton(this, R.drawable.button_dropmedium, ApplicationRcf.getSystemTypefaceNormal(), 12f, Color.WHITE,
                188, 48, x, y, title);
    }

    private void addPlayingFolder() {
        // Each display is a 589x33 background image with a text view of the same size laid one
        // unit lower on top of it.
        Utils.addBackgroundImage(this, R.drawable.player_display, 589, 33, 12, 428);
        mPlayingFolderView = addTextView(428);
    }

    private void addPlayingFile() {
        Utils.addBackgroundImage(this, R.drawable.player_display, 589, 33, 12, 463);
        mPlayingFileView = addTextView(463);
    }

    private void addDisplayTime() {
        Utils.addBackgroundImage(this, R.drawable.player_display_short, 270, 33, 331, 511);
        mDisplayTime = addDisplayTextView(509);
        mDisplayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching modes re-renders at once from the stored mTime instead of waiting for
                // the next time message.
                mDisplayRemainingTime = !mDisplayRemainingTime;
                setTime(mTime);
            }
        });
    }

    private TextView addTextView(int y) {
        TextView textView = Utils.addTextView(this, ApplicationRcf.getTypefaceBold(), Typeface.BOLD, 14f,
                ContextCompat.getColor(getContext(), R.color.strip_level), 589, 33,
                12, y + 1, null);
        // Text is vertically centred with 8 units of padding at each side so it stays clear of the
        // display frame.
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(8, 0, 8, 0);
        return textView;
    }

    private TextView addDisplayTextView(int y) {
        TextView textView = Utils.addTextView(this, ApplicationRcf.getTypefaceNormal(), Typeface.NORMAL, 24f,
                ContextCompat.getColor(getContext(), R.color.strip_level), 190, 39,
                378, y, null);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private ToggleButton addButton(CharSequence text, int x, int y) {
        return ToggleButton.addButton(this,
                R.drawable.toggle_button_blu_off, R.drawable.toggle_button_blu_on,
                ApplicationRcf.getTypefaceBold(), 12, Color.WHITE,
                89, 48,
                x, y,
                text);
    }

    protected void addSlider() {
        // The slider spans 0 to 100; incoming position values go straight into setProgress and
        // seek values go straight out, so both use this scale.
        mSlider = new SliderFlat(getContext(), BitmapManager.getInstance().getSliderFlatLargeMinTrack(),
                                BitmapManager.getInstance().getSliderFlatLargeMaxTrack(),
                                BitmapManager.getInstance().getSliderFlatThumb(), 0f, 100f);

        Utils.addView(this, mSlider, 593, SliderFlat.HEIGHT_LARGE, 10, 566);

        mSlider.setOnSliderChangeListener(new Slider.OnSliderChangeListener() {
            @Override
            public void onDraggingStart(Slider slider, float value) {
                mSliderIsDragging = true;
            }

            @Override
            public void onDraggingEnd(Slider slider, float value) {
                mSliderIsDragging = false;
                // A seek is sent only once, when the drag ends; the float is truncated, so 42.7 is
                // sent as 42.
                sendPlayerSeekMessage((int) value);
            }
        });
    }

    /**
     * Both lists are read from the dispatcher only when the file manager is built; later contents
     * arrive through the count and entry callbacks.
     */
    private ArrayList<String> getFolders() {
        return mOscMessageDispatcher.getPlayerFolders();
    }

    private ArrayList<String> getFiles() {
        return mOscMessageDispatcher.getPlayerFiles();
    }

    private void addFileManager() {
        FileManagerListView.FileManagerListViewListener listener = new FileManagerListView.FileManagerListViewListener() {
            @Override
            public void onFolderSelected(int index) {
                setFolder(index);
            }

            @Override
            public void onFileSelected(int index) {
                setFile(index);
            }
        };

        mFileManager = new FileManagerListView(getContext(), getFolders(), ROOT, getFiles(), listener);

        Utils.addView(this, mFileManager, 589, 358, 12, 62);
    }

    private void setFolder(int index) {
        // Selecting a folder only asks the remote to open it; the browser refreshes when
        // onPlayerFolderSelectMessage triggers requestUpdate.
        sendPlayerFolderMessage(index);
    }

    private void setFile(int index) {
        // Selecting a file asks the remote to start playback of that index within the current
        // folder.
        sendPlayerStartMessage(index);
    }

    private void setTime(int time) {
        mTime = time;
        if (mDisplayRemainingTime) {
            // Remaining time is clamped at zero; with duration 245 and time 60 this shows -03:05,
            // elapsed mode shows 01:00, and a time past the duration shows -00:00.
            int tmp = mDuration < time ? 0 : mDuration - time;
            mDisplayTime.setText(String.format("-%02d:%02d", tmp / 60, tmp % 60));
        }
        else {
            // %02d is only a minimum width, so 6000 seconds renders as 100:00.
            mDisplayTime.setText(String.format("%02d:%02d", time / 60, time % 60));
        }
    }

    private void setStatus(int status) {
        // Only status 1 lights the play/pause button; every other value turns it off, and status 1
        // also requests the playing folder so the folder display and list selection follow.
        mPlayPauseButton.setToggleState(status == 1);
        if (status == 1) {
            sendPlayerPlayingFolderMessage();
        }
    }

    private void refreshCurrentFolderPlaying() {
        // Called whenever either folder or the selected file changes, so the selection comes out
        // the same whichever reply arrives first.
        mCurrentFolderPlaying = mPlayingFolder != null && mPlayingFolder.equals(mCurrentFolder);
        if (!mCurrentFolderPlaying) {
            mFileManager.clearSelection();
        }
        else if (mSelectedFile != -1) {
            mFileManager.setSelectedFileAt(mSelectedFile);
        }
    }

    private void setSelectedFile(int index) {
        mSelectedFile = index;
        refreshCurrentFolderPlaying();
    }

    private void setPosition(int index) {
        // Positions arriving mid-drag are discarded rather than queued; the next one after release
        // moves the thumb.
        if (mSliderIsDragging) {
            return;
        }

        mSlider.setProgress(index);
    }

    /**
     * Sends both counts, then both lists, then the current folder, so the file manager gets its
     * sizes before the entries; status and time are not requested here.
     */
    private void requestUpdate() {
        sendPlayerFoldersNumberMessage();
        sendPlayerFilesNumberMessage();
        sendPlayerFolderListMessage();
        sendPlayerFileListMessage();
        sendPlayerCurrentFolderMessage();

        // The volume request is only sent when is225OrNewer is true for the manager, so on older
        // versions the device label keeps its static text.
        if (mOscMessageDispatcher.is225OrNewer(getManager()))
            sendPlayerVolumeMessage();

        requestUpdatePlayingPlaying();
    }

    /**
     * Requests playing folder, file, title and duration; the playing-file reply is ignored, so the
     * display line is filled from the title.
     */
    private void requestUpdatePlayingPlaying() {
        sendPlayerPlayingFolderMessage();
        sendPlayerPlayingFileMessage();
        sendPlayerPlayingTitleMessage();
        sendPlayerDurationMessage();
    }

    private void onPlayPause() {
        sendPlayerPlayPauseMessage();
    }

    /**
     * Drops everything before the third separator: "/media/usb1/Music/Live" has separators at 0, 6
     * and 11 and yields "/Music/Live".
     */
    private String getRelativePathFolder(String folder) {
        if (folder != null) {
            int index = folder.indexOf(SEPARATOR, 0);
            if (index != -1) {
                index = folder.indexOf(SEPARATOR, index + 1);
                if (index != -1) {
                    index = folder.indexOf(SEPARATOR, index + 1);
                    if (index != -1) {
                        return folder.substring(index);
                    }
                }
            }
        }
        // Null, or a path with fewer than three separators such as "/media/usb1", yields ROOT;
        // "/media/usb1/" yields "/" as well.
        return ROOT;
    }

    // RegistrableView implementation

    public void register() {
        // Without this call the dispatcher never invokes the PlayerListener callbacks below.
        mOscMessageDispatcher.registerPlayerListener(this);
    }

    public void unregister() {
        mOscMessageDispatcher.unregisterPlayerListener(this);
    }

    // Send functions

    public void sendPlayerAutoPlayMessage(boolean value) {
        // Every send method forwards to the dispatcher with this view's manager and the view
        // itself as the first two arguments.
        mOscMessageDispatcher.sendPlayerAutoPlayMessage(getManager(), this, value);
    }

    public void sendPlayerCurrentDeviceMessage(int index) {
        mOscMessageDispatcher.sendPlayerCurrentDeviceMessage(getManager(), this, index);
    }

    public void sendPlayerFolderMessage(int index) {
        // Folder selection maps onto the dispatcher's select-folder request, not a folder query.
        mOscMessageDispatcher.sendPlayerSelectFolderMessage(getManager(), this, index);
    }

    public void sendPlayerStartMessage(int index) {
        mOscMessageDispatcher.sendPlayerStartMessage(getManager(), this, index);
    }

    public void sendPlayerDurationMessage() {
        mOscMessageDispatcher.sendPlayerDurationMessage(getManager(), this);
    }

    public void sendPlayerStatusMessage() {
        mOscMessageDispatcher.sendPlayerStatusMessage(getManager(), this);
    }

    public void sendPlayerFoldersNumberMessage() {
        mOscMessageDispatcher.sendPlayerFoldersNumberMessage(getManager(), this);
    }

    public void sendPlayerFolderListMessage() {
        mOscMessageDispatcher.sendPlayerFolderListMessage(getManager(), this);
    }

    public void sendPlayerFilesNumberMessage() {
        mOscMessageDispatcher.sendPlayerFilesNumberMessage(getManager(), this);
    }

    public void sendPlayerFileListMessage() {
        mOscMessageDispatcher.sendPlayerFileListMessage(getManager(), this);
    }

    public void sendPlayerCurrentFolderMessage() {
        mOscMessageDispatcher.sendPlayerCurrentFolderMessage(getManager(), this);
    }

    public void sendPlayerVolumeMessage() { mOscMessageDispatcher.sendPlayerVolumeMessage(getManager(), this); }

    public void sendPlayerPlayingFolderMessage() {
        mOscMessageDispatcher.sendPlayerPlayingFolderMessage(getManager(), this);
    }

    public void sendPlayerPlayingFileMessage() {
        mOscMessageDispatcher.sendPlayerPlayingFileMessage(getManager(), this);
    }

    public void sendPlayerPlayingTitleMessage() {
        mOscMessageDispatcher.sendPlayerPlayingTitleMessage(getManager(), this);
    }

    public void sendPlayerPrevMessage() {
        mOscMessageDispatcher.sendPlayerPrevMessage(getManager(), this);
    }

    public void sendPlayerNextMessage() {
        mOscMessageDispatcher.sendPlayerNextMessage(getManager(), this);
    }

    public void sendPlayerStopMessage() {
        mOscMessageDispatcher.sendPlayerStopMessage(getManager(), this);
    }

    public void sendPlayerPlayPauseMessage() {
        mOscMessageDispatcher.sendPlayerPlayPauseMessage(getManager(), this);
    }

    public void sendPlayerSeekMessage(int value) {
        mOscMessageDispatcher.sendPlayerSeekMessage(getManager(), this, value);
    }

    // PlayerListener implementation

    public void onPlayerAutoPlayMessage(boolean value) {
        // Only reflects the remote state; nothing is sent back, so there is no echo loop with the
        // click handler.
        mAutoPlayButton.setToggleState(value);
    }

    public void onPlayerCurrentDeviceMessage(int index) {
        // Acts only on a change; an out-of-range index still triggers requestUpdate even though
        // setCurrentDevice leaves label and field unchanged.
        if (index != mCurrentDevice) {
            setCurrentDevice(index);
            requestUpdate();
        }
    }

    public void onPlayerUSBEventMessage(int value) {
        // Any USB event value causes a full refresh, since the folder and file lists may have
        // changed.
        requestUpdate();
    }

    @Override
    public void onPlayerFolderSelectMessage() {
        requestUpdate();
    }

    public void onPlayerFoldersNumberMessage(int value) {
        // Counts and entries are handed straight to the file manager, which holds the list
        // contents.
        mFileManager.setFoldersNumber(value);
    }

    public void onPlayerFolderMessage(String value, int index) {
        mFileManager.setFolderAt(value, index);
    }

    public void onPlayerFilesNumberMessage(int value) {
        mFileManager.setFilesNumber(value);
    }

    public void onPlayerFileMessage(String value, int index) {
        mFileManager.setFileAt(value, index);
    }

    public void onPlayerCurrentFolderMessage(String value) {
        // The raw path is stored before conversion so it compares like for like with the raw
        // playing folder.
        mCurrentFolder = value;
        refreshCurrentFolderPlaying();
        value = getRelativePathFolder(value);
        // The up-folder entry is hidden only when the relative path is ROOT.
        mFileManager.setUpFolderVisibility(!ROOT.equals(value));
        mFileManager.setCurrentFolder(value);
    }

    public void onPlayerCurrentVolumeMessage(String value) {
        mCurrentVolume = value;
        // Overwrites the whole label, replacing the "---" placeholder on newer versions.
        mDisplayVolumeTextView.setText("Current Device: " + mCurrentVolume);
    }

    public void onPlayerPlayingFileMessage(String value) {
    }

    /**
     * Only stored; the countdown uses it on the next time message or when the display mode is
     * toggled.
     */
    public void onPlayerDurationMessage(int value) {
        mDuration = value;
    }

    public void onPlayerPlayingFolderMessage(String value) {
        mPlayingFolder = value;
        refreshCurrentFolderPlaying();
        // Stored raw for the folder comparison, shown relative, for example "Folder: /Music/Live".
        mPlayingFolderView.setText(String.format("Folder: %s", getRelativePathFolder(value)));
    }

    public void onPlayerPlayingTitleMessage(String value) {
        mPlayingFileView.setText(value);
    }

    public void onPlayerTimeMessage(int value) {
        setTime(value);
    }

    public void onPlayerSelectedFileMessage(int value) {
        setSelectedFile(value);
    }

    public void onPlayerStatusMessage(int value) {
        setStatus(value);
    }

    public void onPlayerPositionMessage(int value) {
        setPosition(value);
    }

    public void onPlayerBusyMessage(boolean busy, String status) {
        // While busy is true the overlay covers every control and shows the status text.
        setPlayerBusy(busy, status);
    }

    // Scalable implementation

    public void scale(float scale) {
        // Only the nine-patch background is rescaled; children keep the fixed coordinates given in
        // this class.
        setBackgroundDrawable(Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.player_background, scale));
    }

    private int getCurrentDeviceSelectedValue() {
        return mCurrentDevice;
    }

    private String[] getCurrentDeviceValues()
    {
        return mCurrentDeviceValues;
    }

    /**
     * The manager given to the constructor, passed with every dispatcher request and used for the
     * is225OrNewer checks.
     */
    public OscManager getManager() {
        return mOscManager;
    }
}
