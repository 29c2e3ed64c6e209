/*
 * Static setters that each write one collaborator directly into a BaseActivity field, with no null
 * check, so injection can fill the fields after the activity has been constructed.
 */
package com.bratenix.ui.activity;

import app.asynctask2.SessionManager;
import app.eventbus.EventBus;
import app.domain.RealmRepository;

public final class BaseActivityInjector {
    public static void setEventBus(BaseActivity instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    public static void setRealmRepository(BaseActivity instance, RealmRepository realm) {
        instance.realm = realm;
    }

    public static void setSessionManager(BaseActivity instance, SessionManager synchroServerAsyncTask) {
        instance.synchroServerAsyncTask = synchroServerAsyncTask;
    }
}
