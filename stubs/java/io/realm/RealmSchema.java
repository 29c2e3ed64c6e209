/*
 * Small in-memory stand-in for Realm Java, written for this project from the calls the app makes
 * (app/data/RealmRepositoryImpl.kt, app/migration/*); it is not the library's code.
 * RealmSchema: the class names of a store (those stored so far and those created by migrations),
 * kept in memory; the schema changes only record names and fields, the data is not reshaped.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema() {
    }

    /** The class of that name, or null when the schema has none. */
    public synchronized RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public synchronized RealmObjectSchema create(String className) {
        if (className == null || className.isEmpty()) {
            throw new IllegalArgumentException("Null or empty class names are not allowed");
        }
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    public synchronized boolean contains(String className) {
        return classes.containsKey(className);
    }

    /** Records a model class the first time the store holds or queries it. */
    synchronized void register(String className) {
        if (!classes.containsKey(className)) {
            classes.put(className, new RealmObjectSchema(className));
        }
    }
}
