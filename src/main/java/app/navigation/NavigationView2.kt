/*
 * Wires the main screen's navigation drawer, toolbar and sync button to an ApiClient, an event bus
 * and the server sync settings. A caller first calls bind with weak references to the layout
 * binding and the activity, then setup, which installs click listeners, the drawer toggle and a
 * back-stack listener, and registers this object as an Observer of ServerSettings. Sync state
 * changes arrive through update and start or stop a rotating animation on the logo, while the
 * drawer buttons switch between the settings and home screens and then close the drawer. View
 * access goes through the weak references, so these steps do nothing once the activity or layout
 * is gone.
 */
package app.navigation

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import androidx.drawerlayout.widget.DrawerLayout
import app.R
import app.asynctask2.SynchroAllServersTask
import app.eventbus.Event
import app.eventbus.EventBus
import app.events.ButtonEvent
import app.server.ServerSettings
import app.ui.binding.ConstraintLayoutBinding
import app.ui.binding.SyncButtonBinding
import app.util.DialogHelper
import app.util.ScreenUtils
import com.bratenix.ui.activity.MainActivity
import com.bratenix.ui.fragment.BaseFragment
import com.bratenix.ui.view.MainDrawerToggle
import java.lang.ref.WeakReference
import java.util.Observable
import java.util.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NavigationView2(private var navigation: ApiClient,
                      private val eventBus: EventBus,
                      private val serverSettings: ServerSettings,
                      private val synchroTask: SynchroAllServersTask) :
        View.OnClickListener, Observer {

    /**
     * False until setupDrawer has created a toggle; afterwards it reflects whether showBackArrow
     * or showMenu was called last.
     */
    val isBackArrowMode get() = drawerToggle?.indicatorState == MainDrawerToggle.Companion.IndicatorState.BACK_ARROW
    private var contentBinding: SyncButtonBinding? = null
    private var drawerToggle: MainDrawerToggle? = null
    /**
     * Assigned only in bind; any method that reads these before bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activityRef: WeakReference<MainActivity>
    private lateinit var rootRef: WeakReference<ConstraintLayoutBinding>


    /**
     * Buttons are matched by identity, and each branch leaves exactly one of settingsButton and
     * homeButton selected.
     */
    override fun onClick(v: View) {
        rootRef.get()?.getDrawerState()?.let {
            if (v === it.settingsButton) {
                navigation.showSettings()
                it.settingsButton.isSelected = true
                it.homeButton.isSelected = false
            } else if (v === it.homeButton) {
                navigation.showHome()
                it.settingsButton.isSelected = false
                it.homeButton.isSelected = true
            }
        }
        // The close runs 300 ms after any click, even from an unmatched view, and looks the layout
        // up again because it may be gone by then.
        rootRef.get()?.getDrawerLayout()?.postDelayed({ rootRef.get()?.getDrawerLayout()?.closeDrawer(Gravity.START) }, 300)
    }

    /**
     * Only the two save-button events are handled; any other Event is ignored. Showing the menu
     * button hides the logo, and hiding it shows the logo again.
     */
    fun onEvent(event: Event) {
        when (event) {
            is ButtonEvent.SaveButtonShow -> {
                rootRef.get()?.getDrawerContent()?.let {
                    it.menuButton.visibility = if (event.show) View.VISIBLE else View.GONE
                    it.logo.visibility = if (event.show) View.GONE else View.VISIBLE
                }
            }
            is ButtonEvent.SaveButtonEnable -> {
                rootRef.get()?.getDrawerContent()?.let {
                    it.menuButton.isEnabled = event.enable
                }
            }
        }
    }

    /**
     * When sync is blocked, only a confirmation dialog is shown and no task runs; otherwise the
     * shared task gets the activity, which may be null inside the new WeakReference.
     */
    fun showSyncDialog(finish: Boolean) {
        if (serverSettings.isSyncBlocked()) {
            activityRef.get()?.let {
                DialogHelper.buildConfirmDialog(WeakReference(it),
                        it.getString(R.string.dialog_sync_error_title),
                        it.getString(R.string.dialog_sync_error_desc), null)
            }
        } else {
            synchroTask.execute(WeakReference(activityRef.get()), finish, false)
        }
    }

    override fun update(observable: Observable?, arg: Any?) {
        // The change is dispatched to the main thread, and isSyncRunning is read when the
        // coroutine runs, not when the notification arrives.
        CoroutineScope(Dispatchers.Main).launch { setLoadingAnimation(serverSettings.isSyncRunning()) }
    }

    /**
     * Must follow bind. The final call applies the current sync state, so a sync already running
     * when the screen opens still spins the logo.
     */
    fun setup() {
        // Binds the sync button views found under the same root view as the drawer.
        contentBinding = rootRef.get()?.let { SyncButtonBinding.bind(it.root) }
        rootRef.get()?.apply {
            getDrawerContent()?.menuButton?.setOnClickListener { eventBus.post(ButtonEvent.Empty.INSTANCE) }
            getDrawerContent()?.logo?.setOnClickListener { showSyncDialog(false) }
        }
        activityRef.get()?.setSupportActionBar(rootRef.get()?.getDrawerContent()?.toolbar)
        activityRef.get()?.supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
        rootRef.get()?.let {
            // Falls back to an empty format string when the activity is gone, which leaves the
            // title blank.
            contentBinding?.title?.text = String.format(
                    activityRef.get()?.getString(R.string.version_format) ?: "",
                    "3.3.44")
            // Settings starts as the selected button.
            it.getDrawerState()?.settingsButton?.isSelected = true
            it.getDrawerState()?.settingsButton?.setOnClickListener(this)
            it.getDrawerState()?.homeButton?.setOnClickListener(this)
            contentBinding?.button?.setOnClickListener { showSyncDialog(false) }
        }
        setupDrawer()
        attachFragmentListener()
        serverSettings.addObserver(this)
        setLoadingAnimation(serverSettings.isSyncRunning())
    }

    private fun setupDrawer() {

        rootRef.get()?.let { root ->
            activityRef.get()?.let {
                root.getDrawerLayout()?.let { drawerLayout ->
                    drawerToggle = MainDrawerToggle(it,
                            drawerLayout, R.string.drawer_open, R.string.drawer_close)
                }
                drawerToggle?.apply {
                    syncState()
                    root.getDrawerLayout()?.addDrawerListener(this)
                }
            }

            // A transparent scrim keeps the content behind the open drawer from being dimmed.
            root.getDrawerLayout()?.setScrimColor(Color.TRANSPARENT)
            // The width is set in a runnable posted to the drawer layout, so it runs later on the
            // UI thread rather than during setup.
            root.getDrawerLayout()?.post {
                var width = 0

                try {
                    activityRef.get()?.let {
                        width = it.resources?.displayMetrics?.widthPixels ?: 0
                        width = if (ScreenUtils.isLargeScreen(it))
                            // For a screen 1080 px wide, a large screen gives 2 * 1080 / 5 = 432
                            // px and any other gives 2 * 1080 / 3 = 720 px.
                            2 * width / 5
                        else
                            2 * width / 3
                    }
                    // If navigationView is missing or its params are not
                    // DrawerLayout.LayoutParams, the cast throws, the catch below logs it and the
                    // width stays unchanged.
                    val params: DrawerLayout.LayoutParams = root.getDrawerState()?.navigationView?.layoutParams as DrawerLayout.LayoutParams
                    params.width = width
                    root.getDrawerState()?.navigationView?.layoutParams = params
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The listener is attached only when a fragment already sits in the container, using that
     * fragment's parent manager; on each back-stack change the top fragment sets the title, the
     * toggle icon and the logo's visibility.
     */
    private fun attachFragmentListener() {
        activityRef.get()?.supportFragmentManager?.findFragmentById(navigation.getContainerId())?.parentFragmentManager?.let {
            it.addOnBackStackChangedListener {
                (it.findFragmentById(navigation.getContainerId()) as BaseFragment<*>?)?.let { fragment ->
                    val stringId = fragment.titleResId
                    // A titleResId of zero or less leaves the current title in place.
                    if (stringId > 0)
                        activityRef.get()?.setTitle(stringId)
                    if (fragment.isBackEnabled) {
                        drawerToggle?.showBackArrow()
                    } else {
                        drawerToggle?.showMenu()
                    }
                    rootRef.get()?.getDrawerContent()?.logo?.visibility = if (fragment.isToolbarVisible) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private fun setLoadingAnimation(animate: Boolean) {
        rootRef.get()?.let {
            if (animate) {
                // A fresh animation is loaded on every start, and clearAnimation in the other
                // branch stops it.
                activityRef.get()?.let { activity ->
                    val animation = AnimationUtils.loadAnimation(
                            activity, R.anim.rotate_animation
                    )
                    it.getDrawerContent()?.logo?.startAnimation(animation)
                }
            } else {
                it.getDrawerContent()?.logo?.clearAnimation()
            }
        }
    }

    fun clearReferences() {
        drawerToggle = null
        contentBinding = null
    }

    /**
     * Returns this so that a caller can chain bind and setup.
     */
    fun bind(root: WeakReference<ConstraintLayoutBinding>, activity: WeakReference<MainActivity>) : NavigationView2 {
        rootRef = root
        activityRef = activity
        return this
    }

    fun toggleDrawer() {
        rootRef.get()?.apply{
            // A missing drawer layout counts as closed, and the open call that follows then does
            // nothing.
            val isDrawerOpen = getDrawerLayout()?.isDrawerOpen(Gravity.START)?: false
            if(isDrawerOpen) {
                getDrawerLayout()?.closeDrawer(Gravity.START)
            } else {
                getDrawerLayout()?.openDrawer(Gravity.START)
            }
        }
    }

    fun closeDrawerIfOpen() : Boolean {
        val root = rootRef.get()
        val drawerLayout = root?.getDrawerLayout()
        // Returns true only when a drawer layout exists and its start drawer is open.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            rootRef.get()?.getDrawerLayout()?.closeDrawer(Gravity.START)
            return true
        }
        return false
    }
}

// NavigationDrawerKt.java holds these accessors as static methods; Kotlin calls them as extensions.
private fun ConstraintLayoutBinding?.getDrawerState() = NavigationDrawerKt.getDrawerState(this)

/**
 * The receivers are nullable, so these can be called directly on the possibly null result of
 * rootRef.get().
 */
private fun ConstraintLayoutBinding?.getDrawerContent() = NavigationDrawerKt.getDrawerContent(this)

private fun ConstraintLayoutBinding?.getDrawerLayout() = NavigationDrawerKt.getDrawerLayout(this)
