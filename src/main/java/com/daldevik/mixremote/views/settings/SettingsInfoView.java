/*
 * Fills the info page with fixed text rows: the app version, plus a firmware version and mixer
 * serial number taken from OscMessageDispatcher, then support and legal text.
 */
package com.daldevik.mixremote.views.settings;

import android.content.Context;

import com.daldevik.ApplicationRcf;
import com.daldevik.osc.manager.OscManager;
import com.daldevik.osc.manager.OscMessageDispatcher;

public class SettingsInfoView extends SettingsViewContainer {

    public SettingsInfoView(Context context, OscManager manager, SettingsView.OnSettingsChangeListener listener) {
        super(context, manager, listener);
    }

    /**
     * The second argument of each add call is the row's top offset, growing down the page; the
     * dispatcher values are fetched when addControls runs.
     */
    protected void addControls() {
        OscMessageDispatcher dispatcher = OscMessageDispatcher.getInstance();
        addTitleTextView("Version", 33);
        addSubtitleTextView("Application Version:", 73);
        addAccentTextView(ApplicationRcf.getVersion(), 98);
        addSubtitleTextView("Firmware Version:", 134);
        addAccentTextView(dispatcher.getFirmwareVersion(getManager()), 159);
        addSubtitleTextView("Mixer Serial Number:", 195);
        addAccentTextView(dispatcher.getMixerSerialNumber(), 220);
        addTitleTextView("Support", 275);
        addSubtitleTextView("For Manuals, FAQs and firmware upgrade instructions please visit", 315);
        addAccentTextView("https://www.vendor.example/en/products/product-detail/m-18", 340);
        addSubtitleTextView("and go to the SUPPORT section.", 365);
        addTitleTextView("Legal", 410);
        addTextArea("Copyright (C) 2015-2024 Acme Audio spa\nAll Rights Reserved", 450);
    }

}
