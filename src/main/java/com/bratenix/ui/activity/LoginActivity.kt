/*
 * Collects a user name, password and server URL, or uses fixed demo values. It then registers the
 * server in the database and passes the returned record to the injected addServerAsyncTask, along
 * with weak references to this activity, its progress bar and two buttons. Each click path first
 * copies values into username, password and url and only then calls attemptLogin, which reads
 * them. Views are reached through safe calls because binding is nulled in onDestroy. While
 * started, a reset event from the bus finishes the activity.
 */
package com.bratenix.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bratenix.android.R
import app.asynctask2.AddServerTask
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.LoginFormBinding
import app.error.ApiError
import app.events.AppEvent
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.asynctask.LogTags
import app.repository.Database
import app.util.DialogHelper

@AndroidEntryPoint
class LoginActivity : HiltLoginBase() {

    @Inject
    lateinit var db: Database

    /**
     * Replaced with a fresh instance on every save before the task receives it; because it is
     * lateinit, reading it before the first save throws.
     */
    private lateinit var apiError: ApiError
    @Inject
    lateinit var addServerAsyncTask: AddServerTask

    private var binding: LoginFormBinding? = null
    /**
     * Values of the latest attempt, set by onLoginClick or onDemoClick just before attemptLogin
     * checks them.
     */
    private var username = ""
    private var password = ""
    private var url = ""

    /**
     * Both login buttons stay disabled until the user name and URL fields are non-empty, the two
     * fields that attemptLogin checks. This runs on every text change in either field.
     */
    private fun updateButtonState() {
        val enabled = binding?.nameInput?.text?.isNotEmpty() == true &&
                binding?.urlInput?.text?.isNotEmpty() == true
        binding?.clearButton?.isEnabled = enabled
        binding?.secondaryButton?.isEnabled = enabled
    }

    private fun onLoginClick(view: View) {
        username = binding?.nameInput?.text.toString()
        password = binding?.passwordInput?.text.toString()
        url = binding?.urlInput?.text.toString()
        attemptLogin()
    }

    /**
     * The demo button is never disabled and ignores the form, so this path works even while the
     * fields are empty.
     */
    private fun onDemoClick(view: View) {
        username = "demo"
        password = "DEMO_PASSWORD"
        url = "face.vendor.example"
        attemptLogin()
    }

    private fun save() {
        lifecycleScope.launch {
            val item = db.registerServer(url, username, password)

            apiError = ApiError()
            // Weak references let the activity and views be collected while the task runs; if
            // binding is already null, the view references hold null.
            addServerAsyncTask.execute(
                WeakReference(this@LoginActivity),
                apiError,
                WeakReference(binding?.progressBar),
                WeakReference(binding?.secondaryButton),
                WeakReference(binding?.primaryButton),
                item,
                lifecycleScope
            )
        }
    }

    private fun attemptLogin() {
        // The password may be empty.
        if (username.isNotEmpty() && url.isNotEmpty())
            save()
        else
            DialogHelper.buildConfirmDialog(
                WeakReference(this),
                "Error",
                "Provide Username and URL",
                null
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.login_title)

        binding = LoginFormBinding.inflate(layoutInflater)
        val view = binding?.root
        setContentView(view)
        setSupportActionBar(binding?.toolbar)
        // They start disabled because the watcher only reacts to text changes, and an empty form
        // has produced none yet.
        binding?.clearButton?.isEnabled = false
        binding?.secondaryButton?.isEnabled = false
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Both form buttons submit the typed values; primaryButton runs the demo login instead.
        binding?.secondaryButton?.setOnClickListener { onLoginClick(it) }
        binding?.clearButton?.setOnClickListener { onLoginClick(it) }
        binding?.primaryButton?.setOnClickListener { onDemoClick(it) }

        // One watcher serves both fields, since updateButtonState rereads both of them on any
        // change.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { updateButtonState() }
            override fun afterTextChanged(s: Editable) {}
        }
        binding?.nameInput?.addTextChangedListener(watcher)
        binding?.urlInput?.addTextChangedListener(watcher)
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // This key, with its _login suffix, must match the one used in onStop exactly, or the
        // subscription is never removed.
        eventBus.subscribe(LogTags.tag(this) + "_login", AppEvent.Reset::class) { finish() }
    }

    override fun onStop() {
        eventBus.unsubscribe(LogTags.tag(this) + "_login")
        super.onStop()
    }
}
