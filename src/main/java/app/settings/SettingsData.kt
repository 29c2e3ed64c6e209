/*
 * Wraps the default SharedPreferences in suspend getters and setters, so callers on the main
 * thread do not block on preference access.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.coroutine.CoroutineDispatchers
import kotlinx.coroutines.withContext

/**
 * The settings store: the app's default SharedPreferences, read and written on the io dispatcher.
 * Writes use apply(), so a following read sees the new value at once.
 */
class SettingsData(context: Context, private val dispatchers: CoroutineDispatchers) {

    /**
     * Built from the application context, so the store does not hold on to whichever Context was
     * passed in.
     */
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    suspend fun getBoolean(key: String, default: Boolean): Boolean =
        withContext(dispatchers.io) { prefs.getBoolean(key, default) }

    suspend fun getLong(key: String, default: Long): Long =
        withContext(dispatchers.io) { prefs.getLong(key, default) }

    /**
     * Returns null when the key is absent, since null is the default passed to getString.
     */
    suspend fun getString(key: String): String? =
        withContext(dispatchers.io) { prefs.getString(key, null) }

    suspend fun putBoolean(key: String, value: Boolean) =
        withContext(dispatchers.io) { prefs.edit().putBoolean(key, value).apply() }

    suspend fun putLong(key: String, value: Long) =
        withContext(dispatchers.io) { prefs.edit().putLong(key, value).apply() }

    suspend fun putString(key: String, value: String) =
        withContext(dispatchers.io) { prefs.edit().putString(key, value).apply() }

    /**
     * After removal the getters return the default the caller passes, or null for getString.
     */
    suspend fun remove(key: String) =
        withContext(dispatchers.io) { prefs.edit().remove(key).apply() }
}
