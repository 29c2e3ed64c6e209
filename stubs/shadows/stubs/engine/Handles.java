/*
 * Stand-in for the native survey engine, written for this project (not the engine itself):
 * plain Java logic behind the Robolectric shadows of com.bratenix.sdk.cpp.modelsCpp.
 * Formats: stubs/shadows/README.md.
 */
package stubs.engine;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The "native pointers" the wrappers hold: each engine object gets a non-zero long handle.
 * Like native memory, an object put with {@link #put} stays until a destroy call removes it
 * (the program never destroys most of them; they are small). Transient objects (documents,
 * posted parameters, property lists) are put with {@link #putWeak}: whoever made them (the
 * wrapper's shadow) holds them, and they go when it goes.
 */
public final class Handles {
    private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();
    private static final Map<Long, WeakEntry> WEAK = new ConcurrentHashMap<>();
    private static final ReferenceQueue<Object> QUEUE = new ReferenceQueue<>();
    private static final AtomicLong NEXT = new AtomicLong(0x10000L);

    private static final class WeakEntry extends WeakReference<Object> {
        final long handle;

        WeakEntry(Object referent, long handle) {
            super(referent, QUEUE);
            this.handle = handle;
        }
    }

    private Handles() {
    }

    public static long put(Object object) {
        if (object == null) {
            return 0L;
        }
        long handle = NEXT.addAndGet(16L);
        OBJECTS.put(handle, object);
        return handle;
    }

    /** A handle that does not keep the object alive (the caller must hold it). */
    public static long putWeak(Object object) {
        if (object == null) {
            return 0L;
        }
        for (Object cleared; (cleared = QUEUE.poll()) != null; ) {
            WEAK.remove(((WeakEntry) cleared).handle, cleared);
        }
        long handle = NEXT.addAndGet(16L);
        WEAK.put(handle, new WeakEntry(object, handle));
        return handle;
    }

    /** The object behind a handle; throws when the handle is 0, unknown or of another type. */
    public static <T> T get(long handle, Class<T> type) {
        T object = find(handle, type);
        if (object == null) {
            throw new IllegalStateException("survey engine stand-in: no " + type.getSimpleName()
                    + " behind handle " + handle);
        }
        return object;
    }

    /** The object behind a handle, or null when the handle is 0, unknown or of another type. */
    public static <T> T find(long handle, Class<T> type) {
        if (handle == 0L) {
            return null;
        }
        Object object = OBJECTS.get(handle);
        if (object == null) {
            WeakEntry entry = WEAK.get(handle);
            object = entry == null ? null : entry.get();
        }
        return type.isInstance(object) ? type.cast(object) : null;
    }

    public static void remove(long handle) {
        if (handle != 0L) {
            OBJECTS.remove(handle);
            WEAK.remove(handle);
        }
    }

    /** Base of the objects that keep one handle for their whole life (surveys, screens, ...). */
    public abstract static class Stable {
        private long handle;

        public final synchronized long handle() {
            if (handle == 0L) {
                handle = put(this);
            }
            return handle;
        }

        public final synchronized void release() {
            remove(handle);
            handle = 0L;
        }
    }
}
