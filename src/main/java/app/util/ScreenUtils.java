package app.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size checks.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** True on large and extra-large screens (tablets). */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
