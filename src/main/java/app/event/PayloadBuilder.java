/*
 * Collects payload pairs in insertion order: put rejects null keys or values, replaces a repeated
 * key's value while keeping its first position, and returns this for chaining.
 */
package app.event;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PayloadBuilder {
    private final Map<String, String> entries = new LinkedHashMap<>();

    public final PayloadBuilder put(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        this.entries.put(key, value);
        return this;
    }

    public final Map<String, String> getEntries() {
        return this.entries;
    }
}
