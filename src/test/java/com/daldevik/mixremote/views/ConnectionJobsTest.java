package com.daldevik.mixremote.views;

import static com.daldevik.mixremote.views.AppTestSupport.click;
import static com.daldevik.mixremote.views.AppTestSupport.connectAndWait;
import static com.daldevik.mixremote.views.AppTestSupport.dialog;
import static com.daldevik.mixremote.views.AppTestSupport.field;
import static com.daldevik.mixremote.views.AppTestSupport.find;
import static com.daldevik.mixremote.views.AppTestSupport.findByText;
import static com.daldevik.mixremote.views.AppTestSupport.idle;
import static com.daldevik.mixremote.views.AppTestSupport.popupWindow;
import static com.daldevik.mixremote.views.AppTestSupport.runLooper;
import static com.daldevik.mixremote.views.AppTestSupport.tellMixer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldevik.SettingsRcf;
import com.daldevik.views.Led;
import com.daldevik.views.ToggleImageButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import mixer.Mixer;

/** Connect, mixer address, busy levels and reconnect after a reboot, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-xhdpi")
public class ConnectionJobsTest {

    /**
     * Each test calls startMixer() before launch(), so the Mixer is already listening when Connect
     * is pressed.
     */
    @Rule
    public final AppTestSupport.App app = new AppTestSupport.App();

    /**
     * The recorders are attached before Connect, so every status and operation text the startup
     * screen shows during the connection is captured in order.
     */
    @Test
    public void connectShowsStatusTextsThenFadersAndLinkState() throws Exception {
        Mixer mixer = app.startMixer();
        final MainActivity activity = app.launch();
        final StartupView startup = find(activity.getWindow().getDecorView(), StartupView.class);
        final List<String> shown = new CopyOnWriteArrayList<String>();
        record(startup.mStatus, shown);
        record(startup.mOperation, shown);
        // mRCF is private to the activity and is read by reflection; its image alpha is 64 while
        // unlinked and 255 once linked.
        final ToggleImageButton rcf = field(activity, "mRCF");
        assertEquals(64, rcf.getImageAlpha());

        connectAndWait(activity);
        assertTrue("startup screen closes", runLooper(() -> !startup.isShown(), 3000));

        // Blank texts are not recorded (see record), so this list holds exactly the three
        // non-empty texts, in the order they appeared.
        assertEquals(Arrays.asList(StartupView.STATUS_CONNECTING, StartupView.STATUS_CONNECTED,
                "Receiving data..."), shown);
        // Only checked after connectAndWait has returned, so the message must have arrived during
        // the connection.
        assertTrue(mixer.received.contains("/00/00/pl_000 1.0"));
        assertTrue(findByText(activity.getWindow().getDecorView(), "FADERS").isShown());
        assertEquals(255, rcf.getImageAlpha());
    }

    @Test
    public void connectsOnADeviceWhoseDigitsAreNotAscii() throws Exception {
        Mixer mixer = app.startMixer();
        final MainActivity activity = app.launch();
        Locale before = Locale.getDefault();
        // The Persian locale's default number formatting uses non-ASCII digits. The assertion
        // below checks that the app still sends the plain ASCII text "1.0". The finally block
        // restores the default locale, so later tests in the same JVM are unaffected.
        Locale.setDefault(new Locale("fa"));
        try {
            connectAndWait(activity);
            assertTrue(mixer.received.contains("/00/00/pl_000 1.0"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void mixerAddressFromThePopupAndAnInvalidOrEmptyField() throws Exception {
        Mixer mixer = app.startMixer();
        final MainActivity activity = app.launch();
        final View root = activity.getWindow().getDecorView();

        // WI-FI preset
        IpAddressPopupView popup = openIpPopup(activity, "127.0.0.1");
        assertEquals("127.0.0.1", popup.mValue.getText().toString());
        press(popup.mWLan);
        press(popup.mSet);
        assertEquals("192.168.20.1", SettingsRcf.getInstance().getLanOscIpAddress());
        assertNotNull(findByText(root, "WI-FI"));

        // WI-FI then LAN: the field can be typed into; an address that is no IP address: the
        // connection fails, the buttons come back
        popup = openIpPopup(activity, "WI-FI");
        assertTrue(popup.mWLan.isOn());
        press(popup.mWLan);
        press(popup.mLan);
        assertEquals("192.168.0.18", popup.mValue.getText().toString());
        assertTrue("field editable", popup.mValue.isEnabled());
        // 256 is outside the 0 to 255 range of an IPv4 octet. The text is still stored and shown,
        // but Connect fails, returns to the disconnected status and enables Connect again.
        popup.mValue.setText("192.168.0.256");
        press(popup.mSet);
        assertNotNull(findByText(root, "192.168.0.256"));
        assertTrue(click(activity, "Connect"));
        assertTrue(runLooper(() -> findByText(root, StartupView.STATUS_DISCONNECTED) != null, 3000));
        assertTrue(findByText(root, "Connect").isEnabled());
        assertFalse(activity.getManager().inOnline());

        // LAN with an empty field: nothing is stored, the popup stays open
        popup = openIpPopup(activity, "192.168.0.256");
        // An empty field stores nothing: the previous address stays and the popup stays open, so
        // the same popup is reused below.
        popup.mValue.setText("");
        press(popup.mSet);
        assertEquals("192.168.0.256", SettingsRcf.getInstance().getLanOscIpAddress());
        assertTrue(popupWindow().isShowing());

        // USB TETHERING on a device without the tethering settings screen: the address is kept
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        press(popup.mTethering);
        press(popup.mSet);
        assertEquals("192.168.42.1", SettingsRcf.getInstance().getLanOscIpAddress());
        assertNotNull(findByText(root, "USB TETHERING"));

        // the stand-in's address typed under LAN: connects
        popup = openIpPopup(activity, "USB TETHERING");
        press(popup.mLan);
        popup.mValue.setText("127.0.0.1");
        press(popup.mSet);
        assertNotNull(findByText(root, "127.0.0.1"));
        // Confirms that no earlier step reached the Mixer, so the connection that follows is the
        // first one to use the typed 127.0.0.1.
        assertTrue(mixer.received.isEmpty());
        connectAndWait(activity);
    }

    @Test
    public void busyLevelsAndReconnectAfterReboot() throws Exception {
        app.startMixer();
        final MainActivity activity = app.launch();
        connectAndWait(activity);
        final Led busy = field(activity, "mBusyLed");
        final ToggleImageButton rcf = field(activity, "mRCF");

        // tellMixer sets the value on the Mixer and then queries it, which makes the Mixer send
        // the value to the app. Level 1 lights the busy LED, 3 with text after the bar opens the
        // critical_busy dialog with that text, and 0 clears both.
        tellMixer("/22/00/gb_225", "1");
        assertTrue("busy LED on", runLooper(busy::isOn, 3000));
        tellMixer("/22/00/gb_225", "3|Updating, please wait");
        assertTrue("critical dialog", runLooper(() -> dialog(activity, "critical_busy") != null, 3000));
        assertNotNull(findByText(dialog(activity, "critical_busy"), "Updating, please wait"));
        tellMixer("/22/00/gb_225", "0");
        assertTrue("busy cleared", runLooper(() -> !busy.isOn() && dialog(activity, "critical_busy") == null, 3000));

        // the mixer reboots: it says so, then stays silent for longer than the app's 5-s timeout
        tellMixer("/22/00/gb_666", "1");
        assertTrue("reconnect dialog", runLooper(() -> dialog(activity, "reconnect") != null, 3000));
        assertNotNull(findByText(dialog(activity, "reconnect"),
                "Please check the device WiFi connection.\nWaiting for connection..."));
        // The 7 s wait covers the app's 5 s silence timeout. Alpha 64 marks the lost link; the
        // next wait expects 255 again and the reconnect dialog gone.
        assertTrue("link lost", runLooper(() -> rcf.getImageAlpha() == 64, 7000));
        assertTrue("reconnected, dialog closed", runLooper(() -> rcf.getImageAlpha() == 255
                && dialog(activity, "reconnect") == null, 5000));
    }

    /**
     * Clicks the IP button by its current label, which is the stored address or a preset name, and
     * returns the latest popup's content.
     */
    private static IpAddressPopupView openIpPopup(MainActivity activity, String label) {
        assertTrue("IP button " + label, click(activity, label));
        PopupWindow window = popupWindow();
        assertTrue(window.isShowing());
        return (IpAddressPopupView) window.getContentView();
    }

    private static void press(View view) {
        // performClick returns true only when a click listener ran; idle() then runs the tasks the
        // click posted.
        assertTrue(view.performClick());
        idle();
    }

    /**
     * Every non-empty text set on the view is appended to texts. Cleared texts are skipped, so a
     * clear-then-set shows up as a single entry.
     */
    private static void record(TextView view, final List<String> texts) {
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    texts.add(s.toString());
                }
            }
        });
    }
}
