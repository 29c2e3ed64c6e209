/*
 * Reads a server's stored password from the RealmRepository as a suspend call on the thread.main
 * dispatcher.
 */
package app.domain.db

import app.coroutine.CoroutineDispatchers
import app.domain.RealmRepository
import kotlinx.coroutines.withContext

class GetServerPassword(
    private val realmRepository: RealmRepository,
    private val thread: CoroutineDispatchers,
) {

    suspend operator fun invoke(serverId: Long) = withContext(thread.main) {
        realmRepository.getServerPassword(serverId)
    }

}
