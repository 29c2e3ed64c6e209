/*
 * Static setters that each assign one injected dependency directly to a WebViewFragment field: a
 * repository, a use case, server settings, an event bus, a location holder, a logger and a theme
 * provider. No setter checks for null or for an earlier value, so a repeated call simply replaces
 * the field.
 */
package app.ui.fragments;

import app.domain.db.DefaultInterviewRepository;
import app.domain.db.ServerUseCase;
import app.eventbus.EventBus;
import app.logging.Logger;
import app.logging.ThemeProvider;
import app.server.ServerSettings;
import app.util.LocationHolder;

import com.bratenix.ui.fragment.WebViewFragment;

public final class WebViewFragmentSetters {
    /**
     * The DefaultInterviewRepository is stored in the field whose name matches this setter.
     */
    public static void setBratenixSdkDbOperations(WebViewFragment webViewFragment, DefaultInterviewRepository bratenixSdkDbOperations) {
        webViewFragment.bratenixSdkDbOperations = bratenixSdkDbOperations;
    }
    public static void setEventBus(WebViewFragment webViewFragment, EventBus eventBus) {
        webViewFragment.eventBus = eventBus;
    }
    public static void setGeoLocation(WebViewFragment webViewFragment, LocationHolder geoLocation) {
        webViewFragment.geoLocation = geoLocation;
    }
    public static void setLog(WebViewFragment webViewFragment, Logger log) {
        webViewFragment.log = log;
    }
    /**
     * The field keeps whichever ServerSettings instance is passed in.
     */
    public static void setServerSettingsSharedInstance(WebViewFragment webViewFragment, ServerSettings serverSettingsSharedInstance) {
        webViewFragment.serverSettingsSharedInstance = serverSettingsSharedInstance;
    }
    /**
     * Assigns the ServerUseCase with no checks, like the other setters.
     */
    public static void setServerUseCase(WebViewFragment webViewFragment, ServerUseCase serverUseCase) {
        webViewFragment.serverUseCase = serverUseCase;
    }
    /**
     * The field name differs from its type: telemetryUI holds a ThemeProvider, and the
     * geoLocation field holds a LocationHolder.
     */
    public static void setTelemetryUI(WebViewFragment webViewFragment, ThemeProvider telemetryUI) {
        webViewFragment.telemetryUI = telemetryUI;
    }
}
