package server.config;

import com.bratenix.sdk.core.entities.ServerConfiguration;

/**
 * Adds a timeout and a port to the inherited ServerConfiguration contract.
 */
public interface ServerSettings extends ServerConfiguration {
    long getTimeoutMillis();

    public int getPort();
}
