/*
 * Deletes one interview, identified by server, survey and interview ids, on the main dispatcher.
 * It returns the Boolean reported by db.deleteInterview.
 */
package app.domain.db

import app.coroutine.CoroutineDispatchers
import app.repository.Database
import kotlinx.coroutines.withContext

class InterviewUseCase(
    private val db: Database,
    private val thread: CoroutineDispatchers
) {

    suspend fun delete(
        serverId: Long,
        surveyId: Long,
        interviewId: Long
    ): Boolean {
        return withContext(thread.main) {

            db.deleteInterview(serverId, surveyId, interviewId)
        }
    }
}
