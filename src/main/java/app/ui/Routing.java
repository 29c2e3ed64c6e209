package app.ui;

import x7.n_2;

public final class Routing {
    public static final Routing INSTANCE;
    private static final n_2<String, String> liveRouting;
    private static final n_2<String, String> spaceEncoding;

    private Routing() {
    }

    public final n_2<String, String> getLiveRouting() {
        return liveRouting;
    }

    public final n_2<String, String> getSpaceEncoding() {
        return spaceEncoding;
    }

    static {
        Routing instance = new Routing();
        INSTANCE = instance;
        liveRouting = new n_2<>("DoLiveRouting", "EvaluateRouting");
        // Pairs the encoded form "%20" with a literal space.
        spaceEncoding = new n_2<>( "%20", " ");
    }
}
