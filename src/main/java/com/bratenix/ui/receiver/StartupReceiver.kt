/*
 * On device boot, starts the launcher activity in a task of its own, but only when the stored last
 * sync time is zero or greater.
 */
package com.bratenix.ui.receiver

import android.content.Context
import android.content.Intent
import com.bratenix.ui.activity.LauncherActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.repository.SettingsRepository

@AndroidEntryPoint
class StartupReceiver : HiltBroadcastReceiver() {

    @Inject
    lateinit var settings: SettingsRepository

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Other broadcast actions are ignored.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            CoroutineScope(Dispatchers.Main).launch {
                // The settings read and the launch run in a coroutine on the main dispatcher
                // rather than directly in onReceive.
                if (settings.getLastSyncTime() >= 0) {
                    val i = Intent(context, LauncherActivity::class.java)
                    // The receiver's context is not an activity, so starting an activity from it
                    // needs the new-task flag.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(i)
                }
            }
        }
    }
}
