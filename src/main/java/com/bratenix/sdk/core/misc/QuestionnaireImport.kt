/*
 * Holds a questionnaire and the interview (masque) built on it, turning survey XML and stored
 * files into an interview that renders HTML pages and records answers. readSurvey or fromXML set
 * pQuestionnaire first; buildInterviewWithSeed or buildInterviewFromFile then build the masque
 * from it, and the page, upload and picture methods act on that masque. Both fields are destroyed
 * before they are replaced. readSurvey also moves loose resource files into a numbered subfolder,
 * unpacks some resources into ".tmp" folders and adds stored interviews to the survey. Upload and
 * picture records are read and written as CPropertyList text.
 */
package com.bratenix.sdk.core.misc

import android.content.Context
import android.location.Location
import android.provider.Settings
import android.text.TextUtils
import androidx.annotation.Keep
import app.ui.ZipExtractor
import com.bratenix.sdk.client.DataPersistenceHandler
import com.bratenix.sdk.client.getResFolderName
import com.bratenix.sdk.client.getSurvey
import com.bratenix.sdk.client.saveResFolderName
import com.bratenix.sdk.core.entities.Server
import com.bratenix.sdk.core.utils.FileUtils
import com.bratenix.sdk.cpp.modelsCpp.CEcran
import com.bratenix.sdk.cpp.modelsCpp.CFaceServer
import com.bratenix.sdk.cpp.modelsCpp.CIsapiParameter
import com.bratenix.sdk.cpp.modelsCpp.CMarkup
import com.bratenix.sdk.cpp.modelsCpp.CMasque
import com.bratenix.sdk.cpp.modelsCpp.CPropertyList
import com.bratenix.sdk.cpp.modelsCpp.CQuestionnaire
import com.bratenix.sdk.cpp.modelsCpp.CRunSurvey
import com.bratenix.sdk.cpp.modelsCpp.CSurvey
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Date

/**
 * The context is held weakly: once it is gone, readSurvey returns false before preparing anything
 * and no device id is set. A null db skips the quota and resource-folder lookups, and a null
 * geoLocation leaves the coordinates unset.
 */
