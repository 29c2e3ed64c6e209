/*
 * Holds the list of configured servers for a settings screen and removes a server along with its
 * stored data. Each Success state from the server-list use case is emitted to a SharedFlow, while
 * Empty and Loading states emit nothing.
 */
package com.bratenix.ui.fragment.vm

import androidx.lifecycle.viewModelScope
import app.domain.db.GetServerList
import app.domain.db.ServerUseCase
import app.ui.list.ServerToUIListItem
import com.bratenix.sdk.core.entities.Server
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.state.UiState

class SettingsListViewModel(
    private val getServerListUseCase: GetServerList,
    private val serverUseCase: ServerUseCase
) : ApiFeature() {

    private val serversFlow: MutableSharedFlow<List<ServerToUIListItem>?> = MutableSharedFlow()
    val servers: SharedFlow<List<ServerToUIListItem>?> get() = serversFlow
    fun loadList() {
        viewModelScope.launch {
            // collect keeps this coroutine running for as long as the use case's flow stays open,
            // emitting again on each new Success.
            getServerListUseCase().collect {
                when (it) {
                    is UiState.Success -> {
                        val list = it.data.filterIsInstance<ServerToUIListItem>()
                        // null when the data holds anything other than server items
                        serversFlow.emit(if (list.size == it.data.size) list else null)
                    }
                    is UiState.Empty -> {}
                    UiState.Loading -> {}
                }
            }
        }
    }

    /**
     * Deletes the server record, then its surveys and its config by server.id, in that order, and
     * reloads the list once all three calls return.
     */
    fun onRemoveConnection(server: Server) {
        viewModelScope.launch {
            serverUseCase.delete(server)
            serverUseCase.deleteAllSurveys(server.id)
            serverUseCase.deleteConfig(server.id)
            loadList()
        }
    }
}
