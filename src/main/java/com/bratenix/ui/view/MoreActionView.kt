/*
 * Shows an image button that opens a drop-down popup listing actions for one interview, server or
 * survey. A caller first picks the target with showInterviewActions, showServerActions or
 * showSurveyActions; each replaces the adapter with a fixed list of ActionType rows bound to that
 * target. A tap on the button then builds a fresh ListView around the current adapter and hands
 * the adapter the popup, so a row click can dismiss it before posting an event for the target on
 * the injected EventBus. The kiosque startup row differs: it toggles a switch that writes or
 * clears the kiosque survey in settings, and whether some survey rows are enabled comes from
 * database and settings reads made while rows are drawn.
 */
package com.bratenix.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.coroutine.CoroutineDispatchers
import app.events.ActionEvent
import app.events.ServerEvent
import app.eventbus.EventBus
import app.repository.Database
import app.repository.SettingsRepository
import app.ui.binding.ImageOnlyBinding
import app.ui.binding.ListViewBinding
import app.ui.binding.SwitchItemBinding
import com.bratenix.android.R
import com.bratenix.sdk.core.entities.Interview
import com.bratenix.sdk.core.entities.Server
import com.bratenix.sdk.core.entities.Survey
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The button is only inflated and wired when a non-null context reaches the constructor; with a
 * null context the view stays empty and nothing can open the popup.
 */
class MoreActionView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : HiltMoreActionView(context, attrs, defStyle) {

    /**
     * Passed unchanged into every adapter built by the show methods, which post all row actions on
     * it.
     */
    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var coroutineContextThread: CoroutineDispatchers

    @Inject
    lateinit var db: Database

    @Inject
    lateinit var settings: SettingsRepository

    /**
     * Stays null when the view is built with a null context; the popup then has no image to anchor
     * to.
     */
    private var binding: ImageOnlyBinding? = null
    /**
     * Null until one of the show methods runs; a click before that opens a list with no adapter,
     * whose count is 0.
     */
    private var adapter: ActionSpinnerAdapter? = null

    companion object {
        /**
         * Handed to ArrayAdapter as its row resource, though getView inflates SwitchItemBinding
         * itself rather than this layout.
         */
        private val itemLayout: Int = R.layout.popup_action_item
    }

    /**
     * The image binding is attached to this view straight away, so the button is part of the
     * layout as soon as construction ends.
     */
    init {
        context?.let {
            binding = ImageOnlyBinding.inflate(LayoutInflater.from(it), this, true)
            setupButton()
        }
    }

    private fun setupButton() {
        binding?.image?.setOnClickListener { onButtonClick(it) }
    }

    private fun onButtonClick(view: View) {
        showActionsPopup(view.context)
    }

    /**
     * Each click builds a new ListView and popup, but they share the one adapter, so its
     * popupWindow field and rowScope always refer to the latest popup.
     */
    private fun showActionsPopup(context: Context) {
        val listBinding = ListViewBinding.inflate(LayoutInflater.from(context), this, false)
        val listView = listBinding.root
        listView.adapter = adapter
        // The height allows one row more than the list holds: for example three actions and an
        // item height of 40px give (3 + 1) * 40 = 160px.
        val height: Int = ((listView.count + 1) * resources.getDimension(R.dimen.action_item_height)).toInt()
        // Initialize a new instance of popup window
        val popupWindow = PopupWindow(
            listView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            height
        )
        popupWindow.contentView = listView

        // With both flags set, the popup takes focus and a touch outside it dismisses it, which
        // runs the dismiss listener below.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.height = height // update the height
        // Row click handlers dismiss whatever popup is stored here, so it must be set before any
        // row can be clicked.
        adapter?.popupWindow = popupWindow
        // The rows' reads still running when the popup closes are cancelled with it.
        adapter?.let { shown -> popupWindow.setOnDismissListener { shown.rowScope.coroutineContext.cancelChildren() } }
        popupWindow.showAsDropDown(binding?.image, 0, 0)
    }

    /**
     * Removal is always offered; an unfinished interview gets MODIFY_INTERVIEW in front of it,
     * giving [MODIFY_INTERVIEW, REMOVE_INTERVIEW], while a finished one gives only
     * [REMOVE_INTERVIEW].
     */
    fun showInterviewActions(interview: Interview) {
        val actions = mutableListOf<ActionType>(
            ActionType.REMOVE_INTERVIEW
        )
        if (!interview.isFinished()) {
            actions.add(0, ActionType.MODIFY_INTERVIEW)
        }

        adapter = ActionSpinnerAdapter(
            context,
            itemLayout,
            actions, interview,
            eventBus,
            db,
            settings
        )
    }

