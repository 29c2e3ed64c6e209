package app.util

import android.content.Context
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking
import viewholders.SettingsRepositoryEntryPoint

/** Device checks made at start-up. */
object DeviceInfo {

    /**
     * Kiosk mode: a tablet whose "kiosk at start-up" setting is on (the old check was a tablet
     * with kiosk auto-sync enabled).
     */
    @JvmStatic
    fun isKioskMode(context: Context): Boolean {
        if (!ScreenUtils.isLargeScreen(context)) return false
        val settings = EntryPointAccessors.fromApplication(context, SettingsRepositoryEntryPoint::class.java).settings
        return runBlocking { settings.isAutoSync() }
    }
}
