/*
 * Maps between greenDAO entity rows and domain objects for interviews, surveys, resources, servers
 * and users, serving every call of the Database interface. Each method opens a query builder on
 * the matching DAO from the shared DaoSession, filters it, and hands the rows to a mapper that
 * converts entities into Interview, Survey, Resource or Server values. Saves follow a
 * lookup-then-write pattern: an existing row's id is copied onto a fresh entity before update, and
 * otherwise a plain insert is made. Kiosque decisions combine the local survey table with
 * realmRepository, which answers the per-server timeout question.
 */
package app.data

import com.bratenix.data.db.dao.DaoSession
import app.mapper.InterviewMapper
import app.mapper.ResourceMapper
import app.mapper.ServerMapper
import app.mapper.SurveyMapper
import app.mapper.UserMapper
import app.repository.Database
import app.domain.RealmRepository
import com.bratenix.data.db.dao.InterviewDao
import com.bratenix.data.db.dao.ResourceObj
import com.bratenix.data.db.dao.ResourceObjDao
import com.bratenix.data.db.dao.ServerDao
import com.bratenix.data.db.dao.SurveyObj
import com.bratenix.data.db.dao.SurveyObjDao
import com.bratenix.data.db.dao.UserDao
import com.bratenix.sdk.core.entities.Interview
import com.bratenix.sdk.core.entities.Resource
import com.bratenix.sdk.core.entities.Server
import com.bratenix.sdk.core.entities.Survey
import java.util.Date

