/*
 * Edits one server's connection settings (user, password, secure flag, name, host) and its stored
 * config (the path field, timeout, sync mode and interval). onCreate reads the server from the
 * navigation arguments and starts three collectors that run while the fragment is STARTED.
 * onViewCreated fills the fields, wires watchers and dialogs, and drives the shared Save button
 * through EventBus. A save press reaches submitSettings, which validates and calls
 * viewModel.saveServer. The view model then emits a server id, which saves the config and posts
 * ResultEvent.Loading, or emits that the name is taken, which shows an error dialog.
 */
package com.bratenix.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bratenix.sdk.core.entities.Server
import com.bratenix.android.R
import app.ui.binding.ServerConfigBinding
import com.bratenix.ui.fragment.vm.EditSettingsViewModel
import dagger.hilt.android.AndroidEntryPoint
import com.afollestad.materialdialogs.MaterialDialog
import app.eventbus.EventBus
import app.events.ButtonEvent
import app.events.ResultEvent
import app.ui.fragments.EditSettingFragmentArgs
import app.ui.fragments.EditSettingFragmentHiltBase
import kotlinx.coroutines.launch
import app.asynctask.tagOf
import app.util.DialogHelper
import app.util.IntervalMode
import app.util.IntervalMode.COMPLETED_INTERVIEWS
import app.util.IntervalMode.DISABLED
import app.util.IntervalMode.TIME_INTERVAL
import java.lang.ref.WeakReference
import javax.inject.Inject

@AndroidEntryPoint
class EditSettingFragment() : EditSettingFragmentHiltBase<ServerConfigBinding>() {

    @Inject
    lateinit var eventBus: EventBus
    /**
     * Null when the arguments carry no server; then the fields start empty and saveServer receives
     * null.
     */
    private var server: Server? = null
    /**
     * syncMode, timeInterval and completedInterviews are shared by the dialogs, updateViews,
     * validateInputs and the config save; a loaded config overwrites them only with non-negative
     * or positive values.
     */
    private var syncMode: IntervalMode = DISABLED
    private var timeInterval = 5
    private var completedInterviews = 5

    /**
     * Lazy, so requireArguments runs only at first use in onCreate, once the arguments are
     * attached.
     */
    private val connectionArguments by lazy { EditSettingFragmentArgs.fromBundle(requireArguments()).data }

    private val viewModel: EditSettingsViewModel by viewModels()


    // region Overrides
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ServerConfigBinding get() {
        return ServerConfigBinding::inflate
    }

    override val titleResId: Int get() = R.string.edit_settings

    override val isToolbarVisible: Boolean get() = false

    override val isBackEnabled: Boolean get() = true

    /**
     * Any ButtonEvent.Empty posted while started runs submitSettings; the tagOf(this) tag lets
     * onStop remove exactly this subscription.
     */
    override fun onStart() {
        super.onStart()
        eventBus.subscribe(
            tagOf(this),
            listOf(ButtonEvent.Empty::class.java)
        ) { submitSettings() }
    }

    override fun onStop() {
        // Hides the shared Save button before unsubscribing, so it does not stay visible on the
        // next screen.
        eventBus.post(ButtonEvent.SaveButtonShow(false))
        eventBus.unsubscribe(tagOf(this))
        super.onStop()
    }
    // endregion

    private fun onCredentialsChanged() {
        eventBus.post(
            ButtonEvent.SaveButtonEnable(validateInputs())
        )
    }

    private fun startCollectors() {
        collectServerId()
        collectServerExists()
        collectServerConfig()
    }

    // region Overrides
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Save starts disabled; updateViews at the end of this method re-posts the validated
        // state.
        eventBus.post(ButtonEvent.SaveButtonEnable(false))
        eventBus.post(ButtonEvent.SaveButtonShow(true))

        // Filled before the watchers are attached, so these setText calls do not fire them.
        server?.let {
            populateFields(it)
        }

        val inputWatcher = createWatcher {
            onCredentialsChanged()
        }

        // Path and timeout edits enable Save without running validateInputs.
        val generalWatcher = createWatcher {
            eventBus.post(ButtonEvent.SaveButtonEnable(true))
        }

        binding?.run {
            userInput.addTextChangedListener(inputWatcher)
            portInput.addTextChangedListener(inputWatcher)
            hostInput.addTextChangedListener(inputWatcher)
            pathInput.addTextChangedListener(generalWatcher)
            timeoutInput.addTextChangedListener(generalWatcher)
        }

