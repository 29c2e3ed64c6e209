/*
 * Deletes one survey and its resources from the database as a suspend call on the thread.main
 * dispatcher.
 */
package app.domain.db

import app.coroutine.CoroutineDispatchers
import app.repository.Database
import kotlinx.coroutines.withContext

class DeleteResources(
    private val db: Database,
    private val thread: CoroutineDispatchers,
) {

    suspend fun delete(serverId: Long, surveyId: Long) = withContext(thread.main) {
        db.deleteSurveyAndResources(serverId, surveyId)
    }

}
