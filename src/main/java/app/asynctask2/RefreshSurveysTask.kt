/*
 * Forces a refresh of one survey through ServerSettings.forceRefresh while a non-cancelable
 * progress dialog shows how far it has got. execute stores the refresh type and callback, then
 * passes four lambdas to executeAsyncTaskWithProgress. A pre-step builds the dialog, and the
 * background step routes each progress report through forwardProgress. A post-step dismisses the
 * dialog and either runs onComplete or shows the returned error. A progress handler updates the
 * dialog. All of these steps and dismissDialog share the dialog field, and its null check keeps
 * one dialog at a time.
 */
package app.asynctask2

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import app.R
import app.asynctask.executeAsyncTaskWithProgress
import app.coroutine.CoroutineDispatchers
import com.afollestad.materialdialogs.MaterialDialog
import app.error.ApiError
import app.server.ServerSettings
import app.util.DialogHelper
import com.bratenix.sdk.core.entities.Survey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class RefreshSurveysTask constructor(
    private val coroutineContextThread: CoroutineDispatchers,
    private val serverSettingsSharedInstance: ServerSettings
) {
    /**
     * Non-null only while a progress dialog exists. dismissDialog clears it so the next execute
     * builds a fresh one.
     */
    private var dialog: MaterialDialog? = null
    private lateinit var refreshType: ServerSettings.RefreshType
    private var onComplete: Runnable? = null

    /**
     * A second call after dismissal does nothing, since the field is already null.
     */
    fun dismissDialog() {
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }


    /**
     * The refresh reports through a plain function, so each report launches its own coroutine on
     * the main dispatcher to call the suspend progress callback. For example, 3 of 10 done is sent
     * as Pair(3, 10).
     */
    private fun forwardProgress(
        progress: suspend (Pair<Int, Int>) -> Unit,
        finished: Int,
        total: Int
    ) {
        CoroutineScope(coroutineContextThread.main).launch {
            progress.invoke(Pair(finished, total))
        }
    }

    fun execute(
        context: WeakReference<Context>,
        lifecycle: LifecycleCoroutineScope,
        survey: Survey,
        refreshType: ServerSettings.RefreshType,
        onComplete: Runnable?,
    ) {
        this.refreshType = refreshType
        this.onComplete = onComplete

        executeAsyncTaskWithProgress(
            lifecycle,
            doOnPreExecute = {
                if (dialog == null) {
                    // If an earlier dialog is still showing, no new one is built and the old one
                    // keeps getting updates. With the context gone no dialog appears, and the
                    // null-safe calls drop every progress update.
                    context.get()?.run {
                        val isSurveyDefinition =
                            refreshType == ServerSettings.RefreshType.RefreshTypeSurveyDefinition
                        val dialogTitle = if (isSurveyDefinition) {
                            R.string.refresh_survey_definition
                        } else {
                            R.string.refresh_surveys
                        }
                        // The first argument to progress is the indeterminate flag. A
                        // survey-definition refresh therefore shows an indeterminate indicator,
                        // while other types get a bar with max 100 until the first update replaces
                        // it.
                        dialog = MaterialDialog.Builder(this)
                            .progress(isSurveyDefinition, 100, false)
                            .cancelable(false)
                            .title(dialogTitle)
                            .canceledOnTouchOutside(false)
                            .build()
                        dialog?.show()
                    }
                }
            },
            doInBackground = { progress: suspend (Pair<Int, Int>) -> Unit ->
                serverSettingsSharedInstance.forceRefresh(
                    context,
                    survey,
                    refreshType
                ) { finished: Int, total: Int ->
                    forwardProgress(progress, finished, total)
                }
            },
            onPostExecute = { apiError: ApiError? ->
                dismissDialog()
                if (apiError == null) {
                    // A null ApiError means success, and only then does onComplete run, after the
                    // dialog is gone.
                    onComplete?.run()
                } else {
                    // On failure the error dialog is shown only if the context is still alive.
                    // Otherwise the failure passes with no message, and onComplete is not called
                    // either way.
                    context.get()?.run {
                        val content = ApiError.Companion.resolveErrorMessage(
                            apiError,
                            getString(R.string.eno_error_message)
                        )
                        DialogHelper.buildConfirmDialog(
                            context,
                            apiError.title,
                            content,
                            null
                        )
                    }
                }
            },
            onProgressUpdate = { pair: Pair<Int, Int> ->
                // The max is set first: a progress above the old max would be clamped to it.
                dialog?.setMaxProgress(pair.second)
                dialog?.setProgress(pair.first)
            },
            dispatchers = coroutineContextThread
        )
    }
}
