/*
 * Keeps the app's persistent options in one process-wide instance backed by a private
 * SharedPreferences file. getInstance builds it lazily from the application context, and the
 * constructor loads each option, falling back to the defaults below for missing keys. Each setter
 * stores the new value in its field and then rewrites the stored options with a blocking commit.
 * Getters return the cached fields without touching storage. ApplicationRcf.onCreate must have run
 * before the first getInstance or setter call, since both go through ApplicationRcf.getContext().
 */
package com.daldevik;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class manages RCF persistent settings.
 */
public class SettingsRcf {
    /**
     * Key strings are the names inside the stored file; renaming one makes earlier saved values
     * unreadable, so the default is used instead.
     */
    private static final String AUTO_OFFLINE_MINUTES = "auto_offline_minutes";
    /**
     * Used only when the key is absent, so on a first launch getAutoOfflineMinutes returns 10.
     */
    private static final int AUTO_OFFLINE_MINUTES_DEFAULT = 10;
    private static final String LAN_OSC_IP_ADDRESS = "lan_osc_ip_address";
    public static final String LAN_OSC_IP_ADDRESS_DEFAULT = "192.168.20.1";
    public static final String LAN_OSC_IP_ADDRESS_DEFAULT_TETHERING = "192.168.42.1";
    /**
     * Name of the private preferences file; the constructor and set() must use the same name or
     * reads and writes go to different files.
     */
    private static final String SETTINGS_NAME = "MixRemoteSettings";
    private static final String SHOW_WHATS_NEW_20 = "show_whats_new_20";
    private static final String SYSTEM_ADVANCED_SETTINGS = "system_advanced_settings";
    private static final String SYSTEM_DOCUMENTATION_MODE = "system_documentation_mode";
    private static final String SYSTEM_FADERS_DOUBLE_TAP = "system_faders_double_tap";
    private static final String SYSTEM_POLLING = "system_polling";
    private static final String SYSTEM_RANDOM_METERS = "system_random_meters";
    private static final String SYSTEM_RESYNCH_DATA_ON_RECONNECTION = "system_resync_data_on_reconnection";
    private static final String TEST_OPTIMIZE_METER_SEND = "test_optimize_meter_send";
    /**
     * Defaults are chained: this false value becomes SYSTEM_RANDOM_METERS_DEFAULT and then
     * SYSTEM_FADERS_DOUBLE_TAP_DEFAULT, so changing it changes all three.
     */
    private static final Boolean TEST_OPTIMIZE_METER_SEND_DEFAULT = false;
    private static final Boolean SYSTEM_RANDOM_METERS_DEFAULT = TEST_OPTIMIZE_METER_SEND_DEFAULT;
    private static final Boolean SYSTEM_FADERS_DOUBLE_TAP_DEFAULT = SYSTEM_RANDOM_METERS_DEFAULT;
    /**
     * Second chain: this true value flows through SYSTEM_POLLING_DEFAULT,
     * SYSTEM_DOCUMENTATION_MODE_DEFAULT, SYSTEM_ADVANCED_SETTINGS_DEFAULT and
     * SHOW_WHATS_NEW_20_DEFAULT, so on a fresh install documentation mode, advanced settings and
     * the what's-new flag all read as true.
     */
    private static final Boolean SYSTEM_RESYNCH_DATA_ON_RECONNECTION_DEFAULT = true;
    private static final Boolean SYSTEM_POLLING_DEFAULT = SYSTEM_RESYNCH_DATA_ON_RECONNECTION_DEFAULT;
    private static final Boolean SYSTEM_DOCUMENTATION_MODE_DEFAULT = SYSTEM_POLLING_DEFAULT;
    private static final Boolean SYSTEM_ADVANCED_SETTINGS_DEFAULT = SYSTEM_DOCUMENTATION_MODE_DEFAULT;

    private static final Boolean SHOW_WHATS_NEW_20_DEFAULT = SYSTEM_ADVANCED_SETTINGS_DEFAULT;

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static SettingsRcf instance = null;

    /**
     * Cached copies of the stored options; set() writes these fields, not the caller's arguments,
     * back to the file.
     */
    private int mAutoOfflineMinutes;
    private String mLanOscIpAddress;
    private boolean mShowWhatsNew20;
    private boolean mSystemAdvancedSettings;
    private boolean mSystemDocumentationMode;
    private boolean mSystemFadersDoubleTap;
    private boolean mSystemPolling;
    private boolean mSystemRandomMeters;
    private boolean mSystemResyncDataOnReconnection;
    private boolean mTestOptimizeMeterSend;

    private SettingsRcf(Context context)
    {
        // Each get call returns its default argument when the key has never been written; the
        // boxed Boolean defaults are unboxed to boolean here.
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        mLanOscIpAddress = settings.getString(LAN_OSC_IP_ADDRESS, LAN_OSC_IP_ADDRESS_DEFAULT);
        mTestOptimizeMeterSend = settings.getBoolean(TEST_OPTIMIZE_METER_SEND, TEST_OPTIMIZE_METER_SEND_DEFAULT);
        mAutoOfflineMinutes = settings.getInt(AUTO_OFFLINE_MINUTES, AUTO_OFFLINE_MINUTES_DEFAULT);
        mSystemRandomMeters = settings.getBoolean(SYSTEM_RANDOM_METERS, SYSTEM_RANDOM_METERS_DEFAULT);
        mSystemFadersDoubleTap = settings.getBoolean(SYSTEM_FADERS_DOUBLE_TAP, SYSTEM_FADERS_DOUBLE_TAP_DEFAULT);
        mSystemResyncDataOnReconnection = settings.getBoolean(SYSTEM_RESYNCH_DATA_ON_RECONNECTION,
                SYSTEM_RESYNCH_DATA_ON_RECONNECTION_DEFAULT);
        // Polling is always on and is not read from the stored settings.
        mSystemPolling = true;
        mSystemDocumentationMode = settings.getBoolean(SYSTEM_DOCUMENTATION_MODE, SYSTEM_DOCUMENTATION_MODE_DEFAULT);
        mSystemAdvancedSettings = settings.getBoolean(SYSTEM_ADVANCED_SETTINGS, SYSTEM_ADVANCED_SETTINGS_DEFAULT);
        mShowWhatsNew20 = settings.getBoolean(SHOW_WHATS_NEW_20, SHOW_WHATS_NEW_20_DEFAULT);
    }

