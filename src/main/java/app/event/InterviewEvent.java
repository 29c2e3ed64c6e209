/*
 * Named interview events: each nested singleton passes its fixed name, onInterviewStarted or
 * onInterviewClosed, to the base class, and EventSender reads it through getName as the
 * EventMessage name.
 */
package app.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class InterviewEvent {
    private final String name;

    private InterviewEvent(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * The nested events call this with a null marker; the marker is ignored and only name is
     * stored.
     */
    public InterviewEvent(String name, DefaultConstructorMarker marker) {
        this(name);
    }

    public static final class InterviewStartedEvent extends InterviewEvent {
        public static final InterviewStartedEvent INSTANCE = new InterviewStartedEvent();

        private InterviewStartedEvent() {
            super("onInterviewStarted", null);
        }
    }

    public static final class InterviewClosedEvent extends InterviewEvent {
        public static final InterviewClosedEvent INSTANCE = new InterviewClosedEvent();

        private InterviewClosedEvent() {
            super("onInterviewClosed", null);
        }
    }

}
