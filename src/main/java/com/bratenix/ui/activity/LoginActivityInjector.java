package com.bratenix.ui.activity;

import app.asynctask2.AddServerTask;
import app.repository.Database;

/**
 * Static setters that assign LoginActivity's addServerAsyncTask and db fields unchanged.
 */
public final class LoginActivityInjector {
    public static void setAuthRepository(LoginActivity instance, AddServerTask authRepository) {
        instance.addServerAsyncTask = authRepository;
    }

    public static void setSessionStore(LoginActivity instance, Database sessionStore) {
        instance.db = sessionStore;
    }
}
