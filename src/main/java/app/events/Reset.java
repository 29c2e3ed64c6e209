package app.events;

import app.eventbus.Event;

public abstract class Reset implements Event {

    private Reset() {}

    /**
     * This is the only variant and a singleton, so it is compared by identity.
     */
    public static final class Default extends Reset {
        public static final Default INSTANCE = new Default();
        private Default() {}
    }
}
