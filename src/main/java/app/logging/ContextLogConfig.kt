package app.logging

import android.content.Context
import android.util.Log

import app.event2.LogEvent

/**
 * EventLogger that writes each event to Logcat under the application's package name.
 */
class ContextLogConfig(private val context: Context) : EventLogger {
    override fun record(event: LogEvent) {
        Log.i(context.packageName, event.toString())
    }
}
