/*
 * Base for SynchronizeButton that injects its fields inside the constructor: each constructor
 * calls inject(). inject() creates a ViewComponentManager on first use, casts the generated
 * component to SynchronizeButtonComponent and injects this view once. The manager is cached in a
 * plain field without locking, and its first creation happens during construction.
 */
package com.bratenix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltSynchronizeButtonView extends LinearLayout implements GeneratedComponentManager<Object> {
    private ViewComponentManager componentManager;

    private boolean injected;

    HiltSynchronizeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    HiltSynchronizeButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inject();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ViewComponentManager getComponentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    protected void inject() {
        // The flag is set before the call, so a later inject() does nothing.
        if (!injected) {
            injected = true;
            ((SynchronizeButtonComponent) generatedComponent())
                    .injectSynchronizeButton((SynchronizeButton) UnsafeCasts.unsafeCast(this));
        }
    }
}
