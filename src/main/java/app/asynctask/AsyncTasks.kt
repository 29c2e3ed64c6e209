package app.asynctask

import app.coroutine.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coroutine stand-in for AsyncTask: [doOnPreExecute] and [onPostExecute] run on the main
 * dispatcher, [doInBackground] on the io dispatcher; its result is handed to [onPostExecute].
 */
fun <R> executeAsyncTask(
    scope: CoroutineScope,
    doOnPreExecute: () -> Unit = {},
    doInBackground: suspend () -> R,
    onPostExecute: (R) -> Unit,
    dispatchers: CoroutineDispatchers
): Job = scope.launch(dispatchers.main) {
    doOnPreExecute()
    val result = withContext(dispatchers.io) { doInBackground() }
    onPostExecute(result)
}

/**
 * As [executeAsyncTask]; [doInBackground] gets a function that publishes progress, and each
 * published value is handed to [onProgressUpdate] on the main dispatcher.
 */
fun <P, R> executeAsyncTaskWithProgress(
    scope: CoroutineScope,
    doOnPreExecute: () -> Unit = {},
    doInBackground: suspend (suspend (P) -> Unit) -> R,
    onPostExecute: (R) -> Unit,
    onProgressUpdate: (P) -> Unit,
    dispatchers: CoroutineDispatchers
): Job = scope.launch(dispatchers.main) {
    doOnPreExecute()
    val result = withContext(dispatchers.io) {
        doInBackground { progress -> withContext(dispatchers.main) { onProgressUpdate(progress) } }
    }
    onPostExecute(result)
}
