package com.bratenix.ui.activity;

import app.asynctask2.SessionManager;
import app.eventbus.EventBus;
import app.domain.RealmRepository;

/**
 * Static setters for BaseActivity's injected fields. Each one assigns its argument as given, null
 * included.
 */
public final class BaseActivityInjector {
    public static void setAppPreferences(BaseActivity instance, EventBus appPreferences) {
        instance.eventBus = appPreferences;
    }

    public static void setUiEventHandler(BaseActivity instance, RealmRepository uiEventHandler) {
        instance.realm = uiEventHandler;
    }

    public static void setSessionManager(BaseActivity instance, SessionManager synchroServerAsyncTask) {
        instance.synchroServerAsyncTask = synchroServerAsyncTask;
    }
}
