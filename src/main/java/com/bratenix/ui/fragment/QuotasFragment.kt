package com.bratenix.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.binding.RecycledListAltBinding
import com.bratenix.ui.fragment.vm.QuotasListViewModel
import com.bratenix.ui.navigation.InterviewArguments
import dagger.hilt.android.AndroidEntryPoint
import app.ui.fragments.QuotasFragmentArgs
import app.ui.fragments.QuotasFragmentHiltBase
import app.survey.items.SurveyListItem
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Locale
import javax.inject.Inject
import app.logging.Logger
import app.ui.list.ItemType
import app.ui.list.QuotaToUIListItem
import com.bratenix.android.R

/**
 * Fragment to display quotas status of a survey in a list
 */
@AndroidEntryPoint
class QuotasFragment : QuotasFragmentHiltBase<RecycledListAltBinding>() {

    @Inject
    lateinit var log: Logger

    /**
     * Identifier of the questionnaire
     */
    private var surveyId = 0L

    /**
     * Identifier of the server the survey comes from
     */
    private var serverId = 0L

    /**
     * Navigation arguments of the interview
     */
    private val interviewArguments: InterviewArguments? by lazy { QuotasFragmentArgs.fromBundle(requireArguments()).interviewArguments }

    /**
     * View model holding the quotas list and its saved state
     */
    private val quotasViewModel: QuotasListViewModel by viewModels()

    private fun startCollectors() {
        collectQuotasList()
        collectSurveyName()
    }

    private fun forwardQuotas(list: List<QuotaToUIListItem>?) {
        // A null or empty emission leaves the rows already shown in the list unchanged.
        if (!list.isNullOrEmpty()) {
            val items = mutableListOf<SurveyListItem>()
            for (listItem in list) {
                when (listItem.type) {
                    // Header rows carry no quota. Any other row whose item is null is dropped.
                    ItemType.QUOTA_HEADER_TYPE -> items += SurveyListItem.QuotaHeaderItem()
                    else -> listItem.item?.let { items += SurveyListItem.QuotaItem(it) }
                }
            }
            binding?.list?.setItems(items)
        }
    }

    private fun collectQuotasList() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            quotasViewModel.quotas.collectLatest { forwardQuotas(it) }
        }
    }

    private fun collectSurveyName() = lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            // The title is uppercased with the device's default locale.
            quotasViewModel.surveyName.collectLatest { binding?.title?.text = it?.uppercase(Locale.getDefault()) }
        }
    }

    override fun onDestroyView() {
        // The scroll state is kept in the view model, which outlives the view, so onStart can
        // restore it after the view is recreated. Saved before super clears the binding.
        binding?.list?.layoutManager?.let { quotasViewModel.saveLayoutState(it.onSaveInstanceState()) }
        super.onDestroyView()
    }

    /**
     * Get the view binding setup
     *
     * @return the binding setup
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> RecycledListAltBinding get() {
        return RecycledListAltBinding::inflate
    }

    /**
     * Get the Screen title resource identifier
     *
     * @return the screen title resource identifier
     */
    override val titleResId: Int
        get() = R.string.quotas

    override fun onStart() {
        super.onStart()
        binding?.list?.let { recyclerView ->
            quotasViewModel.layoutState?.let { recyclerView.layoutManager?.onRestoreInstanceState(it) }
        }
    }

    /**
     * Does the screen shows the back button on the topBar?
     *
     * @return does the screen shows the back button
     */
    override val isBackEnabled: Boolean
        get() = true

    /**
     * Is the default toolbar visible on the screen
     *
     * @return is the toolbar displayed
     */
    override val isToolbarVisible: Boolean
        get() = true

    override fun onResume() {
        super.onResume()
        // Both loads run on every resume, so coming back to the screen refreshes the quotas. The
        // activity is passed weakly so the view model does not keep it alive.
        quotasViewModel.loadList(WeakReference(activity), serverId, surveyId)
        quotasViewModel.getSurveyName(serverId, surveyId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing interview arguments fall back to 0 for both identifiers.
        surveyId = interviewArguments?.surveyId ?: 0L
        serverId = interviewArguments?.serverId ?: 0L
        // Collectors start once per fragment instance because they live in lifecycleScope.
        // repeatOnLifecycle limits collection to the STARTED window and restarts it after every
        // onStart.
        startCollectors()
    }

}
