package app.ui.fragments;

import com.bratenix.ui.fragment.WebViewFragment;

/**
 * Implemented by the component that WebViewFragmentHiltBase casts from generatedComponent() in injectFragment.
 */
public interface WebViewFragmentInjector {
  void inject(WebViewFragment webViewFragment);
}
