package app.eventbus

/** Marker for everything that can be posted on the [EventBus]. */
interface Event