    /**
     * Servers always get the same two rows, edit then remove, and isEnabled returns true for both
     * because the target is not a Survey.
     */
    fun showServerActions(server: Server) {
        val actions = listOf(
            ActionType.EDIT_CONNECTION,
            ActionType.REMOVE_CONNECTION
        )

        adapter = ActionSpinnerAdapter(
            context,
            itemLayout,
            actions, server,
            eventBus,
            db,
            settings
        )
    }

    /**
     * Survey targets get all eight rows in this fixed order; because the target is a Survey,
     * isEnabled can turn off the MODIFY_INTERVIEW, VIEW_QUOTAS and both kiosque rows.
     */
    fun showSurveyActions(survey: Survey) {
        val actions = listOf(
            ActionType.NEW_INTERVIEW,
            ActionType.MODIFY_INTERVIEW,
            ActionType.VIEW_QUOTAS,
            ActionType.KIOSQUE,
            ActionType.KIOSQUE_STARTUP,
            ActionType.REFRESH_RESOURCES,
            ActionType.REFRESH_SURVEY,
            ActionType.REMOVE_SURVEY
        )

        adapter = ActionSpinnerAdapter(
            context,
            itemLayout,
            actions, survey,
            eventBus,
            db,
            settings
        )
    }

    /**
     * resId is the icon for an enabled row and disabledResId the icon for a disabled one; the
     * removal and refresh entries use the same drawable for both, so only their label colour shows
     * the state.
     */
    private enum class ActionType(val resId: Int, val disabledResId: Int, val labelId: Int) {
        NEW_INTERVIEW(
            R.drawable.ic_action_new_interview,
            R.drawable.ic_action_new_interview_disabled,
            R.string.action_menu_new_interview
        ),
        MODIFY_INTERVIEW(
            R.drawable.ic_action_edit,
            R.drawable.ic_action_edit_disabled,
            R.string.action_menu_modify_interview
        ),
        VIEW_QUOTAS(
            R.drawable.ic_action_quotas,
            R.drawable.ic_action_quotas_disabled,
            R.string.action_menu_view_quotas
        ),
        KIOSQUE(
            R.drawable.ic_action_kiosk,
            R.drawable.ic_action_kiosk_disabled,
            R.string.action_menu_kiosque
        ),
        KIOSQUE_STARTUP(
            R.drawable.ic_action_kiosk,
            R.drawable.ic_action_kiosk_disabled,
            R.string.action_menu_startup_kiosque
        ),
        REMOVE_SURVEY(
            R.drawable.ic_action_delete,
            R.drawable.ic_action_delete,
            R.string.action_menu_remove_survey
        ),
        EDIT_CONNECTION(
            R.drawable.ic_action_edit,
            R.drawable.ic_action_edit_disabled,
            R.string.edit_connection
        ),
        REMOVE_CONNECTION(
            R.drawable.ic_action_delete,
            R.drawable.ic_action_delete,
            R.string.action_menu_remove_connection
        ),
        REMOVE_INTERVIEW(
            R.drawable.ic_action_delete,
            R.drawable.ic_action_delete,
            R.string.action_menu_remove_interview
        ),
        REFRESH_RESOURCES(
            R.drawable.ic_action_refresh,
            R.drawable.ic_action_refresh,
            R.string.action_menu_refresh_resources
        ),
        REFRESH_SURVEY(
            R.drawable.ic_action_refresh,
            R.drawable.ic_action_refresh,
            R.string.action_menu_refresh_survey
        );
    }

