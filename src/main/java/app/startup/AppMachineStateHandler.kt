/*
 * Runs the startup steps that a state machine calls into: picks how the app should boot, then
 * opens the matching screen and reports the outcome back as an event. decideBootType checks
 * database readiness, connectivity, the auto-sync setting and whether a kiosk survey exists, in
 * that order, and fires one event for the first check that decides. The start methods open a login
 * screen, the main screen or a kiosk survey, post Reset on the event bus and fire SucceedEvent.
 * Every method works on the StateMachine passed in, so the transitions they fire drive which
 * method the machine calls next.
 */
package app.startup

import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import app.asynctask.tag
import app.coroutine.CoroutineLauncher
import app.domain.HttpClient
import app.events.AppEvent.Reset
import app.eventbus.EventBus
import app.logging.Logger
import app.navigation.ApiClient
import app.repository.Database
import app.repository.SettingsRepository
import app.settings.wrapper.SettingsLookup
import app.startup.AppStateMachine.Event.FailEvent
import app.startup.AppStateMachine.Event.LoadEvent
import app.startup.AppStateMachine.Event.RetryEvent
import app.startup.AppStateMachine.Event.StopEvent
import app.startup.AppStateMachine.Event.SucceedEvent
import app.util.ConnectivityChecker
import com.bratenix.sdk.core.entities.Survey
import com.bratenix.ui.activity.LoginActivity
import com.bratenix.ui.activity.MainActivity
import com.tinder.StateMachine
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.delay

/**
 * Application state machine handler to handle all the
 * machine states.
 */
