/*
 * Static setters for two WebViewActivity fields; the Logger goes into log and the ApiClient into
 * screensNavigation.
 */
package com.bratenix.ui.activity;

import app.navigation.ApiClient;
import app.logging.Logger;

public final class WebViewActivityInjector {
    public static void setLogger(WebViewActivity instance, Logger log) {
        instance.log = log;
    }

    public static void setApiClient(WebViewActivity instance, ApiClient apiClient) {
        instance.screensNavigation = apiClient;
    }
}
