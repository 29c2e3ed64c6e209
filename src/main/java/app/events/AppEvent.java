/*
 * App-level events for the event bus, each kind a nested subclass.
 */
package app.events;

import app.eventbus.Event;

public abstract class AppEvent implements Event {

    /**
     * Private, so only nested classes can extend it.
     */
    private AppEvent() {}

    public static final class Reset extends AppEvent {
        /**
         * One shared instance, since Reset carries no data.
         */
        public static final Reset INSTANCE = new Reset();
        private Reset() {}
    }
}
