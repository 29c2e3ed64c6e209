/*
 * An Application base that exposes its component through generatedComponent, which delegates to a
 * component manager. The manager obtains the component from a supplier that builds it with an
 * application context module wrapping this instance. onCreate calls injectOnce first, which casts
 * the component to AppInjector and hands it the BratenixApplication found through
 * Contexts.getApplication. A flag stops a second injection.
 */
package app.injection;

import android.app.Application;

import com.bratenix.android.BratenixApplication;

import dagger.hilt.android.internal.Contexts;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Builds the application component lazily and injects the application once, before {@link #onCreate()} continues.
 */
public abstract class HiltApplicationBase extends Application implements GeneratedComponentManager<Object> {

    /**
     * Inside the anonymous supplier, HiltApplicationBase.this refers to the enclosing application,
     * which becomes the context the component is built with.
     */
    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(new ComponentSupplier() {
                @Override
                public Object get() {
                    return DaggerApplicationComponent.builder()
                            .applicationContextModule(new ApplicationContextModule(HiltApplicationBase.this))
                            .build();
                }
            });

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    private boolean injected = false;

    protected void injectOnce() {
        if (! injected) {
            // The flag is set before injecting, so a call back into injectOnce during injection
            // does not inject twice.
            injected = true;
            ((AppInjector) generatedComponent()).injectApplication((BratenixApplication)Contexts.getApplication(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so injected fields are already set when the rest
        // of startup runs. The casts throw ClassCastException if the component does not implement
        // AppInjector or the application is not a BratenixApplication.
        injectOnce();
        super.onCreate();
    }
}
