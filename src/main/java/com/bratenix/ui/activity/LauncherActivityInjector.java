package com.bratenix.ui.activity;

import app.eventbus.EventBus;
import app.startup.AppStateMachine;

/**
 * Static setters that assign LauncherActivity's appMachineState and eventBus fields unchanged.
 */
public final class LauncherActivityInjector {
    public static void setNetworkService(LauncherActivity instance,
            AppStateMachine networkService) {
        instance.appMachineState = networkService;
    }

    public static void setAppPreferences(LauncherActivity instance,
            EventBus appPreferences) {
        instance.eventBus = appPreferences;
    }
}
