/*
 * Maps the Logger calls onto android.util.Log levels: log and write go to info, debug goes to
 * debug, and error goes to error with the throwable's stack trace.
 */
package app.logging

import android.content.Context
import android.util.Log

/**
 * Logger that writes to Logcat.
 */
class LogcatLogger(context: Context) : Logger {
    override fun log(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun write(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun error(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
