/*
 * Static setters that each overwrite one LauncherActivity field directly; setAppStateMachine
 * stores into the field named appMachineState.
 */
package com.bratenix.ui.activity;

import app.eventbus.EventBus;
import app.startup.AppStateMachine;

public final class LauncherActivityInjector {
    public static void setAppStateMachine(LauncherActivity instance,
            AppStateMachine appMachineState) {
        instance.appMachineState = appMachineState;
    }

    public static void setEventBus(LauncherActivity instance,
            EventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
