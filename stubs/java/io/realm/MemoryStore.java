/*
 * Small in-memory stand-in for Realm Java, written for this project from the calls the app makes
 * (app/data/RealmRepositoryImpl.kt, app/migration/*); it is not the library's code.
 * MemoryStore: the data of one Realm file name, kept for the life of the process. Not a Realm
 * class; package-private.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class MemoryStore {

    /** Every store of the process, by Realm file name. */
    private static final Map<String, MemoryStore> STORES = new HashMap<>();

    final String name;
    /** Schema version last opened (or migrated to). */
    long version;
    /** Held by the thread in a write transaction; write transactions of all threads queue on it. */
    final ReentrantLock writeLock = new ReentrantLock();
    final RealmSchema schema = new RealmSchema();
    /** Stored (managed) objects, by model class, in insertion order. Guarded by this. */
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();

    private MemoryStore(String name, long version) {
        this.name = name;
        this.version = version;
    }

    /**
     * The store for a configuration: created at the configuration's version on first use; an
     * older store is migrated with the configuration's migration, as Realm does on opening.
     */
    static MemoryStore open(RealmConfiguration configuration) {
        MemoryStore store;
        boolean created = false;
        synchronized (STORES) {
            store = STORES.get(configuration.getRealmFileName());
            if (store == null) {
                store = new MemoryStore(configuration.getRealmFileName(), configuration.getSchemaVersion());
                STORES.put(store.name, store);
                created = true;
            }
        }
        if (!created) {
            store.migrateTo(configuration);
        }
        return store;
    }

    /** Forgets the store of that file name; false when there was none. */
    static boolean delete(RealmConfiguration configuration) {
        synchronized (STORES) {
            return STORES.remove(configuration.getRealmFileName()) != null;
        }
    }

    private void migrateTo(RealmConfiguration configuration) {
        long wanted = configuration.getSchemaVersion();
        writeLock.lock();
        try {
            if (wanted < version) {
                throw new IllegalArgumentException("Provided schema version " + wanted
                        + " is less than last set version " + version + ".");
            }
            if (wanted > version) {
                RealmMigration migration = configuration.getMigration();
                if (migration == null) {
                    throw new IllegalStateException("Migration is required for " + name + " from version "
                            + version + " to " + wanted + ", but no migration was set.");
                }
                migration.migrate(new DynamicRealm(this), version, wanted);
                version = wanted;
            }
        } finally {
            writeLock.unlock();
        }
    }

    void checkInWriteTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** A copy of the stored objects of one class, so callers may iterate while others write. */
    synchronized <E> List<E> snapshot(Class<E> type) {
        List<RealmObject> table = table(type);
        List<E> copy = new ArrayList<>(table.size());
        for (RealmObject object : table) {
            copy.add(type.cast(object));
        }
        return copy;
    }

    /**
     * Upsert by the @PrimaryKey field: an object already stored here is returned as it is; an
     * existing row with the same key takes the object's field values; otherwise a managed copy is
     * stored. The object passed in stays unmanaged, as with Realm.
     */
    synchronized <E extends RealmObject> E copyOrUpdate(E object) {
        checkInWriteTransaction();
        if (object.store == this) {
            return object;
        }
        @SuppressWarnings("unchecked")
        Class<E> type = (Class<E>) object.getClass();
        Field key = primaryKey(type);
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + type.getName());
        }
        Object keyValue = read(key, object);
        List<RealmObject> table = table(type);
        for (RealmObject stored : table) {
            if (valueEquals(read(key, stored), keyValue)) {
                copyFields(object, stored);
                return type.cast(stored);
            }
        }
        E copy = newInstance(type);
        copyFields(object, copy);
        copy.store = this;
        table.add(copy);
        return copy;
    }

    synchronized void remove(RealmObject object) {
        checkInWriteTransaction();
        List<RealmObject> table = tables.get(object.getClass());
        if (table != null) {
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    break;
                }
            }
        }
        object.store = null;
    }

    private List<RealmObject> table(Class<?> type) {
        List<RealmObject> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(type, table);
            schema.register(type.getSimpleName());
        }
        return table;
    }

    // --- reflection helpers ---

    static Field primaryKey(Class<?> type) {
        for (Class<?> c = type; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static Field field(Class<?> type, String fieldName) {
        for (Class<?> c = type; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(fieldName) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                + type.getSimpleName() + "'.");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Realm compares stored numbers by value whatever their Java width; dates by instant. */
    static boolean valueEquals(Object actual, Object expected) {
        if (expected == null || actual == null) {
            return expected == actual;
        }
        if (isIntegral(actual) && isIntegral(expected)) {
            return ((Number) actual).longValue() == ((Number) expected).longValue();
        }
        if (actual instanceof Date && expected instanceof Date) {
            return ((Date) actual).getTime() == ((Date) expected).getTime();
        }
        return actual.equals(expected);
    }

    private static boolean isIntegral(Object value) {
        return value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte;
    }

    private static void copyFields(Object from, Object to) {
        for (Class<?> c = from.getClass(); c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(to, field.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static <E> E newInstance(Class<E> type) {
        try {
            Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Realm model " + type.getName() + " needs a no-argument constructor", e);
        }
    }
}
