package com.bratenix.ui.activity;

import app.location.LocationTracker;
import app.navigation.ApiClient;
import app.navigation.NavigationView2;
import app.logging.ThemeProvider;
import app.repository.Database;
import app.repository.SettingsRepository;

/**
 * Static setters, one per injected MainActivity field. Each assigns its argument unchanged, null
 * included.
 */
public final class MainActivityInjector {
    public static void setSessionStore(MainActivity instance, Database sessionStore) {
        instance.db = sessionStore;
    }

    public static void setAnalyticsTracker(MainActivity instance, LocationTracker analyticsTracker) {
        instance.googleApiHandler = analyticsTracker;
    }

    public static void setCacheStore(MainActivity instance, NavigationView2 cacheStore) {
        instance.navigationView = cacheStore;
    }

    /**
     * The same ApiClient type also fills WebViewActivity's screensNavigation field.
     */
    public static void setApiClient(MainActivity instance, ApiClient apiClient) {
        instance.screensNavigation = apiClient;
    }

    public static void setErrorReporter(MainActivity instance, SettingsRepository errorReporter) {
        instance.settings = errorReporter;
    }

    public static void setThemeProvider(MainActivity instance, ThemeProvider themeProvider) {
        instance.telemetryUI = themeProvider;
    }
}
