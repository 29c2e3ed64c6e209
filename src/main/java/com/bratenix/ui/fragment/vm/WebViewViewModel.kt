/*
 * Checks a typed password against a server's stored one and decides whether a sync is due,
 * reporting each outcome on a shared flow rather than as a return value. Each method launches in
 * viewModelScope and returns its Job. The flows keep no replay, so a value emitted while nothing
 * collects is lost.
 */
package com.bratenix.ui.fragment.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.db.DefaultInterviewRepository
import app.domain.db.CountInterviews
import app.domain.db.GetServerPassword
import app.util.IntervalMode
import com.bratenix.sdk.client.getServer
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class WebViewViewModel(
    private val getServerPasswordUseCase: GetServerPassword,
    private val countInterviewsUseCase: CountInterviews,
    private val bratenixSdkDbOperations: DefaultInterviewRepository
) : ViewModel() {

    private val _passwordAccepted = MutableSharedFlow<Boolean>()
    val passwordAccepted: SharedFlow<Boolean>
        get() = _passwordAccepted

    private val _passwordRejected = MutableSharedFlow<Boolean>()
    val passwordRejected: SharedFlow<Boolean>
        get() = _passwordRejected

    private val _syncRequested = MutableSharedFlow<Long>()
    val syncRequested: SharedFlow<Long>
        get() = _syncRequested

    /**
     * No stored password or an empty one accepts any input; only a non-empty stored value that
     * differs from the input is rejected.
     */
    fun checkPassword(serverId: Long, password: String): Job {
        return viewModelScope.launch {
            val serverPasswordValue = getServerPasswordUseCase(serverId)
            if (serverPasswordValue == null) {
                _passwordAccepted.emit(true)
            } else if (serverPasswordValue.isEmpty()) {
                _passwordAccepted.emit(true)
            } else if (serverPasswordValue == password) {
                _passwordAccepted.emit(true)
            } else {
                _passwordRejected.emit(true)
            }
        }
    }

    /**
     * Emits the server id only for servers that sync after completed interviews and whose count
     * has reached interviewFrequency: with 5, a count of 5 emits and 4 does not. An unknown id
     * emits nothing.
     */
    fun onServerSyncRequest(serverId: Long): Job {
        return viewModelScope.launch {
            val serverConfiguration = bratenixSdkDbOperations.getServer(serverId) ?: return@launch
            val count = countInterviewsUseCase.count(serverId, null, true, false)
            if (serverConfiguration.syncType == IntervalMode.COMPLETED_INTERVIEWS.ordinal &&
                count >= serverConfiguration.interviewFrequency
            ) {
                _syncRequested.emit(serverId)
            }
        }
    }

}
