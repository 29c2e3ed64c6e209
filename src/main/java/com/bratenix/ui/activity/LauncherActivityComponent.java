/*
 * Contract that HiltComponentActivity casts the generated component to before injecting a
 * LauncherActivity.
 */
package com.bratenix.ui.activity;

public interface LauncherActivityComponent {
    void injectLauncherActivity(LauncherActivity launcherActivity);
}
