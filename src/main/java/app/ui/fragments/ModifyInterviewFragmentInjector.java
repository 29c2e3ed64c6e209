package app.ui.fragments;

import com.bratenix.ui.fragment.ModifyInterviewFragment;

/**
 * Implemented by the component that ModifyInterviewFragmentHiltBase casts from generatedComponent() in injectFragment.
 */
public interface ModifyInterviewFragmentInjector {
  void inject(ModifyInterviewFragment modifyInterviewFragment);
}
