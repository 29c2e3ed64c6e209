/*
 * Adds a server by syncing the app with it, showing progress on views that are held only weakly.
 * execute gives executeAsyncTask three lambdas. The first shows the progress bar and makes both
 * buttons unclickable. The second calls syncWithServer with a CFaceServer built from the given
 * server. The third restores the views, then either shows the error read from apiError or resets
 * the app state machine. No state is kept between calls.
 */
package app.asynctask2

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleCoroutineScope
import app.R
import app.asynctask.executeAsyncTask
import app.coroutine.CoroutineDispatchers
import app.error.ApiError
import app.server.ServerSettings
import app.startup.AppStateMachine
import app.util.DialogHelper
import com.bratenix.sdk.core.entities.Server
import com.bratenix.sdk.cpp.modelsCpp.CFaceServer
import kotlinx.coroutines.runBlocking
import java.lang.ref.WeakReference

class AddServerTask constructor(
    private val appMachineState: AppStateMachine,
    private val coroutineContextThread: CoroutineDispatchers,
    private val serverSettingsSharedInstance: ServerSettings
) {
    /**
     * Each view and the context are reached through get() and skipped once collected. The caller's
     * apiError object goes into syncWithServer and is read again in the post-step, so that one
     * instance carries the failure details to the error dialog.
     */
    fun execute(
        context: WeakReference<Context>,
        apiError: ApiError,
        progressBar: WeakReference<ProgressBar>,
        synchronizeButton: WeakReference<Button>,
        demoButton: WeakReference<Button>,
        server: Server,
        lifecycleScope: LifecycleCoroutineScope
    ) {

        executeAsyncTask(
            lifecycleScope,
            doOnPreExecute = {
                progressBar.get()?.visibility = View.VISIBLE
                synchronizeButton.get()?.isClickable = false
                demoButton.get()?.isClickable = false
            },
            doInBackground = {
                serverSettingsSharedInstance.syncWithServer(
                    context,
                    CFaceServer(context, server),
                    apiError, false
                )
            },
            onPostExecute = { ret ->
                progressBar.get()?.visibility = View.INVISIBLE
                synchronizeButton.get()?.isClickable = true
                demoButton.get()?.isClickable = true
                if (!ret) {
                    // The error dialog is built inside runBlocking, which holds the calling thread
                    // until the block returns.
                    runBlocking {
                        // A dialog appears only when both title and content are non-empty. A
                        // failure with either one blank ends silently once the views are restored.
                        if (apiError.title.isNotEmpty() && apiError.content.isNotEmpty()) {
                            val ctx = context.get()
                            if (ctx != null) {
                                // resolveErrorMessage gets the error and the localized
                                // eno_error_message string, and its result becomes the dialog
                                // body.
                                val content = ApiError.Companion.resolveErrorMessage(
                                    apiError,
                                    ctx.getString(R.string.eno_error_message)
                                )
                                DialogHelper.buildConfirmDialog(context, apiError.title, content, null)
                            }
                        }
                    }
                } else {
                    // On success the app state machine is reset, the only change this task makes
                    // beyond the views.
                    appMachineState.reset()
                }
            },
            dispatchers = coroutineContextThread
        )


    }
}
