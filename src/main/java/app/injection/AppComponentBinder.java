/*
 * Stores the given theme provider in the application's themeProvider field, replacing any earlier
 * value.
 */
package app.injection;

import com.bratenix.android.BratenixApplication;

import app.logging.ThemeProvider;

public final class AppComponentBinder {

    public static void setComponent(BratenixApplication app, ThemeProvider appComponent) {
        app.themeProvider = appComponent;
    }
}
