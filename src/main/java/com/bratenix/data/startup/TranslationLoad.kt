package com.bratenix.data.startup

import android.content.Context
import androidx.startup.Initializer
import app.coroutine.CoroutineLauncher
import app.di.TranslationLoader
import http.HttpClient

class TranslationLoad : Initializer<HttpClient> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context): HttpClient {
        // Injects httpRequest and scope into this initializer
        TranslationLoader.locator.get(context).register(this)
        // The load is launched but not awaited, so create returns the client before loading has
        // finished.
        scope.launch {
            httpRequest.load()
        }
        return httpRequest
    }

    lateinit var httpRequest: HttpClient
    lateinit var scope: CoroutineLauncher
}
