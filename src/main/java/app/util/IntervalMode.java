/*
 * Modes for an interval setting, each tied to a string resource id that callers resolve into its
 * display label.
 */
package app.util;

import com.bratenix.android.R;

public enum IntervalMode {
    TIME_INTERVAL(R.string.time_interval),
    COMPLETED_INTERVIEWS(R.string.completed_interviews),
    DISABLED(R.string.disabled);

    private final int stringRes;

    public final int getStringRes() {
        return this.stringRes;
    }


    private IntervalMode(int stringRes) {
        this.stringRes = stringRes;
    }
}
