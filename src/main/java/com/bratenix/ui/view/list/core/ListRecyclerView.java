/*
 * Runs field injection for RecycledListView from the view constructor. inject() asks
 * getComponentManager() for the generated component, and getComponentManager() builds the
 * ViewComponentManager on first use through the overridable createComponentManager(). The
 * component is then cast to ListViewComponent and injects this view. All of this happens inside
 * super(...), so a subclass override of createComponentManager() and the injection itself both run
 * before the subclass's field initializers. Any field those initializers assign overwrites the
 * injected value.
 */
package com.bratenix.ui.view.list.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for RecycledListView that injects it from inside its constructor.
 */
public abstract class ListRecyclerView extends RecyclerView implements GeneratedComponentManager<Object> {
    private ViewComponentManager componentManager;

    private boolean injected;

    ListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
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

    /**
     * The flag keeps injection to one run. The cast throws unless this is a RecycledListView.
     */
    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so a repeated call never injects again, even if
            // the first attempt threw.
            injected = true;
            ((ListViewComponent) generatedComponent())
                    .inject((RecycledListView) UnsafeCasts.unsafeCast(this));
        }
    }
}
