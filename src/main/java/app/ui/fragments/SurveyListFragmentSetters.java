/*
 * Static setters that each write one injected dependency straight into a SurveyListFragment field,
 * with no null checks; calling a setter again replaces the field.
 */
package app.ui.fragments;

import app.asynctask2.RefreshSurveysTask;
import app.coroutine.CoroutineLauncher;
import app.eventbus.EventBus;
import app.logging.ThemeProvider;
import app.navigation.ApiClient;
import app.server.ServerSettings;

import com.bratenix.ui.fragment.SurveyListFragment;

public final class SurveyListFragmentSetters {
    public static void setEventBus(SurveyListFragment surveyListFragment, EventBus eventBus) {
        surveyListFragment.eventBus = eventBus;
    }

    /**
     * The ApiClient is stored in the field named navigation.
     */
    public static void setNavigation(SurveyListFragment surveyListFragment, ApiClient navigation) {
        surveyListFragment.navigation = navigation;
    }

    public static void setRefreshSurveysTask(SurveyListFragment surveyListFragment, RefreshSurveysTask refreshSurveysTask) {
        // Stored in refreshSurveysAsyncTask, whose name differs from the setter's.
        surveyListFragment.refreshSurveysAsyncTask = refreshSurveysTask;
    }

    public static void setScope(SurveyListFragment surveyListFragment, CoroutineLauncher scope) {
        surveyListFragment.scope = scope;
    }

    /**
     * A ServerSettings instance goes into the surveyRefresher field.
     */
    public static void setSurveyRefresher(SurveyListFragment surveyListFragment, ServerSettings surveyRefresher) {
        surveyListFragment.surveyRefresher = surveyRefresher;
    }

    /**
     * Writes to telemetryUI, with a capital I, unlike the parameter name.
     */
    public static void setTelemetryUi(SurveyListFragment surveyListFragment, ThemeProvider telemetryUi) {
        surveyListFragment.telemetryUI = telemetryUi;
    }
}
