/*
 * Static setters that each assign one MainActivity field directly, without checks; several field
 * names differ from the setter and type names, so match them by the code.
 */
package com.bratenix.ui.activity;

import app.location.LocationTracker;
import app.navigation.ApiClient;
import app.navigation.NavigationView2;
import app.logging.ThemeProvider;
import app.repository.Database;
import app.repository.SettingsRepository;

public final class MainActivityInjector {
    public static void setDatabase(MainActivity instance, Database db) {
        instance.db = db;
    }

    /**
     * The LocationTracker is stored in googleApiHandler.
     */
    public static void setLocationTracker(MainActivity instance, LocationTracker googleApiHandler) {
        instance.googleApiHandler = googleApiHandler;
    }

    public static void setNavigationView(MainActivity instance, NavigationView2 navigationView) {
        instance.navigationView = navigationView;
    }

    /**
     * The ApiClient is stored in screensNavigation.
     */
    public static void setApiClient(MainActivity instance, ApiClient apiClient) {
        instance.screensNavigation = apiClient;
    }

    public static void setSettings(MainActivity instance, SettingsRepository settings) {
        instance.settings = settings;
    }

    /**
     * The ThemeProvider is stored in telemetryUI.
     */
    public static void setThemeProvider(MainActivity instance, ThemeProvider themeProvider) {
        instance.telemetryUI = themeProvider;
    }
}
