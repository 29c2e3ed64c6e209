/*
 * Chrome client that leaves console messages to WebChromeClient's default handling and can be
 * constructed only from its package.
 */
package com.bratenix.sdk.client.plugin;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public final class ConsoleChromeClient extends WebChromeClient {
    ConsoleChromeClient() {
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }
}
