/*
 * Small in-memory stand-in for Realm Java, written for this project from the calls the app makes
 * (app/data/RealmRepositoryImpl.kt, app/migration/*); it is not the library's code.
 * RealmObject: base class of the stored models. An object is managed once a Realm stored it
 * (copyToRealmOrUpdate) and is the stored row itself: queries return it, and changes made to it
 * are the stored data.
 */
package io.realm;

public abstract class RealmObject {

    /** The store that holds this object, null while unmanaged. Never copied or persisted. */
    transient MemoryStore store;

    /** Removes this object from its Realm; must run inside a write transaction. */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException(
                    "Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.remove(this);
    }

    /** True once a Realm stored this object. */
    public final boolean isManaged() {
        return store != null;
    }

    /** Unmanaged objects are always valid; managed ones until deleted. */
    public final boolean isValid() {
        return true;
    }
}
