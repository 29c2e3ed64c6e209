package app.server

import android.content.Context
import app.error.ApiError
import app.logging.Logger
import app.logging.ThemeProvider
import app.questionnaire.QuestionnaireStore
import app.repository.Database
import app.repository.HttpClient
import app.repository.RealmRepository
import app.repository.SettingsRepository
import app.resources.StringResources
import app.config.SurveyServiceConfig
import app.util.LocationHolder
import app.util.ResourcePathResolver
import com.bratenix.sdk.core.entities.Resource
import com.bratenix.sdk.core.entities.Survey
import com.bratenix.sdk.core.misc.QuestionnaireImport
import com.bratenix.sdk.core.utils.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.URL
import java.util.Observable

class ServerSettings : Observable() {

    interface ProgressCallback {
        fun onProgress(progress: Int, max: Int)
    }

    enum class RefreshType {
        RefreshTypeSurveyDefinition,
        RefreshTypeResources
    }

    private var isRefreshing = false
    private var cancelled = false
    private lateinit var surveyRepository: Database
    private lateinit var resourceRepository: QuestionnaireStore
    private lateinit var configStore: Logger
    private lateinit var http: HttpClient
    private lateinit var accountApi: RealmRepository
    private lateinit var delayer: SettingsRepository
    private lateinit var locationProvider: LocationHolder
    private lateinit var settingsStore: SurveyServiceConfig
    private lateinit var eventBus: ThemeProvider

    /**
     * Download the resource files of a given survey that are new, changed or missing locally.
     */

