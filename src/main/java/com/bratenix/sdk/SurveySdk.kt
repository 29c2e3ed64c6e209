/*
 * Wraps a survey engine behind SurveySdkApi for an activity that is held weakly. Construction
 * starts an ActivityBootstrap on a main-thread scope. registerClient must run first because it
 * creates the engine; until then the delegating methods do nothing. registerClient also makes a
 * media handler the engine's permissions handler and installs a default dialogs handler.
 * startInterview hands off to a background coroutine that waits one second before starting the
 * engine's interview.
 */
package com.bratenix.sdk

import android.app.Activity
import androidx.activity.result.ActivityResultCaller
import androidx.annotation.Keep
import ui.media.capture.DialogsHandlerImpl
import ui.media.capture.SurveyMediaHandler
import com.bratenix.sdk.client.ClientAccessProvider
import com.bratenix.sdk.client.DialogsHandler
import com.bratenix.sdk.client.DisplayPlugin
import com.bratenix.sdk.client.OnSurveyEvents
import com.bratenix.sdk.client.PermissionsHandler
import com.bratenix.sdk.client.SurveySdkApi
import com.bratenix.sdk.core.entities.Server
import app.display.SurveyContext
import app.survey.engine.SurveyEngine
import app.survey.engine.SurveyEngineImpl
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.coroutines.AppScope
import app.coroutines.AppScopeImpl
import app.coroutines.ThreadContexts
import app.ui.ActivityBootstrap

@Keep
class SurveySdk(private val activity: WeakReference<Activity>) : SurveySdkApi {
    companion object {
        /**
         * The delay in milliseconds that startInterview waits before calling the engine.
         */
        const val TIME_DELAY_INTERVIEW_START = 1000L
    }
    private var surveyEngine: SurveyEngine? = null
    private val coroutineContextThread = ThreadContexts()
    /**
     * The scope given to ActivityBootstrap; the same ThreadContexts instance also supplies the
     * background context that startInterview uses.
     */
    val scope: AppScope = AppScopeImpl(CoroutineScope(coroutineContextThread.mainContext), coroutineContextThread)

    init {
        ActivityBootstrap(activity, scope).start()
    }

    override fun isInterviewFinished(): Boolean {
        // Reports false while no client is registered.
        return surveyEngine?.isInterviewFinished ?: false
    }

    override fun onUserInteraction() {
        surveyEngine?.onUserInteraction()
    }

    override fun registerClient(
        activityResultCaller: ActivityResultCaller,
        onSurveyEvents: OnSurveyEvents,
        clientAccessProvider: ClientAccessProvider
    ) {
        // Each call builds a new engine, which replaces the one the other methods delegate to.
        surveyEngine = SurveyEngineImpl(activity, onSurveyEvents, clientAccessProvider)
        // The cast throws ClassCastException if the engine does not also implement
        // SurveyContext.
        SurveyMediaHandler(activity, surveyEngine as SurveyContext).apply {
            registerPermissions(activityResultCaller)
            // Inside apply, this is the media handler, so the handler becomes the engine's
            // permissions handler.
            setPermissionsHandler(this)
        }
        setDialogsHandler(DialogsHandlerImpl(activity))
    }

    override fun setDialogsHandler(dialogsHandler: DialogsHandler) {
        surveyEngine?.setDialogsHandler(dialogsHandler)
    }

    override fun setDisplayPlugin(display: WeakReference<DisplayPlugin>) {
        surveyEngine?.setDisplayPlugin(display)
    }

    override fun setPermissionsHandler(permissionsHandler: PermissionsHandler) {
        surveyEngine?.setPermissionsHandler(permissionsHandler)
    }

    override fun startInterview(
        serverId: Long,
        surveyId: Long,
        server: Server?,
        interviewUid: String?,
        newInterview: Boolean,
        finishOnEnd: Boolean
    ) {
        // Without a registered engine the request is dropped, not queued.
        surveyEngine ?: return
        // This uses a fresh scope, separate from scope. The engine is read again once the delay
        // ends, so the call goes to whichever engine is registered at that moment.
        CoroutineScope(coroutineContextThread.backgroundContext).launch {
            delay(TIME_DELAY_INTERVIEW_START)
            surveyEngine?.startInterview(serverId, surveyId, server, interviewUid, newInterview, finishOnEnd)
        }
    }

    override fun tryExitInterview() {
        surveyEngine?.tryExitInterview()
    }

    override fun unregister() {
        surveyEngine?.unregister()
    }
}
