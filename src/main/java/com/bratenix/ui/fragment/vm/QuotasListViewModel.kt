/*
 * Supplies a quota screen with two streams: the survey's name, and the survey's quota list mapped
 * to UI items. Each public call starts a coroutine in viewModelScope that fetches data and emits
 * the result to a SharedFlow, so a collector must already be subscribed to receive it.
 */
package com.bratenix.ui.fragment.vm

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.domain.db.GetQuotasUseCase
import app.domain.db.GetSurveyUseCase
import app.domain.db.ServerUseCase
import app.ui.list.QuotaToUIListItem
import app.util.LocationHolder
import com.bratenix.sdk.core.misc.QuestionnaireImport
import com.bratenix.sdk.cpp.modelsCpp.CFaceServer
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import app.domain.db.DefaultInterviewRepository

class QuotasListViewModel(
    private val getServerUseCase: ServerUseCase,
    private val getQuotasUseCase: GetQuotasUseCase,
    private val getSurveyUseCase: GetSurveyUseCase,
    private val dbBratenixSdk: DefaultInterviewRepository,
    private val geoLocation: LocationHolder
) : ApiFeature() {

    /**
     * Created without replay, so a list emitted while nobody collects is dropped and never reaches
     * later collectors.
     */
    private val quotasFlow: MutableSharedFlow<List<QuotaToUIListItem>> = MutableSharedFlow()
    val quotas: SharedFlow<List<QuotaToUIListItem>> get() = quotasFlow
    
    private val surveyNameFlow: MutableSharedFlow<String?> = MutableSharedFlow()
    val surveyName: SharedFlow<String?> get() = surveyNameFlow

    fun getSurveyName(serverId: Long, surveyId: Long) {
        viewModelScope.launch {
            val survey = getSurveyUseCase(serverId, surveyId)
            // A missing survey still emits, as null, so the collector gets a value either way.
            surveyNameFlow.emit(survey?.name)
        }
    }

    fun loadList(context: WeakReference<Context>, serverId: Long, surveyId: Long) {
        viewModelScope.launch {
            // When no server matches serverId, the block is skipped and no list is emitted at all.
            getServerUseCase.get(serverId)?.let {
                val cfaceServer = CFaceServer(context, it)
                val survey = cfaceServer.getAdrSurvey(surveyId)
                val questionnaireImport = QuestionnaireImport(context, dbBratenixSdk, geoLocation.location)
                // The survey object is taken from cfaceServer before this import, and its quota
                // vectors are read only after readSurvey returns.
                questionnaireImport.readSurvey(cfaceServer, surveyId)
                val quotas = survey.GetAllQuotaVectors()
                val items = getQuotasUseCase.getQuotas(quotas)
                quotasFlow.emit(items)
            }
        }
    }
}
