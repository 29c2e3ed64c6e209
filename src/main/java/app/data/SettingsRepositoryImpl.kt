/*
 * Keeps the app's simple settings in SettingsData: the auto-sync flag, the survey id kept for
 * startup, the last sync time, a resource folder number per server and survey, and a description
 * per interview. Each method is one get, put or remove call, with -1 or 0 as the default for an
 * unset value.
 */
package app.data

import app.repository.SettingsRepository
import app.settings.SettingsData
import java.text.SimpleDateFormat
import java.util.Date

class SettingsRepositoryImpl(private val settingsData: SettingsData) : SettingsRepository {

    override suspend fun isAutoSync(): Boolean = settingsData.getBoolean(KIOSQUE_SYNC_ENABLED, false)

    override suspend fun setAutoSync(enabled: Boolean) {
        settingsData.putBoolean(KIOSQUE_SYNC_ENABLED, enabled)
    }

    /**
     * Returns -1 while nothing is stored, including after clearKiosqueSurvey has removed the key.
     */
    override suspend fun getKiosqueSurveyId(): Long = settingsData.getLong(STARTUP_KIOSQUE_ID, -1)

    override suspend fun setKiosqueSurvey(surveyId: Long) {
        settingsData.putLong(STARTUP_KIOSQUE_ID, surveyId)
    }

    override suspend fun clearKiosqueSurvey() {
        settingsData.remove(STARTUP_KIOSQUE_ID)
    }

    override suspend fun saveLastSyncTime(date: Date) {
        settingsData.putLong(LAST_SYNC_KEY, date.time)
    }

    override suspend fun getLastSyncTime(): Long = settingsData.getLong(LAST_SYNC_KEY, -1)

    override suspend fun getButtonText(): String? {
        val time = getLastSyncTime()
        // Any negative time, the -1 default included, gives null; otherwise a 12-hour time, so
        // 13:05:09 formats as 01:05:09 PM.
        return if (time < 0) null else SimpleDateFormat("hh:mm:ss a").format(Date(time))
    }

    // Keyed "serverId/surveyId".
    override suspend fun getResFolderName(serverId: Long, surveyId: Long): Long =
        settingsData.getLong("$serverId/$surveyId", 0)

    /**
     * Server 2 and survey 7 use the key "2/7"; getResFolderName returns 0 for a pair that was
     * never saved.
     */
    override suspend fun saveResFolderName(serverId: Long, surveyId: Long, resFolderName: Long) {
        settingsData.putLong("$serverId/$surveyId", resFolderName)
    }

    // Keyed "serverId_surveyId_interviewId".
    override suspend fun saveBratenixDescription(serverId: Long, surveyId: Long, interviewId: Long, description: String) {
        // Server 2, survey 7 and interview 15 give the key "2_7_15", which the getter and the
        // delete below build the same way.
        settingsData.putString("${serverId}_${surveyId}_$interviewId", description)
    }

    override suspend fun getInterviewDescription(serverId: Long, surveyId: Long, interviewId: Long): String? =
        settingsData.getString("${serverId}_${surveyId}_$interviewId")

    override suspend fun deleteInterviewDescription(serverId: Long, surveyId: Long, interviewId: Long) {
        settingsData.remove("${serverId}_${surveyId}_$interviewId")
    }

    override suspend fun readSetting(name: String): String? = settingsData.getString(name)

    /**
     * Renaming one of these keys leaves values already stored under the old name unread.
     */
    private companion object {
        const val KIOSQUE_SYNC_ENABLED = "kiosque_sync_enable"
        const val STARTUP_KIOSQUE_ID = "startup_kiosque_id"
        const val LAST_SYNC_KEY = "last_sync"
    }
}
