/*
 * Shows a two-pane settings screen with a LAN pane on the left and a WLAN access-point pane on the
 * right, plus a standalone antenna picker. Values reported over OSC by OscMessageDispatcher arrive
 * through the NetworkListener callbacks and are stored twice: once as the "Org" baseline and once
 * as the editable value in a field or index. Every edit calls refreshLanSettings or
 * refreshWlanSettings, which compare the current values with the baselines to show or hide that
 * pane's save button. Saving validates the pane, asks for confirmation through a DialogFragment
 * that calls back into MainActivity, sends each value and then a save message, and may offer a
 * reboot. Channel choices depend on the selected band and country and on the restriction flag
 * reported by the mixer.
 */
package com.daldevik.mixremote.views.settings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daldevik.mixremote.views.ConfirmView;
import com.daldevik.mixremote.views.CustomPopupWindow;
import com.daldevik.mixremote.views.MainActivity;
import com.daldevik.mixremote.views.RegistrableView;
import com.daldevik.mixremote.views.SimpleListViewListener;
import com.daldevik.mixremote.views.SimpleScaledListView;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;
import com.daldevik.views.CustomDialog;
import com.daldevik.views.Scaled;
import com.daldevik.views.Utils;

import java.util.regex.Pattern;

/**
 * register() and unregister() add and remove this view as a network listener on the shared
 * dispatcher, so the on*Message callbacks below only arrive between those two calls.
 */
