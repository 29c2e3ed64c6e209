package com.bratenix.android;

import javax.inject.Inject;

import app.injection.HiltApplicationBase;
import app.logging.ThemeProvider;
import app.util.ContextHolder;

/**
 * The application named by the manifest. HiltApplicationBase builds the object graph and injects
 * the tracker before {@link #onCreate()} continues.
 */
public class BratenixApplication extends HiltApplicationBase {

    @Inject
    public ThemeProvider themeProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        // The list rows read the application context through ContextHolder.
        ContextHolder.instance.setContext(this);
    }
}
