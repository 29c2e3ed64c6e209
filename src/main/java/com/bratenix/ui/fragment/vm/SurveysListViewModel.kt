/*
 * Runs survey list, open, kiosque and removal actions for the UI, each in its own viewModelScope
 * coroutine, and reports each outcome by emitting on one of several shared flows. The flows are
 * created with no replay, so a value emitted while nothing collects is dropped, and the UI must
 * subscribe before it triggers an action. Each action method returns its launched Job, except
 * loadList.
 */
package com.bratenix.ui.fragment.vm

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.bratenix.sdk.client.isServerNoTimeout
import com.bratenix.sdk.core.entities.Survey
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.ui.list.SurveyToUIListItem
import app.server.ServerSettings
import app.state.UiState
import app.domain.db.DefaultInterviewRepository
import app.domain.db.CountInterviews
import app.domain.db.DeleteResources
import app.domain.db.GetSurveyUseCase
import app.domain.db.GetSurveyListsUseCase
import java.lang.ref.WeakReference

class SurveysListViewModel(
    private val getSurveyListsUseCase: GetSurveyListsUseCase,
    private val getSurveyUseCase: GetSurveyUseCase,
    private val countInterviewsUseCase: CountInterviews,
    private val deleteResourcesUseCase: DeleteResources,
    private val bratenixSdkDbUseCase: DefaultInterviewRepository,
    private val serverSettingsSharedInstance: ServerSettings
) : ApiFeature() {

    /**
     * Null here means the use case produced items that could not be shown as SurveyToUIListItem.
     */
    private var surveyListsFlow = MutableSharedFlow<List<SurveyToUIListItem>?>()
    fun getSurveyLists(): SharedFlow<List<SurveyToUIListItem>?> = surveyListsFlow

    private val surveyFlow = MutableSharedFlow<Survey?>()
    fun getSurveyFlow(): SharedFlow<Survey?> = surveyFlow

    private val openSurveyFlow = MutableSharedFlow<Survey>()
    fun getOpenSurveyFlow(): SharedFlow<Survey> = openSurveyFlow

    private val kiosqueSurveyFlow = MutableSharedFlow<Survey>()
    fun getKiosqueSurveyFlow(): SharedFlow<Survey> = kiosqueSurveyFlow

    private val surveyErrorFlow = MutableSharedFlow<Survey>()
    fun getSurveyErrorFlow(): SharedFlow<Survey> = surveyErrorFlow

    /**
     * Only true is ever emitted on this flow and on the two error flows below, so each emission is
     * a signal rather than a state.
     */
    private val kiosqueErrorFlow = MutableSharedFlow<Boolean>()
    fun getKiosqueErrorFlow(): SharedFlow<Boolean> = kiosqueErrorFlow

    // Errors {
    private val deleteDisabledFlow = MutableSharedFlow<Boolean>()
    fun getDeleteDisabledFlow(): SharedFlow<Boolean> = deleteDisabledFlow

    private val removeErrorFlow = MutableSharedFlow<Boolean>()
    fun getRemoveErrorFlow(): SharedFlow<Boolean> = removeErrorFlow
    // }

    private val removeSurveyFlow = MutableSharedFlow<Survey>()
    fun getRemoveSurveyFlow(): SharedFlow<Survey> = removeSurveyFlow

    /**
     * The collect call keeps running until viewModelScope is cancelled, so every later Success
     * from the use case pushes a fresh list; Empty and Loading emit nothing, which leaves the last
     * list on screen.
     */
    fun loadList() {
        viewModelScope.launch {
            val loadingSurveyLists = getSurveyListsUseCase()
            loadingSurveyLists.collect { response: UiState<List<*>> ->
                when (response) {
                    is UiState.Success -> {
                        val surveyList = ArrayList<SurveyToUIListItem>()
                        // Items that are not SurveyToUIListItem are skipped here. Example: 5
                        // values with 4 matching gives 4 != 5, so null is emitted.
                        for (survey: Any? in response.data) if (survey is SurveyToUIListItem) surveyList.add(survey)
                        // if not all are SurveyToUIListItem emit null.
                        surveyListsFlow.emit(if (surveyList.size == response.data.size) surveyList else null)
                    }
                    is UiState.Empty -> {
                    }
                    UiState.Loading -> {
                    }
                }
            }
        }
    }

    fun getSurvey(serverId: Long, surveyId: Long) =
        viewModelScope.launch {
            // The result is emitted as is, so a null survey reaches collectors unchanged.
            val survey = getSurveyUseCase(serverId, surveyId)
            surveyFlow.emit(survey)
        }

    fun loadWebViewFromHTML(context: WeakReference<Context>, survey: Survey) =
        viewModelScope.launch {
            val resourcesReady = serverSettingsSharedInstance.downloadedResourcesEqualToSurveyDefinition(
                context = context,
                serverId = survey.serverId,
                surveyId = survey.surveyId.toLong()
            )

            // The same survey goes to exactly one of the two flows, depending on what
            // downloadedResourcesEqualToSurveyDefinition returns.
            if (resourcesReady) openSurveyFlow.emit(survey) else surveyErrorFlow.emit(survey)
        }

    fun onKiosqueEvent(survey: Survey) =
        viewModelScope.launch {
            // A true result emits the survey on kiosqueSurveyFlow; a false result emits true on
            // kiosqueErrorFlow instead.
            val hasTimeout = bratenixSdkDbUseCase.isServerNoTimeout(survey.serverId)
            if (hasTimeout) kiosqueSurveyFlow.emit(survey) else kiosqueErrorFlow.emit(true)
        }

    fun onRemoveSurveyEvent(survey: Survey) =
        viewModelScope.launch {
            // The offline check comes before counting, so no interview count runs while offline,
            // and return@launch ends only this coroutine.
            if (serverSettingsSharedInstance.isOffline()) {
                deleteDisabledFlow.emit(true)
                return@launch
            }

            // The two trailing flags are passed positionally and unchanged to count.
            val totalInterview = countInterviewsUseCase.count(
                serverId = survey.serverId,
                surveyId = survey.surveyId.toLong(),
                true,
                false
            )

            // Any positive count blocks removal: 3 interviews emits true on removeErrorFlow, while
            // 0 hands the survey to removeSurveyFlow; nothing is deleted in this method.
            if (totalInterview > 0) removeErrorFlow.emit(true) else removeSurveyFlow.emit(survey)
        }

    fun deleteResources(serverId: Long, surveyId: Long) =
        viewModelScope.launch {
            // No flow reports when this delete completes or fails.
            deleteResourcesUseCase.delete(serverId, surveyId)
        }
}
