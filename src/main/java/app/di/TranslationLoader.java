/*
 * Declares an entry point interface with one translation-loading method, plus a locator that
 * fetches its implementation from the application component through Hilt's EntryPointAccessors.
 * The locator accepts any Context and resolves the application context first, so the same lookup
 * works from an activity or a service.
 */
package app.di;

import android.content.Context;

import com.bratenix.data.startup.TranslationLoad;
import dagger.hilt.android.EntryPointAccessors;

import kotlin.jvm.internal.Intrinsics;

public interface TranslationLoader {

    static TranslationLoaderLocator locator = TranslationLoaderLocator.INSTANCE;


    void loadTranslations(TranslationLoad translationLoad);

    final class TranslationLoaderLocator {
        static final TranslationLoaderLocator INSTANCE = new TranslationLoaderLocator();
        private TranslationLoaderLocator() {}

        public final TranslationLoader getTranslationLoader(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Context applicationContext = context.getApplicationContext();
            // A null application context fails here with an IllegalStateException carrying no
            // message, instead of reaching EntryPointAccessors.
            if (applicationContext == null) {
                throw new IllegalStateException();
            }
            return EntryPointAccessors.fromApplication(applicationContext, TranslationLoader.class);
        }
    }

}
