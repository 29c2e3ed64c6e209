/*
 * Gathers application-level contracts into one abstract type: application injection, translation
 * loading, startup, the row and settings entry points, the fragment-context flag and the builder
 * entry point for activity-retained components. It declares nothing itself, so an implementation
 * must provide every method of these interfaces.
 */
package app.injection;

import app.di.TranslationLoader;
import app.fragment.FragmentContextFix;
import app.startup.StartupEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import viewholders.InterviewRowEntryPoint;
import viewholders.ServerRowEntryPoint;
import viewholders.SurveyRowEntryPoint;
import viewholders.SettingsRepositoryEntryPoint;

public abstract class BaseLifecycleHost implements
        AppInjector,
        TranslationLoader,
        StartupEntryPoint,
        InterviewRowEntryPoint,
        ServerRowEntryPoint,
        SettingsRepositoryEntryPoint,
        SurveyRowEntryPoint,
        FragmentContextFix.DisableFragmentGetContextFix,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        GeneratedComponent {
}