    private suspend fun refreshSurveyResources(
        context: WeakReference<Context>,
        survey: Survey,
        serverURL: String,
        authenticationToken: String,
        progressUpdate: ProgressCallback
    ): ApiError? {
        // The server parameter cannot be null.
        if (survey.server == null) {
            return ApiError(
                context.get()?.getString(StringResources.errorTitle) ?: "",
                context.get()?.getString(StringResources.surveyNotAvailable) ?: ""
            )
        }

        // Get the folderPath of the survey.
        val folderPath = FileUtils.getSurveyStoragePath(context, survey.server, survey.surveyId)
            ?: return ApiError(
                context.get()?.getString(StringResources.errorTitle) ?: "",
                "refreshSurveyResources(): Something went wrong when trying to build the survey storage path."
            )
        val surveyFolder = File(folderPath)

        // Check if the file exists
        val surveyFile = File(surveyFolder, "Survey.xml")
        // Survey.xml is required to rebuild the resource list, so without it the survey is
        // reported unavailable.
        if (!surveyFile.exists()) {
            return ApiError(
                context.get()?.getString(StringResources.errorTitle) ?: "",
                context.get()?.getString(StringResources.surveyNotAvailable) ?: ""
            )
        }

        // Read the file
        val questionnaire = FileUtils.readFileToString(surveyFile)

        // Existing resources remain unavailable if they don't get updated or removed
        surveyRepository.setResourcesAvailable(survey.serverId, survey.surveyId.toLong(), false)

        // Parallel lists filled by getResourcesList; the same index describes the same resource in
        // all three.
        val createUuids = ArrayList<Long>()
        val createNames = ArrayList<String>()
        val createCheckSums = ArrayList<Long>()

        val questionnaireResources = surveyRepository.getResources(survey.serverId, survey.surveyId.toLong())
        // A null return means no error. Resources stay marked unavailable from the step above.
        if (questionnaireResources == null || questionnaireResources.isEmpty()) {
            // Nothing to do
            return null
        }

        // Reset each existing resource
        for (resource in questionnaireResources) {
            surveyRepository.resetResource(resource)
        }

        // Start the progress at 0
        progressUpdate.onProgress(0, questionnaireResources.size)

        // The first stored resource decides the folder name used for every resource of the survey.
        val folderName = ResourcePathResolver.surveyFolder(questionnaireResources[0])
            ?: return ApiError(
                context.get()?.getString(StringResources.errorTitle) ?: "",
                context.get()?.getString(StringResources.resourceFolderUnavailable) ?: ""
            )

        // Fetch the folder where the resources are located for the specified survey.
        val resourcesFolder = ResourcePathResolver.resourceFolder(questionnaireResources[0])
        if (resourcesFolder != null) {
            val resources = File(resourcesFolder)
            if (!resources.exists()) {
                // mkdir creates only the last level, so the parent folder must already exist. A
                // null resourcesFolder skips this check entirely.
                if (!resources.mkdir()) {
                    return ApiError(
                        context.get()?.getString(StringResources.errorTitle) ?: "",
                        context.get()?.getString(StringResources.resourceFolderUnavailable) ?: ""
                    )
                }
            }
        }

        val questionnaireImport = QuestionnaireImport(
            context,
            resourceRepository,
            locationProvider.getLocation()
        )
        // survey.server was checked non-null at the start, so the safe call passes its folderName.
        questionnaireImport.fromXML(questionnaire, survey.surveyId, survey.server?.folderName, folderName)
        questionnaireImport.getResourcesList(createUuids, createNames, createCheckSums)

        // Iterate all the resources and download them if necessary
        val resourceCount = createUuids.size
        // Progress uses the stored resource count as max, not resourceCount, and reports i before
        // increment. With 3 stored resources, the last call is (2, 3) after the third item.
        for (i in 0 until resourceCount) {
            var resource: Resource? = null
            var isNew = false
            var checkSumChanged = false

            // Create new resources if they do not yet exist
            var r = surveyRepository.getResource(survey.serverId, survey.surveyId.toLong(), createUuids[i])
            if (r != null) {
                // An existing record is downloaded again only if its checksum changed or its file
                // is missing.
                checkSumChanged = isChecksumChanged(r, createCheckSums[i])
            } else {
                surveyRepository.createResource(
                    createCheckSums[i],
                    createNames[i],
                    surveyFolder.path + File.separator + folderName + File.separator + createNames[i],
                    createUuids[i], survey.serverId, survey.surveyId.toLong()
                )

                // Fetch the created resource
                r = surveyRepository.getResource(survey.serverId, survey.surveyId.toLong(), createUuids[i])
                // A freshly created record always forces a download.
                isNew = true
            }
            resource = r

            // The resource does not yet exist locally
            val fileMissing = resource?.let { File(it.path).exists() }?.not() ?: true

            // Any other failure while downloading is ignored
            runCatching {
                if (checkSumChanged || isNew || fileMissing) {
                    try {
                        // Build the URL from which the resource will be fetched.
                        val url = String.format(
                            "%s/NotSoap/GetSurveyResourceStream?token=%s&surveyID=%d&resourceID=%d",
                            serverURL, authenticationToken, survey.surveyId, createUuids[i]
                        )

                        val resourceDir = File(folderPath, folderName)
                        val localFile = File(folderPath, "$folderName${File.separator}${createNames[i]}")
                        // Names come from the questionnaire XML, so a name like "../x" could point
                        // elsewhere. The IOException is caught below, so that resource is skipped
                        // and the loop goes on.
                        if (!isInsideFolder(resourceDir, localFile)) {
                            throw IOException("Resource name resolves outside of the resource folder: ${createNames[i]}")
                        }

                        val uri = URL(url)
                        // The stream is opened before the old file is deleted. A failed connection
                        // throws here and leaves the previous file in place.
                        val stream = uri.openStream()
                        // If we're replacing the resource, make sure it doesn't exist already
                        resourceDir.mkdirs()
                        if (localFile.exists()) {
                            localFile.delete()
                        }

                        val fileOutputStream = FileOutputStream(localFile)
                        try {
                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            val buffer = ByteArray(1024)
                            var read: Int
                            while (stream.read(buffer, 0, buffer.size).also { read = it } >= 0) {
                                fileOutputStream.write(buffer, 0, read)
                            }
                        } finally {
                            // Both streams close even if a write fails, but a partly written file
                            // stays on disk.
                            stream.close()
                            fileOutputStream.close()
                        }

                        // Update the database if necessary
                        resource?.let {
                            // Records the new checksum and path only after the whole file was
                            // written.
                            surveyRepository.updateResource(
                                createCheckSums[i],
                                createNames[i],
                                surveyFolder.path + File.separator + folderName + File.separator + createNames[i],
                                createUuids[i],
                                null,
                                it
                            )
                        }
                    } catch (e: IOException) {
                        // The error is only printed; the loop moves on to the next resource.
                        e.printStackTrace()
                    }
                }
            }

            // Resource is now available
            resource?.let { surveyRepository.updateResource(null, null, null, null, true, it) }

            // Report the progress
            progressUpdate.onProgress(i, questionnaireResources.size)
        }

        return null
    }

    /**
     * True only when file resolves strictly below folder.
     */
    private fun isInsideFolder(folder: File, file: File): Boolean {
        val basePath = folder.canonicalPath
        val filePath = file.canonicalPath
        // Canonical paths resolve ".." and symlinks before comparing. Adding the separator stops a
        // sibling such as "res2" from matching "res", and the folder itself never counts as
        // inside.
        return filePath.startsWith(basePath + File.separator)
    }
}
