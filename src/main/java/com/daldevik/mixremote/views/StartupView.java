/*
 * Builds the startup screen at a fixed 1024x748 layout: an offline button, a connect button, a
 * button that shows and picks the mixer address, an operation progress bar with its label, a
 * spinner, a status line and footer labels. Offline and connect clicks go to the
 * StartupViewListener given at construction. The host then drives the screen through
 * setInitializing, setReady, setConnecting, setConnected, setDisconnected and setOperation. These
 * enable or disable the three active buttons, show or hide the spinner and set the status text and
 * colour.
 */
package com.daldevik.mixremote.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.ApplicationRcf;
import com.daldevik.SettingsRcf;
import com.daldevik.mixremote.R;
import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

public class StartupView extends RelativeLayout {
    public interface StartupViewListener {
        void onStartupOfflineM08Click();
        void onStartupOfflineM18Click();
        void onStartupConnectClick();
    }

    /**
     * May be null; every click handler checks it before forwarding, so a null listener turns
     * clicks into no-ops.
     */
    protected final StartupViewListener mListener;

    protected Button mOfflineM08;
    protected Button mOfflineM18;
    protected Button mConnect;
    protected Button mIpAddress;
    protected TextView mVersion;

    protected TextView mOperation;
    protected TextView mStatus;
    protected ProgressBarFlat mOperationProgressBar;
    protected ProgressBar mActivityIndicator;

    /**
     * Design canvas passed to Utils.addView together with each button's left/top, so positions are
     * given in these units rather than in pixels.
     */
    public static final int WIDTH = 1024;
    public static final int HEIGHT = 748;

    public static final String STATUS_CONNECTING = "Connecting to mixer...";
    public static final String STATUS_DISCONNECTED = "Connection failed.";
    public static final String STATUS_CONNECTED = "Mixer successfully connected.";
    public static final String STATUS_INITIALIZING = "Initializing... please wait...";

    public StartupView(Context context, StartupViewListener listener) {
        super(context);
        mListener = listener;
        // init runs inside the constructor after mListener is set, so the click handlers it
        // creates already see the listener; a subclass overriding init runs before its own field
        // initializers.
        init();
    }

    protected void init() {
        setBackgroundResource(R.drawable.startup_x2);
        addOfflineM18Button();
        addConnectButton();
        addProgressBar();
        addActivityIndicator();
        addIpAddressButton();
        addLabels();
    }