class AppMachineStateHandler(private val context: Context,
                             private val settingsLookup: SettingsLookup,
                             private val http: HttpClient,
                             private val db: Database,
                             private val settings: SettingsRepository,
                             private val log: Logger,
                             private val eventBus: EventBus,
                             private val screensNavigation: ApiClient,
                             private val scopeApp: CoroutineLauncher) {

    /**
     * Logging method to help logging the
     * app state machine state.
     */
    private fun logMessage(message: String, appMachineState: StateMachine<AppStateMachine.State, AppStateMachine.Event, AppStateMachine.Effect>) {
        // The state is read when this is called, so a call placed after a transition logs the
        // state that was just entered.
        val state: String = appMachineState.state.toString()
        log.debug(tag(this), "$state: $message")
    }


    fun decideBootType(appMachineState: StateMachine<AppStateMachine.State, AppStateMachine.Event, AppStateMachine.Effect>) {
        logMessage("Starting to work with: deciding the start type.", appMachineState)

        // The check is strictly greater than DENSITY_HIGH (240), so 320 dpi gives "xhdpi" while
        // exactly 240 gives "hdpi".
        val densityDpi: Int = context.resources.displayMetrics.densityDpi
        val fileDensityPostfix: String = if (densityDpi > DisplayMetrics.DENSITY_HIGH) {
            "xhdpi"
        } else {
            "hdpi"
        }

        scopeApp.launch {

            // getSetting receives the continuation directly; if it returns COROUTINE_SUSPENDED the
            // coroutine waits until it is resumed, otherwise the returned value is taken at once.
            suspendCoroutineUninterceptedOrReturn<String?> { settingsLookup.getSetting(fileDensityPostfix, it) }

            logMessage("Deciding the app start type. ", appMachineState)

            // The database may not be initialised yet; wait and ask once more.
            var isDBReady: Boolean
            // Only a NullPointerException is retried, after a five-second wait; the second call
            // has no try, so a further exception ends the coroutine before any event is fired.
            try {
                isDBReady = db.hasServers()
            } catch (ex: NullPointerException) {
                delay(5000)
                isDBReady = db.hasServers()
            }

            // The checks run in a fixed order and the first one that fails decides: no servers
            // gives FailEvent, while no connection or auto-sync switched off gives RetryEvent. For
            // example, a ready database with no network ends here as RetryEvent.
            if (!isDBReady) {
                appMachineState.transition(FailEvent.INSTANCE)
                // Logged after the transition, so the message carries the state the event led to.
                logMessage("Decided the app start type. ", appMachineState)
                return@launch
            }

            if (!ConnectivityChecker.isConnected(context)) {
                appMachineState.transition(RetryEvent.INSTANCE)
                logMessage("Decided the app start type. ", appMachineState)
                return@launch
            }

            if (!settings.isAutoSync()) {
                appMachineState.transition(RetryEvent.INSTANCE)
                logMessage("Decided the app start type. ", appMachineState)
                return@launch
            }

            // The kiosk survey id from settings is handed to getSurveyForKiosqueMode; a null result
            // counts as no survey to resume.
            val kioskSurveyId: Long = settings.getKiosqueSurveyId()
            val survey: Survey? = db.getSurveyForKiosqueMode(kioskSurveyId)
            // Only reached when all three earlier checks pass; a survey found means LoadEvent,
            // none means RetryEvent.
            if (survey == null) {
                appMachineState.transition(RetryEvent.INSTANCE)
            } else {
                appMachineState.transition(LoadEvent.INSTANCE)
            }

            logMessage("Decided the app start type. ", appMachineState)

        }
    }


    /**
     * Only logs; no event is fired here.
     */
    fun handleBootError(bootAppState: StateMachine<AppStateMachine.State, AppStateMachine.Event, AppStateMachine.Effect>) {
        logMessage("Handle the app state error.", bootAppState)
    }


    fun onKiosqueRunning(appMachineState: StateMachine<AppStateMachine.State, AppStateMachine.Event, AppStateMachine.Effect>) {
        logMessage("App is running in kiosque mode.", appMachineState)
    }


    fun startKiosqueMode(appMachineState: StateMachine<AppStateMachine.State, AppStateMachine.Event, AppStateMachine.Effect>) {
        logMessage("App will run in a kiosque mode.", appMachineState)

        // Reset is posted on every path. When transition returns null for SucceedEvent, Reset is
        // posted a second time.
        scopeApp.launch {
            val kioskSurveyId: Long = settings.getKiosqueSurveyId()
            val survey: Survey? = db.getSurveyForKiosqueMode(kioskSurveyId)
            if (survey == null) {
                eventBus.post(Reset.INSTANCE)
            } else {
                // The survey's surveyId is converted to Long before the call; the kiosk id is read
                // again here rather than taken from decideBootType.
                screensNavigation.openSurvey(survey.serverId, survey.surveyId.toLong(), true, true, context = context)
                eventBus.post(Reset.INSTANCE)
                val transition = appMachineState.transition(SucceedEvent.INSTANCE)
                if (transition == null) {
                    eventBus.post(Reset.INSTANCE)
                }
            }
        }
    }


    fun loadAdditionalDependencies(appMachineState: StateMachine<AppStateMachine.State, AppStateMachine.Event, AppStateMachine.Effect>) {
        logMessage("Starting to load additional dependencies like REST call or other SYNC.",
                appMachineState)

        // Fires StopEvent at once, on the caller's thread, without starting any other work.
        appMachineState.transition(StopEvent.INSTANCE)
    }


    fun onLoginRunning(appMachineState: StateMachine<AppStateMachine.State, AppStateMachine.Event, AppStateMachine.Effect>) {
        logMessage("App is running in login mode.", appMachineState)
    }


    fun startLoginMode(appMachineState: StateMachine<AppStateMachine.State, AppStateMachine.Event, AppStateMachine.Effect>) {
        logMessage("App will run in a login mode.", appMachineState)

        val intent = Intent(context, LoginActivity::class.java)
        // Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that is
        // not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        eventBus.post(Reset.INSTANCE)
        // The screen is started and Reset posted before the machine is told the start succeeded.
        appMachineState.transition(SucceedEvent.INSTANCE)
    }


    fun onNormalRunning(appMachineState: StateMachine<AppStateMachine.State, AppStateMachine.Event, AppStateMachine.Effect>) {
        logMessage("App is running in normal mode.", appMachineState)
    }


    fun startNormalMode(appMachineState: StateMachine<AppStateMachine.State, AppStateMachine.Event, AppStateMachine.Effect>) {
        logMessage("App will run in a normal mode.", appMachineState)

        val intent = Intent(context, MainActivity::class.java)
        // The FROM_SPLASH extra must be on the intent before startActivity, since the intent is
        // handed over in that call.
        intent.putExtra("FROM_SPLASH", true)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        eventBus.post(Reset.INSTANCE)
        appMachineState.transition(SucceedEvent.INSTANCE)
    }

}
