/*
 * Small in-memory stand-in for Realm Java, written for this project from the calls the app makes
 * (app/data/RealmRepositoryImpl.kt, app/migration/*); it is not the library's code.
 * RealmMigration: run by Realm.getInstance when a store is opened with a newer schema version.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
