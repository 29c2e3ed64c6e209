/*
 * Hosts the survey web view fragment for one server and survey, in either normal mode or kiosque
 * mode. onCreate reads the launch extras and sets up the toolbar or wake lock and the back-press
 * handling. onStart then opens the fragment through ApiClient. Back presses, the home arrow and
 * user touches are forwarded to that fragment. In kiosque mode, back only shows the fragment's
 * password dialog, and the screen is kept on until onDestroy releases the wake lock.
 */
package com.bratenix.ui.activity

import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import app.asynctask.LogTags
import app.navigation.ApiClient
import app.ui.binding.FragmentHostBinding
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.logging.Logger
import com.bratenix.android.R

@AndroidEntryPoint
class WebViewActivity : HiltWebViewBase() {

    companion object

    private lateinit var binding: FragmentHostBinding

    @Inject
    lateinit var screensNavigation: ApiClient

    @Inject
    lateinit var log: Logger

    /**
     * Created only in kiosque mode; onDestroy releases it if it is still held.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    // kiosque params
    private var kiosque: Boolean = true
    /**
     * Stays 0 when the extra is missing, and onStart treats any value of 0 or below as invalid
     * setup and finishes.
     */
    private var serverId: Long = 0
    private var surveyId: Long = 0
    private var newInterview: Boolean = false
    private var filename: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flag is only present after onSaveInstanceState has run, so a recreated instance
        // finishes at once instead of building a second screen.
        if (savedInstanceState != null && savedInstanceState.getBoolean("activity_started", false)) {
            finish()
            return
        }

        setTitle(R.string.web_view_title)

        binding = FragmentHostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If the intent carries no extras, the elvis branch finishes the activity.
        intent.extras?.let { extras ->
            serverId = extras.getLong("server_id")
            surveyId = extras.getLong("survey_id")
            newInterview = extras.getBoolean("new_interview")
            kiosque = extras.getBoolean("kiosque")
            filename = extras.getString("filename", "")

            // Normal mode shows the toolbar with an up arrow. Kiosque mode hides the toolbar and
            // keeps the screen bright.
            if (!kiosque) {
                setSupportActionBar(binding.toolbar)
                supportActionBar?.setDisplayShowHomeEnabled(false)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                binding.toolbar.visibility = View.VISIBLE
            } else {
                binding.toolbar.visibility = View.GONE

                // Keep the device awake while the kiosque is running
                val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "bratenixLock:"
                )
                // Times out after TimeUnit.HOURS.toMillis(24) = 86,400,000 ms even if onDestroy
                // never releases it.
                wakeLock?.acquire(TimeUnit.HOURS.toMillis(24))
            }

            // The callback is always enabled, so the default back behaviour never finishes the
            // activity. Normal mode asks the fragment to exit the interview, while kiosque mode
            // shows its password dialog when the fragment is present.
            onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        if (!kiosque) {
                            popFragment()
                        } else {
                            val fm = this@WebViewActivity.supportFragmentManager
                            if (screensNavigation.hasFragment(fm)) {
                                screensNavigation.getWebViewFragment(fm)?.showPasswordDialog()
                            }
                        }
                    }
                },
            )

            // onStart will trigger kiosque start
        } ?: finish()
    }

    override fun onDestroy() {
        wakeLock?.let { wl ->
            if (wl.isHeld) {
                wl.release()
            }
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow takes the same exit path as back in normal mode, and the item is still
        // passed to super.
        if (item.itemId == android.R.id.home) {
            popFragment()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("activity_started", true)
    }

    override fun onStart() {
        super.onStart()

        val TAG = LogTags.tagFor(this)

        if (serverId > 0) {
            // onStart runs again after each stop, so this check keeps a shown fragment from being
            // opened a second time.
            if (!screensNavigation.isFragmentShown(supportFragmentManager)) {
                screensNavigation.open(
                    serverId,
                    surveyId,
                    newInterview,
                    filename,
                    kiosque,
                    WeakReference(this),
                )
            }
        } else {
            // With serverId at 0 or below, the extras state is logged with an exception and the
            // activity finishes.
            val err = "Cannot handle the business logic properly because the bundle doesn't have the proper data setup."
            log.error(TAG, "onStart: kiosque activity. serverId=$serverId, surveyId=$surveyId, newInterview=$newInterview, isKiosque=$kiosque", Exception(err))
            finish()
        }
    }

    override fun onStop() {
        eventBus.unsubscribe("${LogTags.tagFor(this)}_kiosque")
        super.onStop()
    }

    private fun popFragment() {
        val fm = this@WebViewActivity.supportFragmentManager
        screensNavigation.getWebViewFragment(fm)?.tryExitInterview()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()

        val fm = this@WebViewActivity.supportFragmentManager
        // Every touch is reported to the fragment, but only while one exists.
        if (screensNavigation.hasFragment(fm)) {
            screensNavigation.getWebViewFragment(fm)?.notifyUserInteraction()
        }
    }
}
