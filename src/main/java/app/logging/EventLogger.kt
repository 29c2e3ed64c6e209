package app.logging

import app.event2.LogEvent

/**
 * Sink for the log events of the network client.
 */
interface EventLogger {
    fun record(event: LogEvent)
}
