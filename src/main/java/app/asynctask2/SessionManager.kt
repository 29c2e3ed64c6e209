package app.asynctask2

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import app.asynctask.executeAsyncTask
import app.coroutine.CoroutineDispatchers
import app.domain.RealmRepository
import app.error.ApiError
import app.eventbus.EventBus
import app.events.ResultEvent
import app.repository.Database
import app.server.ServerSettings
import com.bratenix.sdk.cpp.modelsCpp.CFaceServer
import java.lang.ref.WeakReference

/**
 * Synchronises one server in the background (the periodic sync of BaseActivity), then touches
 * the server's last-sync time so its interval starts again.
 */
class SessionManager constructor(
    private val coroutineContextThread: CoroutineDispatchers,
    private val eventBus: EventBus,
    private val db: Database,
    private val serverSettingsSharedInstance: ServerSettings,
    private val realm: RealmRepository
) {
    fun runSync(
        serverId: Long,
        activity: WeakReference<out Activity>,
        lifecycleScope: LifecycleCoroutineScope
    ) {
        val apiError = ApiError()
        val context = WeakReference<Context>(activity.get())

        executeAsyncTask(
            lifecycleScope,
            doInBackground = {
                // A server removed meanwhile has nothing to synchronise.
                val server = db.getServer(serverId)
                val synced = server == null || serverSettingsSharedInstance.syncWithServer(
                    context,
                    CFaceServer(context, server),
                    apiError, false
                )
                realm.touchServer(serverId)
                synced
            },
            onPostExecute = { synced: Boolean ->
                // Done reloads the lists; a failure is reported like one of the sync-all failures.
                eventBus.post(if (synced) ResultEvent.Done.INSTANCE else ResultEvent.Error(apiError))
            },
            dispatchers = coroutineContextThread
        )
    }
}
