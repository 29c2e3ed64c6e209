/*
 * Fetches one survey by server and survey id on the main dispatcher. It returns the nullable
 * result of db.getSurvey unchanged.
 */
package app.domain.db

import app.coroutine.CoroutineDispatchers
import app.repository.Database
import com.bratenix.sdk.core.entities.Survey
import kotlinx.coroutines.withContext

class GetSurveyUseCase(
    private val db: Database,
    private val thread: CoroutineDispatchers
) {

    suspend operator fun invoke(serverId: Long, surveyId: Long): Survey? = withContext(thread.main) {

        db.getSurvey(serverId, surveyId)
    }
}
