/*
 * An androidx.startup initializer with no dependencies. create has a locator inject a client and a
 * launcher into this object, launches the client's setupConfig without waiting for it, and returns
 * the client.
 */
package com.bratenix.data.startup

import android.content.Context
import androidx.startup.Initializer
import app.coroutine.CoroutineLauncher
import app.di.TranslationLoader
import app.domain.HttpClient

class TranslationLoad : Initializer<HttpClient> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context): HttpClient {
        // Injects httpRequest and scope into this initializer
        TranslationLoader.locator.getTranslationLoader(context).loadTranslations(this)
        scope.launch {
            httpRequest.setupConfig()
        }
        return httpRequest
    }

    /**
     * Lateinit, so reading it before loadTranslations fills it throws.
     */
    lateinit var httpRequest: HttpClient
    lateinit var scope: CoroutineLauncher
}
