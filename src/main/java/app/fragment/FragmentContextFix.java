/*
 * Reports whether the fragment getContext fix is disabled. It reads a Boolean set from an
 * application-level Hilt entry point, and that set may hold at most one value.
 */
package app.fragment;

import android.content.Context;

import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.internal.Preconditions;

import java.util.Set;

public final class FragmentContextFix {

    public static boolean isGetContextFixDisabled(Context context) {
        Set<Boolean> disableContextFix =
        EntryPointAccessors.fromApplication(context, DisableFragmentGetContextFix.class).getValues();
        Preconditions.checkState(disableContextFix.size() <= 1, "Cannot bind the flag " + "@DisableFragmentGetContextFix more than once.");

        // With no value bound, the fix counts as disabled; otherwise the one bound value decides.
        return disableContextFix.isEmpty() || disableContextFix.iterator().next();
    }

    public interface DisableFragmentGetContextFix {
        Set<Boolean> getValues();
    }
}
