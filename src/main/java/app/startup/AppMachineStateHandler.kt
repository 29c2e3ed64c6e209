package app.startup

import android.content.Context
import android.content.Intent
import app.asynctask.tag
import app.coroutine.CoroutineLauncher
import app.data.Database
import app.data.HttpClient
import app.data.SettingsRepository
import app.events.AppEvent.Reset
import app.eventbus.EventBus
import app.navigation.ApiClient
import app.settings.wrapper.SettingsLookup
import app.startup.AppMachine.Event.FailEvent
import app.startup.AppMachine.Event.LoadEvent
import app.startup.AppMachine.Event.RetryEvent
import app.startup.AppMachine.Event.StopEvent
import app.startup.AppMachine.Event.SucceedEvent
import app.util.ConnectivityChecker
import app.util.Logger
import com.bratenix.sdk.core.entities.Survey
import com.bratenix.ui.activity.LoginActivity
import com.bratenix.ui.activity.MainActivity
import d7.a_2
import kotlinx.coroutines.delay

/**
 * Application state machine handler to handle all the
 * machine states.
 */
class AppMachineStateHandler(private val context: Context,
                             private val saveDensityUseCase: SettingsLookup,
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
    private fun logMessage(message: String, appMachineState: a_2<AppMachine.State, AppMachine.Event, AppMachine.SideEffect>) {
        val state: String = appMachineState.b().toString()
        log.debug(tag(this), "$state: $message")
    }


    fun decideTheBootType(appMachineState: a_2<AppMachine.State, AppMachine.Event, AppMachine.SideEffect>) {
        logMessage("Starting to work with: deciding the start type.", appMachineState)

        val metrix: Int = context.resources.displayMetrics.densityDpi
        // Density buckets: 320 dpi gives "xhdpi", while 240 dpi (hdpi itself) and anything lower,
        // such as 160, give "hdpi".
        val fileDensityPostfix: String = if (metrix > 240) {
            "xhdpi"
        } else {
            "hdpi"
        }

        // The method returns at once; the checks below run later inside the launched coroutine, so
        // callers must not expect an event to have been passed on return.
        scopeApp.launch {

            saveDensityUseCase.getSetting(fileDensityPostfix)

            logMessage("Deciding the app start type. ", appMachineState)

            // The database may not be initialised yet; wait and ask once more.
            var isDBReady: Boolean
            // Only NullPointerException is caught, and only around the first call; any exception
            // from the second call leaves the launched block with no event passed.
            try {
                isDBReady = db.isDatabaseReady()
            } catch (ex: NullPointerException) {
                delay(5000)
                isDBReady = db.isDatabaseReady()
            }

            // Checks run in a fixed order: a database that is not ready gives FailEvent, while
            // being offline, disabled survey sync or no survey give RetryEvent. Exactly one event
            // is passed per run.
            if (!isDBReady) {
                appMachineState.g(FailEvent)
                logMessage("Decided the app start type. ", appMachineState)
                return@launch
            }

            if (!ConnectivityChecker.isConnected(context)) {
                appMachineState.g(RetryEvent)
                logMessage("Decided the app start type. ", appMachineState)
                return@launch
            }

            if (!settings.isSurveySyncEnabled()) {
                appMachineState.g(RetryEvent)
                logMessage("Decided the app start type. ", appMachineState)
                return@launch
            }

            // The idle timeout from settings is handed to loadSurvey; a null result counts as no
            // survey to resume.
            val idleTimeout: Long = settings.getSurveyIdleTimeout()
            val survey: Survey? = db.loadSurvey(idleTimeout)
            if (survey == null) {
                appMachineState.g(RetryEvent)
            } else {
                appMachineState.g(LoadEvent)
            }

            logMessage("Decided the app start type. ", appMachineState)

        }
    }


    fun handleBootError(bootAppState: a_2<AppMachine.State, AppMachine.Event, AppMachine.SideEffect>) {
        logMessage("Handle the app state error.", bootAppState)
    }


    fun onKiosqueRunning(appMachineState: a_2<AppMachine.State, AppMachine.Event, AppMachine.SideEffect>) {
        logMessage("App is running in kiosque mode.", appMachineState)
    }


    fun kiosqueStartingHandler(appMachineState: a_2<AppMachine.State, AppMachine.Event, AppMachine.SideEffect>) {
        logMessage("App will run in a kiosque mode.", appMachineState)

        // Reset is posted on every path. When g returns null for SucceedEvent, Reset is posted a
        // second time.
        scopeApp.launch {
            val idleTimeout: Long = settings.getSurveyIdleTimeout()
            val survey: Survey? = db.loadSurvey(idleTimeout)
            if (survey == null) {
                eventBus.post(Reset)
            } else {
                screensNavigation.openSurvey(survey.serverId, survey.surveyId, true, true, context = context)
                eventBus.post(Reset)
                val transition = appMachineState.g(SucceedEvent)
                if (transition == null) {
                    eventBus.post(Reset)
                }
            }
        }
    }


    fun loadAdditionalDependencies(appMachineState: a_2<AppMachine.State, AppMachine.Event, AppMachine.SideEffect>) {
        logMessage("Starting to load additional dependencies like REST call or other SYNC.",
                appMachineState)

        appMachineState.g(StopEvent)
    }


    fun onLoginRunning(appMachineState: a_2<AppMachine.State, AppMachine.Event, AppMachine.SideEffect>) {
        logMessage("App is running in login mode.", appMachineState)
    }


    fun startLoginMode(appMachineState: a_2<AppMachine.State, AppMachine.Event, AppMachine.SideEffect>) {
        logMessage("App will run in a login mode.", appMachineState)

        val intent = Intent(context, LoginActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity; without it
        // startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // Reset is posted and SucceedEvent passed only after the activity start is requested.
        eventBus.post(Reset)
        appMachineState.g(SucceedEvent)
    }


    fun onNormalRunning(appMachineState: a_2<AppMachine.State, AppMachine.Event, AppMachine.SideEffect>) {
        logMessage("App is running in normal mode.", appMachineState)
    }


    fun startNormalMode(appMachineState: a_2<AppMachine.State, AppMachine.Event, AppMachine.SideEffect>) {
        logMessage("App will run in a normal mode.", appMachineState)

        val intent = Intent(context, MainActivity::class.java)
        // MainActivity receives FROM_SPLASH=true to tell this launch apart from other starts.
        intent.putExtra("FROM_SPLASH", true)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        eventBus.post(Reset)
        appMachineState.g(SucceedEvent)
    }

}
