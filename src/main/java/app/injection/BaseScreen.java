package app.injection;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import entrypoints.EntryPoints;

import app.ui.fragments.MainFragmentInjector;
import app.ui.fragments.Scheduler;
import app.ui.fragments.SettingsFragmentInjector;
import app.ui.fragments.SurveyListFragmentInjector;

/**
 * Collects the injectors of every fragment screen, plus Scheduler, into one abstract type, so a
 * single implementation covers them all.
 */
public abstract class BaseScreen implements
        app.ui.fragments.EditSettingFragmentInjector,
        MainFragmentInjector,
        Scheduler,
        SettingsFragmentInjector,
        SurveyListFragmentInjector,
        app.ui.fragments.WebViewFragmentInjector,
        components.ScreenComponent,
        EntryPoints.ScreenEntryPoint,
        ViewComponentManager.b_2,
        generated.GeneratedComponent {
}
