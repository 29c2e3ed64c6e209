/*
 * A single event type, Request, carrying the numeric id to sync, with value equality on that id.
 */
package app.events;

import app.eventbus.Event;

/** Trigger a sync operation for a given id. */
public abstract class SyncEvent implements Event {

    /**
     * The private constructor allows only the nested class to extend this type.
     */
    private SyncEvent() {}

    public static final class Request extends SyncEvent {
        private final long syncId;
        public Request(long syncId) { this.syncId = syncId; }
        public final long getSyncId() { return syncId; }

        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Request)) return false;
            Request other = (Request) o;
            return syncId == other.syncId;
        }

        @Override public int hashCode() {
            // Long.hashCode folds the high and low 32 bits, so ids that differ only in their upper
            // bits still hash differently.
            return Long.hashCode(syncId);
        }
        @Override public String toString() { return "Sync(id=" + syncId + ")"; }
    }
}
