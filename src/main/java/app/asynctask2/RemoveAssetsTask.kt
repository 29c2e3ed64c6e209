/*
 * Deletes each resource the database reports as unused, first its file on disk and then its
 * database row, inside a coroutine launched on the main dispatcher.
 */
package app.asynctask2

import app.coroutine.CoroutineDispatchers
import app.repository.Database
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

class RemoveAssetsTask constructor(
    private val coroutineContextThread: CoroutineDispatchers,
    private val db: Database
) {
    fun execute() {
        CoroutineScope(coroutineContextThread.main).launch{
            db.getUnusedResources()?.forEach {
                File(it.path).delete()
                db.deleteResource(it)
            }
        }
    }
}
