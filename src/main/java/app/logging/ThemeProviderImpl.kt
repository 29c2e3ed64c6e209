package app.logging

import android.content.Context
import android.util.Log

import app.event2.TrackableEvent

/**
 * No analytics service is used: each tracked event is written to the log with its name and data.
 */
class ThemeProviderImpl(context: Context) : ThemeProvider {
    override fun track(event: TrackableEvent) {
        Log.i(TAG, "${event.name}: ${event.data}")
    }

    override fun stop() {
        // Nothing is buffered, so there is nothing to flush.
    }

    companion object {
        const val TAG = "Tracker"
    }
}
