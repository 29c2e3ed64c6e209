/*
 * Holds one event as a name, a target and a string payload map, with equals, hashCode and toString
 * covering all three fields in that order. Payloads are normally built through BUILDER:
 * PayloadFactory.build runs the caller's lambda against a fresh PayloadBuilder and returns that
 * builder's map.
 */
package app.event;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * Named event with a target and a string payload.
 */
public final class EventMessage {

    public static final PayloadFactory BUILDER = new PayloadFactory(null);
    private final String name;
    private String target;
    private Map<String, String> payload;

    public EventMessage(String name, String target, Map<String, String> payload) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(payload, "payload");
        this.name = name;
        this.target = target;
        this.payload = payload;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EventMessage)) {
            return false;
        } else {
            EventMessage message = (EventMessage)other;
            if (!Intrinsics.areEqual(this.name, message.name)) {
                return false;
            } else if (!Intrinsics.areEqual(this.target, message.target)) {
                return false;
            } else {
                // Map equality compares entries, so two payloads with the same pairs put in a
                // different order are still equal.
                return Intrinsics.areEqual(this.payload, message.payload);
            }
        }
    }

    public int hashCode() {
        // With name hash n, target hash t and payload hash p this is (n*31 + t)*31 + p, wrapping
        // on int overflow.
        return ((this.name.hashCode() * 31 + this.target.hashCode()) * 31 + this.payload.hashCode());
    }

    public String toString() {
        return "EventMessage(name=" + this.name + ", target=" + this.target + ", payload=" + this.payload + ')';
    }

    public static final class PayloadFactory {

        private PayloadFactory() {}

        public final Map<String, String> build(Function1<? super PayloadBuilder, Unit> payload) {
            Intrinsics.checkNotNullParameter(payload, "payload");
            PayloadBuilder builder = new PayloadBuilder();
            payload.invoke(builder);
            // The map returned is the builder's own LinkedHashMap, so entries keep the order of
            // the put calls.
            return builder.getEntries();
        }

        public PayloadFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
