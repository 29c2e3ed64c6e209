package app.server

import android.content.Context
import app.R
import app.api.Account
import app.config.Config
import app.config.Delayer
import app.data.CacheManager
import app.data.HttpClient
import app.data.Settings
import app.data.SurveyRepository
import app.error.ApiError
import app.events.EventBus
import app.resources.ResourceRepository
import app.util.LocationHolder
import app.util.ResourcePathResolver
import com.bratenix.sdk.core.entities.Resource
import com.bratenix.sdk.core.entities.Survey
import com.bratenix.sdk.core.misc.QuestionnaireImport
import com.bratenix.sdk.core.utils.FileUtils
import com.bratenix.sdk.cpp.modelsCpp.CFaceServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import server.config.Protocol
import java.io.File
import java.lang.ref.WeakReference
import java.util.Observable

class ServerSettings : Observable() {


    private val configStore = Config()
    private val cacheManager = CacheManager()
    private val resourceRepository = ResourceRepository()
    private val http = HttpClient()
    private val surveyRepository = SurveyRepository()
    private val locationProvider = LocationHolder()
    private val settingsStore = Settings()
    private val eventBus = EventBus()
    private val delayer = Delayer()
    private val accountApi = Account()

    var isRefreshing = false

    var cancelled = false

    enum class RefreshType {
        RefreshTypeSurveyDefinition,
        RefreshTypeResources
    }

    interface ProgressCallback {
        fun onProgress(nbProcessed: Int, totalToProcess: Int)
    }

    /**
     * Returns only the fetch's success flag, but the server is replaced with whatever the fetch
     * returned even when it failed.
     */
    private suspend fun setCCAVersion(server: CFaceServer, err: ApiError): Boolean {
        val serviceVersion = http.fetchCCAVersion(server.getServer(), err)
        val result = serviceVersion.success
        server.setServer(serviceVersion.server)
        return result
    }

    // Checks that every resource listed in the survey definition exists on disk and is not empty.
    suspend fun downloadedResourcesEqualToSurveyDefinition(
        context: WeakReference<Context>,
        serverId: Long,
        surveyId: Long
    ): Boolean {

        // Entry removal is posted to the main thread before the check fails.
        val survey = surveyRepository.getSurvey(serverId, surveyId) ?: run {
            // the survey could not be read
            withContext(Dispatchers.Main) { removeSurveyEntry(context) }
            return false
        }
        val server = survey.getServer() ?: return false

        val surveyPath = FileUtils.getSurveyStoragePath(context, server, surveyId) ?: return false

        val surveyDir = File(surveyPath)
        if (!surveyDir.exists()) {
            withContext(Dispatchers.Main) { removeSurveyFolder(context) }
            return false
        }

        val surveyFile = File(surveyDir, "Survey.xml")
        if (!surveyFile.exists()) {
            withContext(Dispatchers.Main) { removeSurveyXml(context) }
        }

        val xmlContent = FileUtils.readFileToString(surveyFile)

        val resourcesIds = ArrayList<Int>()
        val resourcesCodes = ArrayList<String>()
        val resourcesMDC5 = ArrayList<String>()
        // A null resource list means there is nothing to compare, so the survey counts as
        // complete.
        val dtd: List<Resource> = surveyRepository.getResources(serverId, surveyId) ?: return true

        if (dtd.isNotEmpty()) {
            // The language comes from the first resource only, so every resource path is resolved
            // under that single language folder.
            val language = ResourcePathResolver.getLanguage(dtd[0])

            val importObject =
                QuestionnaireImport(context, resourceRepository, locationProvider.getLocation())
            importObject.fromXML(xmlContent, surveyId, server.getFolderName(), language)
            // These three lists are filled in parallel, so index i names the same resource in
            // each. Only the codes are used here, as relative paths.
            importObject.getResourcesList(resourcesIds, resourcesCodes, resourcesMDC5)
            for (i in 0 until resourcesIds.size) {
                val path = resourcesCodes[i]
                // For example, code "a.png" resolves to <survey dir>/<language>/a.png.
                val filepathToVisit = surveyDir.path + File.separator + language + File.separator + path
                val resourceFile = File(filepathToVisit)
                if (!resourceFile.exists()) {
                    return false
                }
                // A zero-length file counts as a failed download, not a present resource.
                if (!(resourceFile.length() > 0)) {
                    return false
                }
            }
        }

        return true
    }


    suspend fun forceRefresh(
        context: WeakReference<Context>, input: Survey,
        refreshType: RefreshType?,
        progressCallback: ProgressCallback?
    ): ApiError? {

        val server = CFaceServer(context, input.getServer())


        // This is cleared on a settings failure and after the refresh finishes.
        isRefreshing = true

        // use HTTPS when the server supports it, HTTP otherwise
        try {
            if (input.getServer() != null) {
                val ipAddress = input.getServer()?.getIpAddress()

                if (http.checkHttps(ipAddress)) {
                    http.setProtocol(Protocol.HTTPS)
                } else {
                    http.setProtocol(Protocol.HTTP)
                }
            } else {
                http.setProtocol(Protocol.HTTP)
            }
        } catch (exceptionHttps: Exception) { // [SSL] [CCA] on suppose que le serveur utilise HTTP comme protocole
            http.setProtocol(Protocol.HTTP)
        }

        // These are filled in by fetchServerSettings and read only after it reports success.
        val token = StringBuilder()
        val serviceVersion = StringBuilder()
        val err = ApiError()

        if (!fetchServerSettings(server, token, serviceVersion, err)) {
            isRefreshing = false
            return err
        }


        val strServer = token.toString()
        val strService = serviceVersion.toString()


        val surveyDB = surveyRepository.getSurvey(input.serverId, input.surveyId)
        if (surveyDB == null) {
            // If the context is gone, the error carries empty strings rather than failing.
            val messageContent = context.get()?.getString(R.string.survey_not_found_message) ?: ""
            val title = context.get()?.getString(R.string.survey_not_found_title) ?: ""

            return ApiError(
                messageContent,
                title
            )
        }


        var apiErr: ApiError? = null
        // A null refresh type skips both refreshes, but the survey is still reset below.
        when (refreshType) {
            ServerSettings.RefreshType.RefreshTypeSurveyDefinition -> {
                apiErr = refreshSurvey(context, input, strServer)
            }
            ServerSettings.RefreshType.RefreshTypeResources -> {
                apiErr = refreshSurveyResources2(context, input, strService, strServer, progressCallback)
            }
            null -> {}
        }

        // The reset runs after either branch, even when that branch returned an error.
        server.getAdrSurvey(input.surveyId).resetSurvey()
        isRefreshing = false

        return apiErr
    }

}
