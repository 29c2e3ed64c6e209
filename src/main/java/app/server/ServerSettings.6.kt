package app.server

import android.content.Context
import com.bratenix.sdk.core.entities.Server
import com.bratenix.sdk.cpp.modelsCpp.CFaceServer
import app.error.ApiError
import app.eventbus.EventBus
import eventbus.SurveyServiceConfig
import app.events.ResultEvent
import server.config.Protocol
import questionnaire.QuestionnaireStore
import realm.RealmRepository
import repository.Database
import repository.HttpClient
import repository.Logger
import repository.SettingsRepository
import app.event2.ServerRequest
import results.ResultBus
import app.asynctask2.RemoveAssetsTask
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Date
import java.util.Observable

class ServerSettings : Observable() {

    private var isRefreshing: Boolean = false
    private var cancelled: Boolean = false

    val isSyncing: Boolean
        get() = isRefreshing

    var isForceSync: Boolean
        get() = cancelled
        set(value) { cancelled = value }

    private val eventBus: EventBus
    private val http: HttpClient
    private val accountApi: RealmRepository
    private val cacheManager: RemoveAssetsTask
    private val delayer: SettingsRepository
    private val settingsStore: SurveyServiceConfig
    private val configStore: Logger
    private val surveyRepository: Database
    private val resourceRepository: QuestionnaireStore

    suspend fun syncAllServers(
        reference: WeakReference<Context>,
        forced: Boolean,
        error: ApiError?,
        bus: ResultBus
    ): Boolean {
        isRefreshing = true
        broadcastChange()
        val servers = surveyRepository.loadServers(if (forced) true else null) as ArrayList<Server>?
        if (servers != null) {
            for (i in 0 until servers.size) {
                val server = CFaceServer(reference, servers[i])
                if (!syncWithServer(reference, server, error, true)) {
                    bus.post(ResultEvent.Error(error))
                }
            }
        }
        cacheManager.execute()
        isRefreshing = false
        delayer.delayUntil(Date())
        broadcastChange()
        return true
    }

    suspend fun syncWithServer(
        ref: WeakReference<Context>,
        server: CFaceServer,
        error: ApiError?,
        completion: Boolean
    ): Boolean {
        isRefreshing = true
        broadcastChange()
        val firm = StringBuilder()
        val error2 = StringBuilder()
        try {
            if (http.ping(server.server.ipAddress)) {
                http.connect(Protocol.HTTPS)
            } else {
                http.connect(Protocol.HTTP)
            }
        } catch (e: Exception) {
            http.connect(Protocol.HTTP)
        }

        val connected = checkServerConnection(server, error) &&
            fetchServerSettings(server, firm, error2, error)
        if (!connected) {
            isRefreshing = completion
            broadcastChange()
            return false
        }

        eventBus.post(ServerRequest.ServerLoginRequest(server.name, server.ipAddress))
        val errorText1 = firm.toString()
        val uploaded = sendAllInterviewsForServer(ref, server, errorText1, error)
        if (!uploaded) {
            isRefreshing = completion
            broadcastChange()
            return false
        }
        val errorText2 = error2.toString()
        val result = manageSurveysWithServer(ref, server, errorText1, errorText2, error)
        isRefreshing = completion
        broadcastChange()
        return result
    }

    enum class RefreshType { RefreshTypeSurveyDefinition, RefreshTypeResources }

    interface ProgressCallback {
        fun onProgress(done: Int, total: Int)
    }

}