public class SettingsNetworkView extends SettingsViewContainerSplitted implements OscMessageDispatcher.NetworkListener, RegistrableView {
    /**
     * Confirmation dialog for the LAN save, written as a static nested class with no constructor
     * arguments so the framework can recreate it. It reports the user's choice to MainActivity
     * rather than to this view, so the host activity must be a MainActivity.
     */
    public static class LanSaveConfirmDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedBundleInstance) {
            // The hosting context must implement Scaled; the confirm view and all its children are
            // scaled by that factor before they are wrapped in the dialog.
            float s = ((Scaled)getContext()).getScale();

            String message = "Proceed saving LAN settings?";

            ConfirmView view = new ConfirmView(getContext(), message);
            Utils.scaleViewAndChildren(view, s);

            final Dialog dialog = new CustomDialog(view);

            view.setListener(
                new ConfirmView.OnConfirmPopupViewListener() {
                    @Override
                    public void onConfirm() {
                        MainActivity activity = (MainActivity)requireActivity();

                        activity.onLanSaveAndRebootConfirmed();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        MainActivity activity = (MainActivity)requireActivity();

                        activity.onLanSaveAndRebootCanceled();
                        dialog.dismiss();
                    }
                }
            );

            // Not cancelable, so back presses and outside touches cannot close it; the only exits
            // are the two buttons, and each one calls exactly one MainActivity callback before
            // dismissing.
            setCancelable(false);

            return dialog;
        }
    }

    /**
     * Confirmation dialog for the WLAN save; it has the same structure as the LAN dialog but
     * different callbacks and a message chosen by the firmware check.
     */
    public static class WlanSaveConfirmDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedBundleInstance) {
            MainActivity activity = (MainActivity)requireActivity();
            float s = ((Scaled)getContext()).getScale();

            // When is225OrNewer reports true for the current manager, the longer warning about
            // losing the connection during the WLAN restart is shown; otherwise only the short
            // question is shown.
            String message = 
                !OscMessageDispatcher.getInstance().is225OrNewer(activity.getManager()) ?
                "Are you sure to change WLAN settings?" :
                "Are you sure to change WLAN settings?\n\nYou may lost the connection with mixer during WLAN reboot.\n\nPlease check your device network connection after upgrading settings."
            ;

            ConfirmView view = new ConfirmView(getContext(), message);
            Utils.scaleViewAndChildren(view, s);

            final Dialog dialog = new CustomDialog(view);

            view.setListener(
                new ConfirmView.OnConfirmPopupViewListener() {
                    @Override
                    public void onConfirm() {
                        MainActivity activity = (MainActivity)requireActivity();

                        activity.onWlanSaveAndRebootConfirmed();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        MainActivity activity = (MainActivity)requireActivity();

                        activity.onWlanSaveAndRebootCanceled();
                        dialog.dismiss();
                    }
                }
            );

            setCancelable(false);

            return dialog;
        }
    }

    /**
     * Offers to reboot the system after a save; it is shown from onReboot.
     */
    public static class RebootConfirmDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedBundleInstance) {
            float s = ((Scaled)getContext()).getScale();

            String message = "You need to reboot the system for the changes to take effect.";

            // Uses custom button labels, so confirm means "REBOOT" and cancel means "LATER".
            ConfirmView view = new ConfirmView(getContext(), message, "REBOOT", "LATER");
            Utils.scaleViewAndChildren(view, s);

            final Dialog dialog = new CustomDialog(view);

            view.setListener(
                new ConfirmView.OnConfirmPopupViewListener() {
                    @Override
                    public void onConfirm() {
                        MainActivity activity = (MainActivity)requireActivity();

                        activity.onRebootConfirmed();
                        dialog.dismiss();
                    }

                    // "LATER" only closes the dialog and notifies nobody, so the saved settings
                    // stay pending until a reboot happens some other way.
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                }
            );

            setCancelable(false);

            return dialog;
        }
    }

    /**
     * Pairs the id sent to and received from the mixer with the name shown to the user; toString
     * returns the name, which the picker button text is built from. Country, Frequency and
     * Security below follow the same pattern.
     */
    public static class Antenna {
        private final String mId;
        private String mName;

        public Antenna(String id, String name) {
            mId = id;
            mName = name;
        }

        public String toString() {
            return getName();
        }

        public String getId() { return mId; }
        public String getName() { return mName; }
        public void setName(String value) { mName = value; }
    }

    public static class Country {
        private final String mId;
        private String mName;

        public Country(String id, String name) {
            mId = id;
            mName = name;
        }

        public String toString() {
            return getName();
        }

        public String getId() { return mId; }
        public String getName() { return mName; }
        public void setName(String value) { mName = value; }
    }

    public static class Frequency {
        private final String mId;
        private String mName;

        public Frequency(String id, String name) {
            mId = id;
            mName = name;
        }

        public String toString() {
            return getName();
        }

        public String getId() { return mId; }
        public String getName() { return mName; }
        public void setName(String value) { mName = value; }
    }

    public static class Security {
        private final String mId;
        private String mName;

        public Security(String id, String name) {
            mId = id;
            mName = name;
        }

        public String toString() {
            return getName();
        }

        public String getId() { return mId; }
        public String getName() { return mName; }
        public void setName(String value) { mName = value; }
    }

    /**
     * Accepts one or more ASCII letters, digits or the symbols . , ; : - _ + * # @, and nothing
     * else; spaces are rejected, and because of the + an empty string is rejected too.
     */
    private static final Pattern STRING_VALIDATOR = Pattern.compile("^[a-zA-Z0-9.,;:\\-_+*#@]+$");

    /**
     * Index 0 means static addressing and index 1 means DHCP, matching getLanDHCPSelectedValue and
     * setLanDHCPValue.
     */
    protected static final String[] mLanDHCPValues = new String[] {"Static", "DHCP (Automatic)"};

    protected static final Country[] mWlanCountryRestrictedValues = new Country[] {
        new Country("NONE", "NONE"),
        new Country("CA", "CA (CANADA)"),
        new Country("US", "US (UNITED STATES)")
    };

    /**
     * The full country list used for both the picker and the channel table; index 0 ("NONE") is
     * the fallback whenever a reported country id is not found.
     */
    protected static final Country[] mWlanCountryValues = new Country[] {
        new Country("NONE", "NONE"),
        new Country("AL", "AL (ALBANIA)"),
        new Country("DZ", "DZ (ALGERIA)"),
        new Country("AR", "AR (ARGENTINA)"),
        new Country("AM", "AM (ARMENIA)"),
        new Country("AU", "AU (AUSTRALIA)"),
        new Country("AT", "AT (AUSTRIA)"),
        new Country("AZ", "AZ (AZERBAIJAN)"),
        new Country("BH", "BH (BAHRAIN)"),
        new Country("BY", "BY (BELARUS)"),
        new Country("BE", "BE (BELGIUM)"),
        new Country("BZ", "BZ (BELIZE)"),
        new Country("BO", "BO (BOLVIA)"),
        new Country("BR", "BR (BRAZIL)"),
        new Country("BN", "BN (BRUNEI DARUSSALAM)"),
        new Country("BG", "BG (BULGARIA)"),
        new Country("CA", "CA (CANADA)"),
        new Country("CL", "CL (CHILE)"),
        new Country("CN", "CN (CHINA)"),
        new Country("CO", "CO (COLOMBIA)"),
        new Country("CR", "CR (COSTA RICA)"),
        new Country("HR", "HR (CROATIA)"),
        new Country("CY", "CY (CYPRUS)"),
        new Country("CZ", "CZ (CZECH REPUBLIC)"),
        new Country("DK", "DK (DENMARK)"),
        new Country("DO", "DO (DOMINICAN REPUBLIC)"),
        new Country("EC", "EC (ECUADOR)"),
        new Country("EG", "EG (EGYPT)"),
        new Country("SV", "SV (EL SALVADOR)"),
        new Country("EE", "EE (ESTONIA)"),
        new Country("FI", "FI (FINLAND)"),
        new Country("FR", "FR (FRANCE)"),
        new Country("GE", "GE (GEORGIA)"),
        new Country("DE", "DE (GERMANY)"),
        new Country("GR", "GR (GREECE)"),
        new Country("GT", "GT (GUATEMALA)"),
        new Country("HN", "HN (HONDURAS)"),
        new Country("HK", "HK (HONG KONG)"),
        new Country("HU", "HU (HUNGARY)"),
        new Country("IS", "IS (ICELAND)"),
        new Country("IN", "IN (INDIA)"),
        new Country("ID", "ID (INDONESIA)"),
        new Country("IR", "IR (IRAN)"),
        new Country("IE", "IE (IRELAND)"),
        new Country("IL", "IL (ISRAEL)"),
        new Country("IT", "IT (ITALY)"),
        new Country("JP", "JP (JAPAN)"),
        new Country("JO", "JO (JORDAN)"),
        new Country("KZ", "KZ (KAZAKHSTAN)"),
        new Country("KP", "KP (NORTH KOREA)"),
        new Country("KR", "KR (KOREA REPUBLIC)"),
        new Country("KW", "KW (KUWAIT)"),
        new Country("LV", "LV (LATVIA)"),
        new Country("LB", "LB (LEBANON)"),
        new Country("LI", "LI (LIECHTENSTEIN)"),
        new Country("LT", "LT (LITHUANIA)"),
        new Country("LU", "LU (LUXEMBOURG)"),
        new Country("MO", "MO (MACAU)"),
        new Country("MK", "MK (MACEDONIA)"),
        new Country("MY", "MY (MALAYSIA)"),
        new Country("MX", "MX (MEXICO)"),
        new Country("MC", "MC (MONACO)"),
        new Country("MA", "MA (MOROCCO)"),
        new Country("NL", "NL (NETHERLANDS)"),
        new Country("NZ", "NZ (NEW ZEALAND)"),
        new Country("NO", "NO (NORWAY)"),
        new Country("OM", "OM (OMAN)"),
        new Country("PK", "PK (PAKISTAN)"),
        new Country("PA", "PA (PANAMA)"),
        new Country("PE", "PE (PERU)"),
        new Country("PH", "PH (PHILIPPINES)"),
        new Country("PL", "PL (POLAND)"),
        new Country("PT", "PT (PORTUGAL)"),
        new Country("PR", "PR (PUERTO RICO)"),
        new Country("QA", "QA (QATAR)"),
        new Country("RO", "RO (ROMANIA)"),
        new Country("RU", "RU (RUSSIA)"),
        new Country("SA", "SA (SAUDI ARABIA)"),
        new Country("SG", "SG (SINGAPORE)"),
        new Country("SK", "SK (SLOVAK REPUBLIC)"),
        new Country("SI", "SI (SLOVENIA)"),
        new Country("ZA", "ZA (SOUTH AFRICA)"),
        new Country("ES", "ES (SPAIN)"),
        new Country("SE", "SE (SWEDEN)"),
        new Country("CH", "CH (SWITZERLAND)"),
        new Country("SY", "SY (SYRIA)"),
        new Country("TW", "TW (TAIWAN)"),
        new Country("TH", "TH (THAILAND)"),
        new Country("TT", "TT (TRINIDAD & TOBAGO)"),
        new Country("TN", "TN (TUNISIA)"),
        new Country("TR", "TR (TURKEY)"),
        new Country("UA", "UA (UKRAINE)"),
        new Country("AE", "AE (UNITED ARAB EMIRATES)"),
        new Country("GB", "GB (UNITED KINGDOM)"),
        new Country("US", "US (UNITED STATES)"),
        new Country("UY", "UY (URUGUAY)"),
        new Country("UZ", "UZ (UZBEKISTAN)"),
        new Country("VE", "VE (VENEZUELA)"),
        new Country("VN", "VN (VIET NAM)"),
        new Country("YE", "YE (YEMEN)"),
        new Country("ZW", "ZW (ZIMBABWE)")
    };

    /**
     * Index 0 is the 2.4 GHz band with id "g" and index 1 is the 5 GHz band with id "a".
     * buildWlanChannelValues relies on this order through its i == 0 and i == 1 tests.
     */
    protected static final Frequency[] mWlanFrequencyValues = new Frequency[] {
        new Frequency("g", "2.4 GHz"),
        new Frequency("a", "5 GHz")
    };

    /**
     * Used instead of the full band list when mWlanRestriction is 1, which leaves only 2.4 GHz to
     * pick.
     */
    protected static final Frequency[] mWlanFrequencyRestrictedValues = new Frequency[] {
        new Frequency("g", "2.4 GHz")
    };

    /**
     * Default 2.4 GHz channels, used for every country without a specific list in
     * buildWlanChannelValues.
     */
    protected static final String[] mWlanFrequencygDefaultChannelValues = new String[] {
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13"
    };

    /**
     * Default 5 GHz channels (19 entries), used for every country without a specific 5 GHz list.
     */
    protected static final String[] mWlanFrequencyaDefaultChannelValues = new String[] {
        "36", "40", "44", "48", "52", "56", "60", "64", "100", "104", "108", "112", "116", "120", "124", "128", "132", "136", "140"
    };

    /**
     * Returned by getWlanChannelValues for every band and country while mWlanRestriction is 1.
     */
    protected static final String[] mWlanChannelRestrictedValues = new String[] {
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"
    };

    /**
     * Static fields are initialized in source order, so this line must stay below
     * mWlanFrequencyValues and mWlanCountryValues; above them the builder would read null arrays
     * and class initialization would fail.
     */
    protected static final String[][][] mWlanChannelValues = buildWlanChannelValues();

    /**
     * Builds a table indexed as [band index][country index] that holds the allowed channel
     * strings. For example, band 1 with country "KR" gets 16 channels ending at "128", while band
     * 1 with "DE" falls through to the 19-entry 5 GHz default.
     */
    protected static String[][][] buildWlanChannelValues() {
        String wlanChannelValues[][][] = new String[mWlanFrequencyValues.length][][];

        for (int i = 0; i < mWlanFrequencyValues.length; i++) {
            wlanChannelValues[i] = new String[mWlanCountryValues.length][];
            for (int j = 0; j < mWlanCountryValues.length; j++) {
                // Each branch matches one country id together with one band; any band and country
                // pair not listed here falls to the default branch.
                if (mWlanCountryValues[j].getId().equals("US") && i == 0) {
                    wlanChannelValues[i][j] = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                } else if (mWlanCountryValues[j].getId().equals("CA") && i == 0) {
                    wlanChannelValues[i][j] = new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
                } else if (mWlanCountryValues[j].getId().equals("CN") && i == 1) {
                    wlanChannelValues[i][j] = new String[] {"36", "40", "44", "48", "52", "56", "60", "64"};
                } else if (mWlanCountryValues[j].getId().equals("KR") && i == 1) {
                    wlanChannelValues[i][j] = new String[] {"36", "40", "44", "48", "52", "56", "60", "64", "100", "104", "108", "112", "116", "120", "124", "128"};
                } else if (mWlanCountryValues[j].getId().equals("KP") && i == 1) {
                    wlanChannelValues[i][j] = new String[] {"36", "40", "44", "48", "52", "56", "60", "64", "100", "104", "108", "112", "116", "120", "124", "128"};
                } else if (mWlanCountryValues[j].getId().equals("AU") && i == 1) {
                    wlanChannelValues[i][j] = new String[] {"36", "40", "44", "48", "52", "56", "60", "64", "100", "104", "108", "132", "136", "140"};
                } else if (mWlanCountryValues[j].getId().equals("SG") && i == 1) {
                    wlanChannelValues[i][j] = new String[] {"36", "40", "44", "48", "52", "56", "60", "64"};
                } else if (mWlanCountryValues[j].getId().equals("IL") && i == 1) {
                    wlanChannelValues[i][j] = new String[] {"36", "40", "44", "48", "52", "56", "60", "64"};
                } else if (mWlanCountryValues[j].getId().equals("TW") && i == 1) {
                    wlanChannelValues[i][j] = new String[] {"56", "60", "64", "100", "104", "108", "112", "116", "120", "124", "128", "132", "136", "140"};
                } else {
                    // Default cells share the same array object rather than a copy, so writing
                    // into one cell would change every country that uses the default.
                    wlanChannelValues[i][j] = i == 0 ? mWlanFrequencygDefaultChannelValues : mWlanFrequencyaDefaultChannelValues;
                }
            }
        }

        return wlanChannelValues;
    }

    /**
     * The security id is sent to the mixer; index 0 is "Open", and the code treats any nonzero
     * index as needing a password.
     */
    protected static final Security[] mWlanSecurityValues = new Security[] {
        new Security("0", "Open"),
        new Security("2", "WPA2/PSK")
    };

    /**
     * The antenna choice is sent as soon as it is picked and has no baseline or save button.
     */
    protected static final Antenna[] mWlanAntennaValues = new Antenna[] {
        new Antenna("INTERNAL", "Internal"),
        new Antenna("EXTERNAL", "External")
    };

    /**
     * Set from the mixer's restriction message. The value 1 limits the bands to 2.4 GHz and the
     * channels to 1 through 11; any other value leaves the full tables in use.
     */
    protected int mWlanRestriction = 0;

    /**
     * Each "Org" field holds the last value reported by the mixer or last saved; the refresh
     * methods compare it with the live value to decide whether the save button is visible.
     */
    protected boolean mLanDHCPOrg;
    protected boolean mLanDHCP;

    protected String mLanIpAddressOrg;
    protected EditText mLanIpAddress;
    protected String mLanNetmaskOrg;
    protected EditText mLanNetmask;
    protected String mLanGatewayOrg;
    protected EditText mLanGateway;
    protected String mLanDNSOrg;
    protected EditText mLanDNS;

    protected String mWlanSSIDOrg;
    protected EditText mWlanSSID;
    protected String mWlanCountryOrg;
    /**
     * mWlanCountry, mWlanFrequency, mWlanChannel and mWlanSecurity are indexes into the lists
     * their getters return, not ids; the ids are looked up through those lists.
     */
    protected int mWlanCountry;
    protected String mWlanFrequencyOrg;
    protected int mWlanFrequency;
    protected String mWlanChannelOrg;
    protected int mWlanChannel;
    protected String mWlanSecurityOrg;
    protected int mWlanSecurity;
    protected String mWlanPasswordOrg;
    protected EditText mWlanPassword;

    /**
     * The antenna index has no Org counterpart because antenna changes are sent immediately.
     */
    protected int mWlanAntenna;

    protected Button mLanDHCPButton;
    protected Button mLanSaveAndRebootButton;
    protected Button mWlanCountryButton;
    protected Button mWlanFrequencyButton;
    protected Button mWlanChannelButton;
    protected Button mWlanSecurityButton;
    protected Button mWlanSaveAndRebootButton;
    protected Button mWlanAntennaButton;

    /**
     * The process-wide dispatcher; all send methods and the firmware check go through it.
     */
    protected OscMessageDispatcher mOscMessageDispatcher;

    public SettingsNetworkView(Context context, OscManager manager, SettingsView.OnSettingsChangeListener listener) {
        super(context, manager, listener);
    }

    /**
     * Puts the label column inside the first 170 units, minus padding on both sides, and starts
     * the value column at 170. The right pane's values are offset by one pane width; for example,
     * a pane width of 300 puts mValueRight at 470.
     */
    @Override
    protected void metrics() {
        super.metrics();

        mPaneLabelWidth = 170 - 2*PADDING; 
        mValueLeft = 170;
        mValueRight = mValueLeft + mPaneWidth;
    }

    /**
     * The dispatcher is assigned before super.init() runs because addWlanSaveAndRebootButton reads
     * it to choose its label, and the send methods read it too.
     */
    @Override
    protected void init() {
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();

        super.init();
    }

    /**
     * Rows are placed 40 units apart, and each label shares its top offset with its control. The
     * antenna row sits below the WLAN save button so that it is not part of the WLAN save.
     */
    @Override
    protected void addControls() {
        addLeftTitleTextView("LAN Settings", 20);

            addLeftLabelTextView("IP Configuration:", 68);
            mLanDHCPButton = addLanDHCPButton(mValueLeft, 68);
            addLeftLabelTextView("IP Address:", 108);
            mLanIpAddress = addLanEditText(108);
            addLeftLabelTextView("Netmask:", 148);
            mLanNetmask = addLanEditText(148);
            addLeftLabelTextView("Gateway:", 188);
            mLanGateway = addLanEditText(188);
            addLeftLabelTextView("DNS:", 228);
            mLanDNS = addLanEditText(228);

            addLanSaveAndRebootButton(288);

        addRightTitleTextView("WLAN AP Settings", 20);

            addRightLabelTextView("SSID:", 68);
            mWlanSSID = addWlanEditText(68);
            addRightLabelTextView("Country:", 108);
            mWlanCountryButton = addWlanCountryButton(mValueRight, 108);
            addRightLabelTextView("Band:", 148);
            mWlanFrequencyButton = addWlanFrequencyButton(mValueRight, 148);
            addRightLabelTextView("Channel:", 188);
            mWlanChannelButton = addWlanChannelButton(mValueRight, 188);
            addRightLabelTextView("Security:", 228);
            mWlanSecurityButton = addWlanSecurityButton(mValueRight, 228);
            addRightLabelTextView("Password:", 268);
            mWlanPassword = addWlanEditText(268);

            addWlanSaveAndRebootButton(328);

        addRightLabelTextView("Antenna:", 388);
        mWlanAntennaButton = addWlanAntennaButton(mValueRight, 388);
    }

    /**
     * The index must be 0 or 1, or the array access throws.
     */
    protected String getLanDHCPValue(int index) {
        return getLanDHCPValues()[index];
    }

    protected String getLanDHCPValue() {
        return getLanDHCPValue(getLanDHCPSelectedValue());
    }

    /**
     * Any nonzero index selects DHCP.
     */
    protected void setLanDHCPValue(int index) {
        setLanDHCP(index != 0);
    }

    /**
     * Updates the flag, then the button text, then the enabled state of the fields and the save
     * button through refreshLanSettings; the text has to follow the flag because getLanDHCPValue
     * reads mLanDHCP.
     */
    protected void setLanDHCP(boolean value) {
        mLanDHCP = value;
        mLanDHCPButton.setText(getLanDHCPValue());

        refreshLanSettings();

        if (getLanDHCP()) {
            mLanIpAddress.requestFocus();
        }
    }

    /**
     * Setting the baseline and the live value together makes both equal, so the change on its own
     * does not make the LAN save button appear.
     */
    protected void setLanDHCPOrg(boolean value) {
        mLanDHCPOrg = value;

        setLanDHCP(value);
    }

    /**
     * The button starts with the current mode's text; the popup lists both modes with the current
     * one preselected, and picking one applies it through setLanDHCPValue before the popup is
     * closed.
     */
    protected Button addLanDHCPButton(int l, int t) {
        Button b = addDropMediumButton(getLanDHCPValue(), l, t);

        b.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View view) {
                    float s = ((Scaled)getContext()).getScale();
                    SimpleScaledListView slv = new SimpleScaledListView(getContext(), s, getLanDHCPValues(), getLanDHCPSelectedValue(), 10, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                    CustomPopupWindow popup = new CustomPopupWindow(slv, s);

                    slv.setListener(
                        new SimpleListViewListener() {
                            @Override
                            public void onSelected(int index) {
                                setLanDHCPValue(index);
                                popup.dismiss();
                            }
                        }
                    );

                    slv.showPopupScaled(popup, b);
                }
            }
        );

        return b;
    }

    /**
     * Maps both a null Editable and an empty field to null, so callers handle only one "no text"
     * case; the validators treat that case as invalid.
     */
    protected String getEditTextText(EditText control) {
        return control.getText() != null && control.getText().length() != 0 ? control.getText().toString() : null;
    }

    /**
     * Restores the normal color after a red error mark, black when enabled and light gray when
     * disabled, so the color stays consistent with disableEditText.
     */
    protected void resetEditTextError(EditText control) {
        control.setTextColor(control.isEnabled() ? Color.BLACK : Color.LTGRAY);
    }

    /**
     * The focus flag is passed along a chain of checks: a failing field always turns red, but only
     * the first failure takes focus and turns the flag false, which the caller keeps as its
     * overall result.
     */
    protected boolean validateIpAddress(boolean focus, EditText control) {
        if (!Utils.validateIPAddress(getEditTextText(control))) {
            control.setTextColor(Color.RED);
            if (focus) {
                control.requestFocus();
                focus = false;
            }
        }
        return focus;
    }

    protected void enableEditText(EditText control) {
        control.setEnabled(true);
        control.setTextColor(Color.BLACK);
    }

    /**
     * Greys the field out and puts back the given baseline value.
     */
    protected void disableEditText(EditText control, String value) {
        control.setEnabled(false);
        control.setTextColor(Color.LTGRAY);

        // setText fires the TextWatcher, which calls the refresh method, which calls this method
        // again; skipping setText when the text already matches is what ends that loop.
        if (!Utils.stringEqualsEmptyEqualsNull(getEditTextText(control), value)) {
            control.setText(value);
        }
    }

    /**
     * Null, empty, or text containing any character outside STRING_VALIDATOR fails.
     */
    protected boolean validateString(boolean focus, EditText control) {
        String s = getEditTextText(control);

        if (s == null || !STRING_VALIDATOR.matcher(s).matches()) {
            control.setTextColor(Color.RED);
            if (focus) {
                control.requestFocus();
                focus = false;
            }
        }
        return focus;
    }

    /**
     * Null fails as well as text longer than maxLength; for example, with maxLength 16 a
     * 17-character SSID is marked red.
     */
    protected boolean validateStringMaxLength(boolean focus, EditText control, int maxLength) {
        String s = getEditTextText(control);

        if (s == null || s.length() > maxLength) {
            control.setTextColor(Color.RED);
            if (focus) {
                control.requestFocus();
                focus = false;
            }
        }
        return focus;
    }

    /**
     * Null fails as well as text shorter than minLength; for example, with minLength 8 a
     * 7-character password is marked red.
     */
    protected boolean validateStringMinLength(boolean focus, EditText control, int minLength) {
        String s = getEditTextText(control);

        if (s == null || s.length() < minLength) {
            control.setTextColor(Color.RED);
            if (focus) {
                control.requestFocus();
                focus = false;
            }
        }
        return focus;
    }

    /**
     * Every keystroke in a LAN field clears that field's error color and recomputes the LAN save
     * button visibility.
     */
    protected EditText addLanEditText(int t) {
        final EditText control = addLeftEditText(null, t);

        control.addTextChangedListener(
            new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    onLanEditTextChanged(control);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            }
        );

        return control;
    }

    /**
     * Calling setText here fires the field's TextWatcher as well, so the refresh runs both from
     * the watcher and from the call below.
     */
    protected void setLanIpAddress(String value) {
        mLanIpAddress.setText(value);

        refreshLanSettings();
    }

    protected String getLanIpAddress() {
        return getEditTextText(mLanIpAddress);
    }

    /**
     * Used by the mixer callbacks and by onLanSave, so any unsaved edit in this field is replaced
     * by the new baseline.
     */
    protected void setLanIpAddressOrg(String value) {
        mLanIpAddressOrg = value;

        setLanIpAddress(value);
    }

    protected void setLanNetmask(String value) {
        mLanNetmask.setText(value);

        refreshLanSettings();
    }

    protected String getLanNetmask() {
        return getEditTextText(mLanNetmask);
    }

    protected void setLanNetmaskOrg(String value) {
        mLanNetmaskOrg = value;

        setLanNetmask(value);
    }

    protected void setLanGateway(String value) {
        mLanGateway.setText(value);

        refreshLanSettings();
    }

    protected String getLanGateway() {
        return getEditTextText(mLanGateway);
    }

    protected void setLanGatewayOrg(String value) {
        mLanGatewayOrg = value;

        setLanGateway(value);
    }

    protected void setLanDNS(String value) {
        mLanDNS.setText(value);

        refreshLanSettings();
    }

    protected String getLanDNS() {
        return getEditTextText(mLanDNS);
    }

    protected void setLanDNSOrg(String value) {
        mLanDNSOrg = value;

        setLanDNS(value);
    }

    protected void addLanSaveAndRebootButton(int t) {
        mLanSaveAndRebootButton = addLeftVeryLargeButton("Save Changes & Reboot", t);

        mLanSaveAndRebootButton.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View view) {
                    onLanSaveAndReboot();
                }
            }
        );
    }

    /**
     * Only opens the dialog; the save itself happens when MainActivity forwards the confirmation,
     * which is expected to reach onLanSaveAndRebootConfirmed.
     */
    protected void onLanSaveAndRebootConfirm() {
        ((MainActivity)getContext()).showDialogFragmentSafe(new LanSaveConfirmDialogFragment(), "lan_save");
    }

    /**
     * Left empty so subclasses can react to a cancelled LAN save; the base class keeps the edited
     * values.
     */
    protected void onLanSaveAndRebootCanceled() {
        // override
    }

    protected void onLanSaveAndRebootError() {
        showAlert("Invalid LAN settings.", "invalid_lan");
    }

    /**
     * The alert and the confirm dialog are mutually exclusive; an invalid pane never reaches the
     * dialog.
     */
    protected void onLanSaveAndReboot() {
        boolean valid = isLanSettingsValid();

        if (valid) {
            onLanSaveAndRebootConfirm();
        } else {
            onLanSaveAndRebootError();
        }
    }

    protected void resetLanSettingsErrors() {
        resetEditTextError(mLanIpAddress);
        resetEditTextError(mLanNetmask);
        resetEditTextError(mLanGateway);
        resetEditTextError(mLanDNS);
    }

    protected void onLanEditTextChanged(EditText control) {
        resetEditTextError(control);

        refreshLanSettings();
    }

    /**
     * Clears all four error colors first so marks from an earlier attempt do not stay. In DHCP
     * mode nothing is checked and the result is always true. In static mode, if the IP is valid
     * but the netmask and gateway are not, both turn red, only the netmask takes focus, and the
     * method returns false.
     */
    protected boolean isLanSettingsValid() {
        resetLanSettingsErrors();

        boolean focus = true;

        if (!getLanDHCP()) {
            focus = validateIpAddress(focus, mLanIpAddress);
            focus = validateIpAddress(focus, mLanNetmask);
            focus = validateIpAddress(focus, mLanGateway);
            focus = validateIpAddress(focus, mLanDNS);
        }

        return focus;
    }

    /**
     * The save button is shown when the DHCP mode differs from the baseline or, in static mode,
     * when any of the four fields differs from its baseline. Each comparison runs only while no
     * difference has been found yet.
     */
    protected void refreshLanSettings() {
        boolean e = mLanDHCP != mLanDHCPOrg;

        if (!getLanDHCP()) {
            enableEditText(mLanIpAddress);
            enableEditText(mLanNetmask);
            enableEditText(mLanGateway);
            enableEditText(mLanDNS);

            if (!e) {
                e = !Utils.stringEqualsEmptyEqualsNull(getLanIpAddress(), mLanIpAddressOrg);
            }
            if (!e) {
                e = !Utils.stringEqualsEmptyEqualsNull(getLanNetmask(), mLanNetmaskOrg);
            }
            if (!e) {
                e = !Utils.stringEqualsEmptyEqualsNull(getLanGateway(), mLanGatewayOrg);
            }
            if (!e) {
                e = !Utils.stringEqualsEmptyEqualsNull(getLanDNS(), mLanDNSOrg);
            }

        } else {
            // In DHCP mode the fields are disabled and reset to their baselines, so no leftover
            // static edits can count as a change or be sent.
            disableEditText(mLanIpAddress, mLanIpAddressOrg);
            disableEditText(mLanNetmask, mLanNetmaskOrg);
            disableEditText(mLanGateway, mLanGatewayOrg);
            disableEditText(mLanDNS, mLanDNSOrg);
        }

        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        mLanSaveAndRebootButton.setVisibility(e ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The DHCP flag is sent first, and the four address messages are sent only in static mode.
     * onLanSave then sends the save message, and onReboot comes last so the reboot prompt appears
     * only after everything has been sent.
     */
    protected void onLanSaveAndRebootConfirmed() {
        sendNetworkLanDHCPMessage();

        // Updated here and again by onLanSave through setLanDHCPOrg, which also refreshes the
        // view.
        mLanDHCPOrg = mLanDHCP;

        if (!getLanDHCP()) {
            sendNetworkLanIpAddressMessage();
            sendNetworkLanNetmaskMessage();
            sendNetworkLanGatewayMessage();
            sendNetworkLanDNSMessage();
        }

        // Moving each baseline to the current value makes refreshLanSettings hide the save button
        // until the next edit.
        onLanSave();
        onReboot();
    }

    /**
     * Each Org setter also writes the value back into its field and refreshes, so the baselines
     * must be captured through the getters before anything changes them; the save message goes out
     * only after all five are updated.
     */
    protected void onLanSave() {
        setLanDHCPOrg(getLanDHCP());
        setLanIpAddressOrg(getLanIpAddress());
        setLanNetmaskOrg(getLanNetmask());
        setLanGatewayOrg(getLanGateway());
        setLanDNSOrg(getLanDNS());

        sendNetworkLanSaveMessage();
    }

    /**
     * Every keystroke in the SSID or password field clears that field's error color and recomputes
     * the WLAN save button visibility.
     */
    protected EditText addWlanEditText(int t) {
        final EditText control = addRightEditText(null, t);

        control.addTextChangedListener(
            new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    onWlanEditTextChanged(control);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            }
        );

        return control;
    }

    protected void setWlanSSID(String value) {
        mWlanSSID.setText(value);

        refreshWlanSettings();
    }

    protected String getWlanSSID() {
        return getEditTextText(mWlanSSID);
    }

    protected void setWlanSSIDOrg(String value) {
        mWlanSSIDOrg = value;

        setWlanSSID(value);
    }

    protected Country getWlanCountryObject(int index) {
        return getWlanCountryValues()[index];
    }

    protected String getWlanCountryValue(int index) {
        return getWlanCountryObject(index).getId();
    }

    protected String getWlanCountryValue() {
        return getWlanCountryValue(getWlanCountrySelectedValue());
    }

    protected Country getWlanCountryObject() {
        return getWlanCountryObject(getWlanCountrySelectedValue());
    }

    /**
     * Linear search by id; an id that is not found, such as one not in the list, selects index 0
     * ("NONE") instead of throwing. Passing null throws, because equals is called on each list id
     * with the given value.
     */
    protected void setWlanCountryValue(String value) {
        for (int i = 0; i < getWlanCountryValues().length; i++) {
            if (getWlanCountryValue(i).equals(value)) {
                setWlanCountryValue(i);
                return;
            }
        }

        setWlanCountryValue(0);
    }

    /**
     * Stores the index, then updates the button text, the band rules and the channel list, in that
     * order.
     */
    protected void setWlanCountryValue(int index) {
        mWlanCountry = index;
        mWlanCountryButton.setText(getWlanCountryObject().toString());

        // For "US" and "CA" the band picker is disabled and a 5 GHz selection is forced back to
        // 2.4 GHz, which limits those countries to the 2.4 GHz channel lists.
        if (mWlanCountryValues[index].getId().equals("US") || mWlanCountryValues[index].getId().equals("CA")) {
            mWlanFrequencyButton.setEnabled(false);
            if (mWlanFrequency == 1) {
                mWlanFrequency = 0;
                setWlanFrequencyValue(0);
            }
        } else
            mWlanFrequencyButton.setEnabled(true);

        // Runs constraintWlanChannel through the refresh, so a channel index that is too large for
        // the new country's list is reset.
        refreshWlanSettings();
    }

    protected void setWlanCountryOrg(String value) {
        mWlanCountryOrg = value;

        setWlanCountryValue(value);
    }

    protected Button addWlanCountryButton(int l, int t) {
        Button b = addDropMediumButton(getWlanCountryValue(), l, t);

        b.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View view) {
                    float s = ((Scaled)getContext()).getScale();
                    SimpleScaledListView slv = new SimpleScaledListView(getContext(), s, getWlanCountryValues(), getWlanCountrySelectedValue(), 10, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                    final CustomPopupWindow popup = new CustomPopupWindow(slv, s);

                    slv.setListener(
                        new SimpleListViewListener() {
                            @Override
                            public void onSelected(int index) {
                                setWlanCountryValue(index);
                                popup.dismiss();
                            }
                        }
                    );

                    slv.showPopupScaled(popup, b);
                }
            }
        );

        return b;
    }

    /**
     * The index must be valid for getWlanFrequencyValues, which has only one entry while the
     * restriction is active.
     */
    protected String getWlanFrequencyValue(int index) {
        return getWlanFrequencyObject(index).getId();
    }

    protected Frequency getWlanFrequencyObject(int index) {
        return getWlanFrequencyValues()[index];
    }

    protected String getWlanFrequencyValue() {
        return getWlanFrequencyValue(getWlanFrequencySelectedValue());
    }

    protected Frequency getWlanFrequencyObject() {
        return getWlanFrequencyObject(getWlanFrequencySelectedValue());
    }

    /**
     * An id that is not found selects the first band, 2.4 GHz.
     */
    protected void setWlanFrequencyValue(String value) {
        for (int i = 0; i < getWlanFrequencyValues().length; i++) {
            if (getWlanFrequencyValue(i).equals(value)) {
                setWlanFrequencyValue(i);
                return;
            }
        }

        setWlanFrequencyValue(0);
    }

    protected void setWlanFrequencyValue(int index) {
        mWlanFrequency = index;
        mWlanFrequencyButton.setText(getWlanFrequencyObject().toString());

        refreshWlanSettings();
    }

    protected void setWlanFrequencyOrg(String value) {
        mWlanFrequencyOrg = value;

        setWlanFrequencyValue(value);
    }

    /**
     * The band popup lists only the 2.4 GHz entry while the restriction is active, because
     * getWlanFrequencyValues returns the restricted array.
     */
    protected Button addWlanFrequencyButton(int l, int t) {
        Button b = addDropMediumButton(getWlanFrequencyValue(), l, t);

        b.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View view) {
                    float s = ((Scaled)getContext()).getScale();
                    SimpleScaledListView slv = new SimpleScaledListView(getContext(), s, getWlanFrequencyValues(), getWlanFrequencySelectedValue(), 10, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                    final CustomPopupWindow popup = new CustomPopupWindow(slv, s);

                    slv.setListener(
                        new SimpleListViewListener() {
                            @Override
                            public void onSelected(int index) {
                                setWlanFrequencyValue(index);
                                popup.dismiss();
                            }
                        }
                    );

                    slv.showPopupScaled(popup, b);
                }
            }
        );

        return b;
    }

    /**
     * The restriction flag overrides the band and country table; otherwise the list comes from the
     * table row for the current band and the column for the current country.
     */
    protected String[] getWlanChannelValues() {
        int frequencyIndex = getWlanFrequencySelectedValue();
        int countryIndex= getWlanCountrySelectedValue();

        if (mWlanRestriction == 1)
            return mWlanChannelRestrictedValues;

        return mWlanChannelValues[frequencyIndex][countryIndex];
    }

    protected String getWlanChannelValue(int index) {
        return getWlanChannelValues()[index];
    }

    protected String getWlanChannelValue() {
        return getWlanChannelValue(getWlanChannelSelectedValue());
    }

    /**
     * Looks the channel up by value in the list for the current band and country; a value that is
     * not there selects index 0. For example, "140" under CN on 5 GHz is not in CN's 8 channels,
     * so "36" is selected.
     */
    protected void setWlanChannelValue(String value) {
        for (int i = 0; i < getWlanChannelValues().length; i++) {
            if (getWlanChannelValue(i).equals(value)) {
                setWlanChannelValue(i);
                return;
            }
        }

        setWlanChannelValue(0);
    }

    /**
     * Stores the index, shows the channel value and then refreshes.
     */
    protected void setWlanChannelValue(int index) {
        mWlanChannel = index;
        mWlanChannelButton.setText(getWlanChannelValue());

        refreshWlanSettings();
    }

    /**
     * Resets the index to 0 when the list has shrunk below it. For example, index 18 ("140" in the
     * 5 GHz default) becomes index 0 ("36") when the country changes to CN with its 8 channels.
     */
    protected void constraintWlanChannel() {
        if (mWlanChannel >= getWlanChannelValues().length)
            mWlanChannel = 0;

        mWlanChannelButton.setText(getWlanChannelValue());
    }

    protected void setWlanChannelOrg(String value) {
        mWlanChannelOrg = value;

        setWlanChannelValue(value);
    }

    /**
     * The popup is built when the button is clicked, so it always lists the channels for the band
     * and country selected at that moment.
     */
    protected Button addWlanChannelButton(int l, int t) {
        Button b = addDropMediumButton(getWlanChannelValue(), l, t);

        b.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View view) {
                    float s = ((Scaled)getContext()).getScale();
                    SimpleScaledListView slv = new SimpleScaledListView(getContext(), s, getWlanChannelValues(), getWlanChannelSelectedValue(), 10, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                    final CustomPopupWindow popup = new CustomPopupWindow(slv, s);

                    slv.setListener(
                        new SimpleListViewListener() {
                            @Override
                            public void onSelected(int index) {
                                setWlanChannelValue(index);
                                popup.dismiss();
                            }
                        }
                    );

                    slv.showPopupScaled(popup, b);
                }
            }
        );

        return b;
    }

    protected String getWlanSecurityValue(int index) {
        return getWlanSecurityObject(index).getId();
    }

    protected Security getWlanSecurityObject(int index) {
        return getWlanSecurityValues()[index];
    }

    protected String getWlanSecurityValue() {
        return getWlanSecurityValue(getWlanSecuritySelectedValue());
    }

    protected Security getWlanSecurityObject() {
        return getWlanSecurityObject(getWlanSecuritySelectedValue());
    }

    /**
     * An id that is not found selects index 0, "Open", which also disables the password field on
     * the next refresh.
     */
    protected void setWlanSecurityValue(String value) {
        for (int i = 0; i < getWlanSecurityValues().length; i++) {
            if (getWlanSecurityValue(i).equals(value)) {
                setWlanSecurityValue(i);
                return;
            }
        }

        setWlanSecurityValue(0);
    }

    protected void setWlanSecurityValue(int index) {
        mWlanSecurity = index;
        mWlanSecurityButton.setText(getWlanSecurityObject().toString());

        refreshWlanSettings();
    }

    protected void setWlanSecurityOrg(String value) {
        mWlanSecurityOrg = value;

        setWlanSecurityValue(value);
    }

    protected Button addWlanSecurityButton(int l, int t) {
        Button b = addDropMediumButton(getWlanSecurityValue(), l, t);

        b.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View view) {
                    float s = ((Scaled)getContext()).getScale();
                    SimpleScaledListView slv = new SimpleScaledListView(getContext(), s, getWlanSecurityValues(), getWlanSecuritySelectedValue(), 10, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                    final CustomPopupWindow popup = new CustomPopupWindow(slv, s);

                    slv.setListener(
                        new SimpleListViewListener() {
                            @Override
                            public void onSelected(int index) {
                                setWlanSecurityValue(index);
                                popup.dismiss();
                            }
                        }
                    );

                    slv.showPopupScaled(popup, b);
                }
            }
        );

        return b;
    }

    /**
     * setText fires the TextWatcher, which refreshes the WLAN pane as the call below does.
     */
    protected void setWlanPassword(String value) {
        mWlanPassword.setText(value);

        refreshWlanSettings();
    }

    protected String getWlanPassword() {
        return getEditTextText(mWlanPassword);
    }

    protected void setWlanPasswordOrg(String value) {
        mWlanPasswordOrg = value;

        setWlanPassword(value);
    }

    protected void addWlanSaveAndRebootButton(int t) {
        // The label depends on is225OrNewer and is chosen only once, when the button is created;
        // it matches whether onWlanSaveAndRebootConfirmed offers a reboot.
        mWlanSaveAndRebootButton = addRightVeryLargeButton(!mOscMessageDispatcher.is225OrNewer(getManager()) ? "Save Changes & Reboot" : "Apply Changes", t);

        mWlanSaveAndRebootButton.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View view) {
                    onWlanSaveAndReboot();
                }
            }
        );
    }

    protected void onWlanSaveAndRebootConfirm() {
        ((MainActivity)getContext()).showDialogFragmentSafe(new WlanSaveConfirmDialogFragment(), "wlan_save");
    }

    /**
     * Left empty so subclasses can react to a cancelled WLAN save; the base class keeps the edited
     * values.
     */
    protected void onWlanSaveAndRebootCanceled() {
        // override
    }

    protected void onWlanSaveAndRebootError() {
        showAlert("Invalid WLAN settings.\nInvalid character or password too short.", "invalid_wlan");
    }

    /**
     * The alert and the confirm dialog are mutually exclusive, just as in the LAN flow.
     */
    protected void onWlanSaveAndReboot() {
        boolean valid = isWlanSettingsValid();

        if (valid) {
            onWlanSaveAndRebootConfirm();
        } else {
            onWlanSaveAndRebootError();
        }
    }

    protected void resetWlanSettingsErrors() {
        resetEditTextError(mWlanSSID);
        resetEditTextError(mWlanPassword);
    }

    protected void onWlanEditTextChanged(EditText control) {
        resetEditTextError(control);

        refreshWlanSettings();
    }

    /**
     * The SSID must pass the character check and be at most 16 characters. The password is checked
     * for characters and for a minimum of 8 only when security is not "Open". As in the LAN check,
     * the result is true only if no check failed.
     */
    protected boolean isWlanSettingsValid() {
        resetWlanSettingsErrors();

        boolean focus = true;

        focus = validateString(focus, mWlanSSID);
        // Both checks apply to the SSID, so a 20-character SSID of valid characters is still
        // marked red by this length check.
        focus = validateStringMaxLength(focus, mWlanSSID, 16);

        if (getWlanSecurity() != 0) {
            focus = validateString(focus, mWlanPassword);
            focus = validateStringMinLength(focus, mWlanPassword, 8);
        }

        return focus;
    }

    /**
     * The channel index is constrained first so that getWlanChannelValue cannot index past the end
     * of a shorter list. The button is shown if the SSID, country, band, channel or security id
     * differs from its baseline, or, when security is not "Open", if the password differs.
     */
    protected void refreshWlanSettings() {
        constraintWlanChannel();

        boolean e = !Utils.stringEqualsEmptyEqualsNull(getWlanSSID(), mWlanSSIDOrg);

        if (!e) {
            e = !Utils.stringEqualsEmptyEqualsNull(getWlanCountryValue(), mWlanCountryOrg);
        }
        if (!e) {
            e = !Utils.stringEqualsEmptyEqualsNull(getWlanFrequencyValue(), mWlanFrequencyOrg);
        }
        if (!e) {
            e = !Utils.stringEqualsEmptyEqualsNull(getWlanChannelValue(), mWlanChannelOrg);
        }
        if (!e) {
            e = !Utils.stringEqualsEmptyEqualsNull(getWlanSecurityValue(), mWlanSecurityOrg);
        }

        // With "Open" selected, the password field is disabled and restored to its baseline, so a
        // password typed earlier neither counts as a change nor gets sent.
        if (getWlanSecurity() != 0) {
            enableEditText(mWlanPassword);

            if (!e) {
                e = !Utils.stringEqualsEmptyEqualsNull(getWlanPassword(), mWlanPasswordOrg);
            }

        } else {
            disableEditText(mWlanPassword, mWlanPasswordOrg);
        }

        mWlanSaveAndRebootButton.setVisibility(e ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sends the SSID, country, band, channel and security ids in that order; the password is sent
     * only when security is not "Open". onWlanSave then moves the baselines and sends the save
     * message.
     */
    protected void onWlanSaveAndRebootConfirmed() {
        sendNetworkWlanSSIDMessage();
        sendNetworkWlanCountryMessage();
        sendNetworkWlanFrequencyMessage();
        sendNetworkWlanChannelMessage();
        sendNetworkWlanSecurityMessage();

        if (getWlanSecurity() != 0) {
            sendNetworkWlanPasswordMessage();
        }

        onWlanSave();

        // The reboot prompt is offered only when is225OrNewer is false; otherwise the save message
        // alone is expected to apply the settings.
        if (!mOscMessageDispatcher.is225OrNewer(getManager())) {
            onReboot();
        }
    }

    /**
     * The country is set before the band and channel, because setting the country can force the
     * band back to 2.4 GHz and can change the channel list. The getters read the live values, so
     * each baseline takes what was current at that point.
     */
    protected void onWlanSave() {
        setWlanSSIDOrg(getWlanSSID());
        setWlanCountryOrg(getWlanCountryValue());
        setWlanFrequencyOrg(getWlanFrequencyValue());
        setWlanChannelOrg(getWlanChannelValue());
        setWlanSecurityOrg(getWlanSecurityValue());
        setWlanPasswordOrg(getWlanPassword());

        sendNetworkWlanSaveMessage();
    }

    protected String getWlanAntennaValue(int index) {
        return getWlanAntennaObject(index).getId();
    }

    protected Antenna getWlanAntennaObject(int index) {
        return getWlanAntennaValues()[index];
    }

    protected String getWlanAntennaValue() {
        return getWlanAntennaValue(getWlanAntennaSelectedValue());
    }

    protected Antenna getWlanAntennaObject() {
        return getWlanAntennaObject(getWlanAntennaSelectedValue());
    }

    /**
     * An id that is not found selects index 0, "Internal".
     */
    protected void setWlanAntennaValue(String value) {
        for (int i = 0; i < getWlanAntennaValues().length; i++) {
            if (getWlanAntennaValue(i).equals(value)) {
                setWlanAntennaValue(i);
                return;
            }
        }

        setWlanAntennaValue(0);
    }

    /**
     * Does not refresh any pane, because the antenna is not part of either pane's save comparison.
     */
    protected void setWlanAntennaValue(int index) {
        mWlanAntenna = index;
        mWlanAntennaButton.setText(getWlanAntennaObject().toString());
    }

    protected Button addWlanAntennaButton(int l, int t) {
        Button b = addDropMediumButton(getWlanAntennaValue(), l, t);

        b.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View view) {
                    float s = ((Scaled)getContext()).getScale();
                    SimpleScaledListView slv = new SimpleScaledListView(getContext(), s, getWlanAntennaValues(), getWlanAntennaSelectedValue(), 10, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                    final CustomPopupWindow popup = new CustomPopupWindow(slv, s);

                    slv.setListener(
                        new SimpleListViewListener() {
                            @Override
                            public void onSelected(int index) {
                                // The local selection is applied before sending, because
                                // sendNetworkWlanAntennaMessage reads the value through the
                                // current index.
                                setWlanAntennaValue(index);
                                sendNetworkWlanAntennaMessage();
                                popup.dismiss();
                            }
                        }
                    );

                    slv.showPopupScaled(popup, b);
                }
            }
        );

        return b;
    }

    /**
     * The value must be numeric or Integer.parseInt throws NumberFormatException. Changing it does
     * not re-check the current band or channel indexes against the new lists.
     */
    protected void setWlanRestrictionValue(String value) {
        mWlanRestriction = Integer.parseInt(value);
    }

    protected String getWlanRestrictionValue() {
        return String.valueOf(mWlanRestriction);
    }

    /**
     * Only opens the reboot dialog; the reboot message is sent when the user confirms through
     * MainActivity.
     */
    protected void onReboot() {
        ((MainActivity)getContext()).showDialogFragmentSafe(new RebootConfirmDialogFragment(), "reboot");
    }

    protected void onRebootConfirmed() {
        sendSystemRebootMessage();
    }

    /**
     * Must be balanced by unregister; while registered, incoming messages overwrite baselines and
     * any unsaved edits in the affected fields.
     */
    @Override
    public void register() {
        mOscMessageDispatcher.registerNetworkListener(this);
    }

    @Override
    public void unregister() {
        mOscMessageDispatcher.unregisterNetworkListener(this);
    }

    /**
     * Each LAN callback replaces both the baseline and the live value, so the save button stays
     * hidden for that field after the update.
     */
    @Override
    public void onNetworkLanDHCPMessage(boolean value) {
        setLanDHCPOrg(value);
    }

    @Override
    public void onNetworkLanIpAddressMessage(String value) {
        setLanIpAddressOrg(value);
    }

    @Override
    public void onNetworkLanNetmaskMessage(String value) {
        setLanNetmaskOrg(value);
    }

    @Override
    public void onNetworkLanGatewayMessage(String value) {
        setLanGatewayOrg(value);
    }

    @Override
    public void onNetworkLanDNSMessage(String value) {
        setLanDNSOrg(value);
    }

    @Override
    public void onNetworkWlanSSIDMessage(String value) {
        setWlanSSIDOrg(value);
    }

    /**
     * The country change can replace the channel list, so the stored channel baseline is looked up
     * again by value. If the channel message has not arrived yet, mWlanChannelOrg is null and
     * setWlanChannelValue(String) throws on equals.
     */
    @Override
    public void onNetworkWlanCountryMessage(String value) {
        setWlanCountryOrg(value);
        setWlanChannelValue(mWlanChannelOrg);
    }

    @Override
    public void onNetworkWlanFrequencyMessage(String value) {
        // The band change also changes the channel list, so the channel baseline is matched again
        // just as for the country.
        setWlanFrequencyOrg(value);
        setWlanChannelValue(mWlanChannelOrg);
    }

    @Override
    public void onNetworkWlanChannelMessage(String value) {
        setWlanChannelOrg(value);
    }

    @Override
    public void onNetworkWlanSecurityMessage(String value) {
        setWlanSecurityOrg(value);
    }

    @Override
    public void onNetworkWlanPasswordMessage(String value) {
        setWlanPasswordOrg(value);
    }

    /**
     * Only the live selection changes, since the antenna has no baseline; an unknown id falls back
     * to "Internal".
     */
    @Override
    public void onNetworkWlanAntennaMessage(String value) {
        setWlanAntennaValue(value);
    }

    @Override
    public void onNetworkWlanRestrictionMessage(String value) {
        setWlanRestrictionValue(value);
    }

    /**
     * Each send passes this view as the second argument to the dispatcher, and the value is read
     * from the live state at call time.
     */
    public void sendNetworkLanDHCPMessage() {
        mOscMessageDispatcher.sendNetworkLanDHCPMessage(getManager(), this, getLanDHCP());
    }

    public void sendNetworkLanIpAddressMessage() {
        mOscMessageDispatcher.sendNetworkLanIpAddressMessage(getManager(), this, getLanIpAddress());
    }

    public void sendNetworkLanNetmaskMessage() {
        mOscMessageDispatcher.sendNetworkLanNetmaskMessage(getManager(), this, getLanNetmask());
    }

    public void sendNetworkLanGatewayMessage() {
        mOscMessageDispatcher.sendNetworkLanGatewayMessage(getManager(), this, getLanGateway());
    }

    public void sendNetworkLanDNSMessage() {
        mOscMessageDispatcher.sendNetworkLanDNSMessage(getManager(), this, getLanDNS());
    }

    public void sendNetworkLanSaveMessage() {
        mOscMessageDispatcher.sendNetworkLanSaveMessage(getManager(), this);
    }

    public void sendNetworkWlanSSIDMessage() {
        mOscMessageDispatcher.sendNetworkWlanSSIDMessage(getManager(), this, getWlanSSID());
    }

    public void sendNetworkWlanCountryMessage() {
        mOscMessageDispatcher.sendNetworkWlanCountryMessage(getManager(), this, getWlanCountryValue());
    }

    public void sendNetworkWlanFrequencyMessage() {
        mOscMessageDispatcher.sendNetworkWlanFrequencyMessage(getManager(), this, getWlanFrequencyValue());
    }

    public void sendNetworkWlanChannelMessage() {
        mOscMessageDispatcher.sendNetworkWlanChannelMessage(getManager(), this, getWlanChannelValue());
    }

    public void sendNetworkWlanSecurityMessage() {
        mOscMessageDispatcher.sendNetworkWlanSecurityMessage(getManager(), this, getWlanSecurityValue());
    }

    public void sendNetworkWlanPasswordMessage() {
        mOscMessageDispatcher.sendNetworkWlanPasswordMessage(getManager(), this, getWlanPassword());
    }

    public void sendNetworkWlanSaveMessage() {
        mOscMessageDispatcher.sendNetworkWlanSaveMessage(getManager(), this);
    }

    public void sendNetworkWlanAntennaMessage() {
        mOscMessageDispatcher.sendNetworkWlanAntennaMessage(getManager(), this, getWlanAntennaValue());
    }

    public void sendNetworkWlanRestrictionMessage() {
        mOscMessageDispatcher.sendNetworkWlanRestrictionMessage(getManager(), this, getWlanRestrictionValue());
    }

    /**
     * Unlike the other sends, this one passes null instead of this view as the second argument.
     */
    public void sendSystemRebootMessage() {
        mOscMessageDispatcher.sendSystemRebootMessage(getManager(), null);
    }

    protected boolean getLanDHCP() {
        return mLanDHCP;
    }

    /**
     * Converts the DHCP flag into an index into mLanDHCPValues: false gives 0 (static) and true
     * gives 1 (DHCP).
     */
    protected int getLanDHCPSelectedValue() {
        return mLanDHCP ? 1 : 0;
    }

    protected String[] getLanDHCPValues() {
        return mLanDHCPValues;
    }

    protected int getWlanAntenna() {
        return mWlanAntenna;
    }

    protected int getWlanAntennaSelectedValue() {
        return mWlanAntenna;
    }

    protected Antenna[] getWlanAntennaValues() {
        return mWlanAntennaValues;
    }

    protected int getWlanChannel() {
        return mWlanChannel;
    }

    protected int getWlanChannelSelectedValue() {
        return mWlanChannel;
    }

    protected int getWlanCountry() {
        return mWlanCountry;
    }

    protected int getWlanCountrySelectedValue() {
        return mWlanCountry;
    }

    protected Country[] getWlanCountryValues() {
        return mWlanCountryValues;
    }

    protected int getWlanFrequency() {
        return mWlanFrequency;
    }

    protected int getWlanFrequencySelectedValue() {
        return mWlanFrequency;
    }

    /**
     * The band list is chosen from the restriction flag on every call, so the same band index can
     * point into different arrays before and after a restriction message arrives.
     */
    protected Frequency[] getWlanFrequencyValues() {
        if (mWlanRestriction == 1)
            return mWlanFrequencyRestrictedValues;

        return mWlanFrequencyValues;
    }

    protected int getWlanSecurity() {
        return mWlanSecurity;
    }

    protected int getWlanSecuritySelectedValue() {
        return mWlanSecurity;
    }

    protected Security[] getWlanSecurityValues() {
        return mWlanSecurityValues;
    }
}
