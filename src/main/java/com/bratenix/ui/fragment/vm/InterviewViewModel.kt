/*
 * Backs an interview list screen: it loads a survey's interviews, deletes single interviews
 * together with their stored files, and looks up the survey's name. Results go out on three shared
 * flows that replay nothing, so the screen has to collect them before calling the matching method.
 * loadList feeds every state from GetInterviewList into an inner collector, which turns it into a
 * list, a null or nothing on interviewListFlow.
 */
package com.bratenix.ui.fragment.vm

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.coroutine.CoroutineDispatchers
import app.domain.db.GetInterviewList
import app.domain.db.GetSurveyUseCase
import app.domain.db.InterviewUseCase
import app.domain.db.ServerUseCase
import app.ui.list.InterviewToUIListItem
import com.bratenix.sdk.core.entities.Interview
import com.bratenix.sdk.core.utils.FileUtils
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.state.StateReason
import app.state.UiState

class InterviewViewModel(
    private val interviewCase: InterviewUseCase,
    private val getInterviewListUseCase: GetInterviewList,
    private val serverCase: ServerUseCase,
    private val surveyUseCase: GetSurveyUseCase,
    private val thread: CoroutineDispatchers,
) : ApiFeature() {

    private val interviewListFlow = MutableSharedFlow<List<InterviewToUIListItem>?>()
    private val interviewFlow = MutableSharedFlow<Interview>()
    private val surveyNameFlow = MutableSharedFlow<String?>()

    fun observeInterviewList(): SharedFlow<List<InterviewToUIListItem>?> = interviewListFlow
    fun observeInterview(): SharedFlow<Interview> = interviewFlow
    fun observeSurveyName(): SharedFlow<String?> = surveyNameFlow

    fun delete(context: WeakReference<Context>, interview: Interview, serverId: Long, surveyId: Long) {
        viewModelScope.launch(thread.main) {
            // The interview is keyed by its seed, converted to Long to match the use case's id
            // type.
            interviewCase.delete(serverId, surveyId, interview.seed.toLong())
            // The file is removed only when the server is found and the interview has a filename;
            // the interview is emitted on interviewFlow either way, so the screen can drop it.
            serverCase.get(serverId)?.let { server ->
                FileUtils.getSurveyStoragePath(context, server, surveyId).also {
                    interview.filename?.also { filename ->
                        File(it, filename).takeIf { it.exists() }?.delete()
                    }
                }
            }
            interviewFlow.emit(interview)
        }
    }

    fun getSurveyName(serverId: Long, surveyId: Long) {
        viewModelScope.launch {
            // A survey that cannot be found gives a null name on surveyNameFlow.
            val survey = surveyUseCase(serverId, surveyId)
            surveyNameFlow.emit(survey?.name)
        }
    }

    fun loadList(serverId: Long, surveyId: Long, reset: Boolean) {
        viewModelScope.launch {
            val uiStateGroupedListFlow = getInterviewListUseCase.list(serverId, surveyId, reset)
            // Each call starts its own collection, and earlier ones keep running until their flow
            // ends or the scope is cleared.
            uiStateGroupedListFlow.collect(InterviewListCollector())
        }
    }

    private inner class InterviewListCollector : FlowCollector<UiState<List<*>>> {
        override suspend fun emit(value: UiState<List<*>>) {
            handleResult(value)
        }

        // Emits null when the list holds items of another type, an empty list on error
        private suspend fun handleResult(state: UiState<List<*>>) = when (state) {
            is UiState.Success -> state.apply {
                data.filterIsInstance<InterviewToUIListItem>().let {
                    // For example, three items of which two are InterviewToUIListItem give sizes 2
                    // and 3, so null is sent; an empty success list sends an empty list.
                    interviewListFlow.emit(if (it.size == data.size) it else null)
                }
            }

            // No interviews left (the last one deleted) is sent as an empty list too, as an
            // error is: the screen then leaves (the fragment posts Loading) instead of still
            // showing the deleted interview.
            is UiState.Empty ->
                if (state.reason is StateReason.Error || state.reason is StateReason.Interview.NO_DATA)
                    interviewListFlow.emit(emptyList())
                else
                    Unit

            // Loading and other Empty reasons send nothing, so the last shown list stays.
            UiState.Loading ->
                Unit
        }
    }
}
