package app.logging

/**
 * The app's log: each call writes one line under the given tag.
 */
interface Logger {
    fun log(tag: String, message: String)

    fun debug(tag: String, message: String)

    fun write(tag: String, message: String)

    fun error(tag: String, message: String, throwable: Throwable)
}
