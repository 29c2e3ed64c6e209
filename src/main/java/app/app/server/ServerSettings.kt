package app.server

import android.content.Context
import app.error.ApiError
import com.bratenix.sdk.core.misc.QuestionnaireImport
import com.bratenix.sdk.core.utils.FileUtils
import com.bratenix.sdk.cpp.modelsCpp.CFaceServer
import config.ConfigStore
import config.SettingsStore
import app.util.LocationHolder
import network.ApiClient
import questionnaire.QuestionnaireStore
import repository.InterviewRepository
import repository.InterviewUploader
import repository.SentInterviewRepository
import repository.SettingsRepository
import java.io.File
import java.lang.ref.WeakReference
import java.util.Date
import java.util.Observable

class ServerSettings internal constructor(private val interviewRepository: InterviewRepository,
                                          private val resourceRepository: QuestionnaireStore,
                                          private val settingsStore: SettingsStore,
                                          private val interviewUploader: InterviewUploader,
                                          private val sentInterviewRepository: SentInterviewRepository,
                                          private val delayer: SettingsRepository,
                                          private val locationProvider: LocationHolder,
                                          private val http: ApiClient,
                                          private val configStore: ConfigStore) : Observable() {
    private var cancelled = false

    private var isRefreshing: Boolean = false

    enum class RefreshType {
        RefreshTypeSurveyDefinition,
        RefreshTypeResources
    }

    // Sends the interview files ("intvw_" and, where the server accepts them, "incpl_") of every survey of the server.
    // Returns false when the files attached to an interview could not be uploaded.
    private suspend fun sendAllInterviewsForServer(reference: WeakReference<Context>, server: CFaceServer, token: String, apiError: ApiError): Boolean {
        val name = server.server.name
        val surveys = server.surveys
        for (surveyId in surveys) {
            val path = FileUtils.getSurveyStoragePath(reference, server.server, surveyId)
            val resFolder = delayer.getResFolderName(server.server.id, surveyId)
            val surveyFile = File(path, "Survey.xml")
            val surveyXml = FileUtils.readFileToString(surveyFile)
            // One import is built per survey from its Survey.xml and reused for every interview
            // file of that survey.
            val import = QuestionnaireImport(reference, resourceRepository, locationProvider.getLocation())
            import.fromXML(surveyXml, surveyId, name, resFolder.toString())
            if (path != null) {
                val files = File(path).listFiles()
                // Incomplete interviews are accepted from server version 5.4.10 on
                val acceptsIncomplete = server.versionMajor > 5 ||
                        (server.versionMajor == 5 && (server.versionMinor > 4 ||
                                (server.versionMinor == 4 && server.versionBuild >= 10)))
                if (files != null) {
                    for (file in files) {
                        // The catch only skips the current file; the loop goes on with the next
                        // one.
                        try {
                            val fileName = file.name
                            // Names shorter than the six-character prefix are ignored.
                            if (fileName.length >= 6) {
                                val prefix = fileName.substring(0, 6)
                                if (prefix.compareTo("intvw_") == 0 || (acceptsIncomplete && prefix.compareTo("incpl_") == 0)) {
                                    val isComplete = prefix.compareTo("intvw_") == 0
                                    var mustUpload = true
                                    if (!isComplete) {
                                        // An incomplete interview is only sent again when it changed since it was last sent
                                        val number = fileName.substring(6).split(Regex("\\.")).toTypedArray()[0].toInt()
                                        val interview = interviewRepository.getInterview(surveyId, number.toLong())
                                        // An incomplete file with no matching interview record, or
                                        // whose record has no lastModified, is not uploaded.
                                        mustUpload = false
                                        if (interview != null) {
                                            val sentInterview = sentInterviewRepository.getSentInterview(interview.surveyId, number)
                                            if (interview.lastModified != null) {
                                                mustUpload = sentInterview == null || interview.lastModified == null ||
                                                        (interview.lastModified as Date).time > sentInterview.lastModified.time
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
                                                val firstNumbers = ArrayList<Int>()
                                                val firstTexts = ArrayList<String>()
                                                val secondNumbers = ArrayList<Int>()
                                                val secondTexts = ArrayList<String>()
                                                val thirdTexts = ArrayList<String>()
                                                val fourthTexts = ArrayList<String>()
                                                val thirdNumbers = ArrayList<Int>()
                                                // When the interview has attached files, they go up
                                                // before the interview itself.
                                                if (import.getFilesToUpload(firstNumbers, firstTexts, secondNumbers, secondTexts,
                                                                thirdTexts, fourthTexts, thirdNumbers)) {
                                                    // A failed attachment upload stops the whole method,
                                                    // leaving the remaining files and surveys of this
                                                    // server unsent for this run.
                                                    if (!uploadQuestionnaireFiles(reference, firstNumbers, firstTexts, secondNumbers,
                                                                    secondTexts, thirdTexts, fourthTexts, thirdNumbers, import, apiError)) {
                                                        return false
                                                    }
                                                    // The XML sent is taken from the import after the
                                                    // attachments are handled, not from the file read
                                                    // above.
                                                    interviewXml = import.masqueAsXML
                                                }
                                                succeeded = if (interviewXml != null) {
                                                    interviewUploader.uploadInterview(server.server, token, surveyId, interviewXml, apiError)
                                                } else {
                                                    true
                                                }
                                            }
                                        } else {
                                            // Large files skip parsing and attachment handling.
                                            // Integer division puts 2,048,000 bytes at 2000 KB and
                                            // sends them here, while 2,047,999 bytes gives 1999
                                            // and takes the parsed path.
                                            succeeded = interviewUploader.uploadFile(interviewFile, token, surveyId)
                                        }
                                        if (succeeded) {
                                            // The interview number sits between the six-character
                                            // prefix and the first dot; "intvw_42.xml" gives 42.
                                            val number = fileName.substring(6).split(Regex("\\.")).toTypedArray()[0].toInt()
                                            val interview = interviewRepository.getInterview(surveyId, number.toLong())
                                            if (interview != null) {
                                                // A complete interview's file is deleted and marked
                                                // sent, so later runs do not find it. An incomplete
                                                // one keeps its file, and its lastModified is
                                                // recorded so later runs skip it until it changes.
                                                // When no record matches the number, nothing is
                                                // recorded and the file is sent again on the next
                                                // run.
                                                if (isComplete) {
                                                    interviewFile.delete()
                                                    interviewRepository.setInterviewSent(surveyId, number.toLong(), true)
                                                    delayer.deleteInterview(interview.serverId, interview.surveyId, interview.id)
                                                } else {
                                                    sentInterviewRepository.saveSentInterview(interview.surveyId, number, interview.id,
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

        // True is also returned when no survey has a storage path or any matching file.
        return true
    }

}
