/*
 * Shows a title-less layout and, from a coroutine tied to the activity's lifecycle, sends the
 * start event to the injected app state machine. While started, it finishes itself on any reset
 * event from the bus. The subscription is keyed by the activity's log tag, and onStop removes it
 * with that same key.
 */
package com.bratenix.ui.activity

import android.os.Bundle
import android.view.Window
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.RelativeLayoutBinding
import app.eventbus.EventBus
import app.events.AppEvent
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.asynctask.LogTags
import app.startup.AppStateMachine

@AndroidEntryPoint
class LauncherActivity : HiltComponentActivity() {

    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var appMachineState: AppStateMachine

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature has to run before setContentView, which is why it comes ahead of
        // the inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding = RelativeLayoutBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        lifecycleScope.launch {
            appMachineState.stateMachine.transition(AppStateMachine.Event.StartEvent.INSTANCE)
        }
    }

    override fun onStart() {
        super.onStart()
        eventBus.subscribe(LogTags.tag(this), AppEvent.Reset::class) { finish() }
    }

    override fun onStop() {
        eventBus.unsubscribe(LogTags.tag(this))
        super.onStop()
    }
}
