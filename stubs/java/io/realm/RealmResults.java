/*
 * Small in-memory stand-in for Realm Java, written for this project from the calls the app makes
 * (app/data/RealmRepositoryImpl.kt, app/migration/*); it is not the library's code.
 * RealmResults: the result of RealmQuery.findAll, a read-only List of the managed objects that
 * matched when the query ran (Realm's results are live; this one is a snapshot).
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }
}
