package com.bratenix.ui.view;

import app.coroutine.CoroutineDispatchers;
import app.eventbus.EventBus;
import app.repository.Database;
import app.repository.SettingsRepository;

/**
 * Static setters for MoreActionView's coroutineContextThread, db, eventBus and settings fields.
 * Each assigns its argument unchanged, null included.
 */
public final class MoreActionViewInjector {
    public static void setActionListener(MoreActionView instance,
            CoroutineDispatchers actionListener) {
        instance.coroutineContextThread = actionListener;
    }

    public static void setSessionStore(MoreActionView instance, Database sessionStore) {
        instance.db = sessionStore;
    }

    public static void setAppPreferences(MoreActionView instance, EventBus appPreferences) {
        instance.eventBus = appPreferences;
    }

    public static void setErrorReporter(MoreActionView instance, SettingsRepository errorReporter) {
        instance.settings = errorReporter;
    }
}
