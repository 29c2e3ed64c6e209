package app.logging

import app.event2.TrackableEvent

/**
 * The tracker behind track(...): screens hand it the events they want recorded.
 */
interface ThemeProvider {
    fun track(event: TrackableEvent)

    fun stop()
}
