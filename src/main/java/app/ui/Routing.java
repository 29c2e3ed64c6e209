/*
 * Holds two fixed string pairs, read through getters on the single INSTANCE.
 */
package app.ui;

import kotlin.Pair;

public final class Routing {
    public static final Routing INSTANCE;
    private static final Pair<String, String> liveRouting;
    private static final Pair<String, String> spaceEncoding;

    private Routing() {
    }

    public final Pair<String, String> getLiveRouting() {
        return liveRouting;
    }

    public final Pair<String, String> getSpaceEncoding() {
        return spaceEncoding;
    }

    static {
        INSTANCE = new Routing();
        liveRouting = new Pair<>("DoLiveRouting", "EvaluateRouting");
        // The first value is the percent-encoded form of a space, the second the literal space.
        spaceEncoding = new Pair<>( "%20", " ");
    }
}
