/*
 * Runs a survey interview inside a web view. onCreate reads the navigation arguments, creates a
 * SurveySdk, registers the fragment as its client, and starts the interview once, the first time
 * the fragment reaches STARTED. Most SDK callbacks only log. A sync request goes to the view
 * model, and its syncRequested flow is collected here and posted to the event bus. Password checks
 * also go through the view model: acceptance finishes the activity and rejection shows an error
 * dialog. onDestroy clears the in-progress flag and unregisters the SDK.
 */
package com.bratenix.ui.fragment

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bratenix.android.R
import com.bratenix.sdk.SurveySdk
import com.bratenix.sdk.client.ClientAccessProvider
import com.bratenix.sdk.client.DataPersistenceHandler
import com.bratenix.sdk.client.OnSurveyEvents
import com.bratenix.sdk.client.SurveySdkApi
import app.ui.binding.WebViewBinding
import com.bratenix.ui.fragment.vm.WebViewViewModel
import com.bratenix.ui.navigation.WebViewArguments
import dagger.hilt.android.AndroidEntryPoint
import app.domain.db.DefaultInterviewRepository
import com.afollestad.materialdialogs.MaterialDialog
import app.eventbus.EventBus
import app.events.SyncEvent
import app.ui.fragments.WebViewFragmentArgs
import app.ui.fragments.WebViewFragmentHiltBase
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.util.LocationHolder
import app.logging.Logger
import app.logging.ThemeProvider
import app.server.ServerSettings
import app.asynctask.LogTags
import app.event2.ServerRequest
import app.ui.DialogFactory
import app.domain.db.ServerUseCase

