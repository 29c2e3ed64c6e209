package app.server

import android.content.Context
import android.text.TextUtils
import app.error.ApiError
import app.config.SurveyServiceConfig
import app.log.Logger
import app.log.ThemeProvider
import app.repository.Database
import app.repository.HttpClient
import app.repository.RealmRepository
import app.repository.SettingsRepository
import app.store.QuestionnaireStore
import app.util.LocationHolder
import com.amazonaws.services.s3.AmazonS3
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest
import com.amazonaws.services.s3.model.PutObjectRequest
import com.bratenix.sdk.core.entities.Server
import com.bratenix.sdk.core.entities.Survey
import com.bratenix.sdk.core.misc.QuestionnaireImport
import com.bratenix.sdk.core.utils.FileUtils
import com.bratenix.sdk.cpp.modelsCpp.CFaceServer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.ref.WeakReference
import java.util.Observable

// Manages the settings of a server and the surveys stored for it; observers are notified of changes.
class ServerSettings : Observable() {
    // region --- Fields ---
    private lateinit var eventBus: ThemeProvider
    private lateinit var settingsStore: SurveyServiceConfig
    private lateinit var locationProvider: LocationHolder
    private lateinit var http: HttpClient
    private lateinit var surveyRepository: Database
    private lateinit var delayer: SettingsRepository
    private lateinit var resourceRepository: QuestionnaireStore
    private lateinit var accountApi: RealmRepository
    private lateinit var configStore: Logger

    private var cancelled: Boolean = false
    private var isRefreshing: Boolean = false

    // endregion

    // region --- Enums ---
    enum class RefreshType {
        RefreshTypeSurveyDefinition,
        RefreshTypeResources
    }

    // endregion

    private suspend fun fetchServerSettings(
        server: CFaceServer,
        xmlBuilder: StringBuilder,
        log: StringBuilder,
        error: ApiError
    ): Boolean {
        val url = settingsStore.b()
        val serverUrl = server.server.ipAddress
        val fetchSettingsUrl = url.format(serverUrl)
        log.append(fetchSettingsUrl)
        return http.f(server.server, xmlBuilder, error)
    }

