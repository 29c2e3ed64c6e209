/*
 * Static setters that each write one LoginActivity field; the AddServerTask goes into
 * addServerAsyncTask and the Database into db.
 */
package com.bratenix.ui.activity;

import app.asynctask2.AddServerTask;
import app.repository.Database;

public final class LoginActivityInjector {
    public static void setAddServerTask(LoginActivity instance, AddServerTask addServerAsyncTask) {
        instance.addServerAsyncTask = addServerAsyncTask;
    }

    public static void setDatabase(LoginActivity instance, Database db) {
        instance.db = db;
    }
}
