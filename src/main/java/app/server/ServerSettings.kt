/*
 * Synchronizes surveys and interviews between the device and each stored server, and lets
 * observers know when a sync starts or ends. syncAllServers hands each server to syncWithServer.
 * syncWithServer picks HTTP or HTTPS, reads the server version, logs in, uploads pending interview
 * files (with their attachments over S3 or FTPS), then reconciles the local survey list. That last
 * step rewrites Survey.xml and downloads resources for every outdated survey. forceRefresh handles
 * one survey, re-downloading either its definition or its resource files. The isRefreshing flag is
 * shared by all these paths, while the cancelled flag is only set and read from outside.
 */
package app.server

import android.content.Context
import android.text.TextUtils
import app.R
import app.asynctask2.RemoveAssetsTask
import app.config.SurveyServiceConfig
import app.repository.Database
import app.domain.HttpClient
import app.domain.RealmRepository
import app.repository.SettingsRepository
import app.error.ApiError
import app.logging.Logger
import app.logging.ThemeProvider
import app.domain.db.DefaultInterviewRepository
import app.util.LocationHolder
import com.amazonaws.AmazonServiceException
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.bratenix.sdk.core.entities.Resource
import com.bratenix.sdk.core.misc.QuestionnaireImport
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.net.InetAddress
import java.util.Observable
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import com.amazonaws.services.s3.AmazonS3
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest
import com.amazonaws.services.s3.model.PutObjectRequest
import com.bratenix.sdk.core.entities.Survey
import com.bratenix.sdk.core.utils.FileUtils
import com.bratenix.sdk.cpp.modelsCpp.CFaceServer
import app.util.ResourcePathResolver
import app.eventbus.EventBus
import app.events.ResultEvent
import app.event2.ServerRequest
import app.util.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import server.config.Protocol
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.URL
import java.util.ArrayList
import java.util.Date
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPSClient

