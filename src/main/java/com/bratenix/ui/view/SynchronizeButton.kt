/*
 * A clickable row whose icon spins while the shared server settings report a sync in progress and
 * whose label shows the button text from the settings repository. It listens to the shared
 * ServerSettings as a java.util Observer. It registers when built and again on each attach, and it
 * unregisters on detach. Every state change reruns animateFrom, which restarts or clears the spin
 * and reloads the label.
 */
package com.bratenix.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bratenix.android.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ImageTextRowBinding
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.repository.SettingsRepository
import app.server.ServerSettings
import java.util.Observable
import java.util.Observer

@AndroidEntryPoint
class SynchronizeButton
@JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HiltSynchronizeButtonView(context, attrs, defStyleAttr), Observer {

    @Inject
    lateinit var settings: SettingsRepository

    @Inject
    lateinit var serverSettingsSharedInstance: ServerSettings

    // Null when no context was given, and between detach and the next attach; all view updates are
    // skipped while it is null.
    private var binding: ImageTextRowBinding? = null

    init {
        if (context != null) {
            this.binding = ImageTextRowBinding.inflate(LayoutInflater.from(context), this, true)
        }
        initView()
    }

    private fun initView() {
        isClickable = true
        // Removed again in onDetachedFromWindow, added again in onAttachedToWindow.
        serverSettingsSharedInstance.addObserver(this)
        animateFrom(serverSettingsSharedInstance.isSyncing)
        // runBlocking holds the constructing thread until the text is read; a null text leaves the
        // label as inflated.
        runBlocking{
            val syncText = settings.getButtonText()
            if (syncText != null) {
                binding?.label?.setText(syncText)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A button attached again binds its row again and follows the sync state once more.
        if (binding == null) binding = ImageTextRowBinding.bind(getChildAt(0))
        // java.util.Observable ignores an observer that is already registered, so registering in
        // both init and here still leaves one registration.
        serverSettingsSharedInstance.addObserver(this)
        animateFrom(serverSettingsSharedInstance.isSyncing)
    }

    override fun onDetachedFromWindow() {
        // Cleared first so a notification arriving during detach finds no binding to touch.
        binding = null
        serverSettingsSharedInstance.deleteObserver(this)
        super.onDetachedFromWindow()
    }

    // Observable notifies on the caller's thread, so the work is posted to the main thread; the
    // current isSyncing is read there and the passed data is ignored.
    override fun update(observable: Observable?, data: Any?) {
        CoroutineScope(Dispatchers.Main).launch {
            animateFrom(serverSettingsSharedInstance.isSyncing)
        }
    }


    private fun animateFrom(isStarting: Boolean) {
        binding?.let {
            if (isStarting) {
                val icon = AnimationUtils.loadAnimation(context, R.anim.rotate)
                it.icon.startAnimation(icon)
            } else {
                it.icon.clearAnimation()
            }
            // The label reload needs the view tree's lifecycle owner; with none, only the icon is
            // updated.
            val lifecycleOwner = findViewTreeLifecycleOwner()
            lifecycleOwner?.lifecycleScope?.launch {
                settings.getButtonText()?.let { syncText ->
                    withContext(Dispatchers.Main){
                        it.label.setText(syncText)
                    }

                }
            }

        }
    }
}
