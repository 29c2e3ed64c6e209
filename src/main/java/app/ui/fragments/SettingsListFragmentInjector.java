package app.ui.fragments;

import com.bratenix.ui.fragment.SettingsListFragment;

/**
 * Implemented by the component that SettingsListFragmentHiltBase casts from generatedComponent() in injectFragment.
 */
public interface SettingsListFragmentInjector {
  void inject(SettingsListFragment settingsListFragment);
}
