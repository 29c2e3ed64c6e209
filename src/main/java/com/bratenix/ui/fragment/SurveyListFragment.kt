/*
 * Shows the surveys grouped under server headers and turns user actions on them into navigation,
 * refresh, delete and dialog steps. View-model state arrives through flows that are collected from
 * onCreate and run only while the fragment is at least STARTED. Each emission either redraws the
 * list, opens a dialog or opens a survey. User actions arrive as event-bus events, subscribed in
 * onStart and unsubscribed in onStop under the same tag, so they are handled only between those
 * two calls. The view model keeps the list's scroll state between onPause and onResume.
 */
package com.bratenix.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.asynctask2.RefreshSurveysTask
import com.bratenix.sdk.core.entities.Survey
import com.bratenix.sdk.core.utils.FileUtils
import com.bratenix.sdk.cpp.modelsCpp.CFaceServer
import com.bratenix.android.R
import app.ui.binding.ListOnlyBinding
import com.bratenix.ui.fragment.vm.SurveysListViewModel
import app.coroutine.CoroutineLauncher
import dagger.hilt.android.AndroidEntryPoint
import app.error.ApiError
import app.eventbus.EventBus
import app.events.ActionEvent
import app.events.ResultEvent
import app.ui.fragments.SurveyListFragmentHiltBase
import app.survey.items.SurveyListItem
import app.ui.list.ItemType
import app.ui.list.SurveyToUIListItem
import app.asynctask.LogTags
import app.navigation.ApiClient
import app.event2.ServerRequest
import app.server.ServerSettings
import app.server.ServerSettings.RefreshType
import app.logging.ThemeProvider
import app.util.DialogHelper
import java.io.File
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SurveyListFragment :
    SurveyListFragmentHiltBase<ListOnlyBinding>() {

    /**
     * Only its track method is used here, to record telemetry for user actions and for the number
     * of server headers shown.
     */
    @Inject
    lateinit var telemetryUI : ThemeProvider

    @Inject
    lateinit var refreshSurveysAsyncTask: RefreshSurveysTask

    @Inject
    lateinit var eventBus : EventBus

    @Inject
    lateinit var navigation : ApiClient

    /**
     * Launches the file work of deleteSurvey, which therefore runs on this launcher rather than on
     * lifecycleScope.
     */
    @Inject
    lateinit var scope : CoroutineLauncher

    @Inject
    lateinit var surveyRefresher : ServerSettings

    /**
     * The base class uses this to create the ListOnlyBinding. Later code reads the nullable
     * binding property, so list calls do nothing once the view is gone.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> ListOnlyBinding
        get() = { inflater, parent, attachToParent ->
            ListOnlyBinding.inflate(inflater, parent, attachToParent)
        }

    override val titleResId: Int
        get() = R.string.surveys

    override val isBackEnabled: Boolean
        get() = false

    override val isToolbarVisible: Boolean
        get() = true

    /**
     * Number of server headers in the list shown last; reset for every list emission.
     */
    private var headerCount = 0
    /**
     * Scoped to the fragment through viewModels(), so the view model and the list state saved in
     * it outlive a configuration change that recreates the fragment.
     */
    private val viewModel: SurveysListViewModel by viewModels()

    /**
     * Tracks ModifyInterview before navigating. openSurveyDirect takes the server id first, while
     * this method takes the survey id first.
     */
    private fun openInterviewsWithTelemetry(surveyId: Long, serverId: Long) {
        telemetryUI.track(ServerRequest.ModifyInterview.INSTANCE)
        navigation.openSurveyDirect(serverId, surveyId)
    }

    private fun openQuotas(surveyId: Long, serverId: Long) {
        navigation.openKiosqueDirect(serverId, surveyId)
    }

    /**
     * Each warning helper builds a confirm dialog with no listener, so closing it triggers nothing
     * further.
     */
    private fun showSyncBeforeDeleteWarning() {
        DialogHelper.buildConfirmDialog(
            WeakReference(context),
            getString(R.string.warning),
            getString(R.string.sync_before_delete),
            null
        )
    }

    private fun showTimeoutWarning() {
        DialogHelper.buildConfirmDialog(
            WeakReference(context),
            getString(R.string.attention),
            getString(R.string.must_set_timeout),
            null
        )
    }

    /**
     * Subscribes under LogTags.tagOf(this), the same tag onStop uses to unsubscribe, and only the
     * nine listed classes reach the handler. Every branch that opens or refreshes a survey uses
     * its serverId and its surveyId widened to Long.
     */
    private fun observeEvents() {
        eventBus.subscribe(
            LogTags.tagOf(this),
            listOf(
                ResultEvent.Done::class.java,
                ResultEvent.Error::class.java,
                ActionEvent.SurveySelectedEvent::class.java,
                ActionEvent.SurveyInterviewEvent::class.java,
                ActionEvent.ViewQuotasEvent::class.java,
                ActionEvent.RemoveSurveyEvent::class.java,
                ActionEvent.KiosqueEvent::class.java,
                ActionEvent.RefreshResourcesEvent::class.java,
                ActionEvent.RefreshSurveyEvent::class.java
            ),
            { event ->
                when (event) {
                    is ResultEvent.Done -> viewModel.loadList()
                    is ResultEvent.Error -> showMessage(event.error)
                    is ActionEvent.SurveySelectedEvent -> context?.let {
                        // Skipped when the fragment has no context. The view model receives only a
                        // weak reference to it.
                        viewModel.loadWebViewFromHTML(WeakReference(it), event.survey)
                    }

                    is ActionEvent.SurveyInterviewEvent -> {
                        // Telemetry for this event is tracked inside openInterviewsWithTelemetry.
                        openInterviewsWithTelemetry(event.survey.surveyId.toLong(), event.survey.serverId)
                    }

                    is ActionEvent.ViewQuotasEvent -> {
                        telemetryUI.track(ServerRequest.ViewQuotas.INSTANCE)
                        // Telemetry is tracked here because openQuotas does not track it.
                        openQuotas(event.survey.surveyId.toLong(), event.survey.serverId)
                    }

                    is ActionEvent.RemoveSurveyEvent -> {
                        // Telemetry is recorded for every remove request, whatever the view model
                        // then does with it.
                        telemetryUI.track(ServerRequest.SurveyDeleted.INSTANCE)
                        viewModel.onRemoveSurveyEvent(event.survey)
                    }
                    is ActionEvent.KiosqueEvent -> viewModel.onKiosqueEvent(event.survey)
                    is ActionEvent.RefreshResourcesEvent -> {
                        telemetryUI.track(ServerRequest.RefreshResources(event.survey.name))
                        // Refreshes only the resources. The null last argument passes no follow-up
                        // block, unlike collectSelectedSurvey, which passes a block that opens the
                        // survey.
                        refreshSurveysAsyncTask.execute(
                            WeakReference(context),
                            this@SurveyListFragment.lifecycleScope,
                            event.survey,
                            RefreshType.RefreshTypeResources,
                            null
                        )
                    }
                    is ActionEvent.RefreshSurveyEvent -> {
                        telemetryUI.track(ServerRequest.RefreshSurveyDefinition(event.survey.name))
                        // Same as the resources branch, but it uses the survey-definition refresh
                        // type and its own telemetry event carrying the survey name.
                        refreshSurveysAsyncTask.execute(
                            WeakReference(context),
                            this@SurveyListFragment.lifecycleScope,
                            event.survey,
                            RefreshType.RefreshTypeSurveyDefinition,
                            null
                        )
                    }
                }
            }
        )
    }

    /**
     * Deletes the survey: removes it from ServerSettings.xml, reloads the list and deletes the
     * survey's folder from the server storage.
     * @param survey the survey to delete
     */
    private fun deleteSurvey(survey : Survey) {
        // Does nothing when the survey has no server. Resource deletion through the view model
        // starts at once, before the file work in the launched coroutine.
        survey.server?.let { server ->
            val faceServer = CFaceServer(WeakReference(context), server)
            val serverId = survey.serverId
            val surveyId = survey.surveyId.toLong()

            viewModel.deleteResources(serverId, surveyId)
            scope.launch {
                // The file work is skipped entirely if no storage path is found. Example: storage
                // path /data/s and survey id 42 give the directory /data/s/42.
                FileUtils.getServerStoragePath(WeakReference(context), faceServer.server)?.let { storagePath ->
                    val directoryPath = storagePath + File.separator + surveyId.toString()
                    // TextUtils.isEmpty is true for both null and empty text. In that case the
                    // settings file, the list and the survey folder are all left as they were.
                    val settings = faceServer.deleteSurvey(surveyId)
                    if (!TextUtils.isEmpty(settings)) {
                        // The old ServerSettings.xml is deleted and a new File for the same path
                        // is written, so the file holds only the settings returned above.
                        var file = File(storagePath, "ServerSettings.xml")
                        if (file.exists()) {
                            file.delete()
                            file = File(storagePath, "ServerSettings.xml")
                        }
                        FileUtils.writeToFile(file, settings)
                        // The list is reloaded before the survey folder is removed, so the reload
                        // already sees the new settings file.
                        viewModel.loadList()
                        FileUtils.deleteRecursive(File(directoryPath))
                    }
                }
            }
        }
    }

    private fun showCannotAccessError() {
        DialogHelper.buildConfirmDialog(
            WeakReference(context),
            getString(R.string.error),
            getString(R.string.cannot_access_options),
            null
        )
    }

    /**
     * Only the remove button deletes. The cancel button has no listener, so choosing it deletes
     * nothing.
     */
    private fun confirmRemoveSurvey(survey: Survey) {
        val title = getString(R.string.warning)
        val msg = getString(R.string.delete_are_you_sure)
        val remove = getString(R.string.remove)
        val cancelMsg = getString(R.string.cancel)
        DialogHelper.instance.buildDialog(
            context,
            title,
            msg,
            remove,
            { dialog, which ->
                deleteSurvey(survey)
            },
            cancelMsg,
            null,
            R.drawable.ic_dialog,
            null
        )
    }

    /**
     * Displays the title and content of an error
     * @param error to be displayed
     */
    private fun showMessage(error: ApiError) {
        DialogHelper.buildConfirmDialog(
            WeakReference(context),
            error.title,
            error.content,
            null
        )
    }

    /**
     * A null list changes nothing, not even headerCount. Example: header A, survey, survey, header
     * B, survey gives five UI items, a headerCount of 2 and one SetPeopleServersDisplayed(2)
     * event.
     */
    private fun showSurveyList(list: List<SurveyToUIListItem>?) {
        list?.let {
            headerCount = 0
            val uiList = mutableListOf<SurveyListItem>()
            list.forEach { item ->
                when (item.type) {
                    // A no-data row becomes an error item with a fixed message and ignores the
                    // row's title.
                    ItemType.NO_DATA_TYPE -> {
                        uiList.add(SurveyListItem.ErrorItem(getString(R.string.no_surveys_need_sync)))
                    }
                    ItemType.HEADER_TYPE -> {
                        headerCount++
                        uiList.add(SurveyListItem.HeaderItem(item.title ?: ""))
                    }
                    else -> {
                        // A row of any other type that has no survey is left out of the UI list.
                        item.survey?.let {
                            uiList.add(SurveyListItem.SurveyItem(it, item.isLast))
                        }
                    }
                }
            }

            // Skips telemetry when the list has no header; the value sent is the header count of
            // this list.
            if (headerCount > 0) {
                telemetryUI.track(ServerRequest.SetPeopleServersDisplayed(headerCount))
            }
            // Does nothing when the binding is null, even though the header telemetry above has
            // already been sent.
            binding?.list?.setItems(uiList)
        }
    }

    /**
     * Displays a dialog telling us there are missing resources for this survey and offers to
     * get the resources or to open the survey anyway
     * @param survey the survey that has missing resources
     */
    private fun showMissingResourcesDialog(survey: Survey) {
        // The get-resources button asks the view model for the survey. The proceed button opens it
        // directly with the same arguments as collectOpenActivityWebView, with no resource
        // refresh.
        val title = getString(R.string.warning)
        val msg = getString(R.string.warning_missing_resources)
        val getResources = getString(R.string.warning_action_get_resources)
        val proceed = getString(R.string.warning_action_proceed_anyway)
        val cancelMsg = getString(R.string.cancel)
        DialogHelper.instance.buildDialog(
            context,
            title,
            msg,
            getResources,
            { dialog, which ->
                viewModel.getSurvey(survey.serverId, survey.surveyId.toLong())
            },
            proceed,
            { dialog, which ->
                navigation.openSurvey(survey.serverId, survey.surveyId.toLong(), true,
                context = context)
            },
            -1,
            cancelMsg
        )
    }

    /**
     * Every collector here is launched in lifecycleScope from onCreate. repeatOnLifecycle cancels
     * the collection when the fragment drops below STARTED and starts a new collect when it
     * reaches STARTED again. As a result, no list update, dialog or navigation happens while the
     * fragment is stopped.
     */
    private fun collectSurveyList() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.getSurveyLists().collect {
                showSurveyList(it)
            }
        }
    }

    /**
     * Null emissions are ignored. For a survey, its resources are refreshed first, and the
     * trailing block opens it with the third argument true.
     */
    private fun collectSelectedSurvey() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.getSurveyFlow().collect {
                it?.let { survey ->
                    refreshSurveysAsyncTask.execute(
                        WeakReference(context),
                        this@SurveyListFragment.lifecycleScope,
                        survey, RefreshType.RefreshTypeResources
                    ) {
                        navigation.openSurvey(survey.serverId, survey.surveyId.toLong(),
                            true, context = context)
                    }
                }
            }
        }
    }

    private fun collectOpenActivityWebView() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.getOpenSurveyFlow().collect {
                it?.let { survey ->
                    navigation.openSurvey(survey.serverId, survey.surveyId.toLong(),
                        true, context = context)
                }
            }
        }
    }

    /**
     * Differs from collectOpenActivityWebView only by the extra true passed to openSurvey.
     */
    private fun collectOpenKiosqueMode() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.getKiosqueSurveyFlow().collect {
                it?.let { survey ->
                    navigation.openSurvey(survey.serverId, survey.surveyId.toLong(),
                        true, true, context = context)
                }
            }
        }
    }

    /**
     * Any non-null value shows the cannot-access error, and the value itself is not used.
     */
    private fun collectShowAppInSyncDialog() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.getDeleteDisabledFlow().collect {
                it?.let {
                    showCannotAccessError()
                }
            }
        }
    }

    private fun collectShowAreYouSureDialog() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.getRemoveSurveyFlow().collect {
                it?.let { survey ->
                    confirmRemoveSurvey(survey)
                }
            }
        }
    }

    private fun collectShowMissingResourcesDialog() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.getSurveyErrorFlow().collect {
                it?.let { survey ->
                    showMissingResourcesDialog(survey)
                }
            }
        }
    }

    /**
     * Any non-null value shows the sync-before-delete warning, and the value itself is ignored.
     */
    private fun collectShowSyncBeforeDeleteDialog() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.getRemoveErrorFlow().collect {
                it?.let {
                    showSyncBeforeDeleteWarning()
                }
            }
        }
    }

    /**
     * Any non-null value shows the timeout warning, and the value itself is ignored.
     */
    private fun collectShowTimeoutDialog() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.getKiosqueErrorFlow().collect {
                it?.let {
                    showTimeoutWarning()
                }
            }
        }
    }

    /**
     * Called once from onCreate. Calling it again would start a second collector for every flow,
     * so each emission would be handled twice.
     */
    private fun startCollectors() {
        collectSurveyList()
        collectSelectedSurvey()
        collectOpenActivityWebView()
        collectOpenKiosqueMode()
        collectShowMissingResourcesDialog()
        collectShowTimeoutDialog()
        collectShowAppInSyncDialog()
        collectShowSyncBeforeDeleteDialog()
        collectShowAreYouSureDialog()
    }

    /**
     * Saves the layout manager's scroll state in the view model so onResume can restore it, even
     * after the fragment is recreated.
     */
    override fun onPause() {
        super.onPause()
        binding?.list?.layoutManager?.let {
            viewModel.saveListState(it.onSaveInstanceState())
        }
    }

    /**
     * If no state was saved, or the list has no layout manager, the list keeps its current
     * position.
     */
    override fun onResume() {
        super.onResume()
        binding?.list?.let { list ->
            viewModel.listState?.let {
                list.layoutManager?.onRestoreInstanceState(it)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The subscription is made before Done is posted because the Done branch is what reloads
        // the list through the view model.
        observeEvents()
        eventBus.post(ResultEvent.Done.INSTANCE)
    }

    override fun onStop() {
        // Unsubscribes before super.onStop, so no bus event is handled once the fragment is
        // stopping.
        eventBus.unsubscribe(LogTags.tagOf(this))
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startCollectors()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            // Turns off click sound effects on the root view returned by the base class. A null
            // result is returned as is.
            isSoundEffectsEnabled = false
        }
    }

    override fun onDestroyView() {
        // Dismisses any dialog held by the refresh task before the base class destroys the view.
        refreshSurveysAsyncTask.dismissDialog()
        super.onDestroyView()
    }
}
