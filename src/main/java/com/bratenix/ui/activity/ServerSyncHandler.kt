/*
 * Drives the periodic server check for a BaseActivity: each message loads the TIME_INTERVAL
 * servers from the repository, passes any it finds to enqueueOutdatedServers, and then schedules
 * the next message 60 s later.
 */
package com.bratenix.ui.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.lifecycleScope
import app.util.IntervalMode
import kotlinx.coroutines.launch

internal class ServerSyncHandler(
    private val activity: BaseActivity,
    looper: Looper,
) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        activity.lifecycleScope.launch {
            // The next tick is scheduled even when the result is null or empty.
            activity.realm.getServersBySyncType(IntervalMode.TIME_INTERVAL.ordinal)?.let { response ->
                if (response.isNotEmpty()) {
                    activity.enqueueOutdatedServers(response)
                }
            }

            // Enqueue next iteration
            sendEmptyMessageDelayed(0, 60000)
        }
    }
}