@Keep
class QuestionnaireImport(
    private val context: WeakReference<Context>,
    private val db: DataPersistenceHandler?,
    private val geoLocation: Location?
) {
    companion object {
        /**
         * Property names read from CPropertyList record text in getFilesToUpload and storePicture.
         */
        const val PROPERTY_POS = "Pos"
        const val PROPERTY_TYPE = "Type"
        const val PROPERTY_PATH = "Path"
        const val PROPERTY_URL = "Url"
        const val PROPERTY_USER = "User"
        const val PROPERTY_PWD = "Pwd"
        const val PROPERTY_PORT = "Port"
        /**
         * Prefixed to the record text that storePicture hands to savePictureLocally.
         */
        const val URL_PREFIX = "lurl:"
        /**
         * Relative resource folder: for example the arguments "srv", 12 and 1700 give
         * "./srv/12/1700/". readSurvey drops the leading dot and prepends the root files path.
         */
        const val RES_PATH_FORMAT = "./%s/%s/%s/"
        const val FILE_EXT_XML = ".xml"
        /**
         * Added to an archive's path to name the folder it is unzipped into.
         */
        const val FILE_EXT_TPM = ".tmp"
        const val FILE_EXT_JPG = "jpg"
        /**
         * Media file name: position 3, guid "{AB}" with braces stripped, and extension "jpg" give
         * "media3_AB.jpg".
         */
        const val FILE_MEDIA_FORMAT = "media%d_%s.%s"
        /**
         * Query parameter names read in setIdentityAndShow.
         */
        const val WEB_PARAM_IDENTITY = "askiaidentity"
        const val WEB_PARAM_RESOLUTION = "askiaresolution"
        const val WEB_PARAM_CAPABILITIES = "askiacapabilities"
    }

    /**
     * Set by fromXML or readSurvey; both interview builders need it and quietly stop without it.
     */
    private var pQuestionnaire: CQuestionnaire? = null
    /**
     * The current interview; callers can read it, but only this class replaces it.
     */
    var masque: CMasque? = null
        private set

    /**
     * Calls destroy before dropping the reference so the object's resources are released and not
     * left to the garbage collector.
     */
    private fun deleteQuestionnaire() {
        pQuestionnaire?.destroy()
        pQuestionnaire = null
    }

    /**
     * Compares canonical paths, so "..", "." and links are resolved first. The separator is
     * appended so that "/a/res2" does not count as inside "/a/res". An IOException counts as
     * outside.
     */
    private fun isInsideFolder(file: File, folder: File): Boolean {
        return try {
            val base = folder.canonicalFile
            val target = file.canonicalFile
            target == base || target.path.startsWith(base.path + File.separator)
        } catch (ex: IOException) {
            false
        }
    }

    /**
     * Copies rather than moves: the source is left in place, and readSurvey deletes it only when
     * this returns true.
     */
    private fun move(inputFile: File, outputFile: File): Boolean {

        var inputStream: FileInputStream? = null
        var outputStream: FileOutputStream? = null
        var fileChannel: FileChannel? = null
        var outputChannel: FileChannel? = null

        try {

            // Failures are printed and give false, so the caller keeps the source file.
            outputFile.createNewFile()
            inputStream = FileInputStream(inputFile)
            outputStream = FileOutputStream(outputFile)
            fileChannel = inputStream.channel
            outputChannel = outputStream.channel

            fileChannel.transferTo(0, fileChannel.size(), outputChannel)
            return true
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return false
        } finally {
            // Each close is in its own try, so one failure does not stop the rest from closing.
            // The channels are checked with isOpen because closing a stream also closes its
            // channel.
            try {
                inputStream?.close()
            } catch (ex: Throwable) {
            }

            try {
                outputStream?.close()
            } catch (ex: Throwable) {
            }

            try {
                if (fileChannel?.isOpen == true) fileChannel.close()
            } catch (ex: Throwable) {

            }

            try {
                if (outputChannel?.isOpen == true) outputChannel.close()
            } catch (ex: Throwable) {

            }
        }
    }

    /**
     * Parses the posted form data, then passes it with the active response to CRunSurvey, which
     * reads the answers into the masque.
     */
    fun allocDealWithNewData(strData: String): Array<String> {
        val isapiParameter = CIsapiParameter()
        isapiParameter.parse(strData)
        val p_RunSurvey = CRunSurvey()
        // Throws if there is no masque.
        return p_RunSurvey.readDataFromPost(masque!!.activeResponse, masque!!, isapiParameter)
    }

    /**
     * Advances the masque to its next screen, prepares it and renders it as HTML; returns "" when
     * there is no masque or no screen to show.
     */
    fun allocNewPage(): String {
        val p_Masque = masque ?: return ""
        val p_Ecran = p_Masque.advanceToScreen(CEcran()) ?: return ""
        p_Masque.prepareScreen(p_Ecran, true, true)
        val p_RunSurvey = CRunSurvey()
        return p_RunSurvey.createHtmlFile(p_Masque, p_Ecran, p_Masque.activeResponse)
    }

    /**
     * Invalid XML returns false and leaves the current masque untouched; a missing questionnaire
     * returns false after the masque has already been destroyed.
     */
    fun buildInterviewFromFile(strMasqueXML: String?, server: Server): Boolean {
        val doc = CMarkup()
        if (!doc.setDocument(strMasqueXML))
            return false
        val p_Qxml = pQuestionnaire
        deleteMasque()
        if (p_Qxml == null)
            return false

        val p_Masque = CMasque(p_Qxml)
        masque = p_Masque
        geoLocation?.let {
            p_Masque.setLongitude(it.longitude)
            p_Masque.setLatitude(it.latitude)
        }

        // Order matters: the answers are loaded, the skip routings are applied to them, and then
        // the masque moves back as many steps as it holds responses.
        p_Masque.loadFromXml(doc)
        p_Masque.applySkipRoutings()
        p_Masque.moveBack(p_Masque.getResponseCount())
        if (server.user != null) {
            p_Masque.setAgentName(
                server.user.username
            )
        }

        p_Masque.setMode(2L)

        return true
    }

    /**
     * Unlike buildInterviewFromFile, the old masque is destroyed before the questionnaire is
     * checked, so with no questionnaire this returns with no masque.
     */
    fun buildInterviewWithSeed(seed: Long, pSurvey: CSurvey, server: Server) {
        deleteMasque()
        val p_Qxml = pQuestionnaire ?: return
        val p_Masque = CMasque(p_Qxml)
        masque = p_Masque
        p_Masque.initNew(seed, 0L, true)

        geoLocation?.let {
            p_Masque.setLongitude(it.longitude)
            p_Masque.setLatitude(it.latitude)
        }

        // The survey's native pointer links this interview to the survey's quotas.
        p_Masque.setQuota(pSurvey.nativePtr)
        if (server.user != null) {
            p_Masque.setAgentName(
                server.user.username
            )
        }

        p_Masque.setMode(2L)

        val context = context.get()

        // The device id comes from ANDROID_ID and is set only while the context is still alive.
        context?.contentResolver?.let {
            p_Masque.setDeviceId(Settings.Secure.getString(it, Settings.Secure.ANDROID_ID))
        }
    }

    fun deleteMasque() {
        if (masque != null) {
            masque!!.destroy()
            masque = null
        }
    }

    /**
     * A null format returns false before anything is deleted. Past that point the masque and
     * questionnaire are destroyed first, so any failure below leaves no masque.
     */
    fun fromXML(
        strQuestionnaire: String?, seed: Long,
        format: String?, folder: String?
    ): Boolean {
        if (format == null) return false
        deleteMasque()
        deleteQuestionnaire()
        val doc = CMarkup()

        if (TextUtils.isEmpty(strQuestionnaire) || !doc.setDocument(strQuestionnaire))
            return false
        val p_Qxml = CQuestionnaire()
        pQuestionnaire = p_Qxml
        if (!p_Qxml.loadFromXml(doc))
            return false
        p_Qxml.setJsLivePath("./")
        p_Qxml.setJsTestPath("./")
        // For example format "srv", seed 12 and folder "a" give "./srv/12/a/", used for media
        // paths and as the prefix of each resource's file path.
        val folderName = String.format(RES_PATH_FORMAT, format, seed, folder)
        p_Qxml.setMediaLivePath(folderName)
        p_Qxml.setMediaTestPath(folderName)

        p_Qxml.setLocalUsage(true)
        val nEc = p_Qxml.getMediaResourceCount()
        for (i in 0 until nEc) {
            val mediaResource = p_Qxml.getAdrMediaResource(i)
            mediaResource.setFilePath(folderName + mediaResource.fileNameText)
        }

        return true
    }

    /**
     * Appends one entry to each of the seven lists per file to upload, so the same index refers to
     * the same file in every list. Returns false when there is no masque or nothing to upload.
     */
    fun getFilesToUpload(
        arrPositions: MutableList<Int>,
        arrPaths: MutableList<String>,
        arrTypes: MutableList<Int>,
        arrUrls: MutableList<String>,
        arrUsers: MutableList<String>,
        arrPasswords: MutableList<String>,
        arrPorts: MutableList<Int>
    ): Boolean {
        val p_Masque = masque ?: return false
        val pMElems =
            p_Masque.findLocalFilesToUpload() as HashMap<Int, String>
        if (!pMElems.isEmpty()) {
            for ((key, value) in pMElems) {
                val p_Precord = CPropertyList()
                p_Precord.setText(value)
                arrPositions.add(key)
                arrPaths.add(p_Precord.getStringProperty(PROPERTY_PATH))
                // Type is read as a short and Port as a long, and both are narrowed to Int.
                arrTypes.add(p_Precord.getShortProperty(PROPERTY_TYPE).toInt())
                arrUrls.add(p_Precord.getStringProperty(PROPERTY_URL))
                arrUsers.add(p_Precord.getStringProperty(PROPERTY_USER))
                arrPasswords.add(p_Precord.getStringProperty(PROPERTY_PWD))
                arrPorts.add(p_Precord.getLongProperty(PROPERTY_PORT).toInt())

            }
            return true
        }
        return false
    }

    /**
     * Returns null when there is no masque.
     */
    fun getMasqueAsXML(): String? {
        val p_Masque = masque ?: return null
        val pDoc = CMarkup()
        p_Masque.saveToXml(pDoc)
        return pDoc.getDocument()
    }

    fun getMasqueFaceDescription(): String? {
        val pQxml = pQuestionnaire ?: return null
        val p_Masque = masque ?: return null
        return p_Masque.getFaceDescription(pQxml)
    }

    fun getResourcesList(
        parrIDs: ArrayList<Long>,
        parrNames: ArrayList<String>,
        parrCheckSums: ArrayList<Long>
    ): Boolean {
        val pQuestionnaire = pQuestionnaire ?: return false
        val nEc = pQuestionnaire.getMediaResourceCount()
        for (i in 0 until nEc) {
            val p_Resource = pQuestionnaire.getMediaResource(i)
            parrNames.add(p_Resource.fileNameText)
            parrIDs.add(p_Resource.resourceId)
            parrCheckSums.add(p_Resource.checksumValue)
        }
        return true
    }

    /**
     * Unlike getMasqueAsXML, returns the document of an empty CMarkup instead of null when there
     * is no masque.
     */
    fun newMasqueAsXML(): String {
        val p_Masque = masque
        val pDoc = CMarkup()
        p_Masque?.saveToXml(pDoc)
        return pDoc.getDocument()
    }

    /**
     * Advances once, then jumps to the first empty position if there is one; otherwise the
     * interview stays where the advance left it.
     */
    fun placeInterviewAtFirstIncomplete() {
        val oMasque = masque ?: return
        oMasque.advance()
        val nEmptyPos = oMasque.getFirstEmptyPosition()
        if (nEmptyPos != null)
            oMasque.moveTo(nEmptyPos)
    }

    /**
     * A survey whose questionnaire is already ready skips all preparation and is only adopted.
     * Otherwise this returns false when the context is gone or prepareSurvey fails; a missing
     * Survey.xml is passed as "" and missing quotas as "".
     */
    suspend fun readSurvey(pRemote: CFaceServer, nSurveyId: Long): Boolean {
        val pSurvey = pRemote.getAdrSurvey(nSurveyId)
        val tmpFiles = ArrayList<File>()

        if (!pSurvey.isQuestionnaireReady) {
            if (context.get() == null) return false

            val survey = db?.getSurvey(pRemote.server.id, nSurveyId)
            val strQuota = survey?.quotas ?: ""
            val storagePath = FileUtils.getSurveyStoragePath(
                context,
                pRemote.server,
                nSurveyId
            )

            val surveyXml = File(storagePath, "Survey.xml")
            if (!pSurvey.prepareSurvey(if (surveyXml.exists()) FileUtils.readFileToString(surveyXml) else "", strQuota))
                return false

            val oQuestionnaire = pSurvey.questionnaire
            oQuestionnaire.setJsLivePath("./")
            oQuestionnaire.setJsTestPath("./")
            var resFolder = db?.getResFolderName(pRemote.server.id, nSurveyId)

            // Move the files stored at the root of the survey folder into the resource folder
            var resFilesFound = false
            storagePath?.let {
                resFilesFound = File(it).listFiles()?.any { f ->
                    !f.isDirectory && !f.name.endsWith(".xml")
                } == true
            }

            // A stored folder value of 0 means none is assigned yet, so a name is made from the
            // current time in seconds (1700000000123 ms gives 1700000000) and saved. Files left at
            // the storage root trigger the move even when a folder is already assigned.
            if ((resFolder != null && resFolder == 0L) || resFilesFound) {
                if (resFolder != null && resFolder == 0L) {
                    resFolder = Date().time / 1000
                    db?.saveResFolderName(pRemote.server.id, nSurveyId, resFolder)
                }
                val newDir = File(storagePath, resFolder.toString())
                newDir.mkdir()
                // Every non-directory file at the storage root but the .xml files (Survey.xml and
                // the interviews stay there) is copied into the subfolder, then deleted once copied.
                storagePath?.let { f ->
                    File(f).listFiles()?.forEach {
                        if (!it.isDirectory && !it.name.endsWith(".xml")) {
                            val newName = it.name
                            val newFile = File(newDir, newName)
                            if (move(it, newFile))
                                it.delete()
                        }
                    }
                }
            }

            // For example server folder "srv", survey 42 and folder 1700000000 give
            // "./srv/42/1700000000/".
            val folderName = String.format(
                RES_PATH_FORMAT,
                pRemote.server.getFolderName(), nSurveyId, resFolder
            )
            oQuestionnaire.setMediaLivePath(folderName)
            oQuestionnaire.setMediaTestPath(folderName)

            oQuestionnaire.setLocalUsage(true)

            // Unpack media resources of type 5 and 6 into a ".tmp" folder beside the file
            val nEc = oQuestionnaire.getMediaResourceCount()
            // Every resource gets its file path under the resource folder; only types 5 and 6 are
            // also unpacked.
            for (i in 0 until nEc) {
                val mediaResource = oQuestionnaire.getAdrMediaResource(i)
                val filenamePath = mediaResource.fileNameText
                val cpPath = folderName + filenamePath
                mediaResource.setFilePath(cpPath)

                if (mediaResource.resourceType == 5 ||
                    mediaResource.resourceType == 6) {
                    // substring(1) drops the leading "." of the relative path before the root
                    // files path is prepended.
                    val resDir = File(FileUtils.getRootFilesPath(context.get()) + folderName.substring(1))
                    val srcFile = File(FileUtils.getRootFilesPath(context.get()) + cpPath.substring(1))
                    // Skips any resource whose name resolves outside the resource folder, such as
                    // one containing "../".
                    if (!isInsideFolder(srcFile, resDir))
                        continue
                    val tmpFile = File(srcFile.path + FILE_EXT_TPM)
                    // Only the extraction folder of a resource with an empty file name is recorded
                    // for removal at the end.
                    if (filenamePath.isEmpty()) {
                        tmpFiles.add(tmpFile)
                    }
                    if (!tmpFile.exists())
                        tmpFile.mkdir()

                    val unzipper = ZipExtractor()
                    // The extracted folder is registered with the questionnaire only after the
                    // unzip succeeds.
                    if (unzipper.unzip(srcFile, tmpFile)) {
                        oQuestionnaire.prepareAdxEntry(i, tmpFile.path)
                    }
                }
            }

            // Load the stored interviews ("intvw_" files) into the survey
            storagePath?.let { path ->
                File(path).listFiles()?.forEach { file ->
                    try {
                        // Files whose names start with "intvw_" are read and added to the survey
                        // as interviews. Names too short to hold the prefix are skipped by the
                        // length check or caught below, and the loop goes on to the next file.
                        val tmpName = file.name
                        val len = tmpName.length
                        if (len >= 5) {
                            val part = tmpName.substring(0, 6)
                            if (part.compareTo("intvw_") == 0) {

                                val sample = File(path, file.name)
                                val strSample = if (sample.exists()) FileUtils.readFileToString(sample) else ""
                                pSurvey.addInterview(strSample)
                            }
                        }
                    } catch (ex: StringIndexOutOfBoundsException) {
                        ex.printStackTrace()
                    }
                }
            }
        }

        // Both branches end here, so the survey's questionnaire becomes the one that later
        // interviews are built on.
        pQuestionnaire = pSurvey.questionnaire
        // Remove remaining tmp files
        tmpFiles.forEach { file -> FileUtils.deleteRecursive(file) }
        return true
    }

    /**
     * The whole string is URL-decoded once and then split, so "askiaidentity=abc&x" gives one pair
     * and one single component. A part with more than one "=" is ignored.
     */
    fun setIdentityAndShow(strParams: String?): String {
        val isapiParameter = CIsapiParameter()
        val params = URLDecoder.decode(strParams, StandardCharsets.UTF_8.toString())
        params.split("&").forEach {
            val paramPair = it.split("=")
            if (paramPair.size == 2) {
                isapiParameter.parseComponents(paramPair[0], paramPair[1])
            } else if (paramPair.size == 1) {
                isapiParameter.parseComponent(paramPair[0])
            }
        }

        // Without a masque the parsed values are dropped and "" is returned.
        val p_Masque = masque
        p_Masque?.setWebIdentity(isapiParameter.getParameter(WEB_PARAM_IDENTITY))
        p_Masque?.setWebResolution(isapiParameter.getParameter(WEB_PARAM_RESOLUTION))
        p_Masque?.setWebCapabilities(isapiParameter.getParameter(WEB_PARAM_CAPABILITIES))

        val p_Ecran = p_Masque?.advanceToScreen(CEcran()) ?: return ""
        p_Masque.prepareScreen(p_Ecran, true, true)
        val p_RunSurvey = CRunSurvey()
        return p_RunSurvey.createHtmlFile(p_Masque, p_Ecran, p_Masque.activeResponse)
    }

    /**
     * Records the server-side name of the file uploaded for the given position.
     */
    fun setUploadedFile(strServerName: String?, nPos: Int) {
        val p_Masque = masque ?: return
        p_Masque.setUploadedFile(strServerName, nPos)
    }

    /**
     * A record of Type 0 has its file read into bytes and saved inside the masque, with the jpg
     * flag passed when reading. Any other type is copied into currentFolder under a media name;
     * the record's Path property is set to that path and saved with the "lurl:" prefix.
     */
    fun storePicture(file: File, strRecord: String?, extension: String, currentFolder: String) {
        val p_Precord = CPropertyList()
        p_Precord.setText(strRecord ?: "")
        val nPos = p_Precord.getLongProperty(PROPERTY_POS)
        val nType = p_Precord.getShortProperty(PROPERTY_TYPE)
        val p_Masque = masque
        if (nType.toInt() == 0) {
            val bytes = FileUtils.fileToByteArray(file, extension == FILE_EXT_JPG)
            p_Masque?.savePicture(
                bytes,
                strRecord ?: "", extension, nPos)
        } else {
            p_Masque?.let {
                // For example folder "/d", position 2, guid "{X1}" and extension "png" give
                // "/d/media2_X1.png".
                val filePath = "$currentFolder/${
                    String.format(
                        FILE_MEDIA_FORMAT, nPos,
                        it.guid.replace("{", "").replace("}", ""), extension)}"
                val dest = File(filePath)
                file.let {
                    FileUtils.copyFile(it, dest)
                }
                p_Precord.setProperty(PROPERTY_PATH, filePath)
                val strFilePath = URL_PREFIX + p_Precord.getContent()
                it.savePictureLocally(nPos, strFilePath)
            }
        }
    }
}