@AndroidEntryPoint
class WebViewFragment : WebViewFragmentHiltBase<WebViewBinding>(), OnSurveyEvents,
    ClientAccessProvider {

    @Inject
    lateinit var bratenixSdkDbOperations: DefaultInterviewRepository

    @Inject
    lateinit var log: Logger

    @Inject
    lateinit var serverUseCase: ServerUseCase

    @Inject
    lateinit var serverSettingsSharedInstance: ServerSettings

    @Inject
    lateinit var geoLocation: LocationHolder

    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var telemetryUI: ThemeProvider

    private val viewModel: WebViewViewModel by viewModels()

    private var sdkApi: SurveySdkApi? = null

    /**
     * Guards the start block, because repeatOnLifecycle reruns that block every time the fragment
     * returns to STARTED. It stays false if the block is cancelled before startInterview finishes,
     * so the whole start sequence then runs again on the next start.
     */
    private var interviewStarted = false

    private var surveyId: Long = 0

    private var serverId: Long = 0

    private var fileName: String? = null

    private var kiosk: Boolean = false

    private var passwordDialog: MaterialDialog? = null

    /**
     * The default of true is always overwritten in onCreate, and missing arguments make it false.
     */
    private var newInterview: Boolean = true

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> WebViewBinding =
        WebViewBinding::inflate

    override val titleResId = 0

    override val isBackEnabled = true

    override val isToolbarVisible = false

    /**
     * requireArguments throws if the fragment has no bundle, so the null-safe reads in onCreate
     * only cover a null data field.
     */
    private val webViewArguments: WebViewArguments? by lazy {
        WebViewFragmentArgs.fromBundle(requireArguments()).data
    }

    /**
     * Dismissing here keeps the dialog from outliving the visible lifecycle. Clearing the field
     * drops the reference to the dialog.
     */
    override fun onStop() {
        passwordDialog?.dismiss()
        passwordDialog = null
        super.onStop()
    }

    override fun getDataPersistenceHandler(): DataPersistenceHandler {
        return bratenixSdkDbOperations
    }

    override fun getGeoLocation(): Location? {
        return geoLocation.location
    }

    override fun onInterviewClosed(log: String?) {
        log?.let {
            this@WebViewFragment.log.log(LogTags.tagOf(log), "OnSurveyEvents: $log")
        }
    }

    /**
     * The progress bar is hidden only when a non-null message arrives.
     */
    override fun onInterviewStart(log: String?) {
        log?.let {
            this@WebViewFragment.log.log(LogTags.tagOf(log), "OnSurveyEvents: $log")
            binding?.progress?.visibility = View.GONE
        }
    }

    override fun onServerSyncRequest(syncId: Long) {
        viewModel.onServerSyncRequest(syncId)
    }

    /**
     * This is also the path taken when the view model accepts a password.
     */
    override fun onSurveyBackPressed() {
        activity?.finish()
    }

    override fun onSurveyEngineMessage(log: String?) {
        log?.let {
            this@WebViewFragment.log.log(LogTags.tagOf(log), "OnSurveyEvents: $log")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, both ids become 0, kiosk and newInterview become false, and fileName
        // stays null.
        surveyId = webViewArguments?.surveyId ?: 0
        serverId = webViewArguments?.serverId ?: 0
        kiosk = webViewArguments?.isKiosque ?: false
        newInterview = webViewArguments?.newInterview ?: false
        fileName = webViewArguments?.fileName

        // The activity is passed weakly, so the SDK's reference does not keep it alive.
        sdkApi = SurveySdk(WeakReference(activity)).apply {
            registerClient(this@WebViewFragment, this@WebViewFragment, this@WebViewFragment)
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Hiding the progress bar first means a restart after the interview has begun
                // shows no spinner.
                binding?.progress?.visibility = View.INVISIBLE
                // The interview is started only once, the first time the fragment is started
                if (interviewStarted) return@repeatOnLifecycle

                binding?.progress?.visibility = View.VISIBLE
                val server = serverUseCase.get(serverId)
                // The SDK gets the web view, held weakly, before startInterview is called.
                sdkApi?.setDisplayPlugin(WeakReference(binding?.webView))
                if (kiosk) {
                    telemetryUI.track(ServerRequest.KioskMode.INSTANCE)
                }
                sdkApi?.startInterview(serverId, surveyId, server, fileName, newInterview, kiosk)
                // This is set only after startInterview returns.
                interviewStarted = true
            }
        }

        collectFlows()
    }

    override fun setInterviewInProgress(inProgress: Boolean) {
        serverSettingsSharedInstance.setInProgress(inProgress)
    }

    /**
     * The first callback stores the typed text and the second submits it. If nothing was typed,
     * password stays null and no check runs. The result comes back through the passwordAccepted
     * and passwordRejected flows.
     */
    fun showPasswordDialog() {
        var password: String? = null
        passwordDialog = DialogFactory.INSTANCE.createInputDialog(
            activity,
            { _, pwd -> password = pwd.toString() },
            { _, _ ->
                password?.let { pwd ->
                    viewModel.checkPassword(serverId, pwd)
                }
            })
    }

    /**
     * Returns false once sdkApi is null, for example after onDestroy.
     */
    fun isInterviewFinished(): Boolean {
        return sdkApi?.isInterviewFinished ?: false
    }

    /**
     * The in-progress flag is cleared before the SDK is unregistered and dropped.
     */
    override fun onDestroy() {
        setInterviewInProgress(false)
        sdkApi?.unregister()
        sdkApi = null
        super.onDestroy()
    }

    fun notifyUserInteraction() {
        sdkApi?.onUserInteraction()
    }

    fun tryExitInterview() {
        sdkApi?.tryExitInterview()
    }

    /**
     * Called once from onCreate. Each collector runs in its own coroutine, pauses below STARTED
     * and resumes when the fragment starts again.
     */
    private fun collectFlows() {
        collectOnSurveyBackPressed()
        collectShowIncorrectPasswordDialog()
        collectStartSync()
    }

    private fun collectOnSurveyBackPressed() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.passwordAccepted.collect {
                onSurveyBackPressed()
            }
        }
    }

    private fun collectShowIncorrectPasswordDialog() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.passwordRejected.collect {
                showPasswordErrorDialog()
            }
        }
    }

    private fun collectStartSync() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Null sync ids are ignored. A non-null id is posted as a SyncEvent.Request.
            viewModel.syncRequested.collect { syncId ->
                syncId?.let {
                    log.log(
                        "WebViewActivity",
                        "The survey is finished we need to sync the server."
                    )
                    eventBus.post(SyncEvent.Request(it))
                }
            }
        }
    }

    /**
     * Called for each value collected from passwordRejected.
     */
    private fun showPasswordErrorDialog() {
        DialogFactory.createAlertDialog(
            context,
            getString(R.string.error),
            getString(R.string.web_kiosque_dialog_password_wrong_desc),
            null
        )
    }
}
