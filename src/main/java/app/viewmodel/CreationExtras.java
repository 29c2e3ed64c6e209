package app.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base for keyed extras passed to ViewModel initializers. Subclasses decide how get reads the
 * shared backing map.
 */
public abstract class CreationExtras {

   
            /**
             * Insertion-ordered, so a putAll copy keeps the source key order.
             */
            private final Map<Key<?>, Object> extras = new LinkedHashMap<>();

    // Empty Creation Extras
    public static final class EmptyCreationExtras extends CreationExtras {
        public static final EmptyCreationExtras INSTANCE = new EmptyCreationExtras();

        private EmptyCreationExtras() {}

        @Override
        public <T> T get(Key<T> key) {
            Intrinsics.checkNotNullParameter(key, "key"); // Ensure key is not null
            // Always null, whatever the key.
            return null;
        }
    }

    // Get extra value with given key
    public abstract <T> T get(Key<T> key);

    // Backing map of the extras
    public final Map<Key<?>, Object> getExtras() {
        return extras;
    }
    public interface Key<T> {}
}
