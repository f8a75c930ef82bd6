/*
 * Builds the system settings pane of the mixer remote. The left column holds offline and online
 * toggles, a two-line connection status readout, a target address button and an auto-offline
 * timeout slider. The right column holds startup mode, restore-default, resynch and a hidden block
 * of four advanced switches. User actions are either persisted to the settings singleton or sent
 * through the shared OSC message dispatcher. Between register() and unregister(), status and
 * system callbacks from that dispatcher update the fields that refreshVisibility() reads, and set
 * the switches without sending anything back. A firmware upgrade runs as a chain of callbacks:
 * upload the bundled file over SSH, verify it with a remote md5sum, then send the update and
 * reboot messages.
 */
package com.daldevik.mixremote.views.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.SettingsRcf;
import com.daldevik.mixremote.R;
import com.daldevik.mixremote.ssh.SSHExecTask;
import com.daldevik.mixremote.ssh.SSHExecTaskParameters;
import com.daldevik.mixremote.ssh.SSHExecTaskResult;
import com.daldevik.mixremote.ssh.SSHPutFileTask;
import com.daldevik.mixremote.ssh.SSHPutFileTaskParameters;
import com.daldevik.mixremote.views.BitmapManager;
import com.daldevik.mixremote.views.ConfirmView;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.IpAddressPopupView;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.mixremote.views.Slider;
import com.daldevik.mixremote.views.SliderFlat;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.BusyView;
import com.daldevik.views.CustomDialog;
import com.daldevik.views.DialogFragmentSafe;
import com.daldevik.views.Scaled;
import com.daldevik.views.ToggleButton;
import com.daldevik.views.ToggleImageButton;
import com.daldevik.views.Utils;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public class SettingsSystemView extends SettingsViewContainerSplitted implements OscMessageDispatcher.StatusListener, OscMessageDispatcher.SystemListener, RegistrableView {

    /**
     * Labels for the startup mode drop-down; a mode value is an index into this array, so 0 shows
     * "Init Mixer" and 1 shows "Last Show".
     */
    protected static final String mStartupModeValues[] = { "Init Mixer", "Last Show" };

    /**
     * Index of the selected startup mode. It is only changed through setStartupModeSelectedValue,
     * which keeps it inside the bounds of the label array.
     */
    protected int mStartupMode;

    protected ToggleButton mOffLine;
    protected ToggleButton mOnLine;
    protected ToggleButton mResynchData;
    protected Button mIpAddress;
    protected TextView mConnectionStatusText;
    protected TextView mConnectionStatus2Text;
    protected Button mStartupModeButton;
    protected ToggleButton mInitMixer;

    protected ToggleImageButton mAdvancedSettingsButton;
    protected RelativeLayout mAdvancedSettingsContainer;
    protected TextView mWlanBridgeLabel;
    protected ToggleImageButton mWlanBridgeButton;
    protected TextView mRandomMetersLabel;
    protected ToggleImageButton mRandomMetersButton;
    protected TextView mPollingLabel;
    protected ToggleImageButton mPollingButton;
    protected TextView mDocumentationModeLabel;
    protected ToggleImageButton mDocumentationModeButton;

    protected SliderFlat mAutoOfflineSlider;
    protected TextView mAutoOfflineValue;

    protected OscMessageDispatcher mOscMessageDispatcher;

    /**
     * The progress dialog currently shown for a firmware upload, or null when none is tracked.
     * Only the show and dismiss helpers below assign it.
     */
    private UpgradeFirmwareProgressDialogFragment mUpgradeFirmwareProgressDialog = null;
    /**
     * Last operative mode and connection status reported by the dispatcher. refreshVisibility()
     * redraws from these two values, and they start as Offline and Disconnected until the first
     * callbacks arrive.
     */
    private OscManager.OperativeMode mOperativeMode = OscManager.OperativeMode.Offline;
    private OscManager.ConnectionStatus mConnectionStatus = OscManager.ConnectionStatus.Disconnected;

    public SettingsSystemView(Context context, OscManager manager, SettingsView.OnSettingsChangeListener listener) {
        super(context, manager, listener);
    }

    @Override
    protected void init() {
        // Assigned before the parent's initialization runs, so the dispatcher field is already set
        // by the time that code executes.
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();

        super.init();

        // Needs the advanced switch and its container to exist, so it must follow super.init(). It
        // also writes false to the persisted setting, so the advanced block always starts hidden.
        setAdvancedSettings(false);
    }


    @Override
    protected void metrics() {
        super.metrics();

        // Integer division, for example a width of 1000 gives 1000 / 2 / 2 - 30 = 220. The value
        // column then starts one pane width to the right, and the label width is this offset minus
        // two paddings.
        mValueLeft = DEFAULT_WIDTH / 2 / 2 - 30;
        mValueRight = mValueLeft + mPaneWidth;
        mPaneLabelWidth = mValueLeft - PADDING * 2;
    }

    @Override
    protected void addControls() {

        // The first five controls go in the left column and the rest go in the right column. That
        // is why y values restart at 32 after the auto-offline row.
        addOffline(132);
        addOnline(182);

        addConnectionStatus(249);
        addIpAddressButton(320);

        addAutoOffline(420);



        addStartupMode(32);
        addInitMixer(82);
        addResynchData(132);

        // Each advanced row sits 45 units below the previous one, with its switch shifted by 134.
        // Every row after the first is placed inside the container that setAdvancedSettings shows
        // or hides.
        addAdvancedSettings(134, 182);
        addWlanBridge(134, 232);
        addRandomMeters(134, 277);
        addPolling(134, 322);
        addDocumentationMode(134, 367);

    }

    protected void addOffline(int y) {

        mOffLine = addLeftLargeToggleButton("OFFLINE", y);
        // The initial toggle state comes from a stored setting. refreshVisibility() later
        // overwrites it whenever the connection becomes Disconnected or Connected.
        mOffLine.setToggleState(SettingsRcf.getInstance().getTestOptimizeMeterSend());

        mOffLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only asks the dispatcher to change mode. The toggles themselves are updated when
                // the mode and status callbacks come back.
                onOffline();
            }
        });

    }

    protected void addOnline(int y) {

        mOnLine = addLeftLargeToggleButton("ONLINE", y);
        mOnLine.setToggleState(SettingsRcf.getInstance().getTestOptimizeMeterSend());

        mOnLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOnline();
            }
        });
    }



    protected void addConnectionStatus(int y) {

        // Two empty lines of text whose contents are chosen entirely by refreshVisibility(). The
        // second line is placed 30 units below the first.
        mConnectionStatusText = addLeftLabelTitleTextView(null, y);
        mConnectionStatus2Text = addLeftLabelTitleTextView(null, y + 30);
    }

    protected void addAutoOffline(int y) {

        addLeftLabelTitleTextView("Go OFFLINE if the mixer is disconnected for", y);
        // The stored minutes value drives both the label text and the slider's initial position.
        int progressValue = SettingsRcf.getInstance().getAutoOfflineMinutes();
        mAutoOfflineValue = addLabelTitleTextView(getAutoOfflineValueText(progressValue),
                60, SliderFlat.WIDTH + 35, y + 45);
        mAutoOfflineValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // The slider's range is 1 to 30, matching minutes.
        mAutoOfflineSlider =
                new SliderFlat(
                        getContext(),
                        BitmapManager.getInstance().getSliderFlatLargeMinTrack(),
                        BitmapManager.getInstance().getSliderFlatLargeMaxTrack(),
                        BitmapManager.getInstance().getSliderFlatThumb(),
                        1.0F, 30.0F);
        Utils.addView(this, mAutoOfflineSlider, SliderFlat.WIDTH, SliderFlat.HEIGHT, 35, y + 42);
        mAutoOfflineSlider.setProgress(progressValue);

        mAutoOfflineSlider.setOnSliderChangeListener(new Slider.OnSliderChangeListener() {
            @Override
            public void onProgressChanged(Slider slider, float v) {
                // The float position is truncated, for example 12.7 becomes 12, which is stored
                // and shown as "12 min".
                setAutoOffline((int)v);
            }
        });

    }

    protected void addIpAddressButton(int y) {
        // Two fixed addresses are shown as a connection type instead of a number, and any other
        // address is shown verbatim.
        String initialIpAddress = SettingsRcf.getInstance().getLanOscIpAddress();
        if (initialIpAddress.equals("192.168.20.1")) {
            initialIpAddress = "WI-FI";
        } else if (initialIpAddress.equals("192.168.42.1")) {
            initialIpAddress = "USB TETHERING";
        }
        mIpAddress = addLeftLargeToggleButton(initialIpAddress, y);
        mIpAddress.setTextColor(getResources().getColorStateList(R.color.button_textcolor));

        mIpAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final float scale = ((Scaled)getContext()).getScale();

                // The popup receives the current address and the two preset addresses, and it is
                // sized at 510 by 170 units multiplied by the activity's scale.
                IpAddressPopupView lPopupContentView = new IpAddressPopupView(getContext(), SettingsRcf.getInstance().getLanOscIpAddress(), "192.168.20.1", "192.168.42.1");
                Utils.scaleViewAndChildren(lPopupContentView, scale);
                final CustomPopupWindow lPopupWindow = new CustomPopupWindow(lPopupContentView, scale, (int)(510 * scale), (int)(170 * scale));
                lPopupContentView.setListener(new IpAddressPopupView.OnIpAddressPopupViewListener() {
                    @Override
                    public void onSet(String value) {
                        // A null value leaves the popup open and the address unchanged. The mode
                        // still stays offline, as set when the popup opened.
                        if (value == null) {
                            return;
                        }

                        if (value.equals("192.168.20.1")) {
                            mIpAddress.setText("WI-FI");
                        } else if (value.equals("192.168.42.1")) {
                            mIpAddress.setText("USB TETHERING");
                        } else {
                            mIpAddress.setText(value);
                        }

                        // Persisted before going online again, so the reconnection in onOnline()
                        // uses the new address.
                        SettingsRcf.getInstance().setLanOscIpAddress(value);

                        lPopupWindow.dismiss();

                        // For the tethering address, the system's tethering settings screen is
                        // opened so the user can enable it. The mixer is still switched back
                        // online right after.
                        if (value.equals("192.168.42.1")) {
                            Intent tetherSettings = new Intent();
                            tetherSettings.setClassName("com.android.settings","com.android.settings.TetherSettings");
                            getContext().startActivity(tetherSettings);
                        }

                        onOnline();
                    }
                });
                lPopupContentView.showPopupScaled(lPopupWindow, mIpAddress, scale);

                // Opening the popup immediately takes the remote offline, so no connection stays
                // active while the address is being edited.
                onOffline();
            }
        });
    }

    protected void addStartupMode(int y) {

        addRightLabelTextView("Startup Mode:", y);
        mStartupModeButton = addStartupModeButton(mValueRight, y);
    }

    protected String getStartupModeValue(int index) {
        // An index outside the label array throws here. Callers pass either the stored mode or a
        // list index.
        return getStartupModeValues()[index];
    }

    protected int getStartupMode() {
        return getStartupModeSelectedValue();
    }

    protected void setStartupModeSelectedValue(int value) {
        // Out-of-range values are ignored, for example 2 with two labels leaves both the button
        // text and the stored mode unchanged.
        if ((value >= 0) && (value < getStartupModeValues().length))
        {
            mStartupModeButton.setText(getStartupModeValue(value));
            mStartupMode = value;
        }
    }

    protected void setStartupMode(int value) {
        setStartupModeSelectedValue(value);
    }

    protected Button addStartupModeButton(int x, int y) {

        // The button starts with the label of the currently stored mode.
        Button lDropButton = addDropMediumButton(
                getStartupModeValue(getStartupModeSelectedValue()),
                x, y);

        lDropButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final float scale = ((Scaled) getContext()).getScale();

                // The list popup is built each time the button is clicked, with the current mode
                // preselected.
                SimpleScaledListView lPopupContentView = new SimpleScaledListView(
                        getContext(),
                        scale,
                        getStartupModeValues(),
                        getStartupModeSelectedValue(),
                        15,
                        SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM,
                        null);
                final CustomPopupWindow lPopupWindow = new CustomPopupWindow(lPopupContentView, scale);

                lPopupContentView.setListener(new SimpleListViewListener() {

                    @Override
                    public void onSelected(int index) {

                        // The local selection is updated first, because
                        // sendSystemStartupModeMessage() reads the mode back through
                        // getStartupMode().
                        setStartupModeSelectedValue(index);
                        sendSystemStartupModeMessage();

                        lPopupWindow.dismiss();
                    }
                });
                lPopupContentView.showPopupScaled(lPopupWindow, lDropButton);
            }
        });

        return lDropButton;
    }

    protected void addInitMixer(int y) {
        mInitMixer = addRightLargeToggleButton("Restore Default", y);
        mInitMixer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)SettingsSystemView.this.getContext()).showDialogFragmentSafe(new InitMixerConfirmDialogFragment(), "init_mixer");
            }
        });
    }

    protected void addResynchData(int y) {
        mResynchData = addRightLargeToggleButton("Resynch Data", y);
        mResynchData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the connection manager to request all data again from the mixer.
                getManager().requestAll();
            }
        });
    }


    protected void addAdvancedSettings(int xl, int yl) {
        addRightTitleTextView("Advanced Settings", yl);
        mAdvancedSettingsButton = addAdvancedSettingsButton(mValueRight + xl, yl - 9);
        // The container covers the pane and holds every advanced row, so a single visibility
        // change shows or hides them all.
        mAdvancedSettingsContainer = new RelativeLayout(getContext());
        Utils.addView(this, mAdvancedSettingsContainer, -1, -1, 0, 0);
    }

    protected boolean getAdvancedSettings() {
        return mAdvancedSettingsButton.isOn();
    }

    protected void setAdvancedSettings(boolean value) {
        mAdvancedSettingsButton.setToggleState(value);
        SettingsRcf.getInstance().setSystemAdvancedSettings(value);
        // INVISIBLE hides the rows but still reserves their layout space.
        mAdvancedSettingsContainer.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    protected ToggleImageButton addAdvancedSettingsButton(int x, int y) {
        ToggleImageButton lSwitch = addSwitch(x, y);
        lSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The switch is flipped and the new state persisted. Unlike the other switches,
                // nothing is sent to the mixer.
                setAdvancedSettings(!getAdvancedSettings());
            }
        });
        return lSwitch;
    }

    protected void addWlanBridge(int xl, int yl) {
        mWlanBridgeLabel = addLabelTextView(mAdvancedSettingsContainer, "WLAN/LAN Bridge:", mPaneLabelWidth + xl, mLabelRight, yl);
        mWlanBridgeButton = addWlanBridgeButton(mValueRight + xl, yl - 9);
    }

    protected boolean getWlanBridge() {
        return mWlanBridgeButton.isOn();
    }

    protected void setWlanBridge(boolean value) {
        mWlanBridgeButton.setToggleState(value);
    }

    protected ToggleImageButton addWlanBridgeButton(int x, int y) {
        ToggleImageButton lSwitch = addSwitch(mAdvancedSettingsContainer, x, y);
        lSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The toggle is flipped before sending, because sendWlanBridgeMessage() reads the
                // switch back to get the value. The same order is used for the random meters,
                // polling and documentation switches.
                setWlanBridge(!getWlanBridge());

                sendWlanBridgeMessage();

            }
        });
        return lSwitch;
    }

    protected void addRandomMeters(int xl, int yl) {
        mRandomMetersLabel = addLabelTextView(mAdvancedSettingsContainer, "Random VU Meters:", mPaneLabelWidth + xl, mLabelRight, yl);
        mRandomMetersButton = addRandomMetersButton(mValueRight + xl, yl - 9);
    }

    protected boolean getRandomMeters() {
        return mRandomMetersButton.isOn();
    }

    protected void setRandomMeters(boolean value) {
        mRandomMetersButton.setToggleState(value);
    }

    protected ToggleImageButton addRandomMetersButton(int x, int y) {
        ToggleImageButton lSwitch = addSwitch(mAdvancedSettingsContainer, x, y);
        lSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The new switch state is what the message carries, so the order of these two
                // calls matters.
                setRandomMeters(!getRandomMeters());

                sendRandomMetersMessage();

            }
        });
        return lSwitch;
    }

    protected void addPolling(int xl, int yl) {
        mPollingLabel = addLabelTextView(mAdvancedSettingsContainer, "Keep Device Awake:", mPaneLabelWidth + xl, mLabelRight, yl);
        mPollingButton = addPollingButton(mValueRight + xl, yl - 9);
    }

    protected boolean getPolling() {
        return mPollingButton.isOn();
    }

    protected void setPolling(boolean value) {
        mPollingButton.setToggleState(value);
    }

    protected ToggleImageButton addPollingButton(int x, int y) {
        ToggleImageButton lSwitch = addSwitch(mAdvancedSettingsContainer, x, y);
        lSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setPolling(!getPolling());

                sendPollingMessage();

                // Besides telling the mixer, the switch controls the activity's keep-screen-on
                // flag. The flag is added when polling is on and cleared when it is off.
                Window activityWindow = ((MainActivity)getContext()).getWindow();
                if (activityWindow != null) {
                    if (getPolling()) {
                        activityWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        activityWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    }
                }
            }
        });
        return lSwitch;
    }

    protected void addDocumentationMode(int xl, int yl) {
        mDocumentationModeLabel = addLabelTextView(mAdvancedSettingsContainer, "Documentation Mode:", mPaneLabelWidth + xl, mLabelRight, yl);
        mDocumentationModeButton = addDocumentationModeButton(mValueRight + xl, yl - 9);
    }

    protected boolean getDocumentationMode() {
        return mDocumentationModeButton.isOn();
    }

    protected void setDocumentationMode(boolean value) {
        mDocumentationModeButton.setToggleState(value);
    }

    protected ToggleImageButton addDocumentationModeButton(int x, int y) {
        ToggleImageButton lSwitch = addSwitch(mAdvancedSettingsContainer, x, y);
        lSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setDocumentationMode(!getDocumentationMode());

                sendDocumentationModeMessage();

            }
        });
        return lSwitch;
    }

    /**
     * Subscribes to dispatcher status and system callbacks. Each call must be paired with
     * unregister() so the dispatcher singleton does not keep calling into this view.
     */
    public void register() {

        mOscMessageDispatcher.registerStatusListener(this);
        mOscMessageDispatcher.registerSystemListener(this);
    }

    public void unregister() {

        mOscMessageDispatcher.unregisterStatusListener(this);
        mOscMessageDispatcher.unregisterSystemListener(this);
    }

    protected void onOffline() {
        // The mode change is routed through the dispatcher together with this view. The result
        // comes back as onOperativeModeChanged().
        mOscMessageDispatcher.setOperativeMode(getManager(), OscManager.OperativeMode.Offline, this);
    }

    protected void onOnline() {
        mOscMessageDispatcher.setOperativeMode(getManager(), OscManager.OperativeMode.Online, this);
    }

    protected String getAutoOfflineValueText(int minutes) {
        // Locale.ROOT keeps the digits in ASCII whatever the device locale is.
        return String.format(Locale.ROOT, "%d min", minutes);
    }

    protected void setAutoOffline(int value) {
        // Persists the minutes, updates the label, and then has the manager refresh its connecting
        // timeout so the new value can take effect.
        SettingsRcf.getInstance().setAutoOfflineMinutes(value);
        mAutoOfflineValue.setText(getAutoOfflineValueText(value));
        getManager().refreshOnConnectingTimeout();
    }

    protected void onFirmwareUpgrade() {
    }

    protected void onFirmwareUpgradeCanceled() {
        // DO NOTHING.
    }

    protected void onFirmwareUpgradeConfirmed() {
        // The progress dialog is shown before the asynchronous upload starts. Every outcome of the
        // chain later dismisses it.
        showUpgradeFirmwareProgressDialog();
        transferFirmware();
    }

    private void showUpgradeFirmwareProgressDialog() {
        // Any dialog already tracked is dismissed first, so at most one progress dialog is
        // referenced at a time.
        dismissUpgradeFirmwareProgressDialog();
        mUpgradeFirmwareProgressDialog = new UpgradeFirmwareProgressDialogFragment();
        ((MainActivity)getContext()).showDialogFragmentSafe(mUpgradeFirmwareProgressDialog, "firmware_upgrade");
    }

    private void dismissUpgradeFirmwareProgressDialog() {
        ((MainActivity)getContext()).dismissDialogFragmentSafe(mUpgradeFirmwareProgressDialog);
        // Cleared so a later dismissal does not act on the same fragment again.
        mUpgradeFirmwareProgressDialog = null;
    }

    private void transferFirmware() {

        // The upload runs asynchronously. Its boolean result is passed on to
        // onTransferFirmwareDone(), which decides whether to verify or to fail.
        SSHPutFileTask.SSHPutFileTaskListener lListener = new SSHPutFileTask.SSHPutFileTaskListener() {
            @Override
            public void onSSHTaskDone(boolean pSuccess) {
                onTransferFirmwareDone(pSuccess);
            }
        };

        SSHPutFileTask lSshPutFileTask = new SSHPutFileTask(getContext(), lListener);
        // Copies the bundled firmware asset to a fixed path on the mixer at the configured
        // address. checkFirmware() then inspects that same path.
        SSHPutFileTaskParameters lSshPutFileTaskParameters =
                new SSHPutFileTaskParameters(
                        SettingsRcf.getInstance().getLanOscIpAddress(),
                        "root","SSH_PASSWORD_PLACEHOLDER",
                        "rcf/" + "RCF-M18-0225.mpk",
                        "/mdsr/backup/fwupdate" + ".mpk");
        lSshPutFileTask.execute(lSshPutFileTaskParameters);
    }

    protected void onUpgradeFirmwareFailed() {

        dismissUpgradeFirmwareProgressDialog();
        Utils.showAlert(
                (DialogFragmentSafe)getContext(),
                "Failed to upload the firmware to the mixer.\n" +
                        "Please try again or contact the support.",
                "firmware_upgrade_failed");
    }

    protected void onTransferFirmwareDone(boolean pSuccess) {

        // A successful upload is never trusted on its own; it is always followed by a remote
        // checksum check.
        if (pSuccess) {
            checkFirmware();
        } else {
            onUpgradeFirmwareFailed();
        }

    }

    public void checkFirmware() {

        SSHExecTask.SSHExecTaskListener lListener = new SSHExecTask.SSHExecTaskListener() {
            @Override
            public void onSSHTaskDone(SSHExecTaskResult pSshExecTaskResult) {
                onCheckFirmwareDone(pSshExecTaskResult);
            }
        };

        SSHExecTask lSshExecTask = new SSHExecTask(lListener);
        // The && makes md5sum run only when ls finds the file. A missing upload therefore yields a
        // nonzero status, which counts as failure.
        SSHExecTaskParameters lSshExecTaskParameters =
                new SSHExecTaskParameters(
                        SettingsRcf.getInstance().getLanOscIpAddress(),
                        "root","SSH_PASSWORD_PLACEHOLDER",
                        "ls -l /mdsr/backup/fwupdate.mpk && md5sum /mdsr/backup/fwupdate.mpk");
        lSshExecTask.execute(lSshExecTaskParameters);
    }

    /**
     * The update and reboot messages are sent, in that order, only when the check lists the
     * uploaded file with the firmware's MD5; any other result ends as a failed upload.
     */
    protected void onCheckFirmwareDone(SSHExecTaskResult pSshExecTaskResult) {

        // The expected checksum is computed locally from the same asset that was uploaded, and it
        // is matched as a substring of the combined ls and md5sum output.
        String md5 = getFirmwareMd5();
        if (pSshExecTaskResult.mException != null || pSshExecTaskResult.mStatus != 0
                || md5 == null || !pSshExecTaskResult.mOutput.contains(md5)) {
            onUpgradeFirmwareFailed();
            return;
        }
        // On success the progress dialog is removed before the two messages are sent, and no
        // further dialog is shown.
        dismissUpgradeFirmwareProgressDialog();
        sendSystemUpdateFirmware();
        sendSystemRebootMessage();
    }

    private String getFirmwareMd5() {

        try {
            // Streams the bundled asset through MD5 in 8192-byte chunks. The loop ends when read()
            // returns -1 at end of stream.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = getContext().getAssets().open("rcf/" + "RCF-M18-0225.mpk");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            in.close();
            // BigInteger drops leading zero bytes, so %032x pads back to 32 lowercase hex digits.
            // For example, a digest starting 0x00ab would otherwise print only 30 digits and never
            // match md5sum's output.
            return String.format(Locale.ROOT, "%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            // Any read or digest error gives null, which onCheckFirmwareDone() treats as a failed
            // upload.
            return null;
        }
    }

    protected void refreshVisibility() {

        // Disconnected and Connected both set the offline and online toggles. Connecting leaves
        // them as they were and only changes the text.
        if (mConnectionStatus == OscManager.ConnectionStatus.Disconnected) {
            mOffLine.setToggleState(true);
            mOnLine.setToggleState(false);

            // The hint on the second line depends on which connection type the stored address
            // selects.
            if (SettingsRcf.getInstance().getLanOscIpAddress().equals("192.168.20.1")) {
                mConnectionStatusText.setText("Mixer disconnected.");
                mConnectionStatus2Text.setText("Please check your device WIFI settings");
            } else if (SettingsRcf.getInstance().getLanOscIpAddress().equals("192.168.42.1")) {
                mConnectionStatusText.setText("Mixer disconnected.");
                mConnectionStatus2Text.setText("Please check your device USB TETHERING settings");
            } else {
                mConnectionStatusText.setText("Mixer disconnected.");
                mConnectionStatus2Text.setText("Please check your cable or router settings");
            }

        } else if (mConnectionStatus == OscManager.ConnectionStatus.Connecting) {

            mConnectionStatusText.setText("Mixer connecting...");
            mConnectionStatus2Text.setText("");

        } else if (mConnectionStatus == OscManager.ConnectionStatus.Connected) {
            mOffLine.setToggleState(false);
            mOnLine.setToggleState(true);

            if (SettingsRcf.getInstance().getLanOscIpAddress().equals("192.168.20.1")) {

                WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // The network name is shown only once the Wi-Fi supplicant reports COMPLETED.
                // Otherwise the second line keeps whatever text it held before.
                if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {

                    mConnectionStatusText.setText("Mixer connected");
                    // As returned by WifiInfo, the SSID of a UTF-8 network name is surrounded by
                    // double quotes.
                    mConnectionStatus2Text.setText(wifiInfo.getSSID());
                } else {
                    mConnectionStatusText.setText("Mixer connected");
                }

            } else if (SettingsRcf.getInstance().getLanOscIpAddress().equals("192.168.42.1")) {
                mConnectionStatusText.setText("Mixer connected");
                mConnectionStatus2Text.setText("");
            } else {
                mConnectionStatusText.setText("Mixer connected");
                mConnectionStatus2Text.setText("");
            }
        }

        if ((mOperativeMode == OscManager.OperativeMode.Online) && (mConnectionStatus == OscManager.ConnectionStatus.Connected)) {
            Integer lFirmwareVersion = mOscMessageDispatcher.getFirmwareVersionBuild(getManager());
            Integer lExpectedFirmwareVersion = OscMessageDispatcher.getFirmwareVersionBuild("02.10.0225");

            if ((lFirmwareVersion != null) && (lExpectedFirmwareVersion != null)) {
                if (lFirmwareVersion < lExpectedFirmwareVersion) {

                } else if (lFirmwareVersion > lExpectedFirmwareVersion) {

                } else {

                }
            }
        }

    }

    public void onOperativeModeChanged(OscManager.OperativeMode mode) {
        // The state is stored before the redraw, because refreshVisibility() reads only these
        // fields.
        mOperativeMode = mode;
        refreshVisibility();
    }

    public void onConnectionStatusChanged(OscManager.ConnectionStatus status) {
        mConnectionStatus = status;
        refreshVisibility();
    }

    public void onFirmwareVersionMessage(String value) {
        // The version text itself is not used here; the message only triggers a redraw.
        refreshVisibility();
    }

    public void onSystemStartupModeMessage(int value) {
        // Incoming values from the mixer only set the local controls. They never call the send
        // methods, so they are not echoed back to the mixer.
        setStartupMode(value);
    }

    public void onSystemWlanBridgeMessage(boolean value) {
        // Only the switch is set from the mixer's value. Unlike the click handler, nothing is
        // sent.
        setWlanBridge(value);
    }

    public void onSystemRandomMetersMessage(boolean value) {
        setRandomMeters(value);
    }

    public void onSystemPollingMessage(boolean value) {
        // Only the switch state follows the mixer here. The keep-screen-on window flag is changed
        // only when the user clicks the switch.
        setPolling(value);
    }

    public void onSystemFadersDoubleTapMessage(boolean value) {
        // DO NOTHING
    }

    public void onSystemResyncDataOnReconnectionMessage(boolean value) {
        // DO NOTHING
    }

    public void onSystemDocumentationModeMessage(boolean value) {
        setDocumentationMode(value);
    }

    public void sendSystemStartupModeMessage() {
        // Sends the stored startup mode index. Passing this view lets the dispatcher associate the
        // message with this view.
        mOscMessageDispatcher.sendSystemStartupModeMessage(getManager(), this, getStartupMode());
    }

    public void sendSystemInitMixerMessage() {
        mOscMessageDispatcher.sendSystemInitMixerMessage(getManager(), this);
    }

    public void sendWlanBridgeMessage() {
        mOscMessageDispatcher.sendSystemWlanBridgeMessage(getManager(), this, getWlanBridge());
    }

    public void sendRandomMetersMessage() {
        mOscMessageDispatcher.sendSystemRandomMetersMessage(getManager(), this, getRandomMeters());
    }

    public void sendPollingMessage() {
        mOscMessageDispatcher.sendSystemPollingMessage(getManager(), this, getPolling());
    }

    public void sendFadersDoubleTapMessage() {
        // DO NOTHING
    }

    public void sendResyncDataOnReconnectionMessage() {
        // DO NOTHING
    }

    public void sendDocumentationModeMessage() {
        mOscMessageDispatcher.sendSystemDocumentationModeMessage(getManager(), this, getDocumentationMode());
    }

    public void sendSystemUpdateFirmware() {
        // Sent by onCheckFirmwareDone() once the checksum matches, before the reboot message.
        mOscMessageDispatcher.sendSystemUpdateFirmware(getManager(), this);
    }

    public void sendSystemRebootMessage() {
        mOscMessageDispatcher.sendSystemRebootMessage(getManager(), this);
    }

    protected int getStartupModeSelectedValue() {
        // The stored index that the drop-down preselects and that the outgoing startup mode
        // message carries.
        return mStartupMode;
    }

    protected String[] getStartupModeValues() {
        return mStartupModeValues;
    }

    /**
     * A busy indicator shown during the upload and verification. It is non-cancelable, so it
     * disappears only when dismissUpgradeFirmwareProgressDialog() removes it.
     */
    public static class UpgradeFirmwareProgressDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final float scale = ((Scaled)getContext()).getScale();

            BusyView lDialogView = new BusyView(getContext());
            lDialogView.setMessage("Uploading firmware... Please wait...");

            Utils.scaleViewAndChildren(lDialogView, scale);
            final CustomDialog lDialog = new CustomDialog(lDialogView);

            setCancelable(false);

            return lDialog;
        }
    }

    /**
     * Asks before upgrading and shows the mixer's current firmware version next to the bundled
     * one. Both buttons hand control to the activity and then close the dialog, and
     * setCancelable(false) means only these buttons can close it.
     */
    public static class FirmwareUpgradeConfirmDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final MainActivity lMainActivity = (MainActivity)requireActivity();
            final float scale = ((Scaled) getContext()).getScale();

            String currentFirmware = OscMessageDispatcher.getInstance().getFirmwareVersion(lMainActivity.getManager());
            final ConfirmView lDialogView = new ConfirmView(getContext(),
                    String.format("Upgrade current mixer firmware version %s with new version %s?",
                            currentFirmware, "02.10.0225"),
                    "UPGRADE", "CANCEL");

            Utils.scaleViewAndChildren(lDialogView, scale);
            final Dialog lDialog = new CustomDialog(lDialogView);

            lDialogView.setListener(new ConfirmView.OnConfirmPopupViewListener() {
                @Override
                public void onConfirm() {
                    ((MainActivity)requireActivity()).onFirmwareUpgradeConfirmed();
                    lDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    ((MainActivity)requireActivity()).onFirmwareUpgradeCanceled();
                    lDialog.dismiss();
                }
            });

            setCancelable(false);

            return lDialog;
        }
    }

    /**
     * A confirmation before reboot. Only a confirm sends the reboot message, through the activity.
     */
    public static class RebootConfirmDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final float scale = ((Scaled) getContext()).getScale();

            final ConfirmView lDialogView = new ConfirmView(getContext(), "Do you really want to proceed?");

            Utils.scaleViewAndChildren(lDialogView, scale);
            final Dialog lDialog = new CustomDialog(lDialogView);

            lDialogView.setListener(new ConfirmView.OnConfirmPopupViewListener() {
                @Override
                public void onConfirm() {
                    ((MainActivity)requireActivity()).sendSystemRebootMessage();
                    lDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    lDialog.dismiss();
                }
            });

            setCancelable(false);

            return lDialog;
        }
    }

    /**
     * The confirmation opened by the Restore Default button. Only a confirm sends the init-mixer
     * message, through the activity, and cancel just closes the dialog.
     */
    public static class InitMixerConfirmDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final float scale = ((Scaled) getContext()).getScale();

            final ConfirmView lDialogView = new ConfirmView(getContext(), "Do you really want to proceed?");

            Utils.scaleViewAndChildren(lDialogView, scale);
            final Dialog lDialog = new CustomDialog(lDialogView);

            lDialogView.setListener(new ConfirmView.OnConfirmPopupViewListener() {
                @Override
                public void onConfirm() {
                    ((MainActivity)requireActivity()).sendSystemInitMixerMessage();
                    lDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    lDialog.dismiss();
                }
            });

            setCancelable(false);

            return lDialog;
        }
    }
}
