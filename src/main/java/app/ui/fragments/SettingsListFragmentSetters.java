package app.ui.fragments;

import app.eventbus.EventBus;
import app.logging.Logger;
import app.navigation.ApiClient;

import com.bratenix.ui.fragment.SettingsListFragment;

/**
 * Each setter stores its dependency directly into a SettingsListFragment field, as given, with no
 * null check.
 */
public final class SettingsListFragmentSetters {
    public static void setEventBus(SettingsListFragment settingsListFragment, EventBus eventBus) {
        settingsListFragment.eventBus = eventBus;
    }

    public static void setApiClient(SettingsListFragment settingsListFragment, ApiClient navigation) {
        settingsListFragment.navigation = navigation;
    }

    public static void setLogger(SettingsListFragment settingsListFragment, Logger log) {
        settingsListFragment.log = log;
    }
}