// Manages the settings of a server and the surveys stored for it; observers are notified of changes.
class ServerSettings(db: Database, dbBratenixSdk: DefaultInterviewRepository, log: Logger, http: HttpClient,
                     realm: RealmRepository, settings: SettingsRepository, removeAssetsAsyncTask: RemoveAssetsTask,
                     geoLocation: LocationHolder, bratenixServiceConstants: SurveyServiceConfig, telemetryUI: ThemeProvider) : Observable() {
    /**
     * Local store for servers, surveys, resource rows and interviews; every database read and
     * write in the sync paths goes through it.
     */
    private val surveyRepository: Database = db
    /**
     * Only handed to QuestionnaireImport; this class never calls it directly.
     */
    private val resourceRepository: DefaultInterviewRepository = dbBratenixSdk
    /**
     * Assigned from the non-null constructor argument; the upload code dereferences it with !!.
     */
    private val mLog: Logger? = log
    private val http: HttpClient = http
    private val realm: RealmRepository = realm
    private val settings: SettingsRepository = settings
    private val removeAssetsTask: RemoveAssetsTask = removeAssetsAsyncTask
    private val locationProvider: LocationHolder = geoLocation
    private val serviceConfig: SurveyServiceConfig = bratenixServiceConstants
    private val telemetryUI: ThemeProvider = telemetryUI
    /**
     * True while a sync or forced refresh runs; syncWithServer and syncAllServers announce changes
     * through broadcastChange, while forceRefresh changes it without notifying observers.
     */
    private var isRefreshing = false
    /**
     * Written only by setInProgress and the isForceSync setter and read back by isSyncBlocked and
     * isForceSync; none of the sync code here reads it.
     */
    private var cancelled = false

    val isSyncing: Boolean
        get() = isRefreshing

    /**
     * Same backing flag as setInProgress and isSyncBlocked, so a write through either path is
     * visible through the other.
     */
    var isForceSync: Boolean
        get() = cancelled
        set(value) { cancelled = value }

    /**
     * Called by refreshSurveyResources with (0, n) first, where n is the number of stored resource
     * rows, then once per definition resource with its zero-based index; for three resources and
     * three rows the calls are (0,3), (0,3), (1,3), (2,3).
     */
    fun interface ProgressCallback {
        fun onProgress(completed: Int, total: Int)
    }

    /**
     * Chooses the forceRefresh branch: the definition branch only re-downloads Survey.xml, while
     * the resources branch re-reads the existing Survey.xml and downloads its files.
     */
    enum class RefreshType {
        RefreshTypeSurveyDefinition, RefreshTypeResources;

    }

    /**
     * Linear scan that returns the first matching position or -1; for ids [7, 9, 7] and id 7 it
     * returns 0. A null list throws because of !!.
     */
    private fun indexOfId(ids: ArrayList<Long>?, id: Long): Int {
        val size = ids!!.size
        for (i in 0 until size) if (ids[i] == id) return i
        return -1
    }

    /**
     * Walks parallel lists by the index of ids, so every list must be at least as long as ids.
     * Type 1 uploads to S3 and type 2 over FTPS; other types are skipped. The FTPS branch reuses
     * the awsIdentityPoolId and awsS3BucketKey entries as user name and password. Only an
     * AmazonServiceException returns false; FTP failures are logged and the loop moves on to the
     * next file.
     */
    private fun uploadFiles(context: WeakReference<Context>?, ids: List<Int>?, paths: List<String?>?, types: List<Int?>?,
                            FTPFilesURLServer: List<String?>?, awsIdentityPoolId: List<String?>?, awsS3BucketKey: List<String?>?,
                            ports: List<Int?>?, s3FileUploader: QuestionnaireImport, err: ApiError): Boolean {
        var i = 0
        val size = ids!!.size
        while (i < size) {
            // A null type entry throws here, outside any handler, and ends the upload with an
            // exception.
            val type = types!![i]!!
            val id = ids[i]
            val path = paths!![i]
            when (type) {
                // S3 branch: a local file that no longer exists is skipped without error and
                // counts as success.
                1 ->             // S3
                {
                    val file = File(path)
                    val identityPoolId = awsIdentityPoolId!![i]
                    val bucketKey = awsS3BucketKey!![i]
                    val regions = Regions.EU_WEST_1
                    // A new Cognito provider and client are built for every file, so each entry
                    // can use its own identity pool; the region is fixed.
                    val credentialsProvider = CognitoCredentialsProvider(identityPoolId, regions)
                    val s3 = AmazonS3Client(credentialsProvider, Region.getRegion(regions))
                    if (file.exists()) {
                        try {
                            uploadFileToS3(bucketKey!!, file, path!!, s3, id, s3FileUploader)
                        } catch (anEx: AmazonServiceException) {
                            // The title is always set, but the content only when the context is
                            // still alive; returning false here leaves every later file in the
                            // lists unsent.
                            err.setTitle("Error")
                            val ctx = context!!.get()
                            if (ctx != null) {
                                mLog!!.error("Amazon s3 upload", ctx.getString(R.string.error_amazon_s3), anEx)
                                err.setContent(ctx.getString(R.string.error_amazon_s3))
                            }
                            anEx.printStackTrace()
                            return false
                        }
                    }
                }
                2 ->             // FTP
                {
                    // runCatching also swallows any Throwable the inner handlers let through, so
                    // an FTP problem never stops the loop or the caller.
                    runCatching {
                        // The "true" flag selects implicit mode: TLS is negotiated as soon as the
                        // socket connects, rather than after an AUTH command.
                        val ftpClient = FTPSClient("TLS", true)
                        try {
                            // The server certificate is checked against the platform's default
                            // trust store, as built by defaultTrustManager.
                            ftpClient.setTrustManager(defaultTrustManager())
                            val keyManagerFactory = KeyManagerFactory
                                    .getInstance(KeyManagerFactory.getDefaultAlgorithm())
                            // Initialized with no key store and no password; only the first
                            // resulting key manager is passed to the client.
                            keyManagerFactory.init(null, null)
                            ftpClient.setKeyManager(keyManagerFactory.keyManagers[0])
                            // 1 MiB transfer buffer; the connect timeout and, after connecting,
                            // the socket timeout are both 100000 ms.
                            val buffSize = 1048576
                            ftpClient.setBufferSize(buffSize)
                            ftpClient.setConnectTimeout(100000)


                            // Get the rootFolder from ftpServerUrl
                            val ftpServerUrl = FTPFilesURLServer!![i]
                            // The entry holds a host with an optional path and no scheme:
                            // "files.example.org/in/box" splits into host "files.example.org" and
                            // root folder "/in/box", while a bare "files.example.org" leaves the
                            // root folder empty.
                            var ftpHostname = ftpServerUrl
                            var ftpRootFolder = "/"
                            // When the URL entry is null or empty, a fixed fallback address is
                            // used, so the split below always runs.
                            if (TextUtils.isEmpty(ftpHostname)) {
                                // fallback host when no server URL is set
                                ftpHostname = "203.0.113.10"
                            }
                            if (!TextUtils.isEmpty(ftpHostname)) {
                                val decomposedUrl: Array<String> = ftpHostname!!.split("/").toTypedArray()
                                // split always returns at least one element, so this branch always
                                // runs. replace removes every occurrence of the host text from the
                                // string, not only the leading one.
                                if (decomposedUrl.size > 0) {
                                    ftpRootFolder = ftpHostname.replace(decomposedUrl[0], "")
                                    ftpHostname = decomposedUrl[0]
                                }
                            }
                            // The port comes from the matching ports entry; a null entry throws,
                            // and the catch below logs it.
                            ftpClient.connect(InetAddress.getByName(ftpHostname), ports!![i]!!)
                            ftpClient.setSoTimeout(100000)
                            // A refused login skips the file without any error, so it is not
                            // recorded as uploaded.
                            if (ftpClient.login(awsIdentityPoolId!![i], awsS3BucketKey!![i])) {
                                // PBSZ 0 followed by PROT P requests a protected data channel; the
                                // server expects these before any transfer in FTPS.
                                ftpClient.execPBSZ(0L)
                                ftpClient.execPROT("P")
                                ftpClient.changeWorkingDirectory(ftpRootFolder)
                                // Only a reply starting with 250 after the directory change lets
                                // the upload go ahead; any other reply silently skips the file.
                                val reply: String = ftpClient.getReplyString()
                                if (reply.startsWith("250")) {
                                    // Binary type and passive mode are set before storing, so the
                                    // file bytes are not altered and the data connection is opened
                                    // by the client.
                                    ftpClient.setFileType(FTP.BINARY_FILE_TYPE)
                                    ftpClient.enterLocalPassiveMode()
                                    val buffIn: BufferedInputStream = BufferedInputStream(FileInputStream(path))
                                    // The remote name is the last path segment; a path without '/'
                                    // is used whole, because lastIndexOf returns -1 and the
                                    // substring starts at 0.
                                    val filename = path!!.substring(path.lastIndexOf('/') + 1)
                                    try {
                                        val success = ftpClient.storeFile(filename, buffIn)
                                        if (success) {
                                            // The file name is recorded against entry id only
                                            // after a successful store; the S3 branch records the
                                            // object URL instead.
                                            s3FileUploader.setUploadedFile(filename, id)
                                        }
                                    } finally {
                                        buffIn.close()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            mLog!!.error("FTP", "Failed", e)
                            e.printStackTrace()
                        } finally {
                            // logout and disconnect each have their own handler, so a failed
                            // logout (for example after a failed connect) still lets disconnect
                            // run.
                            try {
                                ftpClient.logout()
                            } catch (e: Exception) {
                                mLog!!.error("FTP", "Failed", e)
                                e.printStackTrace()
                            }
                            try {
                                ftpClient.disconnect()
                            } catch (e: Exception) {
                                mLog!!.error("FTP", "Failed", e)
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            i++
        }
        // Reached when every S3 entry either uploaded or was skipped; FTP outcomes do not affect
        // this value.
        return true
    }

    /**
     * Builds the platform default trust manager factory from the system key store (the null
     * KeyStore argument) and returns its first X509 manager; first() throws if none is present.
     */
    private fun defaultTrustManager(): X509TrustManager {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        return trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    /**
     * Null counts as unchanged, so callers must treat a missing or newly inserted resource as a
     * separate case.
     */
    private fun isChecksumChanged(localResource: Resource?, checksum: Long): Boolean {
        return localResource != null && localResource.checksum != checksum
    }

    /*
     * Parcourt les questionnaires du serveur : retire de toDel ceux qui existent encore,
     * puis met à jour le XML et les ressources de ceux qui ne sont plus à jour.
     */
    private suspend fun identifySurveysForDeletion(weakReference: WeakReference<Context>, toDel: ArrayList<Long>, ids: LongArray,
                                                   token: String, res: ApiError, errTitle: String,
                                                   serviceUrl: String, faceServer: CFaceServer, xml: StringBuilder): Boolean {
        // toDel enters holding every survey id stored locally; each id the server still lists is
        // removed, so what remains is what the caller deletes. A failed download or storage path
        // returns false and leaves later surveys unprocessed.
        var i = 0
        while (i < ids.size) {
            val id = ids[i]
            val currSurvey = faceServer.getAdrSurvey(id)
            // remove takes the Long element here, not an index, and drops only its first
            // occurrence.
            if (indexOfId(toDel, id) >= 0) {
                toDel.remove(id)
            }

            // Captured at the start of the iteration and saved with the survey at its end, whether
            // or not the definition was refreshed.
            val ccaQuota = currSurvey.GetCcaQuota()

            //si le checksum de la qes n'est pas le même on télécharge le xml de la qes
            if (!currSurvey.IsQESUptoDate()) {
                // The builder is shared with the caller and still holds the survey list XML, so it
                // is emptied before getSurvey appends the definition.
                xml.clear()
                if (!http.getSurvey(faceServer.getServer(), token, id, res, xml)) {
                    res.setTitle(errTitle)
                    res.setContent("Cannot read survey")
                    return false
                }
                val rem = xml.toString()
                // Returns false without setting an error title or content, unlike the download
                // failure above.
                val surveyFolder = FileUtils.getSurveyStoragePath(weakReference, faceServer.getServer(), id)
                        ?: return false

                val folder = File(surveyFolder)
                //Si le dossier n'existe pas on le créé
                folder.mkdir()
                // The old file is deleted and the File rebuilt, so the append-mode writer below
                // starts from an empty file.
                var f = File(folder, "Survey.xml")
                if (f.exists()) {
                    f.delete()
                    f = File(folder, "Survey.xml")
                }
                runCatching {
                    try {
                        // A write failure is only printed; the import below still works from the
                        // XML held in memory.
                        val writer = OutputStreamWriter(FileOutputStream(f, true))
                        writer.write(rem)
                        writer.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                // Les ressources sont rangées dans un sous-dossier nommé d'après l'horodatage de l'import
                val serverId = faceServer.getServer().id
                // Zero means no resource folder has been recorded yet for this server and survey.
                val oldResFolder = settings.getResFolderName(serverId, id)
                // Seconds since the epoch: an import at 1,700,000,000,123 ms gets the folder name
                // "1700000000".
                val resFolder = Date().time / 1000
                val resDir = File(folder, resFolder.toString())
                // A new survey gets an empty folder. For an existing survey, the previous folder
                // is renamed, so files already on disk keep their place and only changed ones are
                // fetched; the result of renameTo is not checked.
                if (oldResFolder == 0L) {
                    resDir.mkdir()
                } else {
                    File(folder, oldResFolder.toString()).renameTo(resDir)
                }
                // Saved before the import, so sendAllInterviewsForServer later loads the
                // definition with the same folder name.
                settings.saveResFolderName(serverId, id, resFolder)

                //Importer le xml dans la base de données
                val questionnaire = QuestionnaireImport(weakReference, resourceRepository, locationProvider.location)
                questionnaire.fromXML(rem, id, faceServer.getServer().getFolderName(), resFolder.toString())
                // Every row is marked unused. The loop below marks each resource of the new
                // definition used again, and the rest stay unused.
                surveyRepository.setResourcesUsed(faceServer.getServer().id, id, false)
                // The folder was renamed above: resources the new definition drops are pointed at it
                // too, so RemoveAssetsTask deletes their files with their rows.
                surveyRepository.getResources(serverId, id).forEach {
                    surveyRepository.updateResource(null, null, folder.path + File.separator + resFolder + File.separator + it.name, null, null, it)
                }

                //On récupère la liste des ressources
                val resourceIds = ArrayList<Long>()
                val paths = ArrayList<String>()
                val checksums = ArrayList<Long>()
                // Fills three parallel lists in which the same index describes the same resource.
                questionnaire.getResourcesList(resourceIds, paths, checksums)
                var counter = 0
                while (counter < resourceIds.size) {
                    val resourceId = resourceIds[counter]
                    var resource: Resource? = surveyRepository.getResource(faceServer.getServer().id, id, resourceId)
                    var changed = false
                    var isNew = false
                    if (resource == null) {
                        // A new row is inserted with its path directly under the survey folder;
                        // the update just below moves that path into the timestamp folder.
                        surveyRepository.insertResource(checksums[counter], paths[counter],
                                folder.path + File.separator + paths[counter], resourceId, faceServer.getServer().id, id)
                        resource = surveyRepository.getResource(faceServer.getServer().id, id, resourceId)
                        isNew = true
                    }
                    // Every listed resource, old or new, is re-pointed into the current timestamp
                    // folder before any download.
                    if (resource != null) {
                        surveyRepository.updateResource(null, null,
                                folder.path + File.separator + resFolder + File.separator + paths[counter], null, null, resource)
                    }
                    // Existing rows are compared by checksum; new rows are always downloaded.
                    if (!isNew) {
                        changed = isChecksumChanged(resource, checksums[counter])
                    }

                    // Téléchargement de la ressource si elle est nouvelle ou modifiée
                    if (changed || isNew) {
                        // The base URL comes from fetchServerSettings. The token and both ids go
                        // into the query string, with %d formatting the Long ids.
                        val url = String.format("%s/NotSoap/GetSurveyResourceStream?token=%s&surveyID=%d&resourceID=%d",
                                serviceUrl, token, id, resourceId)
                        runCatching {
                            try {
                                val name = paths[counter]
                                val resBaseDir = File(folder, resFolder.toString())
                                resBaseDir.mkdirs()
                                var file = File(folder, "$resFolder${File.separator}$name")
                                // A name such as "../x" resolves outside the timestamp folder and
                                // is rejected; the IOException is caught below, so the resource is
                                // not downloaded but is still marked used.
                                if (!isInsideFolder(resBaseDir, file)) {
                                    throw IOException("Invalid resource path: $name")
                                }
                                // The stream is opened before the old file is deleted, so a
                                // connection failure leaves the previous copy on disk.
                                val input = URL(url).openStream()
                                if (file.exists()) {
                                    file.delete()
                                    file = File(folder, "$resFolder${File.separator}$name")
                                }
                                val output = FileOutputStream(file)
                                try {
                                    // Copies in 1 KB chunks until read returns a negative count at
                                    // end of stream; both streams are closed even if a write
                                    // fails.
                                    val buffer = ByteArray(1024)
                                    while (true) {
                                        val read = input.read(buffer, 0, 1024)
                                        if (read < 0) break
                                        output.write(buffer, 0, read)
                                    }
                                } finally {
                                    input.close()
                                    output.close()
                                }
                                // For a changed resource, the new checksum is stored only after
                                // the copy completes. A failed download therefore keeps the old
                                // checksum, and the comparison flags it again on the next refresh.
                                if (resource != null) {
                                    surveyRepository.updateResource(checksums[counter], paths[counter],
                                            folder.path + File.separator + resFolder + File.separator + paths[counter],
                                            resourceId, null, resource)
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Marked used even when the download failed, so RemoveAssetsTask does not
                    // treat it as dropped.
                    if (resource != null) {
                        surveyRepository.updateResource(null, null, null, null, true, resource)
                    }
                    counter += 1
                }
                // Only set once every resource of the definition has been processed.
                currSurvey.SetQESUptoDate(true)
                currSurvey.SetLastRevision()
            }
            // Every survey the server lists is saved, refreshed or not, with the quota read at the
            // start of the iteration.
            surveyRepository.saveSurvey(currSurvey.name, currSurvey.surveyId.toInt(), faceServer.getServer().id, ccaQuota)
            i += 1
        }
        return true
    }

    /**
     * The trailing separator keeps a sibling such as "res2" from matching base "res", and the base
     * itself does not count as inside. canonicalPath resolves ".." and can throw IOException.
     */
    private fun isInsideFolder(base: File, file: File): Boolean {
        val basePath = base.canonicalPath + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    /**
     * Formats the endpoint template with the server address and appends the result to serviceUrl,
     * then logs in and fills token. Both builders are appended to, so callers pass fresh ones. The
     * URL is appended even when login fails.
     */
    private suspend fun fetchServerSettings(
        server: CFaceServer,
        token: StringBuilder,
        serviceUrl: StringBuilder,
        error: ApiError
    ): Boolean {
        val url = serviceConfig.endpointUrl
        val serverUrl = server.server.ipAddress
        val fetchSettingsUrl = url.format(serverUrl)
        serviceUrl.append(fetchSettingsUrl)
        return http.loginByName(server.server, token, error)
    }

    /**
     * Fetches the survey list XML and loads it into cFaceServer, then writes ServerSettings.xml.
     * It refreshes outdated surveys, deletes local surveys the server no longer lists, and writes
     * ServerSettings.xml again. Any Throwable is turned into false without touching error.
     */
    private suspend fun manageSurveysWithServer(
        context: WeakReference<Context>,
        cFaceServer: CFaceServer,
        token: String,
        serviceUrl: String,
        error: ApiError
    ): Boolean { return try {
        val serverName = cFaceServer.server.name
        val errTitle = "Server : $serverName"
        val xmlBuilder = StringBuilder()
        val directory = FileUtils.getServerStoragePath(context, cFaceServer.server)

        // Set before the request so any error the HTTP layer fills in carries the server title.
        error.title = errTitle
        if (!http.getAgentFaceSurveys(
                cFaceServer.server, token, error, xmlBuilder
            )
        ) {
            error.title = errTitle
            error.content = "Cannot get the list of surveys (1)"
            return false
        }

        // setString returns false when the list XML cannot be parsed; nothing is written or
        // deleted in that case.
        val fromServer = cFaceServer.setString(xmlBuilder.toString())
        if (!fromServer) {
            error.title = errTitle
            error.content = "Invalid XML getting the list of surveys"
            return false
        }

        val xmlFromServer = cFaceServer.string
        // Deleted and rebuilt so the append-mode stream below starts from an empty file; write
        // failures are only printed.
        var file = File(directory, "ServerSettings.xml")
        if (file.exists()) {
            file.delete()
            file = File(directory, "ServerSettings.xml")
        }
        try {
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

        // A null result is only reported by printing a stack trace; the sync goes on as if no
        // surveys were stored, so nothing is deleted.
        val fromDb = surveyRepository.getSurveysByServer(serverId)
        if (fromDb == null) {
            val e = Exception("No surveys were found to manage. Need to add surveys for the selected server.")
            e.printStackTrace()
        }

        val surveysToDelete = ArrayList<Long>()
        fromDb?.forEach {
            surveysToDelete.add(it.surveyId.toLong())
        }
        // The shared builder is reused for each survey definition, so after this call it no longer
        // holds the list XML.
        if (!identifySurveysForDeletion(
                context,
                surveysToDelete,
                surveys,
                token,
                error,
                errTitle,
                serviceUrl,
                cFaceServer,
                xmlBuilder
            )
        ) return false

        // Whatever ids remain were stored locally but are absent from the server list; each one is
        // deleted.
        surveysToDelete.indices.forEach { i ->
            surveyRepository.deleteSurvey(serverId, surveysToDelete[i])
        }

        // Rewritten from cFaceServer.string after the per-survey updates, so the file reflects the
        // state after the loop rather than only the raw server reply.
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
    } }

    /**
     * notifyObservers does nothing unless setChanged was called first; observers receive a null
     * argument.
     */
    private fun broadcastChange() {
        setChanged()
        notifyObservers()
    }

    /**
     * Uploads the file, then asks for a presigned URL of the same key and records only the part
     * before '?'. The local file is deleted only after that URL is recorded.
     * AmazonServiceException propagates to uploadFiles.
     */
    private fun uploadFileToS3(
        bucketName: String,
        file: File,
        fileName: String,
        s3: AmazonS3,
        questionId: Int,
        questionnaireImport: QuestionnaireImport
    ) {
        // The key drops everything up to and including the first '/': "media/photo.jpg" becomes
        // "photo.jpg", and "/data/x.jpg" becomes "data/x.jpg".
        val keyName = fileName.substring(fileName.indexOf('/') + 1)
        val result = s3.putObject(
            PutObjectRequest(bucketName, keyName, file)
        )
        if (result != null) {
            val presignedURLKeyName = fileName.substring(fileName.indexOf('/') + 1)
            val urlS3 = s3.generatePresignedUrl(GeneratePresignedUrlRequest(bucketName, presignedURLKeyName)).toString()
            if (TextUtils.isEmpty(urlS3)) return
            // split always returns at least one element, so split[0] is the URL without its query
            // string.
            val split = urlS3.split("?")
            if (split.isEmpty()) return
            questionnaireImport.setUploadedFile(split[0], questionId)
            file.delete()
        }
    }

    /**
     * Downloads one survey definition and overwrites its Survey.xml; it returns null on success
     * and an ApiError otherwise. Resource rows and files are not touched.
     */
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

        val result = http.getSurvey(
            cFaceServer.server,
            token,
            survey.surveyId.toLong(),
            error,
            xmlBuilder
        )
        // Error content filled in by the HTTP layer takes precedence over the boolean result.
        if (!TextUtils.isEmpty(error.content)) return ApiError(title, error.content)
        if (!result) return ApiError(title, "Cannot read survey")

        val xml = xmlBuilder.toString()
        val directory = FileUtils.getSurveyStoragePath(context, survey.server, survey.surveyId.toLong())
            ?: return ApiError(title, "Something went wrong when trying to build the survey storage path.")
        val surveyDir = File(directory)
        if (!surveyDir.exists()) {
            // mkdir creates only the last level, so the parent folders must already exist.
            surveyDir.mkdir()
        }
        var file = File(surveyDir, "Survey.xml")
        if (file.exists()) {
            file.delete()
            file = File(surveyDir, "Survey.xml")
        }
        FileUtils.writeToFile(file, xml)
        return null
    }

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
                context.get()?.getString(R.string.error) ?: "",
                context.get()?.getString(R.string.survey_file_not_found) ?: ""
            )
        }

        // Get the folderPath of the survey.
        val folderPath = FileUtils.getSurveyStoragePath(context, survey.server, survey.surveyId.toLong())
            ?: return ApiError(
                context.get()?.getString(R.string.error) ?: "",
                "refreshSurveyResources(): Something went wrong when trying to build the survey storage path."
            )
        // Resources are listed from the Survey.xml already on disk, so a missing definition must
        // be refreshed first.
        val surveyFolder = File(folderPath)

        // Check if the file exists
        val surveyFile = File(surveyFolder, "Survey.xml")
        if (!surveyFile.exists()) {
            return ApiError(
                context.get()?.getString(R.string.error) ?: "",
                context.get()?.getString(R.string.survey_file_not_found) ?: ""
            )
        }

        // Read the file
        val questionnaire = FileUtils.readFileToString(surveyFile)

        // Existing resources remain unavailable if they don't get updated or removed
        surveyRepository.setResourcesUsed(survey.serverId, survey.surveyId.toLong(), false)

        // Filled by getResourcesList as parallel lists: id, file name and checksum at the same
        // index.
        val createUuids = ArrayList<Long>()
        val createNames = ArrayList<String>()
        val createCheckSums = ArrayList<Long>()

        val questionnaireResources = surveyRepository.getResources(survey.serverId, survey.surveyId.toLong())
        // With no stored rows the method returns before any download, leaving every row marked
        // unused; resources new in the definition are not fetched in this case.
        if (questionnaireResources == null || questionnaireResources.isEmpty()) {
            // Nothing to do
            return null
        }

        // Reset each existing resource
        for (resource in questionnaireResources) {
            // Runs before any comparison; the lookups below read rows back from the repository, so
            // the checksum checks see the state resetChecksum leaves behind.
            surveyRepository.resetChecksum(resource)
        }

        // Start the progress at 0
        progressUpdate.onProgress(0, questionnaireResources.size)

        // The folder name of the first stored row is used for every resource of the definition.
        val folderName = ResourcePathResolver.surveyFolder(questionnaireResources[0])
            ?: return ApiError(
                context.get()?.getString(R.string.error) ?: "",
                context.get()?.getString(R.string.cannot_create_resource_folder) ?: ""
            )

        // Fetch the folder where the resources are located for the specified survey.
        val resourcesFolder = ResourcePathResolver.resourceFolder(questionnaireResources[0])
        // When no resource folder can be resolved, nothing is created here; mkdir creates only one
        // level.
        if (resourcesFolder != null) {
            val resources = File(resourcesFolder)
            if (!resources.exists()) {
                if (!resources.mkdir()) {
                    return ApiError(
                        context.get()?.getString(R.string.error) ?: "",
                        context.get()?.getString(R.string.cannot_create_resource_folder) ?: ""
                    )
                }
            }
        }

        val questionnaireImport = QuestionnaireImport(
            context,
            resourceRepository,
            locationProvider.getLocation()
        )
        questionnaireImport.fromXML(questionnaire, survey.surveyId.toLong(), survey.server?.getFolderName(), folderName)
        questionnaireImport.getResourcesList(createUuids, createNames, createCheckSums)

        // Iterate all the resources and download them if necessary
        val resourceCount = createUuids.size
        for (i in 0 until resourceCount) {
            var resource: Resource? = null
            var isNew = false
            var checkSumChanged = false

            // Create new resources if they do not yet exist
            var r = surveyRepository.getResource(survey.serverId, survey.surveyId.toLong(), createUuids[i])
            // An existing row is compared by checksum. A missing row is inserted with the new
            // checksum and path, then read back so it can be updated below.
            if (r != null) {
                checkSumChanged = isChecksumChanged(r, createCheckSums[i])
            } else {
                surveyRepository.insertResource(
                    createCheckSums[i],
                    createNames[i],
                    surveyFolder.path + File.separator + folderName + File.separator + createNames[i],
                    createUuids[i], survey.serverId, survey.surveyId.toLong()
                )

                // Fetch the created resource
                r = surveyRepository.getResource(survey.serverId, survey.surveyId.toLong(), createUuids[i])
                isNew = true
            }
            resource = r

            // The resource does not yet exist locally
            val fileMissing = resource?.let { File(it.path).exists() }?.not() ?: true

            // Any other failure while downloading is ignored
            runCatching {
                // Download rule: an existing row with the same checksum whose file was deleted is
                // still fetched again.
                if (checkSumChanged || isNew || fileMissing) {
                    try {
                        // Build the URL from which the resource will be fetched.
                        val url = String.format(
                            "%s/NotSoap/GetSurveyResourceStream?token=%s&surveyID=%d&resourceID=%d",
                            serverURL, authenticationToken, survey.surveyId, createUuids[i]
                        )

                        val resourceDir = File(folderPath, folderName)
                        val localFile = File(folderPath, "$folderName${File.separator}${createNames[i]}")
                        // Rejects names that resolve outside the resource folder; the IOException
                        // is caught below and the resource is skipped.
                        if (!isInsideFolder(resourceDir, localFile)) {
                            throw IOException("Resource name resolves outside of the resource folder: ${createNames[i]}")
                        }

                        val uri = URL(url)
                        // Opened before the old file is deleted, so a connection failure keeps the
                        // existing copy.
                        val stream = uri.openStream()
                        // If we're replacing the resource, make sure it doesn't exist already
                        resourceDir.mkdirs()
                        if (localFile.exists()) {
                            localFile.delete()
                        }

                        val fileOutputStream = FileOutputStream(localFile)
                        try {
                            val buffer = ByteArray(1024)
                            var read: Int
                            while (stream.read(buffer, 0, buffer.size).also { read = it } >= 0) {
                                fileOutputStream.write(buffer, 0, read)
                            }
                        } finally {
                            stream.close()
                            fileOutputStream.close()
                        }

                        // Update the database if necessary
                        resource?.let {
                            // Stored only after a complete copy, so an interrupted download leaves
                            // the row's previous values.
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
                        e.printStackTrace()
                    }
                }
            }

            // Resource is now available
            resource?.let { surveyRepository.updateResource(null, null, null, null, true, it) }

            // Report the progress
            progressUpdate.onProgress(i, questionnaireResources.size)
        }

        // Download failures never produce an error here; they are printed and the loop continues.
        return null
    }

    /**
     * Replaces the server model on server with the one returned by the version request, even when
     * the request failed, and returns only the success flag.
     */
    private suspend fun setCCAVersion(server: CFaceServer, err: ApiError): Boolean {
        val serviceVersion = http.fetchServerVersion(server.getServer(), err)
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

        // A missing survey row shows a dialog on the main thread before returning false.
        val survey = surveyRepository.getSurvey(serverId, surveyId) ?: run {
            // the survey could not be read
            withContext(Dispatchers.Main) { removeSurveyEntry(context) }
            return false
        }
        // A survey without a server, or without a storage path, fails without any dialog.
        val server = survey.server ?: return false

        val surveyPath = FileUtils.getSurveyStoragePath(context, server, surveyId) ?: return false

        val surveyDir = File(surveyPath)
        if (!surveyDir.exists()) {
            withContext(Dispatchers.Main) { removeSurveyFolder(context) }
            return false
        }

        val surveyFile = File(surveyDir, "Survey.xml")
        if (!surveyFile.exists()) {
            withContext(Dispatchers.Main) { removeSurveyXml(context) }
            return false
        }

        val xmlContent = FileUtils.readFileToString(surveyFile)

        val resourcesIds = ArrayList<Long>()
        val resourcesCodes = ArrayList<String>()
        val resourcesMDC5 = ArrayList<Long>()
        // A null or empty resource list counts as complete.
        val resources: List<Resource> = surveyRepository.getResources(serverId, surveyId) ?: return true

        if (resources.isNotEmpty()) {
            // language holds the folder name of the first stored row and is used for every
            // resource path.
            val language = ResourcePathResolver.surveyFolder(resources[0])

            val importObject =
                QuestionnaireImport(context, resourceRepository, locationProvider.getLocation())
            importObject.fromXML(xmlContent, surveyId, server.getFolderName(), language)
            importObject.getResourcesList(resourcesIds, resourcesCodes, resourcesMDC5)
            // The first listed resource that is missing or zero bytes long makes the check fail; a
            // file of one byte or more passes.
            for (i in 0 until resourcesIds.size) {
                val path = resourcesCodes[i]
                val filepathToVisit = surveyDir.path + File.separator + language + File.separator + path
                val resourceFile = File(filepathToVisit)
                if (!resourceFile.exists()) {
                    return false
                }
                if (!(resourceFile.length() > 0)) {
                    return false
                }
            }
        }

        return true
    }


    /**
     * Runs in this order: choose the protocol, log in, check that the survey is stored, run the
     * selected branch, then reset the survey. isRefreshing is raised and cleared without notifying
     * observers.
     */
    suspend fun forceRefresh(
        context: WeakReference<Context>, input: Survey,
        refreshType: RefreshType?,
        progressCallback: ProgressCallback
    ): ApiError? {

        val server = CFaceServer(context, input.server)


        // This is cleared on a settings failure, a missing survey and after the refresh finishes.
        isRefreshing = true

        // use HTTPS when the server supports it, HTTP otherwise
        try {
            if (input.server != null) {
                val ipAddress = input.server?.ipAddress

                // Any exception from the protocol check falls back to HTTP.
                if (http.protocolCheck(ipAddress)) {
                    http.configureProtocol(Protocol.HTTPS)
                } else {
                    http.configureProtocol(Protocol.HTTP)
                }
            } else {
                http.configureProtocol(Protocol.HTTP)
            }
        } catch (exceptionHttps: Exception) { // [SSL] [CCA] on suppose que le serveur utilise HTTP comme protocole
            http.configureProtocol(Protocol.HTTP)
        }

        val tokenBuilder = StringBuilder()
        val serviceUrlBuilder = StringBuilder()
        val err = ApiError()

        // A failed login returns the error filled in by the HTTP layer.
        if (!fetchServerSettings(server, tokenBuilder, serviceUrlBuilder, err)) {
            isRefreshing = false
            return err
        }


        val token = tokenBuilder.toString()
        val serviceUrl = serviceUrlBuilder.toString()


        // The survey must already be stored locally; otherwise a not-found error is returned.
        val surveyDB = surveyRepository.getSurvey(input.serverId, input.surveyId.toLong())
        if (surveyDB == null) {
            val messageContent = context.get()?.getString(R.string.survey_not_found_message) ?: ""
            val title = context.get()?.getString(R.string.survey_not_found_title) ?: ""

            isRefreshing = false
            return ApiError(
                title,
                messageContent
            )
        }


        var apiErr: ApiError? = null
        // A null refresh type only logs in and resets the survey.
        when (refreshType) {
            ServerSettings.RefreshType.RefreshTypeSurveyDefinition -> {
                apiErr = refreshSurvey(context, input, token)
            }
            ServerSettings.RefreshType.RefreshTypeResources -> {
                apiErr = refreshSurveyResources(context, input, serviceUrl, token, progressCallback)
            }
            null -> {}
        }

        // Runs whatever the branch returned, including when it reported an error.
        server.getAdrSurvey(input.surveyId.toLong()).resetSurvey()
        isRefreshing = false

        return apiErr
    }

    /**
     * forced asks getServers for true and otherwise passes null. A failing server posts an error
     * event and the loop goes on; the same ApiError object is reused for every server. Always
     * returns true, and the last sync time is saved even when servers failed.
     */
    suspend fun syncAllServers(
        reference: WeakReference<Context>,
        forced: Boolean,
        error: ApiError,
        bus: EventBus
    ): Boolean {
        isRefreshing = true
        broadcastChange()
        val servers = surveyRepository.getServers(if (forced) true else null)
        if (servers != null) {
            for (i in 0 until servers.size) {
                val server = CFaceServer(reference, servers[i])
                // completion true keeps isRefreshing raised between servers, so observers see no
                // gap until the final broadcast.
                if (!syncWithServer(reference, server, error, true)) {
                    bus.post(ResultEvent.Error(error))
                }
            }
        }
        // Runs once, after every server has been synchronized.
        removeAssetsTask.execute()
        isRefreshing = false
        settings.saveLastSyncTime(Date())
        broadcastChange()
        return true
    }

    /**
     * Runs in this order: protocol, version, login, interview upload, then survey reconciliation;
     * a failure at any step returns false. Observers are notified at the start and on every exit.
     * completion becomes the final isRefreshing value, so true keeps the flag raised.
     */
    suspend fun syncWithServer(
        ref: WeakReference<Context>,
        server: CFaceServer,
        error: ApiError,
        completion: Boolean
    ): Boolean {
        isRefreshing = true
        broadcastChange()
        val tokenBuilder = StringBuilder()
        val serviceUrlBuilder = StringBuilder()
        try {
            if (http.protocolCheck(server.server.ipAddress)) {
                http.configureProtocol(Protocol.HTTPS)
            } else {
                http.configureProtocol(Protocol.HTTP)
            }
        } catch (e: Exception) {
            http.configureProtocol(Protocol.HTTP)
        }

        // && skips the login when the version request fails.
        val connected = setCCAVersion(server, error) &&
            fetchServerSettings(server, tokenBuilder, serviceUrlBuilder, error)
        if (!connected) {
            isRefreshing = completion
            broadcastChange()
            return false
        }

        telemetryUI.track(ServerRequest.ServerLogin(server.name, server.ipAddress))
        val token = tokenBuilder.toString()
        // Interviews are uploaded before the survey list is reconciled, so files of surveys the
        // server dropped are sent before those surveys are deleted.
        val uploaded = sendAllInterviewsForServer(ref, server, token, error)
        if (!uploaded) {
            isRefreshing = completion
            broadcastChange()
            return false
        }
        val serviceUrl = serviceUrlBuilder.toString()
        val result = manageSurveysWithServer(ref, server, token, serviceUrl, error)
        isRefreshing = completion
        broadcastChange()
        return result
    }

    // Sends the interview files ("intvw_" and, where the server accepts them, "incpl_") of every survey of the server.
    // Returns false when the files attached to an interview could not be uploaded.
    private suspend fun sendAllInterviewsForServer(reference: WeakReference<Context>, server: CFaceServer, token: String, apiError: ApiError): Boolean {
        // For each survey of the server, the definition is loaded into a QuestionnaireImport with
        // the stored resource folder name, and the survey folder is scanned for interview files.
        val name = server.server.name
        val surveys = server.surveys
        for (surveyId in surveys) {
            val path = FileUtils.getSurveyStoragePath(reference, server.server, surveyId)
            val resFolder = settings.getResFolderName(server.server.id, surveyId)
            val surveyFile = File(path, "Survey.xml")
            val surveyXml = FileUtils.readFileToString(surveyFile)
            val import = QuestionnaireImport(reference, resourceRepository, locationProvider.getLocation())
            import.fromXML(surveyXml, surveyId, name, resFolder.toString())
            if (path != null) {
                val files = File(path).listFiles()
                // Incomplete interviews are accepted from server version 5.4.10 on
                val acceptsIncomplete = server.versionMajor > 5 ||
                        (server.versionMajor == 5 && (server.versionMinor > 4 ||
                                (server.versionMinor == 4 && server.versionBuild >= 10)))
                // Scans every file of the survey folder; the only exception caught per file is
                // StringIndexOutOfBoundsException.
                if (files != null) {
                    for (file in files) {
                        try {
                            val fileName = file.name
                            // Names shorter than six characters cannot carry a prefix and are
                            // skipped.
                            if (fileName.length >= 6) {
                                val prefix = fileName.substring(0, 6)
                                // incpl_ files are sent only from version 5.4.10 on: 5.4.9 skips
                                // them, while 5.4.10, 5.5.0 and 6.0.0 accept them.
                                if (prefix.compareTo("intvw_") == 0 || (acceptsIncomplete && prefix.compareTo("incpl_") == 0)) {
                                    val isComplete = prefix.compareTo("intvw_") == 0
                                    var mustUpload = true
                                    if (!isComplete) {
                                        // An incomplete interview is only sent again when it changed since it was last sent
                                        val number = fileName.substring(6).split(Regex("\\.")).toTypedArray()[0].toInt()
                                        // The seed is the text between the prefix and the first
                                        // dot: "incpl_42.xml" gives 42.
                                        val interview = surveyRepository.getInterviewBySurveyAndSeed(surveyId, number.toLong())
                                        // Stays false unless the interview exists and has a
                                        // last-modified date. It is then sent when no earlier send
                                        // is recorded or it changed after the recorded send.
                                        mustUpload = false
                                        if (interview != null) {
                                            val sentInterview = realm.getSurvey(interview.surveyId, number)
                                            if (interview.lastModified != null) {
                                                mustUpload = sentInterview == null || interview.lastModified == null ||
                                                        (interview.lastModified as Date).time > (sentInterview.date as Date).time
                                            }
                                        }
                                    }
                                    if (mustUpload) {
                                        var succeeded = false
                                        val interviewFile = File(path, fileName)
                                        // Files of 2000 KB or more are uploaded as they are
                                        if (interviewFile.length() / 1024 < 2000L) {
                                            if (interviewFile.exists()) {
                                                var interviewXml = FileUtils.readFileToString(interviewFile)
                                                import.buildInterviewFromFile(interviewXml, server.server)
                                                val positions = ArrayList<Int>()
                                                val paths = ArrayList<String>()
                                                val types = ArrayList<Int>()
                                                val urls = ArrayList<String>()
                                                val users = ArrayList<String>()
                                                val passwords = ArrayList<String>()
                                                val ports = ArrayList<Int>()
                                                // getFilesToUpload fills parallel lists describing
                                                // attachments. When it returns true, they are
                                                // uploaded and the interview XML is rebuilt from
                                                // import afterwards.
                                                if (import.getFilesToUpload(positions, paths, types, urls,
                                                                users, passwords, ports)) {
                                                    // A failed attachment upload ends the whole method
                                                    // with false; remaining files and surveys are not
                                                    // sent.
                                                    if (!uploadFiles(reference, positions, paths, types,
                                                                    urls, users, passwords, ports, import, apiError)) {
                                                        return false
                                                    }
                                                    interviewXml = import.getMasqueAsXML()
                                                }
                                                // A null XML counts as a successful send.
                                                succeeded = if (interviewXml != null) {
                                                    http.addFaceInterview(server.server, token, surveyId, interviewXml, apiError)
                                                } else {
                                                    true
                                                }
                                            }
                                        } else {
                                            // Large files are sent as they are, without parsing or
                                            // attachment handling.
                                            succeeded = http.sendInterviewFile(interviewFile, token, surveyId)
                                        }
                                        if (succeeded) {
                                            val number = fileName.substring(6).split(Regex("\\.")).toTypedArray()[0].toInt()
                                            val interview = surveyRepository.getInterviewBySurveyAndSeed(surveyId, number.toLong())
                                            if (interview != null) {
                                                // A complete interview's file is deleted, its row
                                                // flagged synchronized and its description removed.
                                                // For an incomplete interview, the file stays and
                                                // the send is recorded with its lastModified, for
                                                // the next comparison.
                                                if (isComplete) {
                                                    interviewFile.delete()
                                                    surveyRepository.updateSynchronized(surveyId, number.toLong(), true)
                                                    settings.deleteInterviewDescription(interview.serverId, interview.surveyId, interview.id)
                                                } else {
                                                    realm.saveSurvey(interview.surveyId, number, interview.id,
                                                            interview.serverId, interview.lastModified)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: StringIndexOutOfBoundsException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        return true
    }

    // The interview-in-progress flag (set by the interview screen) and the sync flag, read by the screens.
    fun setInProgress(inProgress: Boolean) {
        // The value is only stored; isSyncBlocked and isForceSync read it back.
        cancelled = inProgress
    }

    fun isSyncBlocked(): Boolean = cancelled

    fun isSyncRunning(): Boolean = isRefreshing

    fun isOffline(): Boolean = isRefreshing

    // Error dialogs of the resource check: the survey row, its folder or its Survey.xml is missing.
    private fun removeSurveyEntry(context: WeakReference<Context>) {
        // Shows the dialog only while the context is alive; callers switch to the main thread
        // first.
        val ctx = context.get() ?: return
        DialogHelper.buildConfirmDialog(context, ctx.getString(R.string.error), ctx.getString(R.string.survey_not_exist_on_local), null)
    }

    private fun removeSurveyFolder(context: WeakReference<Context>) {
        // Same pattern: no dialog once the context has been collected.
        val ctx = context.get() ?: return
        DialogHelper.buildConfirmDialog(context, ctx.getString(R.string.error), ctx.getString(R.string.resource_directory_not_found), null)
    }

    private fun removeSurveyXml(context: WeakReference<Context>) {
        // Same pattern, with the message for a missing Survey.xml.
        val ctx = context.get() ?: return
        DialogHelper.buildConfirmDialog(context, ctx.getString(R.string.error), ctx.getString(R.string.survey_file_not_found), null)
    }
}
