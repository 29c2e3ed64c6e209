/*
 * Receives URLs and page data from the display and returns whether it handled them.
 */
package com.bratenix.sdk.client;

import androidx.annotation.Keep;

@Keep
public interface HandleDisplayData  {

    public boolean onUrlDisplayData(String data);
}
