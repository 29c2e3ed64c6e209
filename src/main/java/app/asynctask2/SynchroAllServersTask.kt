/*
 * Syncs all servers through ServerSettings.syncAllServers, optionally behind a blocking progress
 * dialog, and posts a completion event on the event bus. execute records the flags and, when
 * showProgress is set, shows an indeterminate non-cancelable ProgressDialog. It then runs the sync
 * in a scope on the io dispatcher with a fresh ApiError and handles the Boolean result in the
 * post-step.
 */
package app.asynctask2

import android.app.ProgressDialog
import android.content.Context
import app.asynctask.executeAsyncTask
import app.coroutine.CoroutineDispatchers
import app.error.ApiError
import app.events.ResultEvent
import app.eventbus.EventBus
import app.server.ServerSettings
import app.util.DialogHelper
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

class SynchroAllServersTask constructor(
    private val coroutineContextThread: CoroutineDispatchers,
    private val eventBus: EventBus,
    private val serverSettingsSharedInstance: ServerSettings
) {
    /**
     * Recreated at the start of each background run and read in the post-step. Being lateinit, it
     * depends on the background step having run before the post-step reads it.
     */
    private lateinit var apiError: ApiError
    private var showProgress = false
    /**
     * Initialized only when showProgress is true, and the post-step dismisses it only under that
     * same condition.
     */
    private lateinit var progressDialog: ProgressDialog
    private var forceSync = false

    fun execute(
        context: WeakReference<Context>,
        forceSync: Boolean,
        showProgress: Boolean
    ){
        this.forceSync = forceSync
        this.showProgress = showProgress
        if (showProgress) {
            progressDialog = ProgressDialog(
                context.get()
            ).apply {
                setCancelable(false)
            }
            progressDialog.isIndeterminate = true
            progressDialog.setMessage("Syncing ...")
            progressDialog.show()
        }

        executeAsyncTask(
            CoroutineScope(coroutineContextThread.io),
            doInBackground = {
                apiError = ApiError()
                serverSettingsSharedInstance.syncAllServers(
                    context,
                    forceSync,
                    apiError,
                    eventBus
                )
            },
            onPostExecute = { ret: Boolean ->
                eventBus.post(ResultEvent.Done.INSTANCE)
                if (!ret && !showProgress) {
                    // ResultEvent.Done is posted whatever the outcome. An error dialog follows
                    // only when the sync failed and no progress dialog was used. With
                    // showProgress, a failure just ends with the dialog dismissed.
                    DialogHelper.buildConfirmDialog(
                        context,
                        apiError.title,
                        apiError.content,
                        null
                    )
                }
                if (showProgress) {
                    progressDialog.dismiss()
                }
            },
            dispatchers = coroutineContextThread
        )
    }
}
