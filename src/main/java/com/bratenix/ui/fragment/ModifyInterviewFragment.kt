/*
 * Shows the interviews of one survey in a list, with the survey name as title, and lets the user
 * open an interview or delete it after a confirm dialog. Control runs through the event bus:
 * onStart subscribes and posts Done, handleEvent answers Done by asking the view model for the
 * list and the name, and flows collected while STARTED put the results on screen. A deletion
 * reported by the view model posts Done again, so the list reloads. The survey and server ids are
 * set in onViewCreated, before onStart, and every later load reads them.
 */
package com.bratenix.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bratenix.sdk.core.entities.Interview
import com.bratenix.android.R
import app.ui.binding.RecycledListBinding
import com.bratenix.ui.fragment.vm.InterviewViewModel
import com.bratenix.ui.navigation.InterviewArguments
import dagger.hilt.android.AndroidEntryPoint
import app.util.DialogHelper
import app.eventbus.Event
import app.eventbus.EventBus
import app.events.ActionEvent.RemoveInterviewEvent
import app.events.ActionEvent.InterviewSelectedEvent
import app.events.ResultEvent.Done
import app.events.ResultEvent.Loading
import app.ui.fragments.ModifyInterviewFragmentArgs
import app.ui.fragments.ModifyInterviewFragmentHiltBase
import app.survey.items.SurveyListItem.ErrorItem
import app.survey.items.SurveyListItem.InterviewItem
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.asynctask.LogTags
import app.ui.list.InterviewToUIListItem
import app.ui.list.ItemType
import app.navigation.ApiClient
import app.logging.ThemeProvider
import app.event2.ServerRequest
import java.lang.ref.WeakReference
import javax.inject.Inject

@AndroidEntryPoint
class ModifyInterviewFragment : ModifyInterviewFragmentHiltBase<RecycledListBinding>() {

    companion object {
        // Ids of the survey whose interviews are listed, taken from the fragment arguments
        private var surveyId: Long = 0L
        /**
         * Companion fields are shared by every instance of this fragment, so the last one to
         * create its view sets the ids for all.
         */
        private var serverId: Long = 0L
    }

    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var telemetryUI: ThemeProvider
    @Inject
    lateinit var navigation: ApiClient

    private val viewModel: InterviewViewModel by viewModels()
    /**
     * Lazy, so the arguments are read on first use; missing interview arguments leave both ids at
     * 0.
     */
    private val interviewArguments: InterviewArguments? by lazy { ModifyInterviewFragmentArgs.fromBundle(requireArguments()).interviewArguments }
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> RecycledListBinding get() = RecycledListBinding::inflate
    override val titleResId: Int = R.string.interviews
    override val isBackEnabled = true
    override val isToolbarVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The collectors are launched once per fragment instance here; each one runs only while
        // the fragment is STARTED and restarts on every later start.
        startCollecting()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        surveyId = interviewArguments?.surveyId ?: 0L
        serverId = interviewArguments?.serverId ?: 0L
    }

    override fun onStart() {
        super.onStart()

        // Uses the same tag as onStop, so events are handled only between start and stop.
        eventBus.subscribe(
            LogTags.tagOf(this), listOf(
                RemoveInterviewEvent::class.java, Done::class.java, InterviewSelectedEvent::class.java
            ), this::handleEvent
        )

        // Done is one of the subscribed types, so this post leads to the first load of the list
        // and title.
        eventBus.post(Done.INSTANCE)
    }

    override fun onStop() {
        eventBus.unsubscribe(LogTags.tagOf(this))

        super.onStop()
    }

    override fun onPause() {
        super.onPause()

        binding?.list?.apply {
            // The scroll state is kept in the view model and restored in onResume, so returning to
            // this screen keeps the list position.
            layoutManager?.let { viewModel.saveListState(it.onSaveInstanceState()) }
        }
    }

    override fun onResume() {
        super.onResume()

        binding?.list?.apply {
            viewModel.listState?.let { layoutManager?.onRestoreInstanceState(it) }
        }
    }

    private fun handleEvent(event: Event) {
        when (event) {
            is Done -> {
                refreshInterviews()

                viewModel.getSurveyName(serverId, surveyId)
            }
            is RemoveInterviewEvent -> {
                // Only the confirm callback deletes; cancel gets no action.
                DialogHelper.instance.buildDialog(context, getString(R.string.dialog_delete_interview_title), getString(R.string.dialog_delete_interview_desc), getString(R.string.remove), {_, _ ->

                    viewModel.delete(WeakReference(context), event.interview, serverId, surveyId)

                    telemetryUI.track(ServerRequest.InterviewDeleted.INSTANCE)
                }, getString(R.string.cancel), null, R.drawable.icon_delete, null)
            }
            is InterviewSelectedEvent -> openInterview(event.interview)
        }
    }

    private fun openInterview(interview: Interview) {
        navigation.openSurvey(interview.serverId, interview.surveyId, false, filename = interview.filename, context = context)
    }

    private fun refreshInterviews() {
        // Nothing loads until the list view exists.
        binding?.list?.let { viewModel.loadList(serverId, surveyId, false) }
    }

    private fun showInterviews(list: List<InterviewToUIListItem>?) {
        // A null or empty list shows loading and leaves the current rows in place.
        if (list.isNullOrEmpty()) eventBus.post(Loading.INSTANCE)
        else {
            val values = list.mapNotNull { item ->
                when (item.type) {
                    // A no-data entry becomes a single error row; for example, [NO_DATA] renders
                    // as one "no interviews" message.
                    ItemType.NO_DATA_TYPE -> ErrorItem(getString(R.string.no_interviews))
                    else -> InterviewItem(item.item, item.description)
                }
            }

            binding?.list?.setItems(values)
        }

    }

    private fun startCollecting() {
        collectInterviews()
        collectSurveyName()
        collectInterviewRemoved()
    }

    /**
     * collectLatest drops work on an older list when a newer one arrives.
     */
    private fun collectInterviews() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.observeInterviewList().collectLatest { showInterviews(it) }
        }
    }

    private fun collectSurveyName() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.observeSurveyName().collectLatest { binding?.title?.setText(it) }
        }
    }

    private fun collectInterviewRemoved() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            // A non-null interview reports a finished deletion; posting Done reloads the list and
            // the title.
            viewModel.observeInterview().collectLatest { if (it != null) eventBus.post(Done.INSTANCE) }
        }
    }
}
