/*
 * Exposes the database interview count as a suspend call that runs on the thread.main dispatcher.
 */
package app.domain.db

import app.coroutine.CoroutineDispatchers
import app.repository.Database
import kotlinx.coroutines.withContext

class CountInterviews(
    private val db: Database,
    private val thread: CoroutineDispatchers,
) {

    /**
     * All four filters, including a null surveyId, pass to the database unchanged.
     */
    suspend fun count(serverId: Long, surveyId: Long?, status1: Boolean, status2: Boolean) = withContext(thread.main) {
        db.countInterviews(serverId, surveyId, status1, status2)
    }

}
