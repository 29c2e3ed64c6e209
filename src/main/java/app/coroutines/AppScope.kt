package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The scope the survey SDK launches its work in.
 */
interface AppScope {
    fun launch(block: suspend CoroutineScope.() -> Unit): Job
}
