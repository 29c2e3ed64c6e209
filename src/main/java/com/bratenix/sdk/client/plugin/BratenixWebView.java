/*
 * Shows survey pages in a WebView and forwards their data to a HandleDisplayData callback. The
 * callback has to be registered before applySettings, because applySettings hands the callback as
 * it is at that moment to SurfaceWebViewClient, which keeps its own copy. At each page start the
 * client injects a script that wraps XMLHttpRequest, so that each request's body and URL reach
 * handleAjaxCallData through the "Android" JavaScript interface. Requests whose path contains
 * BratenixExt.dll are answered locally with an empty JSON object, and link navigation is first
 * offered to the callback.
 */
package com.bratenix.sdk.client.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.webkit.WebViewClientCompat;

import app.ui.Routing;

import com.bratenix.sdk.client.DisplayPlugin;
import com.bratenix.sdk.client.HandleDisplayData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
    Simple WebView implementation of {@link DisplayPlugin}.
 */
@Keep
public class BratenixWebView extends WebView implements DisplayPlugin {

    /**
     * Read at call time by handleAjaxCallData, while the web client keeps the copy it got in
     * applySettings.
     */
    private HandleDisplayData handleDataCallback;

    public BratenixWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public void applySettings() {
        // Makes this object's @JavascriptInterface method handleAjaxCallData callable from page
        // script as Android.handleAjaxCallData, the name the injected script uses.
        addJavascriptInterface(this, "Android");
        // Remote inspection of the pages only in a debuggable build.
        setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        getSettings().setAllowFileAccessFromFileURLs(true);
        getSettings().setAllowFileAccess(true);
        setWebChromeClient(new ConsoleChromeClient());
        setWebViewClient(new SurfaceWebViewClient(this, this.handleDataCallback));
    }

    @JavascriptInterface
    public final void handleAjaxCallData(String data, String url) {
        String formattedData = data;
        if (formattedData != null) {
            Routing routing = Routing.INSTANCE;
            // Every occurrence of each pair's first string is replaced by its second,
            // case-sensitive, with the live-routing pair applied before the space-encoding pair.
            formattedData = StringsKt.replace(formattedData, routing.getLiveRouting().getFirst(), routing.getLiveRouting().getSecond(), false);
            formattedData = StringsKt.replace(formattedData, routing.getSpaceEncoding().getFirst(), routing.getSpaceEncoding().getSecond(), false);
        }

        if (formattedData != null) {
            HandleDisplayData handler = handleDataCallback;
            if (handler != null) {
                // The message is the URL, "?admsg_" and the body, e.g. URL "/a" and body "x=1"
                // give "/a?admsg_x=1"; the callback's return value is ignored.
                handler.onUrlDisplayData(url + "?admsg_" + formattedData);
            }
        }
    }

    @Override
    public void executeJS(String code) {
        if (code.length() > 0) {
            // evaluateJavascript has to run on the UI thread, so the call is posted to the view's
            // thread; the script result is discarded.
            post(() -> {
                evaluateJavascript(code, (value) -> {
                });
            });
        }

    }

    public final void interceptAjaxCallsJs() {
        // After 200 ms the outer script appends the inner one to document.head if it exists. The
        // inner script records each request's URL in open, reports body and URL 10 ms after the
        // last readystatechange, and after 100 ms calls bratenix.triggerAnswer if defined. The 10
        // ms timer is shared by all requests, so when several requests change state within 10 ms
        // only the last of them is reported.
        String script = "var script = document.createElement('script');script.type ='text/javascript';" + "script.innerHTML='function execute(XHR){var timeout;var open = XHR.prototype.open;var send = XHR.prototype.send;" + "XHR.prototype.open=function(method, url, async, user, pass){this._url = url;open.call(this, method, url, async, user, pass);};" + "XHR.prototype.send = function(data) {var self = this;var url = this._url;function onReadyStateChange(){ " + "clearTimeout(timeout);timeout = setTimeout(function(){Android.handleAjaxCallData(data, url);}, 10);}" + "if(this.addEventListener){this.addEventListener(\"readystatechange\", onReadyStateChange, false);}" + ";send.call(this, data);}" + "};setTimeout(function(){if(typeof bratenix != \"undefined\" && typeof bratenix.triggerAnswer != \"undefined\") {bratenix.triggerAnswer();}},100);execute(XMLHttpRequest);';" + "setTimeout(function(){if(typeof document.head != \"undefined\") {document.head.appendChild(script);}}, 200);";
        this.evaluateJavascript(script, (value) -> {
        });
    }

    @Override
    public void loadDataWithBaseURL(String html) {
        post(() -> {
            if (html != null) {
                File ext = getContext().getExternalFilesDir("");
                // Relative references in the HTML resolve against the external files directory;
                // FileTemp.html only forms the base URL and nothing is written to it.
                loadDataWithBaseURL("file://" + (ext != null ? ext.getPath() : null) + "/FileTemp.html", html, "text/html", "utf-8", null);
            }

        });
    }

    @Override
    public void onRegisterDisplayDataCallback(HandleDisplayData callback) {
        this.handleDataCallback = callback;
    }

    @Override
    public void unregister() {
        // Stops handleAjaxCallData from forwarding; the web client keeps its own callback
        // reference.
        handleDataCallback = null;
        setWebChromeClient(null);
    }

    private static final class SurfaceWebViewClient extends WebViewClientCompat {
        private final BratenixWebView webView;
        private final HandleDisplayData dataCallback;

        public SurfaceWebViewClient(BratenixWebView surfaceWebView, HandleDisplayData dataCallback) {
            super();
            this.webView = surfaceWebView;
            this.dataCallback = dataCallback;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Uri url;
            String path = null;

            if (request != null && (url = request.getUrl()) != null) {
                path = url.getPath();
            }

            boolean intercept;
            if (path != null) {
                String requestPath = request.getUrl().getPath();
                // Any path containing the name counts, case-sensitive, e.g.
                // "/ext/BratenixExt.dll/call".
                intercept = requestPath != null && StringsKt.contains(requestPath, "BratenixExt.dll", false);
            } else {
                intercept = false;
            }

            if (intercept) {
                // Answer extension calls with an empty JSON object
                String json = "{}";
                Charset charset = Charsets.UTF_8;

                byte[] byteArray = json.getBytes(charset);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(byteArray);
                return new WebResourceResponse("application/json", "UTF-8", inputStream);
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new page gets a fresh script context in which the earlier XMLHttpRequest
            // wrapper is gone, so it is injected again for every page.
            this.webView.interceptAjaxCallsJs();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            HandleDisplayData callback = this.dataCallback;
            if (callback != null) {
                // True cancels the navigation and false lets the WebView load it; with no callback
                // every link loads normally.
                return callback.onUrlDisplayData(request.getUrl().toString());
            }

            return false;
        }
    }
}
