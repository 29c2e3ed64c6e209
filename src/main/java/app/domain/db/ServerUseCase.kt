/*
 * Gives suspend entry points for server management across two stores: server records (name,
 * address, credentials, auto-connect flag) go to Database on the main dispatcher, while per-server
 * sync settings go to RealmRepository on the io dispatcher. Each method only switches context and
 * forwards its arguments. Nothing links the stores, so fully removing a server takes separate
 * calls to delete, deleteAllSurveys and deleteConfig.
 */
package app.domain.db

import app.coroutine.CoroutineDispatchers
import app.repository.Database
import app.domain.RealmRepository
import com.bratenix.sdk.core.entities.Server
import kotlinx.coroutines.withContext

class ServerUseCase(
    private val database : Database,
    private val realm : RealmRepository,
    private val coroutineDispatchers: CoroutineDispatchers) {

    suspend fun addOrUpdate(
        name : String,
        baseUrl : String,
        username : String,
        password : String,
        connectAutoAtAppStart : Boolean,
        server : Server?
    ) = withContext(coroutineDispatchers.main) {
        // baseUrl is stored under ipAddress, and server is forwarded as serverToUpdate, so a null
        // server reaches Database unchanged.
        database.saveServer(
            name = name,
            ipAddress = baseUrl,
            username = username,
            password = password,
            connectAutoAtAppStart = connectAutoAtAppStart,
            serverToUpdate = server
        )
    }

    /**
     * The values are passed to realm unchanged, with no conversion between units.
     */
    suspend fun addOrUpdateServerConfig(
        serverId : Long,
        password: String,
        timeout: Long,
        syncType: Int,
        syncInterval : Int,
        interviewFrequency : Int,
    ) : Unit = withContext(coroutineDispatchers.io) {
        // syncInterval is passed as mode and interviewFrequency as state.
        realm.saveServer(
            serverId = serverId,
            password = password,
            timeOut = timeout,
            syncType = syncType,
            mode = syncInterval,
            state = interviewFrequency
        )
    }

    suspend fun delete(server : Server) : Unit = withContext(coroutineDispatchers.main) {
        database.deleteServer(server)
    }

    suspend fun deleteAllSurveys(id : Long) : Unit = withContext(coroutineDispatchers.main) {
        database.deleteSurveysByServer(id)
    }

    suspend fun deleteConfig(id : Long) : Unit = withContext(coroutineDispatchers.io) {
        realm.deleteServer(id)
    }

    suspend fun get(id : Long) = withContext(coroutineDispatchers.main){
        database.getServer(id)
    }

    suspend fun getServerConfig(serverId : Long) = withContext(coroutineDispatchers.io) {
        realm.getServer(serverId)
    }

    suspend fun serverExists(name: String) : Boolean = withContext(coroutineDispatchers.main){
        database.serverExists(name)
    }
}
