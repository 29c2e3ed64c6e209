/*
 * Stores and reads server and survey records through RealmDataBase. Writes run in writeServers or
 * writeSurveys blocks, which give each block a realm and a query over the matching record type,
 * while reads build queries from serverQuery or surveyQuery. Servers are looked up by serverId,
 * and surveys by the pair surveyId and seed. Saves are upserts: a matching record is found and
 * updated, or a new one is created, and copyToRealmOrUpdate then stores it.
 */
package app.data

import app.domain.RealmRepository
import app.migration.RealmDataBase
import app.model.ServerRecord
import app.model.SurveyRecord
import java.util.Date

class RealmRepositoryImpl(
    private val realmDataBase: RealmDataBase
) : RealmRepository {

    override suspend fun saveServer(
        serverId: Long,
        password: String,
        timeOut: Long,
        syncType: Int,
        mode: Int,
        state: Int
    ) {
        realmDataBase.writeServers { realm, realmConfig ->
            val serverRecord =
                (realmConfig
                    .equalTo("serverId", serverId)
                    .findFirst() ?: run {
                    // A new record gets only its key here; the fields below are set the same way
                    // on found and new records.
                    ServerRecord().apply {
                        this.serverId = serverId
                    }
                }).apply {
                    this.password = password
                    this.timeout = timeOut
                    this.syncType = syncType
                    this.mode = mode
                    this.state = state
                }

            // When realm is null, nothing is stored.
            realm?.copyToRealmOrUpdate(serverRecord)
        }
    }


    override suspend fun saveSurvey(
        surveyId: Long,
        seed: Int,
        start: Long,
        end: Long,
        date: Date?
    ) {
        realmDataBase.writeSurveys { realm, realmConfig ->

            val surveyRecord = (realmConfig
                .equalTo("surveyId", surveyId)
                ?.equalTo("seed", seed)
                ?.findFirst() ?: SurveyRecord().apply {
                // Start, end and both key fields are set only on a new record, so an existing
                // survey keeps its original start and end and only its date can change.
                this.start = start
                this.end = end
                this.surveyId = surveyId
                this.seed = seed
            }).apply {
                // A null date leaves any stored date as it is.
                if (date != null) this.date = date
            }

            realm?.copyToRealmOrUpdate(surveyRecord)
        }
    }


    /**
     * Null only when serverQuery returns null; otherwise the list of matches, which may be empty.
     */
    override suspend fun getServersBySyncType(syncType: Int): List<ServerRecord>? =
        realmDataBase
            .serverQuery()
            ?.equalTo("syncType", syncType)
            ?.findAll()

    override suspend fun getServer(serverId: Long): ServerRecord? =
        realmDataBase
            .serverQuery()
            ?.equalTo("serverId", serverId)?.findFirst()

    override suspend fun getSurvey(surveyId: Long, seed: Int): SurveyRecord? =
        realmDataBase
            .surveyQuery()
            ?.equalTo("surveyId", surveyId)
            ?.equalTo("seed", seed)
            ?.findFirst()

    override suspend fun getServerPassword(serverId: Long): String? {
        var pass = getServer(serverId)?.password

        // Both an empty and a missing password come back as null, so callers only need a null
        // check; for example, "" becomes null and "abc" is returned as is.
        if (pass?.isEmpty() == true || pass == null) pass = null else pass

        return pass
    }

    /**
     * True only when the server exists and its timeout is above zero; a missing server, a null
     * query or a timeout of 0 all give false.
     */
    override suspend fun isServerNoTimeout(serverId: Long): Boolean =
        realmDataBase
            .serverQuery()
            ?.equalTo(/* fieldName = */"serverId", /* value = */serverId)
            ?.findFirst()
            ?.let { it.timeout > 0 } == true


    override suspend fun deleteServer(serverId: Long) {
        realmDataBase.writeServers { _, realmConfig ->

            realmConfig
                .equalTo("serverId", serverId)
                .findFirst()?.deleteFromRealm()

        }
    }

    override suspend fun touchServer(serverId: Long) {
        realmDataBase.writeServers { _, realmConfig ->
            realmConfig
                .equalTo("serverId", serverId)
                .findFirst()
                ?.apply {
                    // The found record is changed inside the write block and no
                    // copyToRealmOrUpdate follows; if no record matches, nothing happens.
                    this.updatedAt = System.currentTimeMillis()
                }
        }
    }
}
