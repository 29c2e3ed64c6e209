/*
 * Hosts the main screen. It inflates the layout, has the injected navigationView bind to weak
 * references of the binding and this activity, and routes back presses, the home button and
 * save-button bus events through navigationView and screensNavigation. Lifecycle calls come in
 * pairs: onStart subscribes to bus events, connects googleApiHandler and runs the kiosk timeout
 * check, while onStop unsubscribes, disconnects and detaches the navigator that onResume attaches.
 * onDestroy clears the binding and navigationView's references and stops telemetryUI.
 */
package com.bratenix.ui.activity

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bratenix.android.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ConstraintLayoutBinding
import app.events.ButtonEvent
import app.events.ResultEvent
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.location.LocationTracker
import app.asynctask.LogTags
import app.navigation.ApiClient
import app.navigation.NavigationView2
import app.logging.ThemeProvider
import app.repository.Database
import app.repository.SettingsRepository
import app.util.DeviceInfo
import app.util.ScreenUtils
import app.util.DialogHelper

@AndroidEntryPoint
class MainActivity: HiltMainBase() {

    @Inject lateinit var db: Database
    @Inject lateinit var screensNavigation: ApiClient
    @Inject lateinit var settings: SettingsRepository
    @Inject lateinit var googleApiHandler: LocationTracker
    @Inject lateinit var navigationView: NavigationView2
    @Inject lateinit var telemetryUI: ThemeProvider

    /**
     * Nullable so onDestroy can drop the views; navigationView only receives it through a weak
     * reference.
     */
    private var binding: ConstraintLayoutBinding? = null

    companion object

    /**
     * The warning is shown only on tablets with kiosk mode at start-up on, and only when the kiosk
     * survey's server has no kiosk timeout set.
     */
    private fun showKioskModeTimeoutWarning() {
        // Both coroutines run in lifecycleScope and are cancelled with the activity; since onStart
        // calls this method, the check and its dialog can recur on every start.
        lifecycleScope.launch {
            if (ScreenUtils.isLargeScreen(applicationContext)) {
                if (settings.isAutoSync()) {
                    lifecycleScope.launch {
                        val kiosqueSurveyId = settings.getKiosqueSurveyId()
                        val timeoutSet = db.isSurveyKiosqueTimeoutSet(kiosqueSurveyId)
                        if (!timeoutSet) {
                            val context = WeakReference<Context>(this@MainActivity)
                            DialogHelper.buildConfirmDialog(
                                context,
                                getString(R.string.dialog_kiosque_title),
                                getString(R.string.dialog_kiosque_for_single_survey_desc),
                                null
                            )
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ConstraintLayoutBinding.inflate(layoutInflater)
        val view = binding?.root

        navigationView.bind(WeakReference(binding), WeakReference(this)).setup()
        setContentView(view)

        // Lock Portrait on Phones
        if (!ScreenUtils.isLargeScreen(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Gives the recents entry the launcher icon and the primary colour, with the label left
        // null.
        val bm = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
        val taskBg: Int = ContextCompat.getColor(this, R.color.primary)
        val td = ActivityManager.TaskDescription(null, bm, taskBg)
        setTaskDescription(td)

        // Clearing the flag in the intent keeps the sync dialog from showing again when onCreate
        // gets the same intent, as after a configuration change; outside kiosk mode the flag stays
        // set.
        intent.extras?.let {
            if (it.containsKey("FROM_SPLASH") &&
                it.getBoolean("FROM_SPLASH")) {

                if (DeviceInfo.isKioskMode(applicationContext)) {
                    navigationView.showSyncDialog(true)
                    intent.putExtra("FROM_SPLASH", false)
                }
            }
        }

        // Tied to this activity's lifecycle, so the callback only handles back presses while the
        // activity is started.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val drawerClosed = navigationView.closeDrawerIfOpen()
                // If the drawer wasn't open, try to navigate back in the stack
                if (!drawerClosed && !screensNavigation.navigateBack(activity = WeakReference(this@MainActivity))) {
                    finish()
                }
            }
        })
    }

    override fun onDestroy() {
        binding = null
        navigationView.clearReferences()
        telemetryUI.stop()

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // onBackPressed goes through the dispatcher, so the home arrow follows the same
                // drawer and navigateBack steps as the back key; super still runs for every item.
                if (navigationView.isBackArrowMode) {
                    onBackPressed()
                } else {
                    navigationView.toggleDrawer()
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Attached here but detached only in onStop, so the navigator stays attached while the
        // activity is paused.
        screensNavigation.attach(WeakReference(this))
    }

    override fun onStart() {
        super.onStart()

        // A Loading result triggers a back press, handled exactly as if the back key were pressed.
        eventBus.subscribe(LogTags.tag(this) + "_button", arrayOf(
            ButtonEvent.SaveButtonShow::class,
            ButtonEvent.SaveButtonEnable::class,
            ResultEvent.Loading::class
        )) { event ->

            when (event) {
                is ButtonEvent.SaveButtonShow, is ButtonEvent.SaveButtonEnable -> navigationView.onEvent(event)
                is ResultEvent.Loading -> onBackPressed()
            }
        }

        googleApiHandler.connect()
        showKioskModeTimeoutWarning()
    }

    override fun onStop() {
        eventBus.unsubscribe(LogTags.tag(this) + "_button")
        googleApiHandler.disconnect()

        // Detaches the navigator while the activity is stopped; onResume attaches it again.
        screensNavigation.attach(WeakReference(null))

        super.onStop()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Runs on each key, touch or trackball event, so every interaction posts one Idle event.
        eventBus.post(ResultEvent.Idle.INSTANCE)
    }
}
