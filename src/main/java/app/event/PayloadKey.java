/*
 * Fixed payload keys, each a singleton pairing a key name (interviewId, seed or status) with a
 * value. EventSender uses getKey for every entry but getValue only for StatusKey, whose value is
 * completed; the interviewId and seed values come from its own arguments instead.
 */
package app.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class PayloadKey {
    private final String key;
    private final String value;

    private PayloadKey(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public final String getKey() {
        return key;
    }

    /**
     * Nested keys call this with a null marker, which is ignored.
     */
    public PayloadKey(String key, String value, DefaultConstructorMarker marker) {
        this(key, value);
    }

    public static final class InterviewIdKey extends PayloadKey {
        public static final InterviewIdKey INSTANCE = new InterviewIdKey();

        private InterviewIdKey() {
            super("interviewId", "", null);
        }
    }

    public static final class StatusKey extends PayloadKey {
        public static final StatusKey INSTANCE = new StatusKey();

        private StatusKey() {
            super("status", "completed", null);
        }
    }

    public static final class SeedKey extends PayloadKey {
        public static final SeedKey INSTANCE = new SeedKey();

        private SeedKey() {
            super("seed", "", null);
        }
    }

}