    /**
     * Shared by every setter; relies on ApplicationRcf having stored its context, otherwise
     * getSharedPreferences is called on null and throws.
     */
    private void set()
    {
        set(ApplicationRcf.getContext());
    }

    /**
     * Writes nine of the ten fields on every call, not just the one that changed; mSystemPolling
     * has no put here, so its value never reaches the file.
     */
    private void set(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // commit, below, writes synchronously on the calling thread, so each setter blocks until
        // the file is updated.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(LAN_OSC_IP_ADDRESS, mLanOscIpAddress);
        editor.putBoolean(TEST_OPTIMIZE_METER_SEND, mTestOptimizeMeterSend);
        editor.putInt(AUTO_OFFLINE_MINUTES, mAutoOfflineMinutes);
        editor.putBoolean(SYSTEM_RANDOM_METERS, mSystemRandomMeters);
        editor.putBoolean(SYSTEM_FADERS_DOUBLE_TAP, mSystemFadersDoubleTap);
        editor.putBoolean(SYSTEM_RESYNCH_DATA_ON_RECONNECTION, mSystemResyncDataOnReconnection);
        editor.putBoolean(SYSTEM_DOCUMENTATION_MODE, mSystemDocumentationMode);
        editor.putBoolean(SYSTEM_ADVANCED_SETTINGS, mSystemAdvancedSettings);
        editor.putBoolean(SHOW_WHATS_NEW_20, mShowWhatsNew20);

        // Apply the new values.
        editor.commit();
    }

    /**
     * Synchronized so concurrent first calls build only one instance. If
     * ApplicationRcf.getContext() is still null, the constructor throws NullPointerException and
     * instance stays null, so a later call tries again.
     */
    public static synchronized SettingsRcf getInstance()
    {
        if (instance == null)
        {
            instance = new SettingsRcf(ApplicationRcf.getContext());
        }
        return instance;
    }

    /**
     * Each setter holds the instance lock while it updates the field and rewrites the file, so two
     * setters cannot interleave their writes.
     */
    public synchronized void setLanOscIpAddress(String lanOscIpAddress)
    {
        mLanOscIpAddress = lanOscIpAddress;
        set();
    }

    public synchronized void setTestOptimizeMeterSend(boolean testOptimizeMeterSend)
    {
        mTestOptimizeMeterSend = testOptimizeMeterSend;
        set();
    }

    public synchronized void setAutoOfflineMinutes(int autoOfflineMinutes)
    {
        mAutoOfflineMinutes = autoOfflineMinutes;
        set();
    }

    public synchronized void setSystemRandomMeters(boolean systemRandomMeters)
    {
        mSystemRandomMeters = systemRandomMeters;
        set();
    }

    public synchronized void setSystemFadersDoubleTap(boolean systemFadersDoubleTap)
    {
        mSystemFadersDoubleTap = systemFadersDoubleTap;
        set();
    }

    public synchronized void setSystemResyncDataOnReconnection(boolean systemResyncDataOnReconnection)
    {
        mSystemResyncDataOnReconnection = systemResyncDataOnReconnection;
        set();
    }

    /**
     * Changes only the cached value: set() does not store polling, and the constructor resets it
     * to true in each new process.
     */
    public synchronized void setSystemPolling(boolean systemPolling)
    {
        mSystemPolling = systemPolling;
        set();
    }

    public synchronized void setSystemDocumentationMode(boolean systemDocumentationMode)
    {
        mSystemDocumentationMode = systemDocumentationMode;
        set();
    }

    public synchronized void setSystemAdvancedSettings(boolean systemAdvancedSettings)
    {
        mSystemAdvancedSettings = systemAdvancedSettings;
        set();
    }

    public synchronized void setShowWhatsNew20(boolean showWhatsNew20)
    {
        mShowWhatsNew20 = showWhatsNew20;
        set();
    }

    /**
     * Getters read the cached fields without taking the lock and never touch storage.
     */
    public int getAutoOfflineMinutes()
    {
        return mAutoOfflineMinutes;
    }

    public String getLanOscIpAddress()
    {
        return mLanOscIpAddress;
    }

    public boolean getShowWhatsNew20()
    {
        return mShowWhatsNew20;
    }

    public boolean getSystemAdvancedSettings()
    {
        return mSystemAdvancedSettings;
    }

    public boolean getSystemDocumentationMode()
    {
        return mSystemDocumentationMode;
    }

    public boolean getSystemFadersDoubleTap()
    {
        return mSystemFadersDoubleTap;
    }

    public boolean getSystemPolling()
    {
        return mSystemPolling;
    }

    public boolean getSystemRandomMeters()
    {
        return mSystemRandomMeters;
    }

    public boolean getSystemResyncDataOnReconnection()
    {
        return mSystemResyncDataOnReconnection;
    }

    public boolean getTestOptimizeMeterSend()
    {
        return mTestOptimizeMeterSend;
    }
}
