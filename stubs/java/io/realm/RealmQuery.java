/*
 * Small in-memory stand-in for Realm Java, written for this project from the calls the app makes
 * (app/data/RealmRepositoryImpl.kt, app/migration/*); it is not the library's code.
 * RealmQuery: equalTo conditions (joined with AND) over one model class, run by findFirst/findAll.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return condition(fieldName, value);
    }

    /** The first matching object in insertion order, or null. */
    public E findFirst() {
        for (E object : realm.store().snapshot(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    /** Every matching object, in insertion order. */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E object : realm.store().snapshot(clazz)) {
            if (matches(object)) {
                found.add(object);
            }
        }
        return new RealmResults<>(found);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        realm.checkIfValid();
        fields.add(MemoryStore.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    private boolean matches(E object) {
        for (int i = 0; i < fields.size(); i++) {
            if (!MemoryStore.valueEquals(MemoryStore.read(fields.get(i), object), values.get(i))) {
                return false;
            }
        }
        return true;
    }
}
