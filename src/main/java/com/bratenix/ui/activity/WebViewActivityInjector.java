package com.bratenix.ui.activity;

import app.navigation.ApiClient;
import app.logging.Logger;

/**
 * Static setters that assign WebViewActivity's log and screensNavigation fields unchanged.
 */
public final class WebViewActivityInjector {
    public static void setAuthRepository(WebViewActivity instance, Logger authRepository) {
        instance.log = authRepository;
    }

    public static void setApiClient(WebViewActivity instance, ApiClient apiClient) {
        instance.screensNavigation = apiClient;
    }
}
