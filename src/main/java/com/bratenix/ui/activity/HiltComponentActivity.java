/*
 * Gives LauncherActivity its field injection once the activity has a Context. The constructor
 * registers a context-available listener whose callback runs inject(). inject() asks a lazily
 * created ActivityComponentManager for the generated component, casts it to
 * LauncherActivityComponent and passes this activity to it as a LauncherActivity. The injected
 * flag turns later inject() calls into no-ops, and the same component manager backs the ViewModel
 * factory override.
 */
package com.bratenix.ui.activity;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltComponentActivity extends ComponentActivity implements GeneratedComponentManager<Object> {
    /**
     * Volatile so that the unlocked null check in getComponentManager sees a fully built manager.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    HiltComponentActivity() {
        super();
        // Registering here puts the listener in place before the activity receives its Context.
        setupInjection();
    }

    private void setupInjection() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            // Re-checked under the lock so two racing threads cannot both create a manager.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((LauncherActivityComponent) generatedComponent())
                    .injectLauncherActivity((LauncherActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }
}
