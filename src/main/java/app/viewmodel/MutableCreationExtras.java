package app.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mutable extras whose values can be put by key.
 */
public final class MutableCreationExtras extends CreationExtras {

    /**
     * Constructor for Extras
     * @param initialExtras extras copied into this instance (default = EmptyCreationExtras)
     */
    public MutableCreationExtras(CreationExtras initialExtras) {
        super();
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        // Entries are copied once. Later changes to initialExtras are not seen here, and puts here
        // do not reach it.
        getExtras().putAll(initialExtras.getExtras());
    }

    public MutableCreationExtras(CreationExtras initialExtras, int mask, DefaultConstructorMarker marker) {
        // Bit 0 of mask selects the empty default instead of initialExtras.
        this((mask & 1) != 0 ? EmptyCreationExtras.INSTANCE : initialExtras);
    }

    public MutableCreationExtras() {
        this(null, 1, null);
    }

    public <T> T get(Key<T> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // The cast is unchecked. An absent key and a stored null both return null.
        return (T)this.getExtras().get(key);
    }

    public final <T> void set(Key<T> key, T t) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.getExtras().put(key, t);
    }
}
