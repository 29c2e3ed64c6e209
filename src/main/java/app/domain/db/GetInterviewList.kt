/*
 * Builds a cold flow of UI states that lists a survey's interviews, pairing each one with a
 * description from the settings repository. The list call only switches dispatcher to create the
 * flow, so the database and settings reads run each time a collector starts it. A collector sees
 * Loading first, then either Empty or Success.
 */
package app.domain.db

import app.coroutine.CoroutineDispatchers
import app.repository.Database
import app.repository.SettingsRepository
import app.state.StateReason
import app.state.UiState
import app.ui.list.InterviewToUIListItem
import app.ui.list.ItemType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class GetInterviewList(
    private val db: Database,
    private val settings: SettingsRepository,
    private val thread: CoroutineDispatchers,
) {

    suspend fun list(
        serverId: Long,
        surveyId: Long,
        isLookingForItem: Boolean,
    ): Flow<UiState<List<*>>> = withContext(thread.main) {
        flow {
            // Emit the loading state
            emit(UiState.Loading)

            // List the interviews from the DB
            val interviewList = db.getInterviewsByStatus(serverId, surveyId, isLookingForItem)

            // A null result and an empty list lead to the same NO_DATA empty state.
            if (interviewList == null) {
                // If the list is null, emit it as empty
                emit(UiState.Empty(StateReason.Interview.NO_DATA))
            } else if (interviewList.isEmpty()) {
                // If the list is empty, emit it as empty
                emit(UiState.Empty(StateReason.Interview.NO_DATA))
            } else {
                val list: MutableList<InterviewToUIListItem> = ArrayList()
                for (interview in interviewList) {
                    // Each interview triggers its own settings lookup on thread.main, so the
                    // number of lookups grows with the list size.
                    val description = getDescription(interview.serverId, interview.surveyId, interview.id)
                    list.add(InterviewToUIListItem(ItemType.INTERVIEW_TYPE, interview, description))
                }
                // Emit the interviews found
                emit(UiState.Success(list))
            }
        }
    }

    private suspend fun getDescription(serverId: Long, surveyId: Long, id: Long) = withContext(thread.main) {
        settings.getInterviewDescription(serverId, surveyId, id)
    }

}
