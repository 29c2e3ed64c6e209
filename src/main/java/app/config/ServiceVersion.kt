package app.config

import com.bratenix.sdk.core.entities.Server

/**
 * The survey service's version as GetServiceVersion returns it. The no-argument form is the
 * failed answer (success false); [server] is the server the version belongs to.
 */
class ServiceVersion @JvmOverloads constructor(
    val major: Int = 0,
    val minor: Int = 0,
    val revision: Int = 0,
    val build: Int = 0,
    val success: Boolean = false,
    var server: Server? = null
) {
    /** Attaches the version to [server], the copy of the server that carries it. */
    fun applyTo(server: Server) {
        this.server = server
    }
}
