/*
 * Declares the store's operations over servers, surveys, interviews and resources, each one a
 * suspend function, so callers run them from a coroutine. Rows are addressed by server id plus
 * survey id, and interviews further by seed or by file name. Lookups that can find nothing return
 * a nullable type, while add and save calls return the stored entity or an id. The interface
 * itself fixes no order of calls.
 */
package app.repository

import com.bratenix.sdk.core.entities.Interview
import com.bratenix.sdk.core.entities.Resource
import com.bratenix.sdk.core.entities.Server
import com.bratenix.sdk.core.entities.Survey
import java.util.Date

/** The app's greenDAO-backed store of servers, surveys, resources and interviews (impl: app.data.DaoRepositoryImpl). */
interface Database {
    suspend fun getUnusedResources(): List<Resource>
    /**
     * surveyId and isFinished are nullable while isSynchronized is not; what a null filter selects
     * is left to the implementation.
     */
    suspend fun countInterviews(serverId: Long, surveyId: Long?, isFinished: Boolean?, isSynchronized: Boolean): Int
    suspend fun addOrUpdateInterview(serverId: Long, surveyId: Long, filename: String, isFinished: Boolean, seed: Long): Interview
    suspend fun getSurveysByServer(serverId: Long): MutableList<Survey>
    suspend fun isSurveyKiosqueTimeoutSet(surveyId: Long): Boolean
    /**
     * serverToUpdate may be null, and the result is a Long rather than the Server.
     */
    suspend fun saveServer(name: String, ipAddress: String, username: String, password: String,
                           connectAutoAtAppStart: Boolean, serverToUpdate: Server?): Long
    suspend fun deleteInterview(serverId: Long, surveyId: Long, seed: Long): Boolean
    /**
     * Each new value is nullable, and the resource to change is passed last as used.
     */
    suspend fun updateResource(newChecksum: Long?, newName: String?, newPath: String?, newResId: Long?,
                               notUsableAnymore: Boolean?, used: Resource)
    suspend fun deleteSurveyAndResources(serverId: Long, surveyId: Long)
    suspend fun deleteResource(resource: Resource)
    /**
     * Returns null when no interview matches the server id, survey id and file name.
     */
    suspend fun getInterview(serverId: Long, surveyId: Long, filename: String): Interview?
    suspend fun getInterviews(surveyId: Long): List<Interview>
    suspend fun getServer(serverId: Long): Server?
    suspend fun getSurvey(serverId: Long, surveyId: Long): Survey?
    suspend fun saveSurvey(name: String, surveyId: Int, serverId: Long, quotas: String)
    suspend fun deleteSurvey(serverId: Long, surveyId: Long)
    suspend fun serverExists(name: String): Boolean
    suspend fun deleteServer(server: Server)
    suspend fun getInterviewBySurveyAndSeed(surveyId: Long, seed: Long): Interview?
    suspend fun getAllSurveys(serverId: Long): MutableList<Survey>
    suspend fun setResourcesUsed(serverId: Long, surveyId: Long, isUsed: Boolean)
    suspend fun getAllServers(): MutableList<Server>
    suspend fun getInterviewsByStatus(serverId: Long, surveyId: Long, isSynchronized: Boolean): List<Interview>
    suspend fun getSurveyForKiosqueMode(idSurvey: Long): Survey?
    suspend fun getServers(connectAutomatically: Boolean? = null): MutableList<Server>
    suspend fun renameInterviewTmpFile(serverId: Long, surveyId: Long, seed: Long, isFinished: Boolean, filename: String): Boolean
    suspend fun registerServer(address: String, username: String, password: String): Server
    suspend fun getResources(serverId: Long, surveyId: Long): MutableList<Resource>
    suspend fun updateSynchronized(surveyId: Long, seed: Long, isSynchronized: Boolean): Boolean
    suspend fun updateInterview(serverId: Long, surveyId: Long, seed: Long, lastModified: Date): Boolean
    suspend fun hasServers(): Boolean
    suspend fun deleteSurveysByServer(serverId: Long)
    suspend fun getResource(serverId: Long, surveyId: Long, resId: Long): Resource?
    suspend fun resetChecksum(resource: Resource)
    /**
     * Unlike updateResource, every argument here is non-null, and the owner is given by serverId
     * and surveyId.
     */
    suspend fun insertResource(newChecksum: Long, newName: String, newPath: String, newResId: Long, serverId: Long, surveyId: Long)
}
