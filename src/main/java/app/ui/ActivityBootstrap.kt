package app.ui

import android.app.Activity
import app.coroutines.AppScope
import java.lang.ref.WeakReference

/**
 * Started by the survey SDK as soon as it is built, before a client registers. The engine loads
 * its native libraries and reads its files itself when an interview starts, so there is nothing
 * to prepare on the activity here.
 */
class ActivityBootstrap(
    private val activity: WeakReference<Activity>,
    private val scope: AppScope
) {
    fun start() = Unit
}
