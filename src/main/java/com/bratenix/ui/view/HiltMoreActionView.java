/*
 * Injects MoreActionView's fields during construction: both constructors call inject() right after
 * the LinearLayout superclass constructor. inject() builds a ViewComponentManager on first use,
 * casts its generated component to MoreActionViewComponent and injects this view. Unlike the
 * activity bases, there is no Context listener and no locking.
 */
package com.bratenix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltMoreActionView extends LinearLayout implements GeneratedComponentManager<Object> {
    private ViewComponentManager componentManager;

    /**
     * Guards against a second injection if inject() is called again after construction.
     */
    private boolean injected;

    HiltMoreActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    HiltMoreActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inject();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ViewComponentManager getComponentManager() {
        // Unsynchronized lazy creation; the first call comes from the constructor's inject().
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((MoreActionViewComponent) generatedComponent())
                    .injectMoreActionView((MoreActionView) UnsafeCasts.unsafeCast(this));
        }
    }
}
