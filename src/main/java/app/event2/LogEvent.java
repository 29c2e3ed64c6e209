package app.event2;

import j8.g_2;
import j8.k_2;
import j8.t_2;

/**
 * An event shown in the log, identified by its name and carrying optional data.
 */
public abstract class LogEvent {
    private final String name;
    private final Object data;

    private LogEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    /**
     * The marker parameter is not read.
     */
    public LogEvent(String name, Object data, g_2 marker) {
        this(name, data);
    }

    /**
     * A network information message; the event name is the simple name of this class.
     */
    public static final class InfoNetwork extends LogEvent {
        private final String msg;

        public InfoNetwork(String msg) {
            k_2.f(msg, "msg");
            super(t_2.b(LogEvent.InfoNetwork.class).a(), msg, null);
            this.msg = msg;
        }

        /**
         * Equality uses msg only, so two events with the same message are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof LogEvent.InfoNetwork)) {
                return false;
            }
            LogEvent.InfoNetwork other = (LogEvent.InfoNetwork) o;
            if (!k_2.a(msg, other.msg)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The hash uses only msg, matching equals. msg was checked by k_2.f in the
            // constructor.
            return msg.hashCode();
        }

        @Override
        public String toString() {
            return "InfoNetwork(msg=" + msg + ")";
        }
    }
}
