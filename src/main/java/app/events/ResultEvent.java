/*
 * A closed set of result states sent over the event bus: Loading, Idle and Done are field-free
 * singletons, and Error carries an ApiError. Only Error compares by value, using its error.
 */
package app.events;

import app.eventbus.Event;
import app.error.ApiError;
import kotlin.jvm.internal.Intrinsics;

public abstract class ResultEvent implements Event {

    /**
     * The private constructor allows only the nested classes to extend this type.
     */
    private ResultEvent() {}

    public static final class Loading extends ResultEvent { public static final Loading INSTANCE = new Loading(); private Loading() {} }

    public static final class Idle extends ResultEvent { public static final Idle INSTANCE = new Idle(); private Idle() {} }

    public static final class Done extends ResultEvent { public static final Done INSTANCE = new Done(); private Done() {} }

    public static final class Error extends ResultEvent {
        private final ApiError error;
        public Error(ApiError apiError) {
            // A null error fails here, which lets hashCode call error.hashCode() without a null
            // check.
            Intrinsics.checkNotNullParameter(apiError, "corvaneApiError");
            this.error = apiError;
        }
        public final ApiError getError() { return error; }

        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Error)) return false;
            Error other = (Error) o;
            // Two Error events are equal when their ApiError values are equal.
            return Intrinsics.areEqual(error, other.error);
        }

        @Override public int hashCode() { return error.hashCode(); }

        @Override public String toString() {
            return "OnError(corvaneApiError=" + error + ")";
        }
    }
}
