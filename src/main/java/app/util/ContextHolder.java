/*
 * Process-wide holder for one Context, reached through the static instance. setContext must run
 * before getContext, which throws if nothing has been stored.
 */
package app.util;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ContextHolder {

    private static Context context;
    public static final ContextHolder instance;
    /**
     * Throws a NullPointerException when no context has been set.
     */
    public final Context getContext() {
        Context current = context;
        Intrinsics.checkNotNull(current);
        return current;
    }

    // Only the first context passed in is kept.
    public final void setContext(Context value) {
        Intrinsics.checkNotNullParameter(value, "value");
        if(context == null) {
            context = value;
        }

    }

    private ContextHolder() {
    }

    static {
        instance = new ContextHolder();
    }
}