class DaoRepositoryImpl(
    private val dataBase: DaoSession,
    private val interviewMapper: InterviewMapper,
    private val resourceMapper: ResourceMapper,
    private val serverMapper: ServerMapper,
    private val userMapper: UserMapper,
    private val surveyMapper: SurveyMapper,
    private val realmRepository: RealmRepository
) : Database {
    /**
     * A null survey can never be launched, so callers get false without reaching realmRepository.
     * Otherwise the answer is whatever realmRepository reports for the survey's server.
     */
    private suspend fun canLaunchKiosqueForSingleSurvey(survey: Survey?): Boolean {
        if (survey == null) return false
        return realmRepository.isServerNoTimeout(survey.serverId)
    }

    /**
     * Loads every survey row only to take the first one, and the query sets no ordering. Returns
     * null when the table is empty so that callers can tell there is no survey to fall back on.
     */
    private fun getFirstSurvey(): Survey? {
        val allSurveys = dataBase.surveyObjDao.queryBuilder().list()
        return if (allSurveys.isEmpty()) null else surveyMapper.mapSurvey(allSurveys.first())
    }

    /**
     * Looks up the interview by the triple (serverId, surveyId, seed); the greenDAO where
     * conditions are joined with AND. unique() yields null when nothing matches and throws when
     * more than one row matches.
     */
    private fun findInterview(serverId: Long, surveyId: Long, seed: Long): Interview? {
        val interviewDao = dataBase.interviewDao
        return interviewMapper.mapInterview(interviewDao.queryBuilder()
            .where(InterviewDao.Properties.serverId.eq(serverId),
                InterviewDao.Properties.surveyId.eq(surveyId),
                InterviewDao.Properties.seed.eq(seed))
            .unique())
    }

    private fun findSurvey(id: Long): Survey? {
        val surveyDao = dataBase.surveyObjDao
        return surveyMapper.mapSurvey(surveyDao.queryBuilder()
            .where(SurveyObjDao.Properties.idColumn.eq(id))
            .unique())
    }

    /**
     * Only rows whose isUsed flag is false are returned, which includes every row written by
     * insertResource until another call flips that flag.
     */
    override suspend fun getUnusedResources(): List<Resource> {
        val unusedResources = dataBase.resourceObjDao.queryBuilder()
            .where(ResourceObjDao.Properties.isUsed.eq(false))
            .list()
        return resourceMapper.mapResources(unusedResources)
    }

    /**
     * serverId and isSynchronized always filter. Each further where call adds another AND
     * condition, and isFinished is applied only when surveyId is given. Example: with surveyId
     * null and isFinished true, the method counts every interview of the server in that sync state
     * whether finished or not. count() returns a Long that is narrowed to Int.
     */
    override suspend fun countInterviews(serverId: Long,
                                         surveyId: Long?,
                                         isFinished: Boolean?,
                                         isSynchronized: Boolean): Int {
        val queryBuilder = dataBase.interviewDao.queryBuilder()
            .where(InterviewDao.Properties.serverId.eq(serverId),
                InterviewDao.Properties.isSynchronized.eq(isSynchronized))
        if (surveyId != null) {
            queryBuilder.where(InterviewDao.Properties.surveyId.eq(surveyId))
            if (isFinished != null) {
                queryBuilder.where(InterviewDao.Properties.isFinished.eq(isFinished))
            }
        }
        return queryBuilder
            .count()
            .toInt()
    }

    /**
     * Upserts keyed on (serverId, surveyId, seed). A fresh entity is built each time, so an update
     * replaces every column with the new values and today's date rather than merging with the
     * stored row.
     */
    override suspend fun addOrUpdateInterview(serverId: Long,
                                              surveyId: Long,
                                              filename: String,
                                              isFinished: Boolean,
                                              seed: Long): Interview {
        val interviewDao = dataBase.interviewDao
        val newInterview = interviewMapper.createInterview(serverId,
            surveyId,
            filename,
            isFinished,
            seed,
            false,
            Date())
        // apply runs on the nullable lookup result, so inside the block this and id refer to the
        // found interview. Copying its id onto the new entity makes update overwrite that row;
        // without an id the entity is inserted, and insert returns the new row key that is then
        // stored on it.
        findInterview(serverId, surveyId, seed).apply {
            if (this != null) {
                newInterview.id = id
                interviewDao.update(newInterview)
            } else {
                newInterview.id = interviewDao.insert(newInterview)
            }
        }
        return interviewMapper.mapInterview(newInterview)!!
    }

    override suspend fun getSurveysByServer(serverId: Long): MutableList<Survey> {
        val surveyDao = dataBase.surveyObjDao
        val all = surveyDao.queryBuilder()
            .where(SurveyObjDao.Properties.serverIdColumn.eq(serverId))
            .list()
        return surveyMapper.mapSurveys(all)
    }

    /**
     * If no survey id is set (0 or below) or the id matches no stored survey, the first stored
     * survey is used instead. When the table has no surveys at all the result is true; otherwise
     * realmRepository decides from the chosen survey's server.
     */
    override suspend fun isSurveyKiosqueTimeoutSet(surveyId: Long): Boolean {
        return when {
            surveyId <= 0 -> { // if no survey set then get the first one
                val firstSurvey = getFirstSurvey() ?: return true
                realmRepository.isServerNoTimeout(firstSurvey.serverId)
            }
            else -> {
                val survey = findSurvey(surveyId) ?: run {
                    val firstSurvey = getFirstSurvey() ?: return true
                    return realmRepository.isServerNoTimeout(firstSurvey.serverId)
                }
                realmRepository.isServerNoTimeout(survey.serverId)
            }
        }
    }

    /**
     * The user is upserted by username first, and then read back from the table, so that the
     * server entity references the persisted user row rather than the unsaved one.
     */
    override suspend fun saveServer(name: String,
                                    ipAddress: String,
                                    username: String,
                                    password: String,
                                    connectAutoAtAppStart: Boolean,
                                    serverToUpdate: Server?): Long {
        val serverDao = dataBase.serverDao
        val userDao = dataBase.userDao
        val user = userMapper.createUser(username, password)
        val existingUser = userDao.queryBuilder()
            .where(UserDao.Properties.username.eq(username))
            .unique()
        if (existingUser != null) {
            user.id = existingUser.id
            userDao.update(user)
        } else {
            userDao.insert(user)
        }
        val savedUser = userDao.queryBuilder()
            .where(UserDao.Properties.username.eq(username))
            .unique()
        val newServer =
            serverMapper.createServer(name,
                ipAddress,
                80,
                Date(),
                connectAutoAtAppStart,
                80,
                savedUser)
        // The id that is returned is either the id of serverToUpdate or the key produced by the
        // insert.
        var idServer: Long = 0 // get the server id if provided then change with the provided values
        // The run block ends in an assignment, so it yields Unit, never null. The elvis branch
        // therefore runs only when serverToUpdate itself is null.
        serverToUpdate?.run {
            newServer.id = id
            serverDao.update(newServer)
            idServer = id
        } ?: run {
            // else add in new database row
            idServer = serverDao.insert(newServer)
        }

        return idServer
    }

    /**
     * Returns true only when a row matching all three keys was found and deleted, and false when
     * none matched.
     */
    override suspend fun deleteInterview(serverId: Long, surveyId: Long, seed: Long): Boolean {
        val interviewDao = dataBase.interviewDao
        val interview = interviewDao.queryBuilder()
            .where(InterviewDao.Properties.serverId.eq(serverId),
                InterviewDao.Properties.surveyId.eq(surveyId),
                InterviewDao.Properties.seed.eq(seed))
            .unique()
        return interview?.let {
            interviewDao.delete(it)
            true
        } ?: false
    }

    /**
     * Every non-null argument overwrites its column, and a null leaves that column as stored.
     * Example: newName "a" with every other argument null changes only the name. The row is
     * located through used.id.
     */
    override suspend fun updateResource(newChecksum: Long?,
                                        newName: String?,
                                        newPath: String?,
                                        newResId: Long?,
                                        notUsableAnymore: Boolean?,
                                        used: Resource) {
        val resourceDao = dataBase.resourceObjDao
        val resource =
            resourceDao.queryBuilder().where(ResourceObjDao.Properties.id.eq(used.id)).unique()
        newChecksum?.let {
            resource.checksum = newChecksum
        }
        newName?.let {
            resource.name = newName
        }
        newPath?.let {
            resource.path = newPath
        }
        newResId?.let {
            resource.res_id = newResId
        }
        // The isUsed column receives the notUsableAnymore value exactly as passed.
        notUsableAnymore?.let {
            resource.isUsed = it
        }
        resourceDao.update(resource)
    }

    /**
     * Resources are removed with one bulk delete query before the survey row goes.
     * executeDeleteWithoutDetachingEntities deletes in the database without evicting entities
     * already cached by the session.
     */
    override suspend fun deleteSurveyAndResources(serverId: Long, surveyId: Long) {
        dataBase.resourceObjDao.queryBuilder()
            .where(ResourceObjDao.Properties.serverId.eq(serverId),
                ResourceObjDao.Properties.surveyId.eq(surveyId))
            .buildDelete()
            .executeDeleteWithoutDetachingEntities()
        deleteSurvey(serverId, surveyId)
    }

    override suspend fun deleteResource(resource: Resource) {
        val resourceDao = dataBase.resourceObjDao
        val resourceToDelete = resourceDao.queryBuilder()
            .where(ResourceObjDao.Properties.id.eq(resource.id))
            .unique()
        resourceDao.delete(resourceToDelete)
    }

    /**
     * Same server and survey filter as findInterview, but keyed on filename instead of seed.
     */
    override suspend fun getInterview(serverId: Long, surveyId: Long, filename: String): Interview? =
        interviewMapper.mapInterview(dataBase.interviewDao.queryBuilder()
            .where(InterviewDao.Properties.serverId.eq(serverId),
                InterviewDao.Properties.surveyId.eq(surveyId),
                InterviewDao.Properties.filename.eq(filename))
            .unique())

    override suspend fun getInterviews(surveyId: Long): List<Interview> =
        interviewMapper.mapInterviews(dataBase.interviewDao.queryBuilder()
            .where(InterviewDao.Properties.surveyId.eq(surveyId))
            .list())

    override suspend fun getServer(serverId: Long): Server? {

        val server = dataBase.serverDao.queryBuilder()
            .where(ServerDao.Properties.idColumn.eq(serverId))
            .unique()

        return serverMapper.mapServer(server)
    }

    /**
     * Survey rows are matched on the survey_id column together with the server, not on the table's
     * own id column that findSurvey uses.
     */
    override suspend fun getSurvey(serverId: Long, surveyId: Long): Survey? {
        val surveyDao = dataBase.surveyObjDao
        val survey = surveyDao.queryBuilder()
            .where(SurveyObjDao.Properties.serverIdColumn.eq(serverId),
                SurveyObjDao.Properties.surveyIdColumn.eq(surveyId))
            .unique()
        return surveyMapper.mapSurvey(survey)
    }

    /**
     * Upsert keyed on (survey_id, serverId). creationDate is set to now on every call, so an
     * update also resets it.
     */
    override suspend fun saveSurvey(name: String,
                                    surveyId: Int,
                                    serverId: Long,
                                    quotas: String) {
        val surveyObj = SurveyObj().apply {
            creationDate = Date()
            this.name = name
            survey_id = surveyId
            this.serverId = serverId
            this.quotas = quotas
        }
        val surveyDao = dataBase.surveyObjDao
        // also returns its non-null receiver, so the run branch that inserts is taken only when no
        // matching row exists.
        surveyDao.queryBuilder()
            .where(SurveyObjDao.Properties.surveyIdColumn.eq(surveyObj.survey_id),
                SurveyObjDao.Properties.serverIdColumn.eq(surveyObj.serverId))
            .unique()?.also { similarSurvey ->
                surveyObj.id = similarSurvey.id
                surveyDao.update(surveyObj)
            } ?: run {
            surveyDao.insert(surveyObj)
        }
    }

    /**
     * Does nothing when no row matches. When one does, clearResources is called on the entity
     * before the row is deleted.
     */
    override suspend fun deleteSurvey(serverId: Long, surveyId: Long) {
        val surveyDao = dataBase.surveyObjDao
        surveyDao.queryBuilder()
            .where(SurveyObjDao.Properties.serverIdColumn.eq(serverId),
                SurveyObjDao.Properties.surveyIdColumn.eq(surveyId))
            .unique()?.run {
                clearResources()
                surveyDao.delete(this)
            }
    }

    /**
     * Any row with exactly this name makes the result true. The lookup uses unique(), so the name
     * column is treated as identifying one server.
     */
    override suspend fun serverExists(name: String): Boolean =
        dataBase.serverDao.queryBuilder()
            .where(ServerDao.Properties.nameColumn.eq(name))
            .unique() != null

    /**
     * The entity is fetched again by id because the DAO deletes entity objects, not domain Server
     * values.
     */
    override suspend fun deleteServer(server: Server) {
        val serverToDelete = server.run {
            dataBase.serverDao.queryBuilder()
                .where(ServerDao.Properties.idColumn.eq(id))
                .unique()
        }
        dataBase.serverDao.delete(serverToDelete)
    }

    /**
     * Unlike findInterview, this lookup does not filter by server, so a survey and seed pair must
     * identify one interview across all servers for unique() to succeed.
     */
    override suspend fun getInterviewBySurveyAndSeed(surveyId: Long, seed: Long): Interview? =
        interviewMapper.mapInterview(dataBase.interviewDao.queryBuilder()
            .where(InterviewDao.Properties.surveyId.eq(surveyId),
                InterviewDao.Properties.seed.eq(seed))
            .unique())

    /**
     * Each survey gets its own count query: unsynchronized interviews of that survey, finished or
     * not, since isFinished is passed as null. That count goes to the mapper as completedQuotas.
     * Surveys for which the mapper returns null are left out of the list.
     */
    override suspend fun getAllSurveys(serverId: Long): MutableList<Survey> {
        val surveyDao = dataBase.surveyObjDao
        val surveys = ArrayList<Survey>()
        val surveyObjList = surveyDao.queryBuilder()
            .where(SurveyObjDao.Properties.serverIdColumn.eq(serverId))
            .list()
        for (surveyObj in surveyObjList) {
            val completedQuotas =
                countInterviews(serverId, surveyObj.survey_id.toLong(), null, false)
            surveyMapper.mapSurveyWithQuota(surveyObj, completedQuotas)?.let {
                surveys.add(it)
            }
        }
        return surveys
    }

    /**
     * Rows are updated one at a time inside the loop, and there is no bulk update. Example: isUsed
     * false makes all of the survey's resources appear again in getUnusedResources.
     */
    override suspend fun setResourcesUsed(serverId: Long, surveyId: Long, isUsed: Boolean) {
        val resourceDao = dataBase.resourceObjDao
        resourceDao.queryBuilder()
            .where(ResourceObjDao.Properties.serverId.eq(serverId),
                ResourceObjDao.Properties.surveyId.eq(surveyId))
            .list()?.forEach {
                it.isUsed = isUsed
                resourceDao.update(it)
            }
    }

    /**
     * Sorted ascending by name in the query itself, so callers receive the list already ordered.
     */
    override suspend fun getAllServers(): MutableList<Server> {
        val allServers = dataBase.serverDao.queryBuilder()
            .orderAsc(ServerDao.Properties.nameColumn).list()
        return serverMapper.mapServers(allServers)

    }

    /**
     * All three filters are required here. Unlike countInterviews, there is no way to leave out
     * the survey.
     */
    override suspend fun getInterviewsByStatus(serverId: Long,
                                               surveyId: Long,
                                               isSynchronized: Boolean): List<Interview> {
        val interviewsByStatus = dataBase.interviewDao.queryBuilder()
            .where(InterviewDao.Properties.serverId.eq(serverId),
                InterviewDao.Properties.surveyId.eq(surveyId),
                InterviewDao.Properties.isSynchronized.eq(isSynchronized))
            .list()
        return interviewMapper.mapInterviews(interviewsByStatus)
    }

    override suspend fun getSurveyForKiosqueMode(idSurvey: Long): Survey? {
        val survey = findSurvey(idSurvey)
        // An id of 0 or less (no survey set) takes the first stored survey, like the timeout
        // check. A positive id whose survey is missing or not launchable falls back to it too.
        return if (idSurvey <= 0) { // if no survey set then get the first one
            val firstSurvey = getFirstSurvey()
            if (canLaunchKiosqueForSingleSurvey(firstSurvey)) {
                firstSurvey
            } else {
                null
            }
        } else {
            if (canLaunchKiosqueForSingleSurvey(survey)) {
                survey
            } else {
                val firstSurvey = getFirstSurvey()
                if (canLaunchKiosqueForSingleSurvey(firstSurvey)) {
                    firstSurvey
                } else {
                    null
                }
            }
        }
    }

    /**
     * A non-null flag restricts the result to servers whose automatic-login column equals it. If
     * the mapper returns null for that list, control falls through and every server is returned
     * instead, as it is for a null flag.
     */
    override suspend fun getServers(connectAutomatically: Boolean?): MutableList<Server> {
        val serverDao = dataBase.serverDao
        connectAutomatically?.let {
            val serverObjList = serverDao.queryBuilder()
                .where(ServerDao.Properties.automaticLoginColumn.eq(connectAutomatically))
                .list()
            serverMapper.mapServers(serverObjList)?.let {
                return it
            }
        }
        return serverMapper.mapServers(serverDao.loadAll())
    }

    /**
     * Finds the interview by (serverId, surveyId, seed), then sets filename and isFinished on the
     * stored entity so that its other columns stay as they are. The result is true whenever the
     * update call returns.
     */
    override suspend fun renameInterviewTmpFile(serverId: Long,
                                                surveyId: Long,
                                                seed: Long,
                                                isFinished: Boolean,
                                                filename: String): Boolean {
        val interviewDao = dataBase.interviewDao
        val interview = interviewDao.queryBuilder()
            .where(InterviewDao.Properties.serverId.eq(serverId),
                InterviewDao.Properties.surveyId.eq(surveyId),
                InterviewDao.Properties.seed.eq(seed))
            .unique()
        interview.run {
            this.filename = filename
            this.isFinished = isFinished
        }
        interviewDao.update(interview)
        return true
    }

    /**
     * Uses the same user upsert as saveServer. The address serves as both name and address, and
     * the automatic-connect flag is false. insertOrReplace writes the row whether or not its key
     * is already present.
     */
    override suspend fun registerServer(address: String, username: String, password: String): Server {
        val serverDao = dataBase.serverDao
        val userDao = dataBase.userDao
        val user = userMapper.createUser(username, password)
        val existingUser = userDao.queryBuilder()
            .where(UserDao.Properties.username.eq(username))
            .unique()
        if (existingUser != null) {
            user.id = existingUser.id
            userDao.update(user)
        } else {
            userDao.insert(user)
        }
        val savedUser = userDao.queryBuilder()
            .where(UserDao.Properties.username.eq(username))
            .unique()
        val server = serverMapper.createServer(address,
            address,
            80,
            Date(),
            false,
            80,
            savedUser)
        serverDao.insertOrReplace(server)
        return serverMapper.mapServer(server)!!
    }

    override suspend fun getResources(serverId: Long, surveyId: Long): MutableList<Resource> {
        val resources = dataBase.resourceObjDao.queryBuilder()
            .where(ResourceObjDao.Properties.serverId.eq(serverId),
                ResourceObjDao.Properties.surveyId.eq(surveyId))
            .list()
        return resourceMapper.mapResources(resources)
    }

    /**
     * Matches on survey and seed only, with no server filter. Returns false when no interview
     * matches, leaving the table unchanged.
     */
    override suspend fun updateSynchronized(surveyId: Long,
                                            seed: Long,
                                            isSynchronized: Boolean): Boolean {
        val interviewDao = dataBase.interviewDao
        val interview = interviewDao.queryBuilder()
            .where(InterviewDao.Properties.surveyId.eq(surveyId), InterviewDao.Properties.seed.eq(seed))
            .unique()
        if (interview != null) {
            interview.isSynchronized = isSynchronized
            interviewDao.update(interview)
            return true
        } else {
            return false
        }
    }

    /**
     * Only the last_modified column changes, and the return inside let exits the method with true.
     * Without a match the method returns false.
     */
    override suspend fun updateInterview(serverId: Long,
                                         surveyId: Long,
                                         seed: Long,
                                         lastModified: Date): Boolean {
        val interviewDao = dataBase.interviewDao
        val interview = interviewDao.queryBuilder()
            .where(InterviewDao.Properties.serverId.eq(serverId),
                InterviewDao.Properties.surveyId.eq(surveyId),
                InterviewDao.Properties.seed.eq(seed))
            .unique()
        interview?.let {
            it.last_modified = lastModified
            interviewDao.update(it)
            return true
        }
        return false
    }

    /**
     * Loads every server row just to test emptiness.
     */
    override suspend fun hasServers(): Boolean {
        val servers = dataBase.serverDao.loadAll()
        return servers.isNotEmpty()
    }

    /**
     * Deletes all survey rows of the server in one transaction through deleteInTx. Resource rows
     * are not touched here, unlike in deleteSurveyAndResources.
     */
    override suspend fun deleteSurveysByServer(serverId: Long) {
        val surveyDao = dataBase.surveyObjDao
        val surveys = surveyDao.queryBuilder()
            .where(SurveyObjDao.Properties.serverIdColumn.eq(serverId))
            .list()
        surveyDao.deleteInTx(surveys)
    }

    /**
     * Looks up one resource by server, survey and the resource's own res id, giving null when none
     * matches.
     */
    override suspend fun getResource(serverId: Long, surveyId: Long, resId: Long): Resource? =
        resourceMapper.mapResource(dataBase.resourceObjDao.queryBuilder()
            .where(ResourceObjDao.Properties.serverId.eq(serverId),
                ResourceObjDao.Properties.surveyId.eq(surveyId),
                ResourceObjDao.Properties.resId.eq(resId))
            .unique())

    /**
     * Only the checksum column is changed, set to -1, and the rest of the row stays as stored.
     */
    override suspend fun resetChecksum(resource: Resource) {
        val resourceDao = dataBase.resourceObjDao
        val resourceObj = resourceDao.queryBuilder()
            .where(ResourceObjDao.Properties.id.eq(resource.id))
            .unique()
        resourceObj.checksum = -1
        resourceDao.update(resourceObj)
    }

    /**
     * New rows always start with isUsed false, so they are listed by getUnusedResources. The
     * insert generates the row key.
     */
    override suspend fun insertResource(newChecksum: Long,
                                        newName: String,
                                        newPath: String,
                                        newResId: Long,
                                        serverId: Long,
                                        surveyId: Long) {
        val resourceDao = dataBase.resourceObjDao
        ResourceObj().apply {
            checksum = newChecksum
            isUsed = false
            name = newName
            path = newPath
            res_id = newResId
            this.serverId = serverId
            this.surveyId = surveyId
        }.run {
            resourceDao.insert(this)
        }
    }
}
