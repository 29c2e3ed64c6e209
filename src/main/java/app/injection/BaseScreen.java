package app.injection;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import app.ui.fragments.ModifyInterviewFragmentInjector;
import app.ui.fragments.QuotasFragmentInjector;
import app.ui.fragments.SettingsListFragmentInjector;
import app.ui.fragments.SurveyListFragmentInjector;

/**
 * Collects the injectors of every fragment screen into one abstract type, so a
 * single implementation covers them all.
 */
public abstract class BaseScreen implements
        app.ui.fragments.EditSettingFragmentInjector,
        ModifyInterviewFragmentInjector,
        QuotasFragmentInjector,
        SettingsListFragmentInjector,
        SurveyListFragmentInjector,
        app.ui.fragments.WebViewFragmentInjector,
        FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
        GeneratedComponent {
}
