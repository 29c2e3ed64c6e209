/*
 * Static setters that each write one dependency, an HttpClient or a CoroutineLauncher, straight
 * into a public field of a TranslationLoad, with no checks.
 */
package app.translation;

import app.coroutine.CoroutineLauncher;
import app.domain.HttpClient;

import com.bratenix.data.startup.TranslationLoad;

public final class TranslationLoadSetters {
    public static void setHttpRequest(TranslationLoad translationLoad, HttpClient httpClient) {
        translationLoad.httpRequest = httpClient;
    }
    public static void setScope(TranslationLoad translationLoad, CoroutineLauncher scope) {
        translationLoad.scope = scope;
    }
}
