/*
 * Routes posted events to registered callbacks through one shared flow. Posting emits on the io
 * dispatcher, and a single collector started at construction checks each event's exact class
 * against every subscriber's list, then runs the matching callbacks on the main dispatcher.
 * Subscriptions and callbacks live in two maps keyed by the same id.
 */
package app.eventbus

import app.coroutine.CoroutineDispatchers
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.reflect.KClass

class EventBus(private val coroutineContextThread: CoroutineDispatchers) {
    /**
     * Created with no replay, so an event emitted before the collector starts is dropped.
     */
    private val events = MutableSharedFlow<Event>()
    private val subscribedEvents = ConcurrentHashMap<String, List<Class<*>>>()
    private val callbacks = ConcurrentHashMap<String, (Event) -> Unit>()

    init {
        // Deliver each emitted event to every subscriber registered for its exact class
        CoroutineScope(coroutineContextThread.main).launch {
            events.collect { event ->
                subscribedEvents.filter { it.value.contains(event::class.java) }.keys.forEach { id ->
                    callbacks[id]?.let { callback ->
                        // Subscribers change views, so callbacks run on the main thread.
                        withContext(coroutineContextThread.main) {
                            if (isActive) { callback(event) }
                        }
                    }
                }
            }
        }
    }

    /**
     * A second subscribe with an id already present is ignored, and the first list and callback
     * stay until unsubscribe.
     */
    fun subscribe(id: String, events: List<Class<*>>, callback: (Event) -> Unit) {
        if (!subscribedEvents.containsKey(id)) {
            subscribedEvents[id] = events
            callbacks[id] = callback
        }
    }

    /** Subscribes [callback] to one event class. */
    fun subscribe(id: String, event: KClass<out Event>, callback: (Event) -> Unit) =
        subscribe(id, listOf(event.java), callback)

    /** Subscribes [callback] to each of the given event classes. */
    fun subscribe(id: String, events: Array<out KClass<out Event>>, callback: (Event) -> Unit) =
        subscribe(id, events.map { it.java }, callback)

    fun post(event: Event) {
        // Each post launches its own coroutine, so events posted back to back may be emitted in
        // either order.
        CoroutineScope(coroutineContextThread.io).launch { events.emit(event) }
    }

    fun unsubscribe(id: String) {
        subscribedEvents.remove(id)
        callbacks.remove(id)
    }
}
