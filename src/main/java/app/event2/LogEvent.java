package app.event2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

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
    public LogEvent(String name, Object data, DefaultConstructorMarker marker) {
        this(name, data);
    }

    /**
     * A network information message; the event name is the simple name of this class.
     */
    public static final class InfoNetwork extends LogEvent {
        private final String msg;

        public InfoNetwork(String msg) {
            // super() comes first (Java 17); the null check follows it.
            super(Reflection.getOrCreateKotlinClass(LogEvent.InfoNetwork.class).getSimpleName(), msg, null);
            Intrinsics.checkNotNullParameter(msg, "msg");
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
            if (!Intrinsics.areEqual(msg, other.msg)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The hash uses only msg, matching equals. msg was checked by checkNotNullParameter in the
            // constructor.
            return msg.hashCode();
        }

        @Override
        public String toString() {
            return "InfoNetwork(msg=" + msg + ")";
        }
    }
}
