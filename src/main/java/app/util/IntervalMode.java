package app.util;

import res.Strings;

/**
 * Each mode carries a string resource id from Strings, which is exposed through getStringRes.
 */
public enum IntervalMode {
    TIME_INTERVAL(Strings.timeInterval),
    COMPLETED_INTERVIEWS(Strings.completedInterviews),
    DISABLED(Strings.disabled);

    private final int stringRes;

    public final int getStringRes() {
        return this.stringRes;
    }


    private IntervalMode(int stringRes) {
        this.stringRes = stringRes;
    }
}
