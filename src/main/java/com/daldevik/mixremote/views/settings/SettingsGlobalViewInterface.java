/*
 * Callbacks that a global settings panel answers by switching to a matching page.
 */
package com.daldevik.mixremote.views.settings;

public interface SettingsGlobalViewInterface {

    void onConfigureMultiFx();
    void onConfigureMetronome();
    void onFadersDCAEdit();

}
