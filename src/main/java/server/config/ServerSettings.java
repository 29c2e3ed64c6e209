package server.config;

import com.bratenix.sdk.core.entities.ServerConfiguration;

/**
 * Adds the last sync time and the sync interval to the inherited ServerConfiguration contract.
 */
public interface ServerSettings extends ServerConfiguration {
    long getLastSyncMillis();

    public int getSyncIntervalMinutes();
}
