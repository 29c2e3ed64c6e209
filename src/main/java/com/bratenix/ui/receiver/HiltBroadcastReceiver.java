package com.bratenix.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import app.startup.StartupEntryPoint;

import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for StartupReceiver that injects its fields on the first onReceive, so subclasses must call
 * super.onReceive before reading them.
 */
public abstract class HiltBroadcastReceiver extends BroadcastReceiver {
    private volatile boolean injected = false;

    private final Object injectedLock = new Object();

    @CallSuper
    @Override
    public void onReceive(Context context, Intent intent) {
        inject(context);
    }

    /**
     * Injects at most once per instance. The cast throws unless this is a StartupReceiver.
     */
    protected void inject(Context context) {
        if (!injected) {
            synchronized (injectedLock) {
                if (!injected) {
                    ((StartupEntryPoint) BroadcastReceiverComponentManager.generatedComponent(context))
                            .injectReceiver((StartupReceiver) UnsafeCasts.unsafeCast(this));
                    injected = true;
                }
            }
        }
    }
}
