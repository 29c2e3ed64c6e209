/*
 * Builds a flat list of rows grouped by server for the survey list screen. invoke returns a cold
 * flow that emits Loading, then reads the servers. For each server it adds a header row, then
 * getSurveys appends that server's survey rows to the same shared list. The withContext only wraps
 * building the flow, so its body runs when a collector collects it.
 */
package app.domain.db

import app.coroutine.CoroutineDispatchers
import app.repository.Database
import app.ui.list.ItemType
import app.ui.list.SurveyToUIListItem
import app.state.StateReason
import app.state.UiState
import com.bratenix.sdk.core.entities.Server
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class GetSurveyListsUseCase(
    private val db: Database,
    private val thread: CoroutineDispatchers
) {

    /**
     * Appends to the caller's list instead of returning one. A server with no surveys (null or
     * empty) gets a single NO_DATA row under its header.
     */
    private suspend fun getSurveys(server: Server, items: MutableList<SurveyToUIListItem>) {
        val surveys = db.getAllSurveys(server.id)

        if (surveys.isNullOrEmpty()) {
            items.add(
                SurveyToUIListItem(
                    ItemType.NO_DATA_TYPE,
                    null,
                    null,
                    false
                )
            )
        } else {
            surveys.forEach {
                // Marks only the final survey. For three surveys, only the third row gets true.
                val lastItem = surveys.indexOf(it) == surveys.size - 1

                items.add(
                    SurveyToUIListItem(
                        ItemType.SURVEY_TYPE,
                        it,
                        null,
                        lastItem
                    )
                )
            }
        }
    }

    suspend operator fun invoke(): Flow<UiState<List<*>>> {
        return withContext(thread.main) {

            flow {
                emit(value = UiState.Loading)

                val servers = db.getServers()
                // A null and an empty server list both end in the same Empty(NO_DATA) state.
                if (servers == null) {
                    emit(value = UiState.Empty(StateReason.NO_DATA))
                } else if (servers.isEmpty()) {
                    emit(value = UiState.Empty(StateReason.NO_DATA))
                } else {
                    val list = ArrayList<SurveyToUIListItem>()
                    servers.forEach {
                        list.add(
                            SurveyToUIListItem(
                                ItemType.HEADER_TYPE,
                                null,
                                it.name,
                                false
                            )
                        )
                        getSurveys(it, list)
                    }
                    // A server without surveys still adds a header and a NO_DATA row. So Success
                    // is emitted even when no server has any survey.
                    emit(value = UiState.Success(list))
                }
            }
        }
    }
}
