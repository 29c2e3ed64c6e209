/*
 * Injection contract that HiltWebViewBase casts the generated component to for WebViewActivity.
 */
package com.bratenix.ui.activity;

public interface WebViewActivityComponent {
    void injectWebViewActivity(WebViewActivity webViewActivity);
}
