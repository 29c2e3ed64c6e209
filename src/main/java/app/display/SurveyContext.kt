package app.display

import com.bratenix.sdk.core.misc.QuestionnaireImport

/**
 * What the media capture needs from the running interview: the questionnaire that stores the
 * answer, the property record of the media question waiting for a file, and the folder where the
 * interview's media files go.
 */
interface SurveyContext {
    val questionnaireImport: QuestionnaireImport?

    val pendingPath: String?

    fun getMediaStoragePath(): String?
}
