package app.ui.fragments;

import app.logging.Logger;

import com.bratenix.ui.fragment.QuotasFragment;

/**
 * Stores the Logger directly into the QuotasFragment field, as given, with no null check.
 */
public final class QuotasFragment_MembersInjector {
    public static void injectLogger(QuotasFragment quotasFragment, Logger logger) {
        quotasFragment.log = logger;
    }
}
