package app.display

import com.bratenix.sdk.client.DisplayPlugin
import com.bratenix.sdk.client.HandleDisplayData
import java.lang.ref.WeakReference

/**
 * Drives the engine's page in the [DisplayPlugin]: the callback is registered before the settings
 * are applied (the plugin's web client takes the callback it holds at that moment), so the URLs
 * the page posts reach [handler].
 */
class PageController(
    private val display: WeakReference<DisplayPlugin>,
    handler: HandleDisplayData
) {
    init {
        display.get()?.let {
            it.onRegisterDisplayDataCallback(handler)
            it.applySettings()
        }
    }

    /** Shows the given HTML page; nothing happens for null. */
    fun loadPage(html: String?) {
        html?.let { display.get()?.loadDataWithBaseURL(it) }
    }

    fun loadHtml(html: String?) = loadPage(html)

    /** Runs a script in the page. */
    fun runScript(script: String) {
        display.get()?.executeJS(script)
    }

    fun release() {
        display.get()?.unregister()
    }
}
