package app.repository

import java.util.Date

/** The app's own settings, kept in SharedPreferences (impl: app.data.SettingsRepositoryImpl). */
interface SettingsRepository {
    /** Kiosk mode at start-up: on or off. */
    suspend fun isAutoSync(): Boolean
    suspend fun setAutoSync(enabled: Boolean)

    /** The survey (row id) opened in kiosk mode at start-up; -1 when none is set. */
    suspend fun getKiosqueSurveyId(): Long
    suspend fun setKiosqueSurvey(surveyId: Long)
    suspend fun clearKiosqueSurvey()

    /** Time of the last synchronisation of all servers; -1 when never synchronised. */
    suspend fun saveLastSyncTime(date: Date)
    suspend fun getLastSyncTime(): Long
    /** The last synchronisation time as the sync button shows it, or null when never synchronised. */
    suspend fun getButtonText(): String?

    /** The resource folder (epoch seconds of the import) of a survey; 0 when none. */
    suspend fun getResFolderName(serverId: Long, surveyId: Long): Long
    suspend fun saveResFolderName(serverId: Long, surveyId: Long, resFolderName: Long)

    /** The description of an interview as the survey engine hands it. */
    suspend fun saveBratenixDescription(serverId: Long, surveyId: Long, interviewId: Long, description: String)
    suspend fun getInterviewDescription(serverId: Long, surveyId: Long, interviewId: Long): String?
    suspend fun deleteInterviewDescription(serverId: Long, surveyId: Long, interviewId: Long)

    /** A setting looked up by its name; null when not set. */
    suspend fun readSetting(name: String): String?
}
