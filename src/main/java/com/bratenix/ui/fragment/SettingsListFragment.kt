/*
 * Shows the saved servers as a list and reacts to bus events about them. In onStart it subscribes
 * and then posts a Done event, whose handler asks the view model to load the list. The view
 * model's servers flow is collected while the fragment is started, and submitServers maps each
 * emission into list items on binding.list. Selection events navigate, while removal events open a
 * confirmation dialog that removes the connection and deletes its files. The list's scroll state
 * is saved into the view model on pause and restored on resume.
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
import app.ui.binding.ImageListBinding
import com.bratenix.ui.fragment.vm.SettingsListViewModel
import com.afollestad.materialdialogs.MaterialDialog
import app.eventbus.EventBus
import app.events.ResultEvent
import app.events.ServerEvent
import app.ui.fragments.SettingsListFragmentHiltBase
import app.survey.items.SurveyListItem
import kotlinx.coroutines.launch
import app.ui.list.ItemType
import app.ui.list.ServerToUIListItem
import app.logging.Logger
import app.asynctask.LogTags
import app.navigation.ApiClient
import com.bratenix.android.R
import app.util.DialogHelper
import java.lang.ref.WeakReference

class SettingsListFragment : SettingsListFragmentHiltBase<ImageListBinding>() {

    /**
     * The view model is scoped to this fragment, so listState outlives a destroyed view and is
     * still there when the view is rebuilt.
     */
    private val viewModel: SettingsListViewModel by viewModels()
    /**
     * The three lateinit fields must be set before onStart, which uses eventBus. Reading any of
     * them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var eventBus: EventBus
    lateinit var navigation: ApiClient
    lateinit var log: Logger

    override val bindingInflater: (
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean,
    ) -> ImageListBinding get() {
        return ImageListBinding::inflate
    }

    override val titleResId: Int get() = R.string.settings

    override val isToolbarVisible: Boolean get() = true

    override val isBackEnabled: Boolean get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Collection stops when the fragment stops and restarts on the next start. Because it
            // is launched in onCreate, it may run while binding is null, which submitServers
            // tolerates.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.servers.collect {
                    submitServers(it)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Subscribing first registers the handler that the post below relies on.
        subscribeEvents()
        // Triggers loading of the list through the subscription above.
        eventBus.post(ResultEvent.Done.INSTANCE)
    }

    override fun onStop() {
        // Uses the same tag as subscribeEvents, so the subscription made at each start is removed
        // at the matching stop.
        eventBus.unsubscribe(LogTags.getTag(this))
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.image?.let {
            it.setOnClickListener {
                navigation.navigateTo(null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.let {
            // A clickable root consumes touches on empty areas instead of letting them reach views
            // behind this fragment.
            it.isClickable = true
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // A null listState, as on the first resume before any pause, skips the restore.
        binding?.let { binding ->
            viewModel.listState?.let { savedState ->
                binding.list.layoutManager?.let { layoutManager ->
                    layoutManager.onRestoreInstanceState(savedState)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Save list state.
        binding?.let { binding ->
            binding.list.layoutManager?.let { layoutManager ->
                viewModel.saveListState(layoutManager.onSaveInstanceState())
            }
        }
    }

    private fun submitServers(list: List<ServerToUIListItem>?) {
        // A null or empty list keeps the current items; it does not clear them. Example: [server A
        // with isLast false, server B with isLast true, FOOTER_TYPE] becomes [ServerItem(A,
        // false), ServerItem(B, true), FooterItem].
        if (!list.isNullOrEmpty()) {
            val nextList: MutableList<SurveyListItem> = mutableListOf()
            list.forEach {
                when (it.type) {
                    ItemType.NO_DATA_TYPE -> {
                        nextList.add(
                            SurveyListItem.ErrorItem(
                                getString(R.string.no_servers)
                            )
                        )
                    }
                    ItemType.FOOTER_TYPE -> {
                        nextList.add(SurveyListItem.FooterItem())
                    }
                    else -> {
                        // An entry of any other type whose server is null adds nothing.
                        it.server?.let { server ->
                            nextList.add(
                                SurveyListItem.ServerItem(
                                    server, it.isLast
                                )
                            )
                        }
                    }
                }
            }

            // If the view is already gone, the mapped list is discarded.
            binding?.list?.setItems(nextList)
        }
    }

    private fun subscribeEvents() {
        eventBus.subscribe(
            LogTags.getTag(this),
            listOf(
                ResultEvent.Done::class.java,
                ServerEvent.ServerSelectedEvent::class.java,
                ServerEvent.RemoveConnectionEvent::class.java
            )
        ) {
            when (it) {
                is ResultEvent.Done -> {
                    // Loaded results reach the list only through the servers flow collected in
                    // onCreate.
                    viewModel.loadList()
                }
                is ServerEvent.ServerSelectedEvent -> {
                    navigation.navigateTo(server = it.server)
                }
                is ServerEvent.RemoveConnectionEvent -> {
                    showDeleteDialog(it)
                }
            }
        }
    }

    private fun showDeleteDialog(event: ServerEvent.RemoveConnectionEvent) {
        val title = this.resources.getString(R.string.remove_server_title)
        val message = this.resources.getString(
            R.string.remove_connection,
            event.server.name
        )
        val positiveButtonText = this.resources.getString(R.string.remove)
        // Removes the connection in the view model first, then deletes the device files. A false
        // return from the delete is only logged, and the dialog is dismissed either way.
        val positiveButtonListener = MaterialDialog.SingleButtonCallback { dialog, _ ->
            viewModel.onRemoveConnection(event.server)
            if (!ServerFilesHelper.deleteFilesFor(reference = WeakReference(context), server = event.server)) {
                log.error(
                    LogTags.getTag(this@SettingsListFragment),
                    "Delete operation for folder ${event.server.getFolderName()}failed",
                    Exception(
                        "Folder and files from device for ${event.server.getFolderName()} were not deleted."
                    )
                )
            }
            dialog.dismiss()
        }
        val negativeButtonText = this.resources.getString(R.string.cancel)
        // Cancel has no callback, so choosing it runs no removal.
        val negativeButtonListener: MaterialDialog.SingleButtonCallback? = null
        DialogHelper.instance.buildDialog(
            this.activity,
            title,
            message,
            positiveButtonText,
            positiveButtonListener,
            negativeButtonText,
            negativeButtonListener,
            -1,
            null
        )
    }
}
