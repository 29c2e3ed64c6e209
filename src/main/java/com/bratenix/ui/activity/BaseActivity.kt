/*
 * Runs a periodic check, while the activity is started, that requests a sync for each
 * time-interval server whose last sync is too old, and carries out those requests. onStart
 * subscribes to SyncEvent.Request under the activity's log tag and schedules the first
 * ServerSyncHandler tick. Each tick loads servers and calls enqueueOutdatedServers, which posts
 * Request events. The subscription turns those events into runSync calls. onStop drops the pending
 * tick and the subscription.
 */
package com.bratenix.ui.activity

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.asynctask.LogTags
import app.asynctask2.SessionManager
import app.eventbus.EventBus
import app.events.SyncEvent
import app.domain.RealmRepository
import java.lang.ref.WeakReference
import javax.inject.Inject
import server.config.ServerSettings

open class BaseActivity : AppCompatActivity() {

    @Inject
    lateinit var realm: RealmRepository
    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var synchroServerAsyncTask: SessionManager

    /**
     * Bound to the main looper, so its messages are handled on the main thread; message code 0 is
     * the only one used.
     */
    private val serverSyncHandler = ServerSyncHandler(this, Looper.getMainLooper())

    // Requests a sync for every server whose interval (in minutes) has elapsed
    internal fun enqueueOutdatedServers(servers: List<ServerSettings>) {
        for (server in servers) {
            val now = System.currentTimeMillis()
            val lastUpdate = server.getLastSyncMillis()
            // A value of 0 or below always requests a sync. Example: an interval of 15 gives 15 × 60
            // × 1000 = 900,000 ms.
            if (lastUpdate <= 0 || now - lastUpdate > server.getSyncIntervalMinutes().toLong() * 60 * 1000) {
                eventBus.post(SyncEvent.Request(server.getServerId()))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The subscription is keyed by the activity's log tag so that onStop can remove it with
        // the same tag; the cast narrows the event so its sync id can be read.
        eventBus.subscribe(
            LogTags.tagFor(this),
            SyncEvent.Request::class
        ) { event ->
            event as SyncEvent.Request
            synchroServerAsyncTask.runSync(event.getSyncId(), WeakReference(this@BaseActivity), lifecycleScope)
        }

        // The first check runs 5000 ms after start; ServerSyncHandler schedules each later one.
        serverSyncHandler.sendEmptyMessageDelayed(0, 5000)
    }

    override fun onStop() {
        // Removing the queued tick first keeps a check from firing after the activity has stopped.
        serverSyncHandler.removeMessages(0)
        eventBus.unsubscribe(LogTags.tagFor(this))
        super.onStop()
    }
}
