package app.injection;

import android.app.Application;

import com.bratenix.android.BratenixApplication;

import modules.ApplicationContextModule;

/**
 * Builds the application component lazily and injects the application once, before {@link #onCreate()} continues.
 */
public abstract class HiltApplicationBase extends Application implements generated.ComponentManager {

    private final dagger.hilt.android.internal.managers.d_2 componentManager =
            new dagger.hilt.android.internal.managers.d_2(new dagger.hilt.android.internal.managers.f_2() {
                @Override
                public Object get() {
                    // HiltApplicationBase.this is required here, because plain this is the
                    // anonymous factory and not the application.
                    return DaggerApplicationComponent.newBuilder()
                            .applicationContextModule(new ApplicationContextModule(HiltApplicationBase.this))
                            .build();
                }
            });

    public final dagger.hilt.android.internal.managers.d_2 getComponentManager() {
        return componentManager;
    }

    private boolean injected = false;

    protected void injectOnce() {
        if (! injected) {
            // The flag is set before injecting, so a re-entrant call during injection does not
            // inject twice, and a failed injection is not retried.
            injected = true;
            ((AppInjector) generatedComponent()).injectApplication((BratenixApplication)generated.Contexts.getApplication(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().f();
    }

    @Override
    public void onCreate() {
        // Injecting first means a subclass that calls super.onCreate() finds its fields already
        // set afterwards.
        injectOnce();
        super.onCreate();
    }
}
