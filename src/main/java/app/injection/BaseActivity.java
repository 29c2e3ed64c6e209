package app.injection;

import com.bratenix.ui.activity.LauncherActivityComponent;
import com.bratenix.ui.activity.LoginActivityComponent;
import com.bratenix.ui.activity.MainActivityComponent;
import com.bratenix.ui.activity.WebViewActivityComponent;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import components.ActivityComponent;

/**
 * Collects every activity-level injector and entry point into one abstract type, so a single
 * implementation can serve all of them.
 */
public abstract class BaseActivity implements
        LauncherActivityComponent,
        LoginActivityComponent,
        MainActivityComponent,
        WebViewActivityComponent,
        ActivityComponent,
        entrypoints.EntryPoints.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.g_2.a_2,
        ViewComponentManager.a_2,
        generated.GeneratedComponent {
}
