package app.ui.fragments;

import com.bratenix.ui.fragment.EditSettingFragment;

/**
 * Implemented by the component that EditSettingFragmentHiltBase casts from generatedComponent() in injectFragment.
 */
public interface EditSettingFragmentInjector {
  void inject(EditSettingFragment editSettingFragment);
}
