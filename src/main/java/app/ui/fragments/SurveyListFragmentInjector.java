package app.ui.fragments;

import com.bratenix.ui.fragment.SurveyListFragment;

/**
 * Implemented by the component that SurveyListFragmentHiltBase casts from generatedComponent() in injectFragment.
 */
public interface SurveyListFragmentInjector {
  void inject(SurveyListFragment surveyListFragment);
}
