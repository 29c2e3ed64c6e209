/*
 * Combines the four activity components with Hilt's activity component and the entry points used
 * for default view-model factories and for building fragment and view components. It declares no
 * members, so a concrete subclass must supply everything these interfaces require.
 */
package app.injection;

import com.bratenix.ui.activity.LauncherActivityComponent;
import com.bratenix.ui.activity.LoginActivityComponent;
import com.bratenix.ui.activity.MainActivityComponent;
import com.bratenix.ui.activity.WebViewActivityComponent;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The GeneratedComponent marker lets Hilt's component managers treat an implementation as a
 * generated component.
 */
public abstract class BaseActivity implements
        LauncherActivityComponent,
        LoginActivityComponent,
        MainActivityComponent,
        WebViewActivityComponent,
        ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        ViewComponentManager.ViewComponentBuilderEntryPoint,
        GeneratedComponent {
}
