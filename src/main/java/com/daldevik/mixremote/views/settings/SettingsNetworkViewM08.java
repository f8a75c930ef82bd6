/*
 * Builds the WLAN access-point settings page of a mixer remote, with fields for SSID, country,
 * band, channel, security, password and antenna, and keeps it in step with the device over OSC.
 * Values the device reports arrive through the NetworkListener callbacks and are stored in the
 * *Org fields, while the visible selections are held as indices into the static option tables.
 * After every edit, refreshWlanSettings compares the current selections with the *Org values and
 * shows the save button only when they differ. Saving validates the fields, asks for confirmation
 * through MainActivity, sends each value and a save message, and then offers a reboot. The antenna
 * choice skips this path and is sent as soon as it is picked.
 */
package com.daldevik.mixremote.views.settings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class SettingsNetworkViewM08 extends SettingsViewContainer implements OscMessageDispatcher.NetworkListener, RegistrableView {
    /**
     * Accepts one or more ASCII letters, digits or any of . , ; : - _ + * # @, so a space makes
     * the text invalid: "MyAP_1" passes, "My AP" fails.
     */
    private static final Pattern STRING_VALIDATOR = Pattern.compile("^[a-zA-Z0-9.,;:\\-_+*#@]+$");
    /**
     * The order of this table fixes the country index held in mWlanCountry and the second
     * dimension of mWlanChannelValues. Entry 0, "NONE", is where every lookup of an unknown or
     * null id ends up.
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
            new Country("ZW", "ZW (ZIMBABWE)"),
    };
    /**
     * Index 0 must stay the 2.4 GHz entry, because buildWlanChannelValues uses i == 0 to choose
     * 2.4 GHz channel lists and any other index to choose 5 GHz ones.
     */
    protected static final Frequency[] mWlanFrequencyValues = new Frequency[] {
            new Frequency("g", "2.4 GHz"),
            new Frequency("a", "5 GHz"),
    };
    /**
     * Default 2.4 GHz channel list, used by every country without its own 2.4 GHz entry in
     * buildWlanChannelValues. All of those countries share this same array instance.
     */
    protected static final String[] mWlanFrequencygDefaultChannelValues = new String[] {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13"
    };
    /**
     * Default 5 GHz channel list, shared by reference among every country without its own 5 GHz
     * entry.
     */
    protected static final String[] mWlanFrequencyaDefaultChannelValues = new String[] {
             "36", "40", "44", "48", "52", "56", "60", "64", "100", "104", "108", "112", "116", "120", "124", "128", "132", "136", "140"
    };
    /**
     * This initializer runs in textual order, so it must stay below the country, frequency and
     * default channel arrays it reads. If it ran earlier, those fields would still be null when
     * buildWlanChannelValues runs.
     */
    protected static final String[][][] mWlanChannelValues = buildWlanChannelValues();
    /**
     * The ids are the values sent to and received from the device. Index 0 ("Open") is the case
     * that turns the password off in validation, refresh and saving.
     */
    protected static final Security[] mWlanSecurityValues = new Security[] {
            new Security("0", "Open"),
            new Security("2", "WPA2/PSK"),
    };
    protected static final Antenna[] mWlanAntennaValues = new Antenna[] {
            new Antenna("INTERNAL", "Internal"),
            new Antenna("EXTERNAL", "External"),
    };
    /**
     * Holds the last restriction value parsed from the device, and is sent back as a decimal
     * string.
     */
    protected int mWlanRestriction;
    /**
     * Selected antenna index into mWlanAntennaValues. Unlike the other selections, it is not
     * compared against a device value to decide whether the save button shows.
     */
    protected int mWlanAntenna;
    protected Button mWlanAntennaButton;
    /**
     * Last values reported by the device or last saved, each stored as an option id or raw text.
     * They stay null until the matching message arrives, and refreshWlanSettings compares the
     * current selections against them.
     */
    protected String mWlanChannelOrg;
    protected String mWlanPasswordOrg;
    protected String mWlanSecurityOrg;
    protected String mWlanFrequencyOrg;
    protected String mWlanCountryOrg;
    protected String mWlanSSIDOrg;
    /**
     * Obtained in init and used for listener registration and for every outgoing message.
     */
    protected OscMessageDispatcher mOscMessageDispatcher;
    protected EditText mWlanPassword;
    protected Button mWlanSaveAndRebootButton;
    /**
     * Selection indices into the option tables. mWlanChannel indexes the channel list for the
     * current band and country, so it can go out of range when either of those changes.
     */
    protected int mWlanSecurity;
    protected Button mWlanSecurityButton;
    protected int mWlanChannel;
    protected Button mWlanChannelButton;
    protected int mWlanCountry;
    protected Button mWlanCountryButton;
    protected int mWlanFrequency;
    protected Button mWlanFrequencyButton;
    protected EditText mWlanSSID;

    /**
     * A country option: the id is what is sent, received and compared, and the name is the label
     * on the button. Instances live in a static table, so setName changes the label for every view
     * that uses them.
     */
    public static class Country {
        @NonNull private final String mId;
        @NonNull private String mName;

        public Country(@NonNull String id, @NonNull String name) {
            mId = id;
            mName = name;
        }

        @NonNull
        @Override
        public String toString() {
            return getName();
        }

        @NonNull
        public String getId() {
            return mId;
        }

        @NonNull
        public String getName() {
            return mName;
        }

        public void setName(@NonNull String name) {
            mName = name;
        }
    }

    /**
     * A band option pairing the id exchanged with the device ("g" or "a") with the label shown on
     * the button.
     */
    public static class Frequency {
        @NonNull private final String mId;
        @NonNull private String mName;

        public Frequency(@NonNull String id, @NonNull String name) {
            mId = id;
            mName = name;
        }

        @NonNull
        @Override
        public String toString() {
            return getName();
        }

        @NonNull
        public String getId() {
            return mId;
        }

        @NonNull
        public String getName() {
            return mName;
        }

        public void setName(@NonNull String name) {
            mName = name;
        }
    }

    /**
     * A security option pairing the numeric id string exchanged with the device with the label
     * shown on the button.
     */
    public static class Security {
        @NonNull private final String mId;
        @NonNull private String mName;

        public Security(@NonNull String id, @NonNull String name) {
            mId = id;
            mName = name;
        }

        @NonNull
        @Override
        public String toString() {
            return getName();
        }

        @NonNull
        public String getId() {
            return mId;
        }

        @NonNull
        public String getName() {
            return mName;
        }

        public void setName(@NonNull String name) {
            mName = name;
        }
    }

    /**
     * An antenna option pairing the id exchanged with the device with the label shown on the
     * button.
     */
    public static class Antenna {
        @NonNull private final String mId;
        @NonNull private String mName;

        public Antenna(@NonNull String id, @NonNull String name) {
            mId = id;
            mName = name;
        }

        @NonNull
        @Override
        public String toString() {
            return getName();
        }

        @NonNull
        public String getId() {
            return mId;
        }

        @NonNull
        public String getName() {
            return mName;
        }

        public void setName(@NonNull String name) {
            mName = name;
        }
    }

    public SettingsNetworkViewM08(Context context, @NonNull OscManager oscManager, SettingsView.OnSettingsChangeListener settingsListener) {
        super(context, oscManager, settingsListener);
    }

    @Override
    protected void metrics() {
        super.metrics();
        // Narrows the label column and moves the x position used for the value buttons 50 units
        // left, compared with the base layout.
        mLabelWidth -= 50;
        mValue -= 50;
    }

    @Override
    protected void init() {
        // Assigned before the base initialisation, so the dispatcher is already set if that
        // initialisation calls back into this class.
        mOscMessageDispatcher = OscMessageDispatcher.getInstance();
        super.init();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void addControls() {
        // Rows are laid out at fixed y steps of 40, and the save button gets an extra 20 above and
        // below it. The password field is created before the save button, but refreshWlanSettings
        // touches both, so it can only run once every control here exists.
        addTitleTextView("WLAN AP Settings", 20);
        {
            addLabelTextView("SSID:", 68);
            mWlanSSID = addWlanEditText( 68);
        }
        {
            addLabelTextView("Country:", 108);
            mWlanCountryButton = addWlanCountryButton(mValue, 108);
        }
        {
            addLabelTextView("Band:", 148);
            mWlanFrequencyButton = addWlanFrequencyButton(mValue, 148);
        }
        {
            addLabelTextView("Channel:", 188);
            mWlanChannelButton = addWlanChannelButton(mValue, 188);
        }
        {
            addLabelTextView("Security:", 228);
            mWlanSecurityButton = addWlanSecurityButton(mValue, 228);
        }
        {
            addLabelTextView("Password:", 268);
            mWlanPassword = addWlanEditText(268);
        }
        {
            addWlanSaveAndRebootButton(328);
        }
        {
            addLabelTextView("Antenna:", 388);
            mWlanAntennaButton = addWlanAntennaButton(mValue, 388);
        }
    }

    @Nullable
    protected String getEditTextText(@NonNull EditText editText) {
        if (editText.getText() == null || editText.getText().length() == 0) {
            return null;
        } else {
            return editText.getText().toString();
        }
    }

    protected void resetEditTextError(@NonNull EditText editText) {
        // Clears a red error colour by restoring the colour that matches the field's enabled
        // state: black when enabled, light grey when disabled.
        editText.setTextColor(editText.isEnabled() ? Color.BLACK : Color.LTGRAY);
    }

    protected void enableEditText(@NonNull EditText editText) {
        editText.setEnabled(true);
        editText.setTextColor(Color.BLACK);
    }

    /**
     * Greys the field out and puts back the given text. setText fires the field's TextWatcher,
     * which calls refreshWlanSettings and lands here again. The equality check skips setText on
     * that second pass, which stops the loop.
     */
    protected void disableEditText(@NonNull EditText editText, @Nullable String text) {
        editText.setEnabled(false);
        editText.setTextColor(Color.LTGRAY);
        if (!Utils.stringEqualsEmptyEqualsNull(getEditTextText(editText), text)) {
            editText.setText(text);
        }
    }

    /**
     * Each validator takes the running result and returns it, and is meant to be chained. Focus is
     * requested only while the result is still true, so only the first failing field gets focus,
     * though every failing field turns red.
     */
    protected boolean validateString(boolean valid, @NonNull EditText editText) {
        String text = getEditTextText(editText);
        if (text == null || !STRING_VALIDATOR.matcher(text).matches()) {
            editText.setTextColor(Color.RED);
            if (valid) {
                editText.requestFocus();
            }
            valid = false;
        }
        return valid;
    }

    /**
     * Fails when the field is empty or longer than length characters. With length 16, a
     * 17-character SSID turns red.
     */
    protected boolean validateStringMaxLength(boolean valid, @NonNull EditText editText, int length) {
        String text = getEditTextText(editText);
        if (text == null || text.length() > length) {
            editText.setTextColor(Color.RED);
            if (valid) {
                editText.requestFocus();
            }
            valid = false;
        }
        return valid;
    }

    /**
     * Fails when the field is empty or shorter than length characters. With length 8, "abc1234" (7
     * characters) fails.
     */
    protected boolean validateStringMinLength(boolean valid, @NonNull EditText editText, int length) {
        String text = getEditTextText(editText);
        if (text == null || text.length() < length) {
            editText.setTextColor(Color.RED);
            if (valid) {
                editText.requestFocus();
            }
            valid = false;
        }
        return valid;
    }

    @NonNull
    protected EditText addWlanEditText(int y) {
        final EditText editText = addEditText(null, y);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onWlanEditTextChanged(editText);
            }
        });
        return editText;
    }

    protected void setWlanSSID(@Nullable String value) {
        // setText already fires the TextWatcher, which refreshes once. The explicit refresh also
        // covers the case where the text does not change.
        mWlanSSID.setText(value);
        refreshWlanSettings();
    }

    @Nullable
    protected String getWlanSSID() {
        return getEditTextText(mWlanSSID);
    }

    /**
     * Records the device's SSID first and then shows it, so the comparison in the refresh sees
     * them equal and does not count the SSID as a change.
     */
    protected void setWlanSSIDOrg(@Nullable String value) {
        mWlanSSIDOrg = value;
        setWlanSSID(value);
    }

    @NonNull
    protected String getWlanCountryValue(int index) {
        return getWlanCountryObject(index).getId();
    }

    @NonNull
    protected Country getWlanCountryObject(int index) {
        return getWlanCountryValues()[index];
    }

    @NonNull
    protected String getWlanCountryValue() {
        return getWlanCountryValue(getWlanCountrySelectedValue());
    }

    @NonNull
    protected Country getWlanCountryObject() {
        return getWlanCountryObject(getWlanCountrySelectedValue());
    }

    /**
     * Linear search by id. If no entry matches, including a null value, index 0 ("NONE") is
     * selected.
     */
    protected void setWlanCountryValue(@NonNull String value) {
        for (int i = 0; i < getWlanCountryValues().length; i++) {
            if (getWlanCountryValue(i).equals(value)) {
                setWlanCountryValue(i);
                return;
            }
        }
        setWlanCountryValue(0);
    }

    /**
     * No bounds check: the index must lie within getWlanCountryValues(). The refresh that follows
     * also clamps the channel, because the new country may have a shorter channel list.
     */
    protected void setWlanCountryValue(int index) {
        mWlanCountry = index;
        mWlanCountryButton.setText(getWlanCountryObject().toString());
        refreshWlanSettings();
    }

    protected void setWlanCountryOrg(@Nullable String value) {
        mWlanCountryOrg = value;
        setWlanCountryValue(value);
    }

    @NonNull
    protected Button addWlanCountryButton(int x, int y) {
        // The button is first labelled with the id of the current entry; later setters replace it
        // with the display name. The cast to Scaled requires the hosting context to implement it.
        final Button button = addDropMediumButton(getWlanCountryValue(), x, y);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final float scale = ((Scaled) getContext()).getScale();
                SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, getWlanCountryValues(), getWlanCountrySelectedValue(), 10, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int listPosition) {
                        // The list position maps straight to a country index, since the list is
                        // built from the same getWlanCountryValues() array.
                        setWlanCountryValue(listPosition);
                        popup.dismiss();
                    }
                });
                listView.showPopupScaled(popup, button);
            }
        });
        return button;
    }

    @NonNull
    protected String getWlanFrequencyValue(int index) {
        return getWlanFrequencyObject(index).getId();
    }

    @NonNull
    protected Frequency getWlanFrequencyObject(int index) {
        return getWlanFrequencyValues()[index];
    }

    @NonNull
    protected String getWlanFrequencyValue() {
        return getWlanFrequencyValue(getWlanFrequencySelectedValue());
    }

    @NonNull
    protected Frequency getWlanFrequencyObject() {
        return getWlanFrequencyObject(getWlanFrequencySelectedValue());
    }

    /**
     * Same lookup as for countries: an unknown or null id selects index 0, the 2.4 GHz band.
     */
    protected void setWlanFrequencyValue(@NonNull String value) {
        for (int i = 0; i < getWlanFrequencyValues().length; i++) {
            if (getWlanFrequencyValue(i).equals(value)) {
                setWlanFrequencyValue(i);
                return;
            }
        }
        setWlanFrequencyValue(0);
    }

    /**
     * Changing the band swaps in another channel list. The refresh then resets the channel index
     * to 0 when it no longer fits.
     */
    protected void setWlanFrequencyValue(int index) {
        mWlanFrequency = index;
        mWlanFrequencyButton.setText(getWlanFrequencyObject().toString());
        refreshWlanSettings();
    }

    protected void setWlanFrequencyOrg(@Nullable String value) {
        mWlanFrequencyOrg = value;
        setWlanFrequencyValue(value);
    }

    @NonNull
    protected Button addWlanFrequencyButton(int x, int y) {
        final Button button = addDropMediumButton(getWlanFrequencyValue(), x, y);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final float scale = ((Scaled) getContext()).getScale();
                SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, getWlanFrequencyValues(), getWlanFrequencySelectedValue(), 10, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int listPosition) {
                        setWlanFrequencyValue(listPosition);
                        popup.dismiss();
                    }
                });
                listView.showPopupScaled(popup, button);
            }
        });
        return button;
    }

    @NonNull
    protected static String[][][] buildWlanChannelValues() {
        final String[][][] values = new String[mWlanFrequencyValues.length][][];
        for (int i = 0; i < mWlanFrequencyValues.length; i++) {
            values[i] = new String[mWlanCountryValues.length][];
            for (int j = 0; j < mWlanCountryValues.length; j++) {
                if (mWlanCountryValues[j].getId().equals("US") && i == 0) {
                    values[i][j] = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11" };
                } else if (mWlanCountryValues[j].getId().equals("CA") && i == 0) {
                    values[i][j] = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11" };
                } else if (mWlanCountryValues[j].getId().equals("CN") && i == 1) {
                    values[i][j] = new String[] { "36", "40", "44", "48", "52", "56", "60", "64" };
                } else if (mWlanCountryValues[j].getId().equals("KR") && i == 1) {
                    values[i][j] = new String[] { "36", "40", "44", "48", "52", "56", "60", "64", "100", "104", "108", "112", "116", "120", "124", "128" };
                } else if (mWlanCountryValues[j].getId().equals("KN") && i == 1) {
                    values[i][j] = new String[] { "36", "40", "44", "48", "52", "56", "60", "64", "100", "104", "108", "112", "116", "120", "124", "128" };
                } else if (mWlanCountryValues[j].getId().equals("AU") && i == 1) {
                    values[i][j] = new String[] { "36", "40", "44", "48", "52", "56", "60", "64", "100", "104", "108", "132", "136", "140" };
                } else if (mWlanCountryValues[j].getId().equals("SG") && i == 1) {
                    values[i][j] = new String[] { "36", "40", "44", "48", "52", "56", "60", "64" };
                } else if (mWlanCountryValues[j].getId().equals("IL") && i == 1) {
                    values[i][j] = new String[] { "36", "40", "44", "48", "52", "56", "60", "64" };
                } else if (mWlanCountryValues[j].getId().equals("TW") && i == 1) {
                    values[i][j] = new String[] { "56", "60", "64", "100", "104", "108", "112", "116", "120", "124", "128", "132", "136", "140" };
                } else {
                    values[i][j] = i == 0 ? mWlanFrequencygDefaultChannelValues : mWlanFrequencyaDefaultChannelValues;
                }
            }
        }
        return values;
    }

    @NonNull
    protected String[] getWlanChannelValues() {
        int frequencyIndex = getWlanFrequencySelectedValue();
        int countryIndex = getWlanCountrySelectedValue();
        return (mWlanChannelValues[frequencyIndex][countryIndex]);
    }

    @NonNull
    protected String getWlanChannelValue(int index) {
        return getWlanChannelValues()[index];
    }

    @NonNull
    protected String getWlanChannelValue() {
        return getWlanChannelValue(getWlanChannelSelectedValue());
    }

    /**
     * Looks the channel up by string in the current list and falls back to index 0 when it is
     * missing or null. For example, "100" with CN on 5 GHz is not in that list, so "36" is
     * selected.
     */
    protected void setWlanChannelValue(@NonNull String value) {
        for (int i = 0; i < getWlanChannelValues().length; i++) {
            if (getWlanChannelValue(i).equals(value)) {
                setWlanChannelValue(i);
                return;
            }
        }
        setWlanChannelValue(0);
    }

    /**
     * The label reads the channel through the current list, so the index must already be valid for
     * the selected band and country.
     */
    protected void setWlanChannelValue(int index) {
        mWlanChannel = index;
        mWlanChannelButton.setText(getWlanChannelValue());
        refreshWlanSettings();
    }

    /**
     * Only resets an index that is out of range; an index that still fits is kept even though it
     * may now mean another channel. For example, on 5 GHz index 11 is "112" in the default list
     * and "132" for AU. This method does not call refreshWlanSettings, because refreshWlanSettings
     * calls it.
     */
    protected void constraintWlanChannel() {
        if (mWlanChannel >= getWlanChannelValues().length) {
            mWlanChannel = 0;
        }
        mWlanChannelButton.setText(getWlanChannelValue());
    }

    protected void setWlanChannelOrg(@Nullable String value) {
        // Stores the id and then selects it; if the current list lacks it, the selection falls
        // back to index 0.
        mWlanChannelOrg = value;
        setWlanChannelValue(value);
    }

    @NonNull
    protected Button addWlanChannelButton(int x, int y) {
        final Button button = addDropMediumButton(getWlanChannelValue(), x, y);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final float scale = ((Scaled) getContext()).getScale();
                SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, getWlanChannelValues(), getWlanChannelSelectedValue(), 10, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int listPosition) {
                        setWlanChannelValue(listPosition);
                        popup.dismiss();
                    }
                });
                listView.showPopupScaled(popup, button);
            }
        });
        return button;
    }

    @NonNull
    protected String getWlanSecurityValue(int index) {
        return getWlanSecurityObject(index).getId();
    }

    @NonNull
    protected Security getWlanSecurityObject(int index) {
        return getWlanSecurityValues()[index];
    }

    @NonNull
    protected String getWlanSecurityValue() {
        return getWlanSecurityValue(getWlanSecuritySelectedValue());
    }

    @NonNull
    protected Security getWlanSecurityObject() {
        return getWlanSecurityObject(getWlanSecuritySelectedValue());
    }

    protected void setWlanSecurityValue(@NonNull String value) {
        for (int i = 0; i < getWlanSecurityValues().length; i++) {
            if (getWlanSecurityValue(i).equals(value)) {
                setWlanSecurityValue(i);
                return;
            }
        }
        setWlanSecurityValue(0);
    }

    /**
     * Index 0 ("Open") disables the password field in the refresh that follows this call.
     */
    protected void setWlanSecurityValue(int index) {
        mWlanSecurity = index;
        mWlanSecurityButton.setText(getWlanSecurityObject().toString());
        refreshWlanSettings();
    }

    protected void setWlanSecurityOrg(@Nullable String value) {
        mWlanSecurityOrg = value;
        setWlanSecurityValue(value);
    }

    @NonNull
    protected Button addWlanSecurityButton(int x, int y) {
        // Same popup pattern as the country button, built over the security options.
        final Button button = addDropMediumButton(getWlanSecurityValue(), x, y);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final float scale = ((Scaled) getContext()).getScale();
                SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, getWlanSecurityValues(), getWlanSecuritySelectedValue(), 10, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int listPosition) {
                        setWlanSecurityValue(listPosition);
                        popup.dismiss();
                    }
                });
                listView.showPopupScaled(popup, button);
            }
        });
        return button;
    }

    protected void setWlanPassword(@Nullable String value) {
        // Setting the text also fires the watcher. When security is open, the refresh then greys
        // the field and puts the stored device password back.
        mWlanPassword.setText(value);
        refreshWlanSettings();
    }

    @Nullable
    protected String getWlanPassword() {
        return getEditTextText(mWlanPassword);
    }

    protected void setWlanPasswordOrg(@Nullable String value) {
        mWlanPasswordOrg = value;
        setWlanPassword(value);
    }

    protected void addWlanSaveAndRebootButton(int y) {
        // The x value centres a 200-unit span in the view. With an mWidth of 600, the left edge
        // sits at 200.
        mWlanSaveAndRebootButton = addVeryLargeButton("Save Changes & Reboot", (mWidth - 200) / 2, y);
        mWlanSaveAndRebootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWlanSaveAndReboot();
            }
        });
    }

    /**
     * Static and without a reference to this view. Both answers go through the hosting
     * MainActivity, so the dialog still works when Android recreates the fragment.
     * setCancelable(false) means only the two buttons can close it.
     */
    public static class WlanSaveConfirmDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final float scale = ((Scaled) getContext()).getScale();
            final ConfirmView confirmView = new ConfirmView(getContext(), "Proceed saving WLAN settings?");
            Utils.scaleViewAndChildren(confirmView, scale);
            final Dialog dialog = new CustomDialog(confirmView);
            confirmView.setListener(new ConfirmView.OnConfirmPopupViewListener() {
                @Override
                public void onConfirm() {
                    ((MainActivity) requireActivity()).onWlanSaveAndRebootConfirmed();
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    ((MainActivity) requireActivity()).onWlanSaveAndRebootCanceled();
                    dialog.dismiss();
                }
            });
            setCancelable(false);
            return dialog;
        }
    }

    /**
     * Shows the confirmation dialog through MainActivity, with "wlan_save" as its tag.
     */
    protected void onWlanSaveAndRebootConfirm() {
        ((MainActivity) getContext()).showDialogFragmentSafe(new WlanSaveConfirmDialogFragment(), "wlan_save");
    }

    protected void onWlanSaveAndRebootError() {
        // Shown when validation fails. The failing fields have already turned red, and the first
        // one has focus.
        showAlert("Invalid WLAN settings.", "invalid_wlan");
    }

    protected void onWlanSaveAndRebootCanceled() {
    }

    /**
     * Entry point of the save button: invalid input shows an alert instead of the confirmation,
     * and nothing is sent to the device.
     */
    protected void onWlanSaveAndReboot() {
        if (isWlanSettingsValid()) {
            onWlanSaveAndRebootConfirm();
        } else {
            onWlanSaveAndRebootError();
        }
    }

    /**
     * Both text fields go back to their normal colour before validation, so red only marks fields
     * that fail this run.
     */
    protected void resetWlanSettingsErrors() {
        resetEditTextError(mWlanSSID);
        resetEditTextError(mWlanPassword);
    }

    /**
     * Any edit clears that field's red marking straight away, without revalidating.
     */
    protected void onWlanEditTextChanged(@NonNull EditText editText) {
        resetEditTextError(editText);
        refreshWlanSettings();
    }

    /**
     * SSID rules: allowed characters only and at most 16 characters. Password rules, applied only
     * when security is not open: allowed characters only and at least 8 characters. For example,
     * an empty SSID fails the character check, turns red and gets focus.
     */
    protected boolean isWlanSettingsValid() {
        resetWlanSettingsErrors();
        boolean valid = true;
        {
            valid = validateString(valid, mWlanSSID);
            valid = validateStringMaxLength(valid, mWlanSSID, 16);
        }
        // The password is only checked when security is not open
        if (getWlanSecurity() != 0) {
            valid = validateString(valid, mWlanPassword);
            valid = validateStringMinLength(valid, mWlanPassword, 8);
        }
        return valid;
    }

    /**
     * Must run after every control is created, since it writes to the channel button, password
     * field and save button. The channel is clamped first, so the channel comparison reads a valid
     * index. The button stays invisible, not gone, and so keeps its place in the layout.
     */
    protected void refreshWlanSettings() {
        constraintWlanChannel();
        // The save button is shown only when some value differs from the device's
        boolean enabled = false;
        if (!enabled) {
            enabled = !Utils.stringEqualsEmptyEqualsNull(getWlanSSID(), mWlanSSIDOrg);
        }
        if (!enabled) {
            enabled = !Utils.stringEqualsEmptyEqualsNull(getWlanCountryValue(), mWlanCountryOrg);
        }
        if (!enabled) {
            enabled = !Utils.stringEqualsEmptyEqualsNull(getWlanFrequencyValue(), mWlanFrequencyOrg);
        }
        if (!enabled) {
            enabled = !Utils.stringEqualsEmptyEqualsNull(getWlanChannelValue(), mWlanChannelOrg);
        }
        if (!enabled) {
            enabled = !Utils.stringEqualsEmptyEqualsNull(getWlanSecurityValue(), mWlanSecurityOrg);
        }
        // With security open, the password is left out of the change check, so stale text in the
        // field never shows the save button.
        if (getWlanSecurity() != 0) {
            enableEditText(mWlanPassword);
            if (!enabled) {
                enabled = !Utils.stringEqualsEmptyEqualsNull(getWlanPassword(), mWlanPasswordOrg);
            }
        } else {
            disableEditText(mWlanPassword, mWlanPasswordOrg);
        }
        mWlanSaveAndRebootButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sends each value and then the save message, through onWlanSave; the password is sent only
     * when security is not open. Only after that does the reboot prompt appear.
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
        onReboot();
    }

    /**
     * Copies the current selections into the *Org fields, so the refresh after each setter finds
     * nothing changed and hides the save button. Channel is copied after country and band, because
     * its lookup depends on both.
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

    @NonNull
    protected String getWlanAntennaValue(int index) {
        return getWlanAntennaObject(index).getId();
    }

    @NonNull
    protected Antenna getWlanAntennaObject(int index) {
        return getWlanAntennaValues()[index];
    }

    @NonNull
    protected String getWlanAntennaValue() {
        return getWlanAntennaValue(getWlanAntennaSelectedValue());
    }

    @NonNull
    protected Antenna getWlanAntennaObject() {
        return getWlanAntennaObject(getWlanAntennaSelectedValue());
    }

    /**
     * An unknown or null id selects index 0 ("Internal").
     */
    protected void setWlanAntennaValue(@NonNull String value) {
        for (int i = 0; i < getWlanAntennaValues().length; i++) {
            if (getWlanAntennaValue(i).equals(value)) {
                setWlanAntennaValue(i);
                return;
            }
        }
        setWlanAntennaValue(0);
    }

    /**
     * No refresh call here, because the antenna takes no part in the save-button check.
     */
    protected void setWlanAntennaValue(int index) {
        mWlanAntenna = index;
        mWlanAntennaButton.setText(getWlanAntennaObject().toString());
    }

    @NonNull
    protected Button addWlanAntennaButton(int x, int y) {
        final Button button = addDropMediumButton(getWlanAntennaValue(), x, y);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final float scale = ((Scaled) getContext()).getScale();
                SimpleScaledListView listView = new SimpleScaledListView(getContext(), scale, getWlanAntennaValues(), getWlanAntennaSelectedValue(), 10, SimpleScaledListView.MIN_WIDTH_LIST_MEDIUM, null);
                final CustomPopupWindow popup = new CustomPopupWindow(listView, scale);
                listView.setListener(new SimpleListViewListener() {
                    @Override
                    public void onSelected(int listPosition) {
                        // The antenna change goes to the device as soon as it is picked, without
                        // the save-and-reboot path used by the other WLAN fields.
                        setWlanAntennaValue(listPosition);
                        sendNetworkWlanAntennaMessage();
                        popup.dismiss();
                    }
                });
                listView.showPopupScaled(popup, button);
            }
        });
        return button;
    }

    protected void setWlanRestrictionValue(@NonNull String value) {
        // Throws NumberFormatException when the device sends text that is not a decimal integer.
        mWlanRestriction = Integer.parseInt(value);
    }

    @NonNull
    protected String getWlanRestrictionValue() {
        return String.valueOf(mWlanRestriction);
    }

    /**
     * Static for the same recreation reason as the save dialog. "LATER" only closes the dialog, so
     * no reboot message is sent until the user confirms.
     */
    public static class RebootConfirmDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final float scale = ((Scaled) getContext()).getScale();
            final ConfirmView confirmView = new ConfirmView(getContext(), "You need to reboot the system for the changes to take effect.", "REBOOT", "LATER");
            Utils.scaleViewAndChildren(confirmView, scale);
            final Dialog dialog = new CustomDialog(confirmView);
            confirmView.setListener(new ConfirmView.OnConfirmPopupViewListener() {
                @Override
                public void onConfirm() {
                    ((MainActivity) requireActivity()).onRebootConfirmed();
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            setCancelable(false);
            return dialog;
        }
    }

    protected void onReboot() {
        ((MainActivity) getContext()).showDialogFragmentSafe(new RebootConfirmDialogFragment(), "reboot");
    }

    protected void onRebootConfirmed() {
        // The reboot message is sent with null where the other send methods pass this view.
        sendSystemRebootMessage();
    }

    @Override
    public void register() {
        // While registered, the device's network messages flow into the callbacks below. Each
        // register call should be paired with unregister.
        mOscMessageDispatcher.registerNetworkListener(this);
    }

    @Override
    public void unregister() {
        mOscMessageDispatcher.unregisterNetworkListener(this);
    }

    @Override
    public void onNetworkWlanSSIDMessage(@NonNull String value) {
        setWlanSSIDOrg(value);
    }

    /**
     * Setting the country can swap the channel list, so the device's channel is looked up again by
     * string. If no channel message has arrived yet, mWlanChannelOrg is null and channel index 0
     * is selected.
     */
    @Override
    public void onNetworkWlanCountryMessage(@NonNull String value) {
        setWlanCountryOrg(value);
        setWlanChannelValue(mWlanChannelOrg);
    }

    @Override
    public void onNetworkWlanFrequencyMessage(@NonNull String value) {
        setWlanFrequencyOrg(value);
        setWlanChannelValue(mWlanChannelOrg);
    }

    @Override
    public void onNetworkWlanChannelMessage(@NonNull String value) {
        setWlanChannelOrg(value);
    }

    @Override
    public void onNetworkWlanSecurityMessage(@NonNull String value) {
        setWlanSecurityOrg(value);
    }

    @Override
    public void onNetworkWlanPasswordMessage(@NonNull String value) {
        setWlanPasswordOrg(value);
    }

    @Override
    public void onNetworkWlanAntennaMessage(@NonNull String value) {
        // Only the selection changes. Antenna has no *Org field, so nothing is compared for the
        // save button.
        setWlanAntennaValue(value);
    }

    @Override
    public void onNetworkWlanRestrictionMessage(@NonNull String value) {
        setWlanRestrictionValue(value);
    }

    public void sendNetworkWlanSSIDMessage() {
        // Each send method passes the current id or text taken from the controls. An empty text
        // field is sent as null.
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

    public void sendSystemRebootMessage() {
        mOscMessageDispatcher.sendSystemRebootMessage(getManager(), null);
    }

    protected int getWlanAntenna() {
        // Both the plain getter and the *SelectedValue getter return the same stored index.
        return mWlanAntenna;
    }

    protected int getWlanAntennaSelectedValue() {
        return mWlanAntenna;
    }

    @NonNull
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

    @NonNull
    protected Country[] getWlanCountryValues() {
        return mWlanCountryValues;
    }

    protected int getWlanFrequency() {
        return mWlanFrequency;
    }

    protected int getWlanFrequencySelectedValue() {
        return mWlanFrequency;
    }

    @NonNull
    protected Frequency[] getWlanFrequencyValues() {
        return mWlanFrequencyValues;
    }

    protected int getWlanSecurity() {
        return mWlanSecurity;
    }

    protected int getWlanSecuritySelectedValue() {
        return mWlanSecurity;
    }

    @NonNull
    protected Security[] getWlanSecurityValues() {
        return mWlanSecurityValues;
    }

    /**
     * LAN callbacks are part of the listener interface; this view ignores them and reacts only to
     * WLAN messages.
     */
    @Override public void onNetworkLanDHCPMessage(boolean value) {
    }

    @Override public void onNetworkLanDNSMessage(@NonNull String value) {
    }

    @Override public void onNetworkLanGatewayMessage(@NonNull String value) {
    }

    @Override public void onNetworkLanIpAddressMessage(@NonNull String value) {
    }

    @Override public void onNetworkLanNetmaskMessage(@NonNull String value) {
    }
}
