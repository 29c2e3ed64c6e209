/*
 * Produces a cold flow of UI states for the server list. Collecting it emits Loading, then reads
 * the servers from the database. It then emits an empty state when the result is null, a Success
 * list of server rows plus a footer when there are servers, or a Success list holding one no-data
 * row when there are none.
 */
package app.domain.db

import app.coroutine.CoroutineDispatchers
import app.repository.Database
import app.state.StateReason
import app.state.UiState
import app.ui.list.ItemType
import app.ui.list.ServerToUIListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class GetServerList(
    private val db: Database,
    private val thread: CoroutineDispatchers,
) {

    suspend operator fun invoke(): Flow<UiState<List<*>>> = withContext(thread.main) {
        flow {
            emit(UiState.Loading)

            val servers = db.getServers(null)
            val list: MutableList<ServerToUIListItem> = ArrayList()

            if (servers == null) {
                emit(UiState.Empty(StateReason.Server.NO_DATA))
            } else if (servers.isNotEmpty()) {
                // If there is data, it means that there are servers available
                for (server in servers)
                {
                    // For three distinct servers, only the one at index 2 gets last = true; each
                    // check rescans the list with indexOf.
                    val last = servers.indexOf(server) == servers.size - 1
                    list.add(
                        ServerToUIListItem(
                            ItemType.SERVER_TYPE,
                            server,
                            null,
                            last,
                        ),
                    )
                }
                // The footer goes after every server row and is passed false for last, so the
                // flagged server row sits just above it.
                list.add(ServerToUIListItem(ItemType.FOOTER_TYPE, null, null, false))
                emit(UiState.Success(list))
            } else {
                // If there is no data, inform the app that there are no servers available
                list.add(ServerToUIListItem(ItemType.NO_DATA_TYPE, null, null, false))
                emit(UiState.Success(list))
            }
        }
    }

}
