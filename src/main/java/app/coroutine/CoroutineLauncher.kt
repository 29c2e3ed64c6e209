package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Implementations choose the scope; callers get the Job back to cancel or await.
 */
interface CoroutineLauncher {
	/**
	 * Starts the given block and returns its Job.
	 *
	 * @param block the suspending block, with a {@link CoroutineScope} as receiver.
	 * @return the Job of the started block
	 */
	fun launch(block: suspend CoroutineScope.() -> Unit): Job
}
