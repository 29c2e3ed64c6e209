package app.fragment;

import android.content.Context;

import f7.b_2;

import java.util.Set;

import n7.c_2;

public final class FragmentContextFix {

    public static boolean isGetContextFixDisabled(Context context) {
        Set<Boolean> disableContextFix =
        b_2.a(context, DisableFragmentGetContextFix.class).getValues();
        // At most one binding is allowed; binding the flag twice fails this check.
        c_2.d(disableContextFix.size() <= 1, "Cannot bind the flag " + "@DisableFragmentGetContextFix more than once.");

        // With no binding the fix counts as disabled and this returns true.
        return disableContextFix.isEmpty() || disableContextFix.iterator().next();
    }

    public interface DisableFragmentGetContextFix {
        Set<Boolean> getValues();
    }
}
