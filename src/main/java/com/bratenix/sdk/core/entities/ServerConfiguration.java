/*
 * Exposes a server's password, id, sync type, timeout and interview frequency settings.
 */
package com.bratenix.sdk.core.entities;

import androidx.annotation.Keep;

@Keep
public interface ServerConfiguration {

    int getInterviewFrequency();
    String getPassword();
    long getServerId();
    int getSyncType();
    long getTimeout();
    
}
