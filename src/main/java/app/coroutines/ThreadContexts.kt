package app.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * The coroutine contexts of the survey SDK: the main thread for the page and the dialogs, a
 * background pool for files, the database and the native engine.
 */
class ThreadContexts(
    private val main: CoroutineDispatcher = Dispatchers.Main,
    private val background: CoroutineDispatcher = Dispatchers.IO
) {
    val mainContext: CoroutineContext get() = main

    val backgroundContext: CoroutineContext get() = background

    /** The context the engine's own scope runs its work in. */
    fun scopeContext(): CoroutineContext = background

    /** The dispatcher for work that touches the page or shows dialogs. */
    fun uiDispatcher(): CoroutineDispatcher = main
}
