/*
 * Base of the trackable events. It holds a name, an optional data object and a flag, all final and
 * set once by the constructor, and exposes them through getters. Subclasses reach it through the
 * marker constructor, which ignores the marker argument.
 */
package app.event2;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * An event identified by its name, with optional data and a flag.
 */
public abstract class TrackableEvent {
    private final String name;
    private final Object data;
    private final boolean flag;

    private TrackableEvent(String name, Object data, boolean flag) {
        this.name = name;
        this.data = data;
        this.flag = flag;
    }

    public TrackableEvent(String name, Object data, boolean flag, DefaultConstructorMarker marker) {
        this(name, data, flag);
    }

    public final String getName() {
        return name;
    }

    public final Object getData() {
        return data;
    }

    public final boolean getFlag() {
        return flag;
    }
}
