/*
 * Suspend access to the Realm records of servers, keyed by server id, and of sent interviews,
 * looked up by survey id and seed.
 */
package app.domain

import app.model.ServerRecord
import app.model.SurveyRecord
import java.util.Date

/** Per-server configuration and sent-interview records kept in Realm (impl: app.data.RealmRepositoryImpl). */
interface RealmRepository {
    /**
     * The field names match ServerRecord, where -1 marks a sync setting as unset.
     */
    suspend fun saveServer(serverId: Long, password: String, timeOut: Long, syncType: Int, mode: Int, state: Int)
    suspend fun saveSurvey(surveyId: Long, seed: Int, start: Long, end: Long, date: Date?)
    suspend fun getServersBySyncType(syncType: Int): List<ServerRecord>?
    suspend fun getServer(serverId: Long): ServerRecord?
    suspend fun getSurvey(surveyId: Long, seed: Int): SurveyRecord?
    suspend fun getServerPassword(serverId: Long): String?
    suspend fun isServerNoTimeout(serverId: Long): Boolean
    suspend fun deleteServer(serverId: Long)
    /**
     * SessionManager calls this after each background sync, which restarts the server's interval.
     */
    suspend fun touchServer(serverId: Long)
}
