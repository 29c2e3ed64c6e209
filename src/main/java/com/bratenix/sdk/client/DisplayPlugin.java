/*
 * Surface the SDK renders survey pages on, runs scripts in, and receives page data from through a
 * callback.
 */
package com.bratenix.sdk.client;

import androidx.annotation.Keep;

@Keep
public interface DisplayPlugin {

    public void onRegisterDisplayDataCallback(HandleDisplayData callback);

    public void loadDataWithBaseURL(String html);

    public void executeJS(String code);

    public void applySettings();

    public void unregister();
}
