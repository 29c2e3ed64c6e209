package app.injection

import app.coroutine.CoroutineDispatchers
import app.coroutine.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Supplies a CoroutineLauncher that runs its blocks on the IO dispatcher, in a scope of its own
 * where one failing block does not cancel the others.
 */
object CoroutineLauncherProvider {
    @JvmStatic
    fun provideLauncher(dispatchers: CoroutineDispatchers): CoroutineLauncher {
        val scope = CoroutineScope(SupervisorJob() + dispatchers.io)
        return object : CoroutineLauncher {
            override fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
        }
    }
}
