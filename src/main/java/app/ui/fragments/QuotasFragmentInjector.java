package app.ui.fragments;

import com.bratenix.ui.fragment.QuotasFragment;

/**
 * Implemented by the component that QuotasFragmentHiltBase casts from generatedComponent() in injectFragment.
 */
public interface QuotasFragmentInjector {
  void inject(QuotasFragment quotasFragment);
}
