package app.ui.fragments;

import app.eventbus.EventBus;
import app.logging.ThemeProvider;
import app.navigation.ApiClient;

import com.bratenix.ui.fragment.ModifyInterviewFragment;

/**
 * Each setter stores its dependency directly into a ModifyInterviewFragment field, as given, with
 * no null check.
 */
public final class ModifyInterviewFragmentSetters {
    public static void setEventBus(ModifyInterviewFragment modifyInterviewFragment, EventBus eventBus) {
        modifyInterviewFragment.eventBus = eventBus;
    }

    public static void setThemeProvider(ModifyInterviewFragment modifyInterviewFragment, ThemeProvider telemetryUI) {
        modifyInterviewFragment.telemetryUI = telemetryUI;
    }

    public static void setApiClient(ModifyInterviewFragment modifyInterviewFragment, ApiClient navigation) {
        modifyInterviewFragment.navigation = navigation;
    }
}
