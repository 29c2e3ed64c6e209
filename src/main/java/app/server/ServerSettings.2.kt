package app.server

import android.content.Context
import com.bratenix.sdk.core.entities.Resource
import com.bratenix.sdk.core.misc.QuestionnaireImport
import com.bratenix.sdk.core.utils.FileUtils
import com.bratenix.sdk.cpp.modelsCpp.CFaceServer
import data.Database
import data.HttpClient
import data.RealmRepository
import data.SettingsRepository
import app.error.ApiError
import app.util.LocationHolder
import settings.SurveyServiceConfig
import survey.QuestionnaireStore
import util.ApiFeature
import util.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.ref.WeakReference
import java.net.URL
import java.util.ArrayList
import java.util.Date
import java.util.Observable

class ServerSettings private constructor(private val surveyRepository: Database,
                                         private val resourceRepository: QuestionnaireStore,
                                         private val configStore: Logger,
                                         private val http: HttpClient,
                                         private val accountApi: RealmRepository,
                                         private val delayer: SettingsRepository,
                                         private val locationProvider: LocationHolder,
                                         private val settingsStore: SurveyServiceConfig,
                                         private val eventBus: ApiFeature) : Observable() {
    private var isSyncing = false

    private var isRefreshing = false

    /*
     * Parcourt les questionnaires du serveur : retire de toDel ceux qui existent encore,
     * puis met à jour le XML et les ressources de ceux qui ne sont plus à jour.
     */
    private suspend fun identifySurveysForDeletion(weakReference: WeakReference<Context>, toDel: ArrayList<Long>, ids: LongArray,
                                                   secret: String, res: ApiError, strD: String,
                                                   strA: String, faceServer: CFaceServer, xml: StringBuilder): Boolean {
        var i = 0
        while (i < ids.size) {
            val id = ids[i]
            val currSurvey = faceServer.getAdrSurvey(id)
            // Every id still listed by the server is taken off toDel, so whatever remains
            // afterwards is only on the device.
            if (indexOfId(toDel, id) >= 0) {
                toDel.remove(id)
            }

            // Read before any refresh, so the value saved below comes from the survey as it was
            // before this import.
            val ccaQuota = currSurvey.GetCcaQuota()

            //si le checksum de la qes n'est pas le même on télécharge le xml de la qes
            if (!currSurvey.IsQESUptoDate()) {
                // The buffer is shared across surveys and must be emptied so one survey's XML is
                // not prefixed to the next.
                xml.clear()
                if (!http.fetchSurveyXml(faceServer.getServer(), secret, id, res, xml)) {
                    res.setTitle(strD)
                    res.setMessage("Cannot read survey")
                    // Surveys already handled keep their updates and toDel stays only partly
                    // reduced. Later ids are not visited.
                    return false
                }
                val rem = xml.toString()
                val surveyFolder = FileUtils.getSurveyStoragePath(weakReference, faceServer.getServer(), id)
                        ?: return false

                val folder = File(surveyFolder)
                //Si le dossier n'existe pas on le créé
                folder.mkdir()
                var f = File(folder, "Survey.xml")
                if (f.exists()) {
                    f.delete()
                    f = File(folder, "Survey.xml")
                }
                runCatching {
                    try {
                        // Append mode still writes a fresh file because any old Survey.xml was
                        // deleted above.
                        val writer = OutputStreamWriter(FileOutputStream(f, true))
                        writer.write(rem)
                        writer.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                // Les ressources sont rangées dans un sous-dossier nommé d'après l'horodatage de l'import
                val serverId = faceServer.getServer().id
                val oldResFolder = delayer.getResFolderName(serverId, id)
                // Seconds since the epoch, e.g. 5000123 ms gives folder "5000". Two imports of one
                // survey in the same second reuse the same name.
                val resFolder = Date().time / 1000
                val resDir = File(folder, resFolder.toString())
                // When a previous folder exists it is renamed rather than recreated, so unchanged
                // resources carry over and only new or changed ones are downloaded.
                if (oldResFolder == 0L) {
                    resDir.mkdir()
                } else {
                    File(folder, oldResFolder.toString()).renameTo(resDir)
                }
                // Stored so the next import can find and rename this folder.
                delayer.saveResFolderName(serverId, id, resFolder)

                //Importer le xml dans la base de données
                val questionnaire = QuestionnaireImport(weakReference, resourceRepository, locationProvider.location)
                questionnaire.fromXML(rem, id, faceServer.getServer().folderName, resFolder.toString())
                surveyRepository.updateSurveyFlag(faceServer.getServer().id, id, false)

                //On récupère la liste des ressources
                val resourceIds = ArrayList<Long>()
                val paths = ArrayList<String>()
                val checksums = ArrayList<Long>()
                questionnaire.getResourcesList(resourceIds, paths, checksums)
                var counter = 0
                while (counter < resourceIds.size) {
                    val resourceId = resourceIds[counter]
                    var resource: Resource? = surveyRepository.getResource(faceServer.getServer().id, id, resourceId)
                    var changed = false
                    var isNew = false
                    if (resource == null) {
                        surveyRepository.insertResource(checksums[counter], paths[counter],
                                folder.path + File.separator + paths[counter], resourceId, faceServer.getServer().id, id)
                        resource = surveyRepository.getResource(faceServer.getServer().id, id, resourceId)
                        isNew = true
                    }
                    if (resource != null) {
                        // Every resource is repointed at the new folder name, even unchanged ones,
                        // because the folder was just renamed.
                        surveyRepository.updateResource(null, null,
                                folder.path + File.separator + resFolder + File.separator + paths[counter], null, null, resource)
                    }
                    // A resource inserted just above already holds the server checksum, so the
                    // comparison is skipped and it is downloaded as new.
                    if (!isNew) {
                        changed = isChecksumChanged(resource, checksums[counter])
                    }

                    // Téléchargement de la ressource si elle est nouvelle ou modifiée
                    if (changed || isNew) {
                        val url = String.format("%s/NotSoap/GetSurveyResourceStream?token=%s&surveyID=%d&resourceID=%d",
                                strA, secret, id, resourceId)
                        runCatching {
                            try {
                                val name = paths[counter]
                                val resBaseDir = File(folder, resFolder.toString())
                                resBaseDir.mkdirs()
                                var file = File(folder, "$resFolder${File.separator}$name")
                                // The path is checked before the stream is opened, so a rejected
                                // name never triggers a download.
                                if (!isInsideFolder(resBaseDir, file)) {
                                    throw IOException("Invalid resource path: $name")
                                }
                                val input = URL(url).openStream()
                                if (file.exists()) {
                                    file.delete()
                                    file = File(folder, "$resFolder${File.separator}$name")
                                }
                                val output = FileOutputStream(file)
                                try {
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
                                // The checksum is written only after the copy completes, so a
                                // changed resource whose download fails keeps its old checksum and
                                // differs again next time.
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

                    if (resource != null) {
                        surveyRepository.updateResource(null, null, null, null, true, resource)
                    }
                    counter += 1
                }
                // Reached only after every resource was attempted. An early return leaves the
                // survey out of date, so it is fetched again next time.
                currSurvey.SetQESUptoDate(true)
                currSurvey.SetLastRevision()
            }
            // Runs for every server id, whether or not the survey needed updating.
            surveyRepository.saveSurvey(currSurvey.name, currSurvey.surveyId.toInt(), faceServer.getServer().id, ccaQuota)
            i += 1
        }
        return true
    }

    private fun isInsideFolder(base: File, file: File): Boolean {
        // The trailing separator stops a sibling such as "123abc" from matching base "123", and
        // canonical paths resolve ".." so a resource name cannot climb out of the folder.
        val basePath = base.canonicalPath + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    enum class RefreshType {
        RefreshTypeSurveyDefinition,
        RefreshTypeResources
    }

}
