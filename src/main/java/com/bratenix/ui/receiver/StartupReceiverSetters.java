package com.bratenix.ui.receiver;

import app.repository.SettingsRepository;

/**
 * Static setter that assigns StartupReceiver's settings field unchanged.
 */
public final class StartupReceiverSetters {
    public static void setSettings(StartupReceiver instance, SettingsRepository settings) {
        instance.settings = settings;
    }
}
