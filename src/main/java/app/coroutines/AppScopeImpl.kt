package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * [AppScope] over a coroutine scope; [contexts] are the dispatchers the work may switch to.
 */
class AppScopeImpl(
    private val scope: CoroutineScope,
    val contexts: ThreadContexts
) : AppScope {
    override fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}
