/*
 * Static setters that each assign one MoreActionView field directly, with no null checks; the
 * CoroutineDispatchers go into coroutineContextThread, and the others into db, eventBus and
 * settings.
 */
package com.bratenix.ui.view;

import app.coroutine.CoroutineDispatchers;
import app.eventbus.EventBus;
import app.repository.Database;
import app.repository.SettingsRepository;

public final class MoreActionViewInjector {
    public static void setDispatchers(MoreActionView instance,
            CoroutineDispatchers dispatchers) {
        instance.coroutineContextThread = dispatchers;
    }

    public static void setDatabase(MoreActionView instance, Database db) {
        instance.db = db;
    }

    public static void setEventBus(MoreActionView instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void setSettings(MoreActionView instance, SettingsRepository settings) {
        instance.settings = settings;
    }
}
