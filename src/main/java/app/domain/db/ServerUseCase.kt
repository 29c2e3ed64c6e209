package app.domain.db

import app.coroutine.CoroutineDispatchers
import app.data.Database
import app.data.RealmRepository
import com.bratenix.sdk.core.entities.Server
import kotlinx.coroutines.withContext

/**
 * Calls to database always run on the main dispatcher, and calls to realm always run on io.
 */
class ServerUseCase(
    private val database : Database,
    private val realm : RealmRepository,
    private val coroutineDispatchers: CoroutineDispatchers) {

    suspend fun addOrUpdate(
        name : String?,
        baseUrl : String?,
        password : String?,
        password1 : String?,
        isSSl : Boolean,
        server : Server?
    ) = withContext(coroutineDispatchers.main) {
        // The argument named password is stored as the username and password1 as the password.
        database.addOrUpdate(
            name = name,
            baseUrl = baseUrl,
            username = password,
            password = password1,
            isSSl = isSSl,
            server = server
        )
    }

    /**
     * The four timeout fields are passed to realm unchanged, with no conversion between units.
     */
    suspend fun addOrUpdateServerConfig(
        serverId : Long,
        contexte: String?,
        timeoutMilliseconds: Long,
        timeoutSeconds: Int,
        timeoutMinutes : Int,
        timeoutHours : Int,
    ) : Unit = withContext(coroutineDispatchers.io) {
        realm.addOrUpdateServerConfig(
            serverId = serverId,
            context = contexte,
            timeoutMilliseconds = timeoutMilliseconds,
            timeoutSeconds = timeoutSeconds,
            timeoutMinutes = timeoutMinutes,
            timeoutHours = timeoutHours
        )
    }

    suspend fun delete(server : Server?) : Unit = withContext(coroutineDispatchers.main) {
        database.delete(server)
    }

    suspend fun deleteAllSurveys(id : Long) : Unit = withContext(coroutineDispatchers.main) {
        database.deleteAllSurveys(id)
    }

    /**
     * Only the realm config is removed. The server record is removed separately through delete.
     */
    suspend fun deleteConfig(id : Long) : Unit = withContext(coroutineDispatchers.io) {
        realm.deleteConfig(id)
    }

    suspend fun get(id : Long) = withContext(coroutineDispatchers.main){
        database.getServer(id)
    }

    suspend fun getServerConfig(serverId : Long) = withContext(coroutineDispatchers.io) {
        realm.getServer(serverId)
    }

    suspend fun serverExists(name: String?) : Boolean = withContext(coroutineDispatchers.main){
        database.serverExists(name)
    }
}