    /**
     * The target is held as Any and cast in each handler to the type its action needs; the casts
     * hold because every show method pairs its action list with the matching target type.
     */
    private class ActionSpinnerAdapter(
        context: Context, resource: Int, actions: List<ActionType>,
        target: Any, eventBus: EventBus, db: Database, settings: SettingsRepository
    ) :
        ArrayAdapter<ActionType>(context, resource, actions) {
        private val actions: List<ActionType>
        private var target: Any?
        private val eventBus: EventBus
        private val db: Database
        private val settings: SettingsRepository
        /**
         * Assigned by showActionsPopup before the popup is shown; while it is null the handlers
         * still post their events but dismiss nothing.
         */
        var popupWindow: PopupWindow? = null
        // One scope for the rows' reads of the stored kiosque survey, on the main thread.
        val rowScope = CoroutineScope(Dispatchers.Main)

        init {
            this.actions = actions
            this.target = target
            this.eventBus = eventBus
            this.db = db
            this.settings = settings
        }

        /**
         * Every click handler below dismisses the popup first and then posts a single event
         * carrying the cast target.
         */
        private fun onRemoveInterviewClick(view: View) {
            popupWindow?.dismiss()

            eventBus.post(ActionEvent.RemoveInterviewEvent(target as Interview))
        }

        private fun onNewInterviewClick(view: View) {
            popupWindow?.dismiss()

            eventBus.post(ActionEvent.SurveySelectedEvent(target as Survey))
        }

        /**
         * MODIFY_INTERVIEW is offered for both surveys and interviews, so the event follows the
         * runtime type: a Survey posts SurveyInterviewEvent, an Interview posts
         * InterviewSelectedEvent, and any other target posts nothing after the dismiss.
         */
        private fun onModifyInterviewClick(view: View) {
            popupWindow?.dismiss()

            when (target) {
                is Survey -> eventBus.post(ActionEvent.SurveyInterviewEvent(target as Survey))
                is Interview -> eventBus.post(ActionEvent.InterviewSelectedEvent(target as Interview))
            }
        }

        private fun onRefreshResourcesClick(view: View) {
            popupWindow?.dismiss()

            eventBus.post(ActionEvent.RefreshResourcesEvent(target as Survey))
        }

        private fun onRefreshSurveyClick(view: View) {
            popupWindow?.dismiss()

            eventBus.post(ActionEvent.RefreshSurveyEvent(target as Survey))
        }

        private fun onViewQuotasClick(view: View) {
            popupWindow?.dismiss()

            eventBus.post(ActionEvent.ViewQuotasEvent(target as Survey))
        }

        private fun onRemoveSurveyClick(view: View) {
            popupWindow?.dismiss()

            eventBus.post(ActionEvent.RemoveSurveyEvent(target as Survey))
        }

        private fun onKiosqueClick(view: View) {
            popupWindow?.dismiss()

            eventBus.post(ActionEvent.KiosqueEvent(target as Survey))
        }

        /**
         * Clicking the row flips the switch, which fires the switch's checked-change listener and
         * so reaches onKiosqueSwitchChanged; the popup is not dismissed.
         */
        private fun onKiosqueRowClick(viewHolder: ViewHolder, view: View) {
            viewHolder.kiosqueSwitch.toggle()
        }

        /**
         * Blocks the calling thread until the settings write ends: checking stores this survey's
         * id as the kiosque survey, unchecking clears whatever kiosque survey is stored.
         */
        private fun onKiosqueSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
            runBlocking {
                if (isChecked) {
                    settings.setKiosqueSurvey((target as Survey).id)
                } else {
                    settings.clearKiosqueSurvey()
                }
            }
        }

        private fun onEditConnectionClick(view: View) {
            popupWindow?.dismiss()

            eventBus.post(ServerEvent.ServerSelectedEvent(target as Server))
        }

        private fun onRemoveConnectionClick(view: View) {
            popupWindow?.dismiss()

            eventBus.post(ServerEvent.RemoveConnectionEvent(target as Server))
        }

        /**
         * Only Survey targets can have disabled rows; every row for an interview or server is
         * enabled. getView calls this up to three times per row, and each call repeats any
         * blocking read below.
         */
        override fun isEnabled(position: Int): Boolean {
            val action: ActionType = actions[position]
            if (target is Survey) {
                val survey = target as Survey
                when (action) {
                    ActionType.MODIFY_INTERVIEW -> {
                        // Blocks until the database returns the survey's interviews with the false
                        // status flag; the row is enabled only when that list is non-null and has
                        // at least one entry.
                        var interviews: List<Interview>? = null
                        runBlocking {
                            interviews =
                                db.getInterviewsByStatus(
                                    survey.serverId,
                                    survey.surveyId.toLong(),
                                    false
                                )
                        }
                        return !interviews.isNullOrEmpty()
                    }
                    ActionType.VIEW_QUOTAS -> {
                        val quotas = survey.quotas
                        // A null quotas value or one of length 0 disables the quotas row.
                        return quotas != null && quotas.length > 0
                    }
                    // Both kiosque rows share one rule: they are enabled exactly when the
                    // auto-sync setting reads true.
                    ActionType.KIOSQUE, ActionType.KIOSQUE_STARTUP -> {
                        var kiosqueEnabled = false
                        runBlocking {
                            kiosqueEnabled = settings.isAutoSync()
                        }
                        return kiosqueEnabled
                    }
                    else -> {}
                }
            }

            return true
        }