    protected void addOfflineM08Button() {
        mOfflineM08 = addButton("Offline (M08)", 303, 352);
        mOfflineM08.setTextColor(getResources().getColorStateList(R.color.button_textcolor));
        mOfflineM08.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onStartupOfflineM08Click();
                }
            }
        });
        mOfflineM08.setEnabled(false);
    }

    protected void addOfflineM18Button() {
        mOfflineM18 = addLargeButton("Offline", 303, 352);
        mOfflineM18.setTextColor(getResources().getColorStateList(R.color.button_textcolor));
        mOfflineM18.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onStartupOfflineM18Click();
                }
            }
        });
    }

    protected void addConnectButton() {
        mConnect = addLargeButton("Connect", 506, 352);
        mConnect.setTextColor(getResources().getColorStateList(R.color.button_textcolor));
        mConnect.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onStartupConnectClick();
                }
            }
        });
    }

    protected void addProgressBar() {
        mOperationProgressBar = new ProgressBarFlat(getContext(),
                BitmapManager.getInstance().getSliderFlatLargeMinTrack(),
                BitmapManager.getInstance().getSliderFlatLargeMaxTrack(),
                0, 1);
        mOperationProgressBar.setVisibility(View.INVISIBLE);
        // Width 215 + 203 = 418 at left 303 matches the operation and status labels, and top 304
        // puts the bar just above the operation label at 329.
        Utils.addView(this, mOperationProgressBar, 215 + 203, SliderFlat.HEIGHT_LARGE, 303, 304);
    }

    protected void addActivityIndicator() {
        mActivityIndicator = new ProgressBar(getContext());
        mActivityIndicator.setIndeterminate(true);
        mActivityIndicator.setVisibility(View.INVISIBLE);
        // A 37x37 spinner at (494, 403), just below the button row (top 352 + height 48 = 400) and
        // above the status label at 459.
        Utils.addView(this, mActivityIndicator, 37, 37, 494, 403);
    }

    protected void addIpAddressButton() {
        String ipAddressText;
        // The two fixed addresses are shown by name and any other address is shown literally;
        // onSet below repeats the same mapping, so both must change together.
        if (SettingsRcf.getInstance().getLanOscIpAddress().equals("192.168.20.1")) {
            ipAddressText = "WI-FI";
        } else if (SettingsRcf.getInstance().getLanOscIpAddress().equals("192.168.42.1")) {
            ipAddressText = "USB TETHERING";
        } else {
            ipAddressText = SettingsRcf.getInstance().getLanOscIpAddress();
        }
        mIpAddress = addButton(ipAddressText, 571, 707);
        mIpAddress.setTextColor(getResources().getColorStateList(R.color.button_textcolor));
        mIpAddress.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Requires the context to implement Scaled; any other context makes this cast
                // throw.
                final float scale = ((Scaled)getContext()).getScale();
                final IpAddressPopupView ipPopupView = new IpAddressPopupView(getContext(),
                        SettingsRcf.getInstance().getLanOscIpAddress(), "192.168.20.1", "192.168.42.1");
                Utils.scaleViewAndChildren(ipPopupView, scale);
                // Popup size is 510x170 design units times scale, truncated by the int cast; scale
                // 1.5 gives 765x255 pixels.
                final CustomPopupWindow popup = new CustomPopupWindow(ipPopupView, scale,
                        (int)(510 * scale),
                        (int)(170 * scale));
                ipPopupView.setListener(new IpAddressPopupView.OnIpAddressPopupViewListener() {
                    public void onSet(String ipAddress) {
                        // A null result leaves the label and the stored setting unchanged and
                        // keeps the popup open.
                        if (ipAddress == null) {
                            return;
                        }
                        if (ipAddress.equals("192.168.20.1")) {
                            mIpAddress.setText("WI-FI");
                        } else if (ipAddress.equals("192.168.42.1")) {
                            mIpAddress.setText("USB TETHERING");
                        } else {
                            mIpAddress.setText(ipAddress);
                        }
                        // The setting is stored before the popup closes and before the tethering
                        // screen is tried.
                        SettingsRcf.getInstance().setLanOscIpAddress(ipAddress);
                        popup.dismiss();
                        // USB tethering selected: open the system tethering settings
                        if (ipAddress.equals("192.168.42.1")) {
                            Intent intent = new Intent();
                            // Opens the settings screen by explicit class name; if the device
                            // has no such activity or does not export it, nothing is opened.
                            intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
                            try {
                                getContext().startActivity(intent);
                            } catch (ActivityNotFoundException | SecurityException e) {
                                // The saved address is kept; the settings screen is simply not shown.
                            }
                        }
                    }
                });
                // The popup is anchored to the address button itself.
                ipPopupView.showPopupScaled(popup, mIpAddress, scale);
            }
        });
    }

    protected void addLabels() {
        // Starts without text; setOperation fills it.
        mOperation = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 13,
                ContextCompat.getColor(getContext(), R.color.label),
                418, 303, 329, null);
        mStatus = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 17,
                ContextCompat.getColor(getContext(), R.color.label_big),
                418, 303, 459, null);
        // Three footer labels share the row at top 712: this one spans 396 + 97 = 493, the bold
        // one 492 + 41 = 533, the last starts at 532. With right, default and left alignment they
        // read as one line.
        Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 14,
                ContextCompat.getColor(getContext(), R.color.label_big),
                97, 56, 396, 712, "(C) 2015-2024")
                .setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        Utils.addTextView(this, ApplicationRcf.getSystemTypefaceBold(), Typeface.BOLD, 14,
                ContextCompat.getColor(getContext(), R.color.label_big),
                41, 56, 492, 712, "Acme");
        Utils.addTextView(this, ApplicationRcf.getSystemTypefaceNormal(), Typeface.NORMAL, 14,
                ContextCompat.getColor(getContext(), R.color.label_big),
                73, 56, 532, 712, "spa")
                .setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Right-aligned, so the version text always ends at 844 + 163 = 1007, whatever its length.
        mVersion = Utils.addTextView(this, ApplicationRcf.getSystemTypefaceItalic(), Typeface.ITALIC, 13,
                ContextCompat.getColor(getContext(), R.color.label),
                163, 56, 844, 712, null);
        mVersion.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mVersion.setText(ApplicationRcf.getVersionText());
    }

    /**
     * Builds a 150x48 button and lays it out at that size.
     */
    private Button addButton(CharSequence txt, int left, int top) {
        Button result = Utils.buildButton(this, R.drawable.button_medium, ApplicationRcf.getSystemTypefaceNormal(),
                16, Color.WHITE, 150, 48, left, top, txt);
        Utils.addView(this, result, 150, 48, left, top, WIDTH, HEIGHT);
        return result;
    }

    /**
     * Builds the same 150x48 button as addButton but lays it out 65 units wider, at 215.
     */
    private Button addLargeButton(CharSequence txt, int left, int top) {
        Button result = Utils.buildButton(this, R.drawable.button_medium, ApplicationRcf.getSystemTypefaceNormal(),
                16, Color.WHITE, 150, 48, left, top, txt);
        Utils.addView(this, result, 150+65, 48, left, top, WIDTH, HEIGHT);
        return result;
    }

    /**
     * Only the offline, connect and address buttons are toggled here.
     */
    private void setButtonsEnabled(boolean value) {
        mOfflineM18.setEnabled(value);
        mConnect.setEnabled(value);
        mIpAddress.setEnabled(value);
    }

    protected void setStatusAccent(boolean accent) {
        mStatus.setTextColor(ContextCompat.getColor(getContext(),
                accent ? R.color.label_big_accent : R.color.label_big));
    }

    /**
     * Buttons stay disabled until setReady or setDisconnected; the accent colour marks the wait.
     */
    public void setInitializing() {
        setButtonsEnabled(false);
        mActivityIndicator.setVisibility(View.INVISIBLE);
        mStatus.setText(STATUS_INITIALIZING);
        setStatusAccent(true);
    }

    /**
     * Clears the status text and restores the normal colour left by setInitializing.
     */
    public void setReady() {
        mActivityIndicator.setVisibility(View.INVISIBLE);
        mStatus.setText(null);
        setStatusAccent(false);
        setButtonsEnabled(true);
    }

    /**
     * The status colour is not touched, so it keeps whatever the previous state set.
     */
    public void setConnecting() {
        setButtonsEnabled(false);
        mActivityIndicator.setVisibility(View.VISIBLE);
        mStatus.setText(STATUS_CONNECTING);
    }

    /**
     * Buttons stay disabled from setConnecting; only setReady or setDisconnected enables them
     * again.
     */
    public void setConnected() {
        mActivityIndicator.setVisibility(View.INVISIBLE);
        mStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.label_big));
        mStatus.setText(STATUS_CONNECTED);
    }

    public void setDisconnected() {
        mActivityIndicator.setVisibility(View.INVISIBLE);
        mStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.label_big));
        mStatus.setText(STATUS_DISCONNECTED);
        setButtonsEnabled(true);
    }

    public void setOperation(String operation) {
        // Only null hides the bar; an empty string keeps it visible with an empty label.
        mOperationProgressBar.setVisibility(null == operation ? View.INVISIBLE : View.VISIBLE);
        mOperation.setText(operation);
    }

    public void setOperationProgress(float progressValue) {
        // The value goes straight to the bar; any clamping to its 0..1 range is up to
        // ProgressBarFlat.
        mOperationProgressBar.setProgress(progressValue);
    }

    public float getOperationProgress() {
        return mOperationProgressBar.getProgress();
    }
}
