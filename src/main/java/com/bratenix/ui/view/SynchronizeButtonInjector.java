/*
 * Static setters for two SynchronizeButton fields; setSyncService takes a ServerSettings and
 * stores it in serverSettingsSharedInstance, and setSettings fills settings.
 */
package com.bratenix.ui.view;

import app.server.ServerSettings;
import app.repository.SettingsRepository;

public final class SynchronizeButtonInjector {
    public static void setSyncService(SynchronizeButton instance,
            ServerSettings serverSettingsSharedInstance) {
        instance.serverSettingsSharedInstance = serverSettingsSharedInstance;
    }

    public static void setSettings(SynchronizeButton instance,
            SettingsRepository settings) {
        instance.settings = settings;
    }
}
