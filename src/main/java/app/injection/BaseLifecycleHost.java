package app.injection;

import app.di.TranslationLoader;
import app.fragment.FragmentContextFix;
import viewholders.FooterViewHolderEntryPoint;
import viewholders.HeaderViewHolderEntryPoint;
import viewholders.ItemViewHolderEntryPoint;
import viewholders.LoadingViewHolderEntryPoint;

/**
 * Application-level aggregate: the app injector, the translation loader, the startup and
 * view-holder entry points, and the context-fix flag share one type.
 */
public abstract class BaseLifecycleHost implements
        AppInjector,
        TranslationLoader,
        startup.StartupEntryPoint,
        HeaderViewHolderEntryPoint,
        ItemViewHolderEntryPoint,
        FooterViewHolderEntryPoint,
        LoadingViewHolderEntryPoint,
        FragmentContextFix.DisableContextFixFlag,
        dagger.hilt.android.internal.managers.b_2.b_3,
        generated.GeneratedComponent {
}
