/*
 * Small in-memory stand-in for Realm Java, written for this project from the calls the app makes
 * (app/data/RealmRepositoryImpl.kt, app/migration/*); it is not the library's code.
 * PrimaryKey: marks the field copyToRealmOrUpdate matches on (kept at run time for reflection).
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