    private suspend fun manageSurveysWithServer(
        context: WeakReference<Context>,
        cFaceServer: CFaceServer,
        token: String,
        userReference: String,
        error: ApiError
    ): Boolean = try {
        val serverName = cFaceServer.server.name
        val errTitle = "Server : $serverName"
        val xmlBuilder = StringBuilder()
        val directory = FileUtils.getServerStoragePath(context, cFaceServer.server)

        // The title is set before the request so any error the call fills in carries the server
        // name.
        error.title = errTitle
        if (!http.e(
                cFaceServer.server, token, error, xmlBuilder
            )
        ) {
            error.title = errTitle
            error.content = "Cannot get the list of surveys (1)"
            return false
        }

        val fromServer = cFaceServer.setString(xmlBuilder.toString())
        if (!fromServer) {
            error.title = errTitle
            error.content = "Invalid XML getting the list of surveys"
            return false
        }

        val xmlFromServer = cFaceServer.string
        // The XML validated by setString is written here, before the survey comparison, so the
        // file holds the server's list even if a later step returns false.
        var file = File(directory, "ServerSettings.xml")
        if (file.exists()) {
            file.delete()
            file = File(directory, "ServerSettings.xml")
        }
        try {
            // Append mode only works because any earlier file was deleted just above. Without that
            // delete, the new XML would be added after the old content.
            val output = FileOutputStream(file, true)
            OutputStreamWriter(output).run {
                write(xmlFromServer)
                close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val surveys = cFaceServer.surveys
        val serverId = cFaceServer.server.id

        val fromDb = surveyRepository.b(serverId)
        // A null result is only logged. The id list then stays empty and nothing is removed from
        // the repository.
        if (fromDb == null) {
            val e = Exception("No surveys were found to manage. Need to add surveys for the selected server.")
            e.printStackTrace()
        }

        // This list starts with every survey id stored for the server. Whatever it still holds
        // after the check below is removed from the repository.
        val surveysToDelete = ArrayList<Long>()
        fromDb?.forEach {
            surveysToDelete.add(it.surveyId)
        }
        if (!identifySurveysForDeletion(
                context,
                surveysToDelete,
                surveys,
                token,
                error,
                errTitle,
                userReference,
                cFaceServer,
                xmlBuilder
            )
        ) return false

        surveysToDelete.indices.forEach { i ->
            surveyRepository.i(serverId, surveysToDelete[i])
        }

        // The string is read again after the deletion step, so the file is rewritten from the
        // current state of cFaceServer.
        val xmlFromDb = cFaceServer.string
        file = File(directory, "ServerSettings.xml")
        if (file.exists()) {
            file.delete()
            file = File(directory, "ServerSettings.xml")
        }
        try {
            val output = FileOutputStream(file, true)
            OutputStreamWriter(output).run {
                write(xmlFromDb)
                close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        true
    } catch (e: Throwable) {
        Result.failure<Boolean>(e)
        false
    }

    /**
     * Observable only notifies when setChanged was called first, so these two calls must stay in
     * this order.
     */
    private fun broadcastChange() {
        setChanged()
        notifyObservers()
    }

    private fun uploadFileToS3(
        bucketName: String,
        file: File,
        fileName: String,
        s3: AmazonS3,
        questionId: Int,
        questionnaireImport: QuestionnaireImport
    ) {
        // This drops everything up to and including the first '/'. For example, "surveys/a.jpg"
        // becomes "a.jpg". With no '/', indexOf gives -1 and the whole name is kept.
        val keyName = fileName.substring(fileName.indexOf('/') + 1)
        val result = s3.putObject(
            PutObjectRequest(bucketName, keyName, file)
        )
        if (result != null) {
            val presignedURLKeyName = fileName.substring(fileName.indexOf('/') + 1)
            val urlS3 = s3.generatePresignedUrl(GeneratePresignedUrlRequest(bucketName, presignedURLKeyName)).toString()
            if (TextUtils.isEmpty(urlS3)) return
            val split = urlS3.split("\\?")
            if (split.isEmpty()) return
            questionnaireImport.setUploadedFile(split[0], questionId)
            // The local file is deleted only after its URL is recorded. The early returns above
            // leave it in place.
            file.delete()
        }
    }

    private suspend fun refreshSurvey(
        context: WeakReference<Context>,
        survey: Survey,
        token: String
    ): ApiError? {
        if (survey.server == null) return ApiError(
            "Survey data error.",
            "Something went wrong when trying to access the survey data."
        )
        val serverName = survey.server?.name
        val title = String.format("Server : %s", serverName)

        val cFaceServer = CFaceServer(context, survey.server)
        val error = ApiError()
        val xmlBuilder = StringBuilder()

        val result = http.h(
            cFaceServer.server,
            token,
            survey.surveyId,
            error,
            xmlBuilder
        )
        // The message filled in by the request takes priority over the generic "Cannot read
        // survey" one.
        if (!TextUtils.isEmpty(error.content)) return ApiError(title, error.content)
        if (!result) return ApiError(title, "Cannot read survey")

        val xml = xmlBuilder.toString()
        val directory = FileUtils.getSurveyStoragePath(context, survey.server, survey.surveyId)
            ?: return ApiError(title, "Something went wrong when trying to build the survey storage path.")
        val surveyDir = File(directory)
        if (!surveyDir.exists()) {
            // mkdir creates only the last directory level.
            surveyDir.mkdir()
        }
        var file = File(surveyDir, "Survey.xml")
        if (file.exists()) {
            file.delete()
            file = File(surveyDir, "Survey.xml")
        }
        FileUtils.writeToFile(file, xml)
        // Null means the survey was read and written successfully.
        return null
    }
}
