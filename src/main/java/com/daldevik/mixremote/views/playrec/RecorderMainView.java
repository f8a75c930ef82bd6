/*
 * Builds the recorder control panel and keeps it in step with the device over OSC. The constructor
 * lays out the device picker, file list, folder and file name lines, stop and record buttons, time
 * readouts and progress bar at fixed coordinates. User actions send messages through the shared
 * dispatcher singleton with this view's manager. Replies arrive through the RecorderListener
 * callbacks once register() has been called, and they update fields and widgets. Block size and
 * block counts arrive separately, and each one triggers refreshTime to recompute the displayed
 * times.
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
import com.daldevik.mixremote.views.ProgressBarFlat;
import com.daldevik.mixremote.views.RecordingFileNamePopupView;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.mixremote.views.SliderFlat;
import com.daldevik.mixremote.views.Strip;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.Scalable;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.util.ArrayList;

public class RecorderMainView extends RelativeLayout implements Scalable, RegistrableView, OscMessageDispatcher.RecorderListener {

	/**
	 * Six strips wide; RecorderView places this panel to the right of the gain view, sharing the
	 * strip height.
	 */
	public static int WIDTH = Strip.WIDTH * 6;
	public static int HEIGHT = Strip.HEIGHT;

	/**
	 * Audio format used only to turn block counts into seconds: 48000 * 3 * 2 = 288000 bytes of
	 * audio per second.
	 */
	private static int RECORDING_BYTE_DEPTH = 3;
	private static int RECORDING_CHANNELS = 2;
	private static double RECORDING_SAMPLE_RATE = 48000.0;

	private final OscManager mOscManager;
	private OscMessageDispatcher mOscMessageDispatcher;
	
	private String mCurrentVolume;
	
	/**
	 * Size of one block in bytes as reported by the device; it stays 0 until
	 * onRecorderBlockSizeMessage arrives, so every time reads 00:00:00 before that.
	 */
	private int mRecordingBlockSize;
	private int mRecordingBlocks;
	private int mRemainingBlocks;

	private ToggleImageButton mRecButton;
	private FileManagerListView mFileManager;
	private View.OnClickListener mRecordingFileNameOnClickListener;
	private TextView mRecordingFolderView;
	private TextView mRecordingFileView;
	
	private ProgressBarFlat mTimeProgressBar;
	private TextView mDisplayRemainingTime;
	private TextView mDisplayRecordingTime;
	
	/**
	 * Index into mCurrentDeviceValues; it starts at 0, so the button first shows the first entry
	 * before the device reports its choice.
	 */
	private int mCurrentDevice;
	private static final String[] mCurrentDeviceValues = {
		"USB Key 1",
		"USB Key 2",
		"USB Key 3",
		"USB Key 4",
	};

	private TextView mDisplayVolumeTextView;
	private Button mCurrentDeviceButton;

	public RecorderMainView(Context context, OscManager oscManager) {
		super(context);
		mOscManager = oscManager;
		mOscMessageDispatcher = OscMessageDispatcher.getInstance();
		init();
	}

	private void init() {
		addCurrentDevice();
		addFileManager();
		// Must run before addRecordingFolder and addRecordingFile, because they attach this
		// listener field and would otherwise attach null.
		addRecordingFileNameOnClickListener();
		addRecordingFolder();
		addRecordingFile();
		addButtons();
		addDisplayRecordingTime();
		addDisplayRemainingTime();
		addProgressBar();
	}

	private void addCurrentDevice() {
		// When the dispatcher reports an older device, the label has no value placeholder, and
		// requestUpdate never asks for the volume. Otherwise "---" is shown until
		// onRecorderCurrentVolumeMessage replaces it.
		if(!mOscMessageDispatcher.is225OrNewer(getManager()))
			mDisplayVolumeTextView = addLabelTextView("Current Device:", 100, 304, 0);
		else
			mDisplayVolumeTextView = addLabelTextView("Current Device: ---", 200, 204, 0);
		mCurrentDeviceButton = addCurrentDeviceButton(419, 0);
	}

	private void addButtons() {
		addStopButton();
		mRecButton = addRecButton();
	}
	
	private ToggleImageButton addStopButton() {
		final ToggleImageButton stopButton = ToggleImageButton.addButton(this, R.drawable.toggle_button_stop_off, R.drawable.toggle_button_stop_on, 89, 48, 223, 502);
		stopButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stop is sent on every click, and the record toggle is cleared locally without
				// waiting for the device's recording message.
				sendRecorderStopMessage();
				if(mRecButton.isOn())
					mRecButton.setToggleState(false);
			}
		});
		return stopButton;
	}
	
	private ToggleImageButton addRecButton() {
		final ToggleImageButton recButton = ToggleImageButton.addButton(this, R.drawable.toggle_button_rec_off, R.drawable.toggle_button_rec_on, 89, 48, 300, 502);
		recButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Start is sent on every click, and the toggle is forced on whatever state the
				// click left it in. onRecorderRecordingMessage later sets the state the device
				// reports.
				sendRecorderStartMessage();
				if(!recButton.isOn())
					recButton.setToggleState(true);
			}
		});
		return recButton;
	}
	
	private TextView addLabelTextView(String text, int width, int x, int y) {
		TextView labelTextView = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 13, Color.WHITE, width, 48, x, y, text);
		labelTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		return labelTextView;
	}

	private String getCurrentDeviceValue(int key) {
		// No bounds check here; callers pass mCurrentDevice, which setCurrentDeviceSelectedValue
		// keeps within 0..3.
		return getCurrentDeviceValues()[key];
	}

	private int getCurrentDevice() {
		return getCurrentDeviceSelectedValue();
	}

	private void setCurrentDeviceSelectedValue(int key) {
		// Out-of-range keys, such as -1 or 4 from the device, are ignored, leaving both the button
		// text and the index unchanged.
		if(key >= 0 && key < getCurrentDeviceValues().length) {
			mCurrentDeviceButton.setText(getCurrentDeviceValue(key));
			mCurrentDevice = key;
		}
	}

	private void setCurrentDevice(int key) {
		setCurrentDeviceSelectedValue(key);
	}

	private Button addCurrentDeviceButton(int x, int y) {
		final Button delaySourceButton = addDropMediumButton(getCurrentDeviceValue(getCurrentDeviceSelectedValue()), x, y);
		delaySourceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final float scale = ((Scaled) getContext()).getScale();
				// The popup list shows the four device labels with the current index preselected.
				final SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, getCurrentDeviceValues(), getCurrentDeviceSelectedValue(), 15, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
				final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
				listView.setListener(new SimpleListViewListener() {

					@Override
					public void onSelected(int pos) {
						// The selection is applied locally first, then the new index is sent and
						// all recorder state is requested again, so the file list and times follow
						// the new device.
						setCurrentDeviceSelectedValue(pos);
		    			sendRecorderCurrentDeviceMessage(getCurrentDevice());
		    			requestUpdate();
						popup.dismiss();
					}
				});
				listView.showPopupScaled(popup, delaySourceButton);
			}
		});
		return delaySourceButton;
	}
	
	public Button addDropMediumButton(String text, int x, int y) {
		return Utils.addButton(this, R.drawable.button_dropmedium, ApplicationRcf.getSystemTypefaceNormal(), 12, Color.WHITE, 188, 48, x, y, text);
	}

	private void addRecordingFolder() {
		Utils.addBackgroundImage(this, R.drawable.player_display, 589, 33, 12, 428);
		mRecordingFolderView = addTextView(428); 
		mRecordingFolderView.setText("Folder: /REC");
		mRecordingFolderView.setOnClickListener(mRecordingFileNameOnClickListener);
	}

	private void addRecordingFile() {
		Utils.addBackgroundImage(this, R.drawable.player_display, 589, 33, 12, 463);
		mRecordingFileView = addTextView(463);
		mRecordingFileView.setOnClickListener(mRecordingFileNameOnClickListener);
	}

	private void addRecordingFileNameOnClickListener() {
		mRecordingFileNameOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final float scale = ((Scaled) getContext()).getScale();
				// The current file name is prefilled in the popup; both the folder line and the
				// file line open this same editor.
				String text = (mRecordingFileView.getText() == null) ? null : mRecordingFileView.getText().toString();
				final RecordingFileNamePopupView recordingNameView = new RecordingFileNamePopupView(getContext(), text);
				Utils.scaleViewAndChildren(recordingNameView, scale);
				final CustomPopupWindow popup = new CustomPopupWindow(recordingNameView, scale);
				recordingNameView.setListener(new RecordingFileNamePopupView.OnRecordingFileNamePopupViewListener() {
					@Override
					public void onSet(String text) {
						// The popup closes even when setRecordingFileMessage rejects the name and
						// sends nothing.
						setRecordingFileMessage(text);
						popup.dismiss();
					}
				});
				recordingNameView.showPopupScaled(popup, mRecordingFileView, scale);
			}
		};
	}

	private void addDisplayRecordingTime() {
		Utils.addBackgroundImage(this, R.drawable.recorder_display_short_left, 206, 33, 11, 511);
		mDisplayRecordingTime = Utils.addTextView(this, ApplicationRcf.getTypefaceNormal(), Typeface.NORMAL, 24, ContextCompat.getColor(getContext(), R.color.strip_level), 206, 39, 11, 509, null);
		mDisplayRecordingTime.setPadding(8,0,8,0);
		mDisplayRecordingTime.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		TextView labelTextView = Utils.addTextView(this, ApplicationRcf.getTypefaceBold(), Typeface.BOLD, 14, ContextCompat.getColor(getContext(), R.color.strip_level), 589, 33, 11, 512, "Rec time:");
		labelTextView.setGravity(Gravity.CENTER_VERTICAL);
		labelTextView.setPadding(8,0,8,0);
	}

	private void addDisplayRemainingTime() {
		Utils.addBackgroundImage(this, R.drawable.recorder_display_short_right, 207, 33, 394, 511);
		mDisplayRemainingTime = Utils.addTextView(this, ApplicationRcf.getTypefaceNormal(), Typeface.NORMAL, 24, Color.WHITE, 207, 39, 394, 509, null);
		mDisplayRemainingTime.setPadding(8,0,8,0);
		mDisplayRemainingTime.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		TextView labelTextView = Utils.addTextView(this, ApplicationRcf.getTypefaceBold(), Typeface.BOLD, 14, Color.WHITE, 589, 33, 394, 512, "Rem time:");
		labelTextView.setGravity(Gravity.CENTER_VERTICAL);
		labelTextView.setPadding(8,0,8,0);
	}
	
	// block size is in bytes; one second of audio is sample rate * byte depth * channels bytes
	private long blocks2seconds(long blocks) {
		// Computes blocks * blockSize / 288000 in float and truncates the result. For example, a
		// block size of 144000 gives 0.5 s per block, so 7 blocks give 3.5, which becomes 3
		// seconds.
		final long seconds = (long)(blocks * (mRecordingBlockSize/(float)(RECORDING_SAMPLE_RATE*RECORDING_BYTE_DEPTH*RECORDING_CHANNELS)));
		return seconds;
	}
	
	private TextView addTextView(int y) {
		TextView editText = Utils.addTextView(this, ApplicationRcf.getTypefaceBold(), Typeface.BOLD, 14, ContextCompat.getColor(getContext(), R.color.strip_level), 589, 33, 12, y+1, null);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setPadding(8,0,8,0);
		return editText;
	}

	protected void addProgressBar() {
		mTimeProgressBar = new ProgressBarFlat(getContext(), BitmapManager.getInstance().getSliderFlatLargeMinTrack(), BitmapManager.getInstance().getSliderFlatLargeMaxTrack(), 0f, 1f);
		Utils.addView(this, mTimeProgressBar, 593, SliderFlat.HEIGHT_LARGE, 10, 566);
	}

	private ArrayList<String> getFiles() {
		return mOscMessageDispatcher.getRecorderFiles();
	}

	private void addFileManager() {
		mFileManager = new FileManagerListView(getContext(), null, null, getFiles(), null);
		Utils.addView(this, mFileManager, 589, 358, 12, 62);
	}

	private void refreshTime() {
		final long recordingSeconds = blocks2seconds(mRecordingBlocks);
		// Formats as hh:mm:ss; for example, 3725 s gives 01:02:05.
		mDisplayRecordingTime.setText(String.format("%02d:%02d:%02d", recordingSeconds/3600, (recordingSeconds/60)%60, recordingSeconds % 60));
		final long remainingSeconds = blocks2seconds(mRemainingBlocks);
		final long remainingH = remainingSeconds/3600;
		// At 8 hours or more (28800 s), the exact remaining time is replaced by a fixed text.
		if (remainingH >= 8)  {
			mDisplayRemainingTime.setText("> 8 hours");
		} else  {
			mDisplayRemainingTime.setText(String.format("%02d:%02d:%02d", remainingH, (remainingSeconds/60)%60, remainingSeconds % 60));
		}
		long totalSeconds = remainingSeconds + recordingSeconds;
		// Progress is the recorded share of recorded plus remaining time, in the 0..1 range the
		// bar was created with. For example, 600 s recorded and 1800 s remaining give 0.25. The
		// zero check avoids dividing by zero before any counts or block size arrive.
		float progress = totalSeconds == 0 ? 0 : (float)recordingSeconds/totalSeconds;
		mTimeProgressBar.setProgress(progress);
	}
	
	private void requestUpdate() {
		// Asks for the file count, the file list, the current recording file (sent with a null
		// value) and the block size, plus the volume on newer devices. Each answer comes back
		// through its own callback.
		sendRecorderFilesNumberMessage();
		sendRecorderFileListMessage();
		sendRecorderRecordingFileMessage(null);
		sendRecorderBlockSizeMessage();
		if(mOscMessageDispatcher.is225OrNewer(getManager()))
			sendRecorderVolumeMessage();
	}
	
	private void handleUSBEvent(int status) {
		// Status 1 hides the folder and file name lines; any other value shows them. State is
		// refreshed either way.
		mRecordingFolderView.setVisibility(status == 1 ? View.INVISIBLE : View.VISIBLE);
		mRecordingFileView.setVisibility(status == 1 ? View.INVISIBLE : View.VISIBLE);
		requestUpdate();
	}

	private void setRecordingFileMessage(String filename) {
		// The name is first normalized by Utils.adjustFilename; a null or empty result sends
		// nothing.
		if((filename = Utils.adjustFilename(filename)) != null && filename.length() != 0)
			sendRecorderRecordingFileMessage(filename);
	}

	/**
	 * RegistrableView
	 */

	@Override
	public void register() {
		// Adds this view to the shared dispatcher so the callbacks below receive recorder replies;
		// unregister removes it again.
		mOscMessageDispatcher.registerRecorderListener(this);
	}

	@Override
	public void unregister() {
		mOscMessageDispatcher.unregisterRecorderListener(this);
	}

	public void sendRecorderVolumeMessage() {
		mOscMessageDispatcher.sendRecorderVolumeMessage(getManager(), this);
	}

	public void sendRecorderCurrentDeviceMessage(int value) {
		mOscMessageDispatcher.sendRecorderCurrentDeviceMessage(getManager(), this, value);
	}

	public void sendRecorderFilesNumberMessage() {
		mOscMessageDispatcher.sendRecorderFilesNumberMessage(getManager(), this);
	}

	public void sendRecorderFileListMessage() {
		mOscMessageDispatcher.sendRecorderFileListMessage(getManager(), this);
	}
	
	public void sendRecorderRecordingFileMessage(String value) {
		mOscMessageDispatcher.sendRecorderRecordingFileMessage(getManager(), this, value);
	}

	public void sendRecorderBlockSizeMessage() {
		mOscMessageDispatcher.sendRecorderBlockSizeMessage(getManager(), this);
	}

	public void sendRecorderStartMessage() {
		mOscMessageDispatcher.sendRecorderStartMessage(getManager(), this);
	}

	public void sendRecorderStopMessage() {
		mOscMessageDispatcher.sendRecorderStopMessage(getManager(), this);
	}

	/**
	 * RecorderListener
	 */

	@Override
	public void onRecorderCurrentDeviceMessage(int value) {
		// Even when the reported index is out of range and ignored, a full refresh is still
		// requested.
		setCurrentDevice(value);
		requestUpdate();
	}

	@Override
	public void onRecorderUSBEventMessage(int status) {
		handleUSBEvent(status);
	}

	@Override
	public void onRecorderFilesNumberMessage(int number) {
		mFileManager.setFilesNumber(number);
	}

	@Override
	public void onRecorderFileMessage(String filename, int position) {
		// Fills one row of the file list; onRecorderFilesNumberMessage supplies the row count.
		mFileManager.setFileAt(filename, position);
	}

	@Override
	public void onRecorderRecordingFileMessage(String filename) {
		mRecordingFileView.setText(filename);
	}

	@Override
	public void onRecorderBlockSizeMessage(int blocks) {
		// The parameter holds the block size in bytes, not a block count; times are recomputed
		// with it.
		mRecordingBlockSize = blocks;
		refreshTime();
	}

	@Override
	public void onRecorderRecordingBlocksMessage(int blocks) {
		mRecordingBlocks = blocks;
		refreshTime();
	}

	@Override
	public void onRecorderRemainingBlocksMessage(int blocks) {
		mRemainingBlocks = blocks;
		refreshTime();
	}

	@Override
	public void onRecorderRecordingMessage(boolean value) {
		// The device's reported recording state overrides the local toggle changes made by the
		// stop and record buttons.
		mRecButton.setToggleState(value);
		requestUpdate();
	}
	
	@Override
	public void onRecorderCurrentVolumeMessage(String value) {
		mCurrentVolume = value;
		// The label is rebuilt from the stored value on every message.
		mDisplayVolumeTextView.setText("Current Device: " + mCurrentVolume);
	}

	@Override
	public void scale(float factor) {
		// Only the background nine-patch is redrawn at the given factor.
		setBackgroundDrawable(Utils.scaleNinePatchDrawable(getContext().getResources(), R.drawable.player_background, factor));
	}
	
	private int getCurrentDeviceSelectedValue() {
		return mCurrentDevice;
	}
	
	private String[] getCurrentDeviceValues() {
		return mCurrentDeviceValues;
	}

	public OscManager getManager() {
		return mOscManager;
	}
}
