/*
 * Events posted for a server connection row, each holding the Server it concerns.
 */
package app.events;

import app.eventbus.Event;
import com.bratenix.sdk.core.entities.Server;

/** Actions on a server connection row (row taps and the more-actions menu). */
public abstract class ServerEvent implements Event {

    /**
     * Because the constructor is private, the two nested classes are the only subclasses.
     */
    private ServerEvent() {}

    public static final class ServerSelectedEvent extends ServerEvent {
        private final Server server;
        public ServerSelectedEvent(Server server) { this.server = server; }
        public final Server getServer() { return server; }
    }

    public static final class RemoveConnectionEvent extends ServerEvent {
        private final Server server;
        public RemoveConnectionEvent(Server server) { this.server = server; }
        public final Server getServer() { return server; }
    }
}
