/*
 * Edits a server entry and its sync settings through ServerUseCase, and reports results on flows
 * rather than as return values. saveServer checks the name first, then either signals a clash on
 * nameTakenFlow or stores the server and sends its id on serverIdFlow. getServerConfig loads
 * settings into a StateFlow that holds the latest value. The screen must be collecting the shared
 * flows before it saves, because they replay nothing.
 */
package com.bratenix.ui.fragment.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.db.ServerUseCase
import com.bratenix.sdk.core.entities.Server
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import server.config.ServerSettings

class EditSettingsViewModel(private val serverUseCase: ServerUseCase) : ViewModel() {

    private val serverIdFlow = MutableSharedFlow<Long>()
    private val nameTakenFlow = MutableSharedFlow<Boolean>()
    /**
     * Starts at null, meaning no settings have been loaded yet; as a StateFlow it keeps only the
     * latest value and skips a value equal to the current one.
     */
    private val serverConfigFlow = MutableStateFlow<ServerSettings?>(null)

    // Update server configuration
    fun addOrUpdateServerConfig(
        serverId: Long,
        password: String,
        timeout: Long,
        syncType: Int,
        timeInterval: Int,
        interviewFrequency: Int
    ) = viewModelScope.launch {
        serverUseCase.addOrUpdateServerConfig(
            serverId,
            password,
            timeout,
            syncType,
            timeInterval,
            interviewFrequency
        )
    }

    fun observeServerConfig(): StateFlow<ServerSettings?> = serverConfigFlow

    // Get server configuration
    fun getServerConfig(serverId: Long) = viewModelScope.launch {
        val config = serverUseCase.getServerConfig(serverId)
        serverConfigFlow.emit(config)
    }

    fun observeNameTaken(): SharedFlow<Boolean> = nameTakenFlow
    fun observeServerId(): SharedFlow<Long> = serverIdFlow

    fun saveServer(
        serverName: String,
        serverIp: String,
        username: String,
        password: String,
        secure: Boolean,
        server: Server?
    ) = viewModelScope.launch {
        val nameExists = serverNameExists(serverName)
        // A name clash blocks only new servers: when an existing server is passed in, the save
        // goes ahead even if the name is found, so a server can keep its own name.
        if (nameExists && server == null) {
            nameTakenFlow.emit(true)
        } else {
            val serverId =
                insertOrUpdateServer(serverName, serverIp, username, password, secure, server)
            serverIdFlow.emit(serverId)
        }
    }

    private suspend fun insertOrUpdateServer(
        name: String,
        ip: String,
        username: String,
        password: String,
        secure: Boolean,
        server: Server?
    ): Long = serverUseCase.addOrUpdate(
        name,
        ip,
        username,
        password,
        secure,
        server
    )

    private suspend fun serverNameExists(name: String): Boolean {
        return serverUseCase.serverExists(name)
    }
}