        updateViews()
        setupSyncTypeClick()
        setupTimeIntervalClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        server = connectionArguments?.server

        // Started in onCreate on lifecycleScope; repeatOnLifecycle stops collection on each stop
        // and restarts it on each start.
        startCollectors()
    }
    // endregion

    private fun collectServerConfig() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.observeServerConfig().collect { config ->
                if (config != null) {
                    binding?.run {
                        // The config password is shown in pathInput and read back from it when the
                        // config is saved.
                        pathInput.setText(config.password)
                        timeoutInput.setText(
                            if (config.timeout > 0) {
                                config.timeout.toString()
                            } else {
                                ""
                            }
                        )
                        // syncType is an IntervalMode ordinal, matching syncMode.ordinal written
                        // on save; e.g. 1 selects values()[1]. Negative keeps the current mode.
                        if (config.syncType >= 0) {
                            syncMode = IntervalMode.values()[config.syncType]
                        }
                        // Values of 0 or less keep the current value, 5 by default.
                        if (config.syncIntervalMinutes > 0) {
                            timeInterval = config.syncIntervalMinutes
                        }
                        if (config.interviewFrequency > 0) {
                            completedInterviews = config.interviewFrequency
                        }
                        // Re-renders the mode rows and re-posts Save's enabled state for the
                        // loaded values.
                        updateViews()
                    }
                }
            }
        }
    }

    private fun collectServerExists() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            observeServerExists(this@EditSettingFragment)
        }
    }

    private fun collectServerId() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            observeServerId(this@EditSettingFragment)
        }
    }

    /**
     * A name already taken by another server refuses the save of a new server with an error.
     */
    private suspend fun observeServerExists(fragment: EditSettingFragment) {
        viewModel.observeNameTaken().collect { exists ->
            if (exists) {
                // Only an error dialog is shown; nothing else reacts to the taken name here.
                DialogHelper.buildConfirmDialog(
                    WeakReference(fragment.context),
                    getString(R.string.error),
                    getString(R.string.provide_valid_server),
                    null
                )
            }
        }
    }

    /**
     * Once the server is saved under serverId, its Realm config (kiosk password, kiosk timeout,
     * sync mode and interval) is saved too, then ResultEvent.Loading takes the screen back.
     */
    private suspend fun observeServerId(fragment: EditSettingFragment) {
        viewModel.observeServerId().collect { serverId ->
            fragment.binding?.run {
                viewModel.addOrUpdateServerConfig(
                    serverId,
                    pathInput.text.toString(),
                    timeoutInput.text.toString().toLongOrNull() ?: 0L,
                    syncMode.ordinal,
                    timeInterval,
                    completedInterviews
                ).join()
            }
            eventBus.post(ResultEvent.Loading.INSTANCE)
        }
    }

    // region Views
    private fun updateViews() {
        binding?.run {
            // secondaryEntry shows the mode label, and primaryEntry shows the count for the two
            // interval modes.
            secondaryEntry.setValue(getString(syncMode.stringRes))

            when(syncMode) {
                TIME_INTERVAL -> {
                    divider.visibility = View.VISIBLE
                    primaryEntry.visibility = View.VISIBLE
                    primaryEntry.setValue(
                        resources.getQuantityString(R.plurals.time_interval, timeInterval, timeInterval)
                    )
                }
                COMPLETED_INTERVIEWS -> {
                    divider.visibility = View.VISIBLE
                    primaryEntry.visibility = View.VISIBLE
                    primaryEntry.setValue(
                        resources.getQuantityString(R.plurals.completed_interviews, completedInterviews, completedInterviews)
                    )
                }
                DISABLED -> {
                    divider.visibility = View.GONE
                    primaryEntry.visibility = View.GONE
                }
            }
            eventBus.post(
                ButtonEvent.SaveButtonEnable(validateInputs())
            )
        }
    }

    /**
     * Only afterTextChanged calls back, so invalidate sees the finished text.
     */
    private fun createWatcher(invalidate: () -> Unit): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            invalidate()
        }
    }

    private fun submitSettings() {
        val errorMessage = StringBuilder()
        // validateInputs stops at the first failing check, so the dialog shows a single message.
        if (validateInputs(errorMessage) && binding != null) {
            binding?.run {
                val password = passwordInput.text.toString()
                val user = userInput.text.toString()
                val secure = secureCheckBox.isChecked
                // portInput holds the server name and hostInput the address, as in populateFields.
                val serverName = portInput.text.toString()
                val ipAddress = hostInput.text.toString()
                viewModel.saveServer(
                    serverName, ipAddress,
                    user, password, secure,
                    server
                )
            }
        } else {
            DialogHelper.buildConfirmDialog(
                WeakReference(context),
                getString(R.string.error),
                errorMessage.toString(),
                null
            )
        }
    }

    private fun populateFields(validServer: Server) {
        binding
            ?.run {
                userInput.setText(validServer.user?.username)
                passwordInput.setText(validServer.user?.password)
                secureCheckBox.isChecked = validServer.automaticLogin ?: false

                portInput.setText(validServer.name)
                // The name of an existing server is read-only here.
                portInput.isEnabled = false

                hostInput.setText(validServer.ipAddress)

                // The loaded config arrives through the observeServerConfig collector, which then
                // overwrites the path, timeout and interval fields.
                viewModel.getServerConfig(validServer.id)
            }
    }

    private fun setupTimeIntervalClick() {
        binding?.primaryEntry?.setOnClickListener(this::onTimeIntervalClicked)
    }

    private fun onTimeIntervalClicked(view: View) {
        val currentMode = syncMode
        // primaryEntry is hidden for DISABLED, so any mode other than TIME_INTERVAL is taken as
        // COMPLETED_INTERVIEWS.
        val titleRes = if (currentMode == TIME_INTERVAL) R.string.time_interval else R.string.completed_interviews
        val valueString = (if (currentMode == TIME_INTERVAL) timeInterval else completedInterviews).toString()
        DialogHelper.instance.buildInputDialog(
            context,
            titleRes,
            valueString
        , this::onTimeIntervalEntered)
    }

    private fun onTimeIntervalEntered(
        dialog: MaterialDialog,
        input: CharSequence?
    ) {
        // Empty input leaves the value unchanged. An entry of "0" is stored, and validateInputs
        // then reports it and disables Save.
        if (!TextUtils.isEmpty(input)) {
            if (syncMode == TIME_INTERVAL) {
                timeInterval = input.toString().toInt()
            } else if (syncMode == COMPLETED_INTERVIEWS) {
                completedInterviews = input.toString().toInt()
            }
            updateViews()
            eventBus.post(
                ButtonEvent.SaveButtonEnable(validateInputs())
            )
        }
    }

    private fun setupSyncTypeClick() {
        binding?.secondaryEntry?.setOnClickListener(this::onSyncTypeClicked)
    }

    private fun onSyncTypeClicked(view: View) {
        // Preselects the current mode by its ordinal.
        DialogHelper.instance.buildListDialog(
            context,
            syncMode.ordinal,
            this::onSyncTypeSelected
        )
    }

    private fun onSyncTypeSelected(
        dialog: MaterialDialog?,
        itemView: View?,
        which: Int,
        text: CharSequence?
    ): Boolean {
        // which is the list position mapped by ordinal, so the list order must follow the
        // declaration order of IntervalMode.
        syncMode = IntervalMode.values()[which]
        updateViews()
        return true
    }
    // endregion

    private fun validateInputs(errorMessage: StringBuilder? = null): Boolean {
        binding
            ?.run {
                val user = userInput.text.toString()
                val serverName = portInput.text.toString()
                val serverHost = hostInput.text.toString()

                if (user.isEmpty()) {
                    errorMessage?.append(getString(R.string.provide_valid_user))
                    return false
                } else if (serverName.trim().isEmpty() || serverName.trim().isBlank()) {
                    errorMessage?.append(getString(R.string.provide_valid_server))
                    return false
                } else if (serverHost.trim().isEmpty() || serverHost.trim().isBlank()) {
                    errorMessage?.append(getString(R.string.provide_valid_ip))
                    return false
                } else if (!("^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$".toRegex().matches(serverHost))
                            &&
                            !("^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$".toRegex().matches(serverHost))
                        ) {
                    errorMessage?.append(getString(R.string.provide_valid_ip))
                    return false
                }
            }

        // Runs even when binding is null; only the active mode's count must be positive.
        if (syncMode == TIME_INTERVAL && timeInterval <= 0) {
            errorMessage?.append(getString(R.string.time_freq_positive))
            return false
        } else if (syncMode == COMPLETED_INTERVIEWS && completedInterviews <= 0) {
            errorMessage?.append(getString(R.string.no_of_interviews_positive))
            return false
        }

        return true
    }
}
