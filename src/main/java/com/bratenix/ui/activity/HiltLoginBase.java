/*
 * Sits between BaseActivity and LoginActivity and injects LoginActivity's fields when the
 * activity's Context becomes available. The constructor adds a listener that calls inject().
 * inject() gets the generated component through a component manager that is built once under
 * double-checked locking, casts it to LoginActivityComponent and injects this instance as a
 * LoginActivity. The ViewModel factory goes through Hilt's activity factory, which wraps
 * BaseActivity's default.
 */
package com.bratenix.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltLoginBase extends BaseActivity implements GeneratedComponentManager<Object> {
    /**
     * The field is first read without the lock, so volatile is needed for the published manager to
     * be seen whole.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    HiltLoginBase() {
        super();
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

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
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
            // Set before the component call, so inject() runs the injection at most once even if
            // that call throws.
            injected = true;
            ((LoginActivityComponent) generatedComponent())
                    .injectLoginActivity((LoginActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
