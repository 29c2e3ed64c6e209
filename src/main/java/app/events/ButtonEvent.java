/*
 * A closed set of event-bus events: a shared Empty singleton, SaveButtonShow carrying a visibility
 * flag, and SaveButtonEnable carrying an enabled flag. The two flag events compare by value, so
 * two events with the same flag are equal.
 */
package app.events;

import app.eventbus.Event;

/** Events about the save button. */
public abstract class ButtonEvent implements Event {

    /**
     * The private constructor allows only the nested classes to extend this type, so a receiver
     * handles exactly three cases.
     */
    private ButtonEvent() {}

    public static final class Empty extends ButtonEvent {
        /**
         * Empty has no fields, so one shared instance serves every use and can be compared by
         * identity.
         */
        public static final Empty INSTANCE = new Empty();
        private Empty() {}
    }

    public static final class SaveButtonShow extends ButtonEvent {
        private final boolean show;
        public SaveButtonShow(boolean show) { this.show = show; }
        public final boolean getShow() { return show; }

        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SaveButtonShow)) return false;
            SaveButtonShow other = (SaveButtonShow) o;
            // Equality depends only on the flag, e.g. two SaveButtonShow(true) events are equal.
            return show == other.show;
        }

        /**
         * Returns 1 for true and 0 for false, consistent with equals.
         */
        @Override public int hashCode() { return show ? 1 : 0; }

        @Override public String toString() {
            // The text labels the flag as "state" rather than by its field name.
            return "OnSaveButtonShow(state=" + show + ")";
        }
    }

    public static final class SaveButtonEnable extends ButtonEvent {
        private final boolean enable;
        public SaveButtonEnable(boolean enable) { this.enable = enable; }
        public final boolean getEnable() { return enable; }

        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SaveButtonEnable)) return false;
            SaveButtonEnable other = (SaveButtonEnable) o;
            return enable == other.enable;
        }

        @Override public int hashCode() { return enable ? 1 : 0; }

        @Override public String toString() {
            return "OnSaveButtonEnable(state=" + enable + ")";
        }
    }
}
