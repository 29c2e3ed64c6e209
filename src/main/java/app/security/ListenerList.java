/*
 * Keeps event listeners in a copy-on-write list, so each iteration walks a snapshot and listeners
 * added during a loop are not seen by that loop.
 */
package app.security;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerList implements Serializable, Iterable<EventListener> {

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Duplicates are kept, so adding the same listener twice makes it appear twice in iteration
     * and in count().
     */
    public void addListener(EventListener listener) {listeners.add(listener);

    }

    public int count() {return listeners.size(); }

    @Override
    public Iterator<EventListener> iterator() { return listeners.iterator(); }
}