        /**
         * Rows are reused through the ViewHolder kept in the view's tag, so every visual property
         * and listener is reset on each call rather than only on inflation.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View? = convertView
            if (view == null) {
                val binding = SwitchItemBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                view = binding.root
                view.tag = ViewHolder(binding)
            }


            val action: ActionType = actions[position]

            val viewHolder = view!!.tag as ViewHolder

            viewHolder.label.setText(action.labelId)
            // Only the kiosque startup row shows its switch; every other row hides it with GONE,
            // so it takes no space.
            viewHolder.kiosqueSwitch.setVisibility(if (action == ActionType.KIOSQUE_STARTUP) View.VISIBLE else View.GONE)

            // Check the switch when this survey is the kiosque startup survey
            // The switch is a view, so its state is set on the main thread.
            rowScope.launch {
                // This runs on the main dispatcher after getView has returned; for a Survey target
                // the switch is checked when the stored id equals the survey's id, and for other
                // targets the read result is not used.
                val kiosqueSurveyId: Long = settings.getKiosqueSurveyId()
                if (target is Survey) {
                    viewHolder.kiosqueSwitch.setChecked(kiosqueSurveyId == (target as Survey).id)
                }
            }

            // Icon and label colour follow the same enabled check, e.g. a survey with null quotas
            // shows ic_action_quotas_disabled with the action_disabled colour.
            val enabledColor: Int
            if (isEnabled(position)) {
                viewHolder.icon.setImageResource(action.resId)
                enabledColor = R.color.action_enabled
            } else {
                viewHolder.icon.setImageResource(action.disabledResId)
                enabledColor = R.color.action_disabled
            }
            viewHolder.label.setTextColor(ContextCompat.getColor(context, enabledColor))

            // Removal rows override the label color set above: action_remove when enabled,
            // action_disabled otherwise.
            if (action == ActionType.REMOVE_SURVEY || action == ActionType.REMOVE_CONNECTION || action == ActionType.REMOVE_INTERVIEW) {
                viewHolder.label.setTextColor(Color.RED)
                val itemColorRed: Int
                if (isEnabled(position)) {
                    viewHolder.icon.setImageResource(action.resId)
                    itemColorRed = R.color.action_remove
                } else {
                    viewHolder.icon.setImageResource(action.disabledResId)
                    itemColorRed = R.color.action_disabled
                }
                viewHolder.label.setTextColor(ContextCompat.getColor(context, itemColorRed))
            }

            // Disabled rows get no click listener, and a reused row drops the one it had.
            view.setOnClickListener(null)
            view.isClickable = false
            // Each enabled action maps to one handler; a disabled row keeps the cleared,
            // non-clickable state set just above.
            if (isEnabled(position)) {
                var listener: View.OnClickListener? = null

                when (action) {
                    ActionType.NEW_INTERVIEW -> listener = View.OnClickListener { onNewInterviewClick(it) }

                    ActionType.MODIFY_INTERVIEW -> listener = View.OnClickListener { onModifyInterviewClick(it) }

                    ActionType.VIEW_QUOTAS -> listener = View.OnClickListener { onViewQuotasClick(it) }

                    ActionType.REMOVE_SURVEY -> listener = View.OnClickListener { onRemoveSurveyClick(it) }

                    ActionType.KIOSQUE -> listener = View.OnClickListener { onKiosqueClick(it) }

                    // The startup row makes the whole row flip the switch and wires the switch to
                    // the settings write, then returns early so the common listener assignment
                    // below does not replace the row listener.
                    ActionType.KIOSQUE_STARTUP -> {
                        view.setOnClickListener { onKiosqueRowClick(viewHolder, it) }
                        viewHolder.kiosqueSwitch.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                            onKiosqueSwitchChanged(
                                buttonView,
                                isChecked
                            )
                        }
                        return view
                    }

                    ActionType.EDIT_CONNECTION -> listener = View.OnClickListener { onEditConnectionClick(it) }

                    ActionType.REMOVE_CONNECTION -> listener = View.OnClickListener { onRemoveConnectionClick(it) }

                    ActionType.REMOVE_INTERVIEW -> listener = View.OnClickListener { onRemoveInterviewClick(it) }

                    ActionType.REFRESH_RESOURCES -> listener = View.OnClickListener { onRefreshResourcesClick(it) }

                    ActionType.REFRESH_SURVEY -> listener = View.OnClickListener { onRefreshSurveyClick(it) }
                }

                // Reached for every enabled action except KIOSQUE_STARTUP, each of which sets a
                // non-null listener in the branch above.
                view.setOnClickListener(listener)
            }

            return view
        }

        /**
         * Holds the icon, label and switch of one inflated row so reused rows reach them through
         * the tag without new lookups.
         */
        class ViewHolder(binding: SwitchItemBinding) {
            val icon: ImageView = binding.image
            val label: TextView = binding.title
            val kiosqueSwitch: SwitchCompat = binding.toggle
        }
    }
}
